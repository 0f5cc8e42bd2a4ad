package unnamed;

public final class PolylineDecoder
{
	public PolylineDecoder()
	{
		resetBounds();
	}

	/**
	 * A null buffer leaves the arrays null and the bounds at -999.
	 */
	public PolylineDecoder(byte[] buf)
	{
		resetBounds();

		if (buf != null)
		{
			try
			{
				decode(buf);
			}
			catch (ErrorCodeException e)
			{
				// The checked decode error is rethrown unchecked.
				throw new ServiceException(e.toString());
			}
		}
	}

	/**
	 * Layout: two absolute 4-byte ints (x, y), then per-vertex x/y deltas of valueSize bytes, then
	 * one trailing byte. Example: 17 bytes with size 2 give 1 + (17-1-8)/4 = 3 vertices.
	 */
	private void decode(byte[] buf) throws ErrorCodeException
	{
		// The byte is signed, so a high nibble of 8 or more shifts negative and is rejected.
		int valueSize = (buf[buf.length - 1] >> 4);

		if (valueSize != 2 && valueSize != 4)
		{
			throw new ErrorCodeException((short) 5);
		}

		int vertexCount = 1 + (buf.length - 1 - 8) / (valueSize*2);

		xs = new int[vertexCount];
		ys = new int[vertexCount];
		segmentLengths = new int[vertexCount];
		segmentAngles = new double[vertexCount];

		xs[0] = Bytes.readInt(buf, 0);
		ys[0] = Bytes.readInt(buf, 4);
		segmentLengths[0] = 0;
		segmentAngles[0] = -999;

		double prevX = xs[0] / 186413.51;
		double prevY = ys[0] / 186413.51;
		minX = maxX = prevX;
		minY = maxY = prevY;

		int offset = 8;
		int delta = valueSize == 2 ? 2 : 4;

		for (int i = 1; i < vertexCount; i++)
		{
			if (valueSize == 2)
			{
				xs[i] = xs[i - 1] + Bytes.readShort(buf, offset);
				ys[i] = ys[i - 1] + Bytes.readShort(buf, offset + delta);
			}
			else if (valueSize == 4)
			{
				xs[i] = xs[i - 1] + Bytes.readInt(buf, offset);
				ys[i] = ys[i - 1] + Bytes.readInt(buf, offset + delta);
			}
			else
			{
				throw new ErrorCodeException((short) 5);
			}

			offset += delta*2;

			// scaled coordinates of this vertex, also used to update the bounding box

			double x = xs[i] / 186413.51;
			double y = ys[i] / 186413.51;

			if (x < minX)
			{
				minX = x;
			}

			if (x > maxX)
			{
				maxX = x;
			}

			if (y < minY)
			{
				minY = y;
			}

			if (y > maxY)
			{
				maxY = y;
			}

			// distance from previous vertex to this one

			segmentLengths[i - 1] = (int)(10.0 * GeoMath.distanceBetween(prevX, prevY, x, y, scratchAngle));
			segmentAngles[i - 1] = scratchAngle[0];
			segmentAngles[i] = -999;

			prevX = x;
			prevY = y;
		}
	}

	/**
	 * -999 marks bounds not yet computed.
	 */
	private void resetBounds()
	{
		minX = minY = maxX = maxY = -999;
	}

	/**
	 * The coordinates of the vertices
	 */
	private int[] xs;
	private int[] ys;

	/**
	 * The length of the segment to the next vertex, times ten. The last entry stays 0.
	 */
	private int[] segmentLengths;

	/**
	 * The angle of each segment. The entry for the last vertex is -999.
	 */
	private double[] segmentAngles;

	private final double[] scratchAngle = new double[1];

	/**
	 * The bounding box of all the points
	 */
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;
}

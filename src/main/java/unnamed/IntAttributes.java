/*
 * Stores ints as 4-byte big-endian attribute values and reads them back, rejecting any other
 * length.
 */
package unnamed;

public final class IntAttributes
{
	public static int readInt(Element element, String name)
	{
		byte[] bytes = element.getBytes(name);

		if (bytes.length != 4)
		{
			throw new AttributeLengthException("int attribute has incorrect length, " + bytes.length);
		}

		return bytesToInt(bytes);
	}


	private static int bytesToInt(byte[] bytes)
	{
		int i = 0;

		for (int n = 0; n < bytes.length; n++)
		{
			// Masking with 255 stops sign extension; the bytes {1,2,3,4} give 0x01020304.
			i = (i << 8) | (bytes[n] & 255);
		}

		return i;
	}

	public static void writeInt(DataNode element, String name, int number)
	{
		element.putPart(name, intToBytes(number));
	}

	private static byte[] intToBytes(int inp)
	{
		byte[] outp = new byte[4];

		// Fills the array from its last byte backward, so the highest byte comes first.
		for (int i = outp.length - 1; i >= 0; i--)
		{
			outp[i] = (byte)(inp & 255);
			inp >>>= 8;
		}

		return outp;
	}
}

/*
 * Holds one GPS fix, with -999 marking values that are unknown, and answers whether a position is
 * known and whether a speed threshold is reached. It serializes the fix into a fixed 19-byte
 * record wrapped in a DataNode named "gps".
 */
package unnamed;

public final class GpsPosition
{
	// marks an unknown value
	public static final double UNKNOWN = -999.0;

	public boolean valid;
	public boolean hasHeading;

	public int fixType;

	public static final int POSITION_VALID = 0x01;
	public static final int SPEED_VALID = 0x02;

	public double heading = UNKNOWN;
	public double latitude;
	public double longitude;
	public double speed;
	public long timestamp;
	private int flags;
	public double altitude;
	private double accuracy;
	private double hdop;
	private double vdop;
	private byte[] packed;
	
	
	static
	{
		double[] accuracyTable = new double[] {
			0.5,
			0.75,
			1.0,
			1.5,
			2.0,
			3.0,
			4.0,
			6.0,
			8.0,
			12.0,
			16.0,
			24.0,
			32.0,
			48.0,
			64.0,
			96.0,
			128.0,
			192.0,
			256.0,
			384.0,
			512.0,
			768.0,
			1024.0,
			1536.0,
			2048.0,
			3072.0,
			4096.0,
			6144.0,
			8192.0,
			12288.0,
			-1.0,
			-2.0
		};
	}

	/**
	 * Sets latitude and longitude to UNKNOWN, so hasPosition stays false until both are assigned.
	 */
	private void reset()
	{
		this.valid = false;
		this.hasHeading = false;
		this.fixType = 0;
		this.heading = UNKNOWN;
		this.latitude = UNKNOWN;
		this.longitude = UNKNOWN;
		this.speed = 0.0;
		this.timestamp = 0;
		this.flags = 0;
		this.altitude = 0.0;
		this.accuracy = 0.00;
		this.hdop = 0.00;
		this.vdop = 0.00;
	}

	public GpsPosition()
	{
		this.reset();
	}

	public boolean hasPosition()
	{
		if ((latitude != UNKNOWN) && (longitude != UNKNOWN))
		{
			return true;
		}
		return false;
	}

	public boolean hasFullFix()
	{
		if ((latitude != UNKNOWN) && (longitude != UNKNOWN))
		{
			if ((this.flags & POSITION_VALID) != 0 && (this.flags & SPEED_VALID) != 0)
			{
				return true;
			}
		}
		return false;
	}

	public DataNode getPackedRecord()
	{
		this.ensurePacked();
		// Packs fresh on each call and stores the bytes as the "packed" part.
		DataNode rec = new DataNode("gps");
		rec.putPart("packed", this.packed);
		return rec;
	}

	private void ensurePacked()
	{
		try
		{
			this.packBytes();
		}
		catch (ErrorCodeException e)
		{
			// The checked ErrorCodeException is rethrown as a PackException.
			throw new PackException("gps pack: " + e);
		}
	}

	public boolean isSpeedAtLeast(double ms)
	{
		// Speed only counts when a heading is known and hasHeading is set.
		if ((this.heading != UNKNOWN) && hasHeading)
		{
			if (this.speed >= ms)
			{
				return true;
			}
		}
		return false;
	}

	private byte[] packBytes() throws ErrorCodeException
	{
		double latitude2;
		double longitude2;
		double heading2;
		double speed2;
		double accuracy2;
		
		// Layout: timestamp at offset 0, latitude at 4, longitude at 8, heading at 12, speed at
		// 14, accuracy at 16, hdop at 17 and vdop at 18.
		this.packed = new byte[19];

		Bytes.putInt((int) this.timestamp, this.packed, 0);

		latitude2 = this.latitude;
		// Scales degrees to units of 360/2^26, for example 45.0 becomes 8388608.
		latitude2 /= (360.0 / (1 << 26));
		Bytes.putInt((int) latitude2, this.packed, 4);

		longitude2 = this.longitude;
		longitude2 /= (360.0 / (1 << 26));
		Bytes.putInt((int) longitude2, this.packed, 8);

		heading2 = this.heading;
		// The heading is stored in steps of 360/1024 degrees, so 90.0 becomes 256, and an unknown
		// heading becomes 0xffff.
		Bytes.putShort((short) (heading2 == UNKNOWN ? 0xffff : (int) (heading2 / (360.0 / 1024.0))), this.packed, 12);

		speed2 = this.speed;
		// Speed is stored in quarter units, so 10.0 becomes 40; a negative speed becomes 0xffff.
		speed2 /= 0.25;
		Bytes.putShort((short) (speed2 < 0 ? 0xffff : (int) speed2), this.packed, 14);

		accuracy2 = this.accuracy;
		accuracy2 /= 5.625;
		this.packed[16] = (byte) (accuracy2 < 0 ? 0xff : (int) accuracy2);

		this.packed[17] = (byte) this.hdop;

		this.packed[18] = (byte) this.vdop;

		return this.packed;
	}
}

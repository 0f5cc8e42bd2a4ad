/*
 * Parses one entry from a ByteReader: a header byte, the key, a big-endian value length, then a
 * value that ServerReply reads through a BoundedByteReader capped at that length and closed even
 * if reading fails.
 */
package unnamed;

public final class EntryReader
{
	private TaskQueue store;
	private ByteReader source;

	public EntryReader( TaskQueue store, ByteReader source )
	{
		this.store = store;
		this.source = source;
	}

	public final ServerReply readEntry() throws RouteException
	{
		byte header = source.readByte();
		int keyLen = decodeKeyLength( header );
		int valueLenSize = decodeValueLengthSize( header );
		byte[] keyBytes = source.readBytes( keyLen );
		int valueLen = bytesToInt( source.readBytes( valueLenSize ) );
		BoundedByteReader limited = new BoundedByteReader( source, valueLen );
		try
		{
			ServerReply reply = new ServerReply( store, keyBytes );
			reply.read( limited );
			return reply;
		}
		finally
		{
			limited.close();
		}
	}

	private static int decodeKeyLength( byte b )
	{
		return ( b & 63 ) + 1;
	}

	private static int decodeValueLengthSize( byte b )
	{
		int val = b;
		if ( val < 0 )
		{
			val = 256 + val;
		}
		// The top two bits plus one give 1 to 4 length bytes: header 0xC5 reads as 197, and 197
		// >>> 6 is 3, so 4 bytes, while 0xC5 & 63 gives a 6-byte key.
		return ( val >>> 6 ) + 1;
	}

	private static int bytesToInt( byte[] bytes )
	{
		int result = 0;
		for ( int i = 0; i < bytes.length; i++ )
		{
			result = result << 8 | bytes[ i ] & 255;
		}
		return result;
	}
}

package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Reads bytes from an input source.  It is like a java.io.InputStream,
 * but uses RouteException exceptions.
 */
public abstract class ByteReader
{
	/**
	 * A return of 0 is taken as end of stream by readAtLeastOne, which turns it into EndOfStream.
	 */
	public abstract int readChunk(byte[] buffer, int offset, int length) throws RouteException;

	public abstract void close();

	/**
	 * Read at least one byte into the given buffer.
	 *
	 * @param  buffer the buffer
	 * @param  offset the offset into the buffer to put the bytes
	 * @param  length the maximum number of bytes to read
	 * @return the number of bytes read into the buffer, which is > 0
	 *
	 * @throws EndOfStream when there is nothing left to read 
	 */
	public final int readAtLeastOne(byte[] buffer, int offset, int length) throws RouteException
	{
		int actual = readChunk(buffer, offset, length);
		if (actual == 0)
		{
			throw new EndOfStream();
		}
		return actual;
	}

	/**
	 * Read at least one byte into the given buffer.
	 *
	 * @param  buffer the buffer
	 * @return the number of bytes read into the buffer, which is > 0
	 *
	 * @throws EndOfStream when there is nothing left to read 
	 */
	public final int readSome(byte[] buffer) throws RouteException
	{
		return readAtLeastOne(buffer, 0, buffer.length);
	}

	/**
	 * Read into the given buffer, starting at the given offset.
	 *
	 * @param  buffer the buffer
	 * @param  offset starting from where to put something at.
	 * @return the number of bytes read into the buffer at the given offset
	 *
	 * @throws EndOfStream when there is nothing left to read 
	 */
	public final int readFrom(byte[] buffer, int offset) throws RouteException
	{
		return readAtLeastOne(buffer, offset, buffer.length - offset);
	}

	/**
	 * Reads all the bytes from the stream and returns the whole thing.
	 *
	 * @return the bytes
	 */
	public final byte[] readAll() throws RouteException
	{
		// Reads in 500-byte chunks until EndOfStream; an already-empty stream gives an empty
		// array, not an exception.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		boolean done = false;
		final int chunkSize = 500;
		byte[] buffer = new byte[chunkSize];
		int bytesRead = 0;
		while (!done)
		{
			try
			{
				bytesRead = readSome(buffer);
			}
			catch (EndOfStream e)
			{
				done = true;
			}
			if (!done)
			{
				bos.write(buffer, 0, bytesRead);
			}
		}
		return bos.toByteArray();

	}

	public final byte readByte() throws RouteException
	{
		// Allocates a one-byte array per call and throws EndOfStream at the end.
		return readBytes(1)[0];
	}

	/**
	 * Reads enough bytes to fill up the given buffer.
	 *
	 * @param  buffer where to put the bytes
	 *
	 * @throws EndOfStream if the end is reached
	 */
	public final void readFully(byte[] buffer) throws RouteException
	{
		// Loops because one readChunk may return fewer bytes than asked. An empty buffer returns
		// without reading. EndOfStream part way leaves the buffer partly filled.
		int bytesRead = 0;
		while (bytesRead < buffer.length)
		{
			bytesRead += readFrom(buffer, bytesRead);
		}
	}

	public final byte[] readBytes(int howMany) throws RouteException
	{
		byte[] buffer = new byte[howMany];
		readFully(buffer);
		return buffer;
	}

	/**
	 * Skips all the bytes there are.
	 */
	public final void skipAll() throws RouteException
	{
		// Reads one byte at a time until EndOfStream, which is swallowed.
		try
		{
			while (true)
			{
				readByte();
			}
		}
		catch (EndOfStream e)
		{
			// nothing left to read
		}
	}

	/**
	 * Reads up to a 0 byte, which is consumed but not returned. Each byte becomes one char with no
	 * charset decoding. End of stream before the 0 throws EndOfStream.
	 */
	public final String readString() throws RouteException
	{
		StringBuffer sb = new StringBuffer();
		while (true)
		{
			byte b = readByte();
			if (b == 0)
			{
				break;
			}
			sb.append((char) b);
		}
		return sb.toString();
	}

	public final long readLong(int numBytes) throws RouteException
	{
		// Reads exactly numBytes bytes and hands them to PackUtil.unpackBigEndian.
		return PackUtil.unpackBigEndian(readBytes(numBytes));
	}
}

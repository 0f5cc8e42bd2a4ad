/*
 * Adapts an InputStream or a byte array to ByteReader, turning end of stream into an EndOfStream
 * exception and I/O failures into WrappedIOException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamSource extends ByteReader {
	private InputStream stream;

	public StreamSource(InputStream stream) {
		this.stream = stream;
	}

	public StreamSource(byte[] data) {
		this(new ByteArrayInputStream(data));
	}

	/**
	 * Returns the count the stream delivered, which can be below length.
	 */
	public final int readChunk(byte[] buffer, int offset, int length)

	throws RouteException {
		int i;
		try {
			i = stream.read(buffer, offset, length);
		} catch (IOException e) {
			throw new WrappedIOException(e);
		}
		if (i == -1) {
			throw new EndOfStream();
		}
		return i;
	}

	/**
	 * Errors from closing are ignored.
	 */
	public final void close() {
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
}

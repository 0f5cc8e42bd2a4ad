package unnamed;

/** Reads through another reader; CLDC streams have no read timeout, so the timeout is only kept. */
public final class TimeoutReader extends ByteReader {
    private ByteReader source;
    public int timeout;

    public TimeoutReader(ByteReader source, int timeout) {
        this.source = source;
        this.timeout = timeout;
    }

    public final int readChunk(byte[] buffer, int offset, int length) throws RouteException {
        return source.readChunk(buffer, offset, length);
    }

    public final void close() {
        source.close();
    }
}

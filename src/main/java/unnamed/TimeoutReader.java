package unnamed;

/** Reads through another reader; CLDC streams have no read timeout, so the timeout is not used. */
public final class TimeoutReader extends ByteReader {
    private ByteReader source;

    /**
     * The timeout argument is not kept.
     */
    public TimeoutReader(ByteReader source, int timeout) {
        this.source = source;
    }

    public final int readChunk(byte[] buffer, int offset, int length) throws RouteException {
        // Reads and closes pass straight through, and exceptions propagate unchanged.
        return source.readChunk(buffer, offset, length);
    }

    public final void close() {
        source.close();
    }
}

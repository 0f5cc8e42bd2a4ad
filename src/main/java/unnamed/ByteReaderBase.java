package unnamed;

/** A byte reader that reads through another one; closing it leaves the wrapped reader open. */
public class ByteReaderBase extends ByteReader {
    protected ByteReader source;

    public ByteReaderBase(ByteReader source) {
        this.source = source;
    }

    /**
     * Passes reads straight through; subclasses override this to limit or transform the bytes.
     */
    public int readChunk(byte[] buffer, int offset, int length) throws RouteException {
        return source.readChunk(buffer, offset, length);
    }

    /** Does not close the wrapped reader: further entries are read from the same stream. */
    public void close() {
        // the wrapped reader stays open
    }
}

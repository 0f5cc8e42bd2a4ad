package unnamed;

/** Reads length-framed value blocks of an encoded tree. */
public class BlockReader {
    protected ByteReader source;

    public BlockReader(ByteReader source) {
        this.source = source;
    }

    public byte[] readBlock() throws RouteException {
        return readBytes(PackUtil.readUnsigned(source));
    }

    public byte[] readBytes(long n) throws RouteException {
        // The length is an unsigned varint of up to 64 bits; values that cannot be an int array
        // size are rejected before the cast.
        if (n < 0 || n > Integer.MAX_VALUE) {
            throw new RouteException("bad block length " + n);
        }
        return source.readBytes((int) n);
    }
}

package unnamed;

/** Big-endian integers in byte arrays (GPS records, polylines). */
public final class Bytes {

    /**
     * Most significant byte first: 0x01020304 is written as 01 02 03 04.
     */
    public static void putInt(int v, byte[] b, int off) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    public static void putShort(short v, byte[] b, int off) {
        b[off] = (byte) (v >>> 8);
        b[off + 1] = (byte) v;
    }

    public static int readInt(byte[] b, int off) {
        // Masking each byte stops sign extension.
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    /** A signed 16-bit value. */
    public static int readShort(byte[] b, int off) {
        // The cast sign-extends: bytes FF FE read as -2.
        return (short) ((b[off] & 0xFF) << 8 | (b[off + 1] & 0xFF));
    }

    public static String toText(byte[] b) {
        // Decodes with the platform default charset.
        return new String(b);
    }
}

package unnamed;

/** Reads number attributes: big-endian unsigned values of 1..8 bytes. */
public final class RecordIO {

    public static long getNumber(Element e, String name) {
        return PackUtil.unpackBigEndian(e.getBytes(name));
    }

    /**
     * Identical to getNumber for the same element and attribute name.
     */
    public static long readLong(Element e, String name) {
        return getNumber(e, name);
    }
}

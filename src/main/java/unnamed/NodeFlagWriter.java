package unnamed;

import java.io.ByteArrayOutputStream;

/** Packs the two node flags of an encoded tree, four nodes per byte: bit 7-2j = last, bit 6-2j = leaf. */
public final class NodeFlagWriter {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int current;
    private int pairs;

    public NodeFlagWriter() {
    }

    public void writeBits(boolean last, boolean leaf) {
        // Node j of a byte uses shift 6 - 2j: for node 0 last sets 0x80 and leaf 0x40; node 3 uses
        // bits 1 and 0.
        int shift = 6 - 2 * pairs;
        if (last) {
            current |= 2 << shift;
        }
        if (leaf) {
            current |= 1 << shift;
        }
        if (++pairs == 4) {
            buffer.write(current);
            current = 0;
            pairs = 0;
        }
    }

    public byte[] getBytes() {
        byte[] full = buffer.toByteArray();
        if (pairs == 0) {
            return full;
        }
        // A partly filled last byte is added with zero low bits but stays pending for further
        // writes.
        byte[] result = new byte[full.length + 1];
        System.arraycopy(full, 0, result, 0, full.length);
        result[full.length] = (byte) current;
        return result;
    }

    public int size() {
        return buffer.size() + (pairs == 0 ? 0 : 1);
    }

    public void release() {
        buffer.reset();
        current = 0;
        pairs = 0;
    }
}

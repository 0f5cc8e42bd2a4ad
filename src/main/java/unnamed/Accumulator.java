package unnamed;

import java.io.ByteArrayOutputStream;

/** Collects unsigned varints (the template ids of an encoded tree). */
public class Accumulator {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public Accumulator() {
    }

    public void add(long v) {
        byte[] packed = PackUtil.packUnsigned(v);
        buffer.write(packed, 0, packed.length);
    }

    public byte[] getBytes() {
        return buffer.toByteArray();
    }

    public int size() {
        return buffer.size();
    }

    public void release() {
        buffer.reset();
    }
}

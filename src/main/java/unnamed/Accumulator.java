package unnamed;

/** Collects unsigned varints (the template ids of an encoded tree). */
public class Accumulator extends StreamWriter {
    public Accumulator() {
    }

    public void add(long v) {
        // Each value is appended as its unsigned varint bytes, in call order.
        writeBytes(PackUtil.packUnsigned(v));
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;

/** Collects the attribute values of an encoded tree, each framed by its varint length. */
public class StreamWriter {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public StreamWriter() {
    }

    public void writeBytes(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
    }

    /** Writes the length as is, then the value through writeBytes. */
    public void writeFramed(byte[] v) {
        // The varint byte count comes first, so a reader knows where each value ends.
        byte[] length = PackUtil.packUnsigned(v.length);
        buffer.write(length, 0, length.length);
        writeBytes(v);
    }

    public byte[] getBytes() {
        return buffer.toByteArray();
    }

    public int size() {
        return buffer.size();
    }

    /**
     * Empties the buffer so the writer can be reused; size is 0 afterwards.
     */
    public void release() {
        buffer.reset();
    }
}

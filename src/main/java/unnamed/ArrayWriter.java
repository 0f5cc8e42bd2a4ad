/*
 * Copies byte arrays one after another into a buffer the caller supplies, starting at a given
 * position and moving that position forward after each copy.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ArrayWriter {
    private byte[] buffer;
    private int position;

    public ArrayWriter(byte[] buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /**
     * The caller must size the buffer; a copy past its end throws from System.arraycopy before
     * position is advanced.
     */
    private void writeBytes(byte[] bytes, int offset, int length) {
        System.arraycopy(bytes, offset, this.buffer, this.position, length);
        this.position += length;
    }

    public final void writeAll(byte[] bytes) {
        this.writeBytes(bytes, 0, bytes.length);
    }

    public final void writeStream(ByteArrayOutputStream byteArrayOutputStream) {
        this.writeAll(byteArrayOutputStream.toByteArray());
    }
}

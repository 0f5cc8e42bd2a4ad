package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Adapts a byte reader to an InputStream (end of stream gives -1). */
public final class ByteReaderInputStream extends InputStream {
    private ByteReader source;

    public ByteReaderInputStream(ByteReader source) {
        this.source = source;
    }

    public int read() throws IOException {
        // The byte is masked to 0..255, so only end of stream returns -1.
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        // A zero-length read returns 0 without touching the source, as InputStream requires.
        if (length == 0) {
            return 0;
        }
        try {
            return source.readAtLeastOne(buffer, offset, length);
        } catch (EndOfStream e) {
            return -1;
        } catch (RouteException e) {
            // Other read errors become an IOException carrying only the message.
            throw new IOException(e.getMessage());
        }
    }

    public void close() {
        source.close();
    }
}

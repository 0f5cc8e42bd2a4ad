/*
 * Static helpers that flip every bit of a byte array, either in place or into a new array of the
 * same length, plus a test for a null or empty string.
 */
package unnamed;

public final class ByteUtils {

    public static void xorBytes(byte[] bytes, int length) {
        // Only the first length bytes are flipped. Applying it twice restores the original, since
        // XOR with 0xff inverts all eight bits.
        for(int j = 0; j < length; j++) {
            bytes[j] = (byte)(bytes[j] ^ 0xff);
        }

    }

    public static void xorBytes(byte[] bytes) {
        xorBytes(bytes, bytes.length);
    }

    public static byte[] xorCopy(byte[] bytes) {
        byte result[] = new byte[bytes.length];
        for(int i = 0; i < bytes.length; i++) {
            result[i] = (byte)(bytes[i] ^ 0xff);
        }

        return result;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

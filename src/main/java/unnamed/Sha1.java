/*
 * Computes the SHA-1 digest of a string's bytes in the platform default encoding and returns 40
 * lowercase hex characters. The bytes are packed into big-endian 32-bit words with the standard
 * padding. Each 512-bit block then runs 80 rounds over the five state words, and the final state
 * is written out as hex.
 */
package unnamed;

public final class Sha1 {

    private static int rotateLeft(int n, int amount) {
        return n << amount | n >>> 32 - amount;
    }

    public static String sha1(String input) {
        byte[] bytes = input.getBytes();
        // Number of 16-word blocks for the data, the 0x80 byte and the length: 3 bytes give one
        // block of 16 words, 56 bytes give two blocks of 32 words.
        int[] words = new int[(bytes.length + 8 >> 6) + 1 << 4];

        int i;
        for (i = 0; i < bytes.length; i++) {
            // Byte i goes into word i / 4, with the first byte in the top eight bits.
            words[i >> 2] |= (bytes[i] & 255) << 24 - i % 4 * 8;
        }
        words[i >> 2] |= 128 << 24 - i % 4 * 8;
        // The bit length fills the last word; the word before, the high half of the 64-bit length,
        // stays 0.
        words[words.length - 1] = bytes.length * 8;

        int[] w = new int[80];
        int a = 0x67452301;
        int b = 0xEFCDAB89;
        int c = 0x98BADCFE;
        int d = 0x10325476;
        int e = 0xC3D2E1F0;

        // Each block starts from the running state and adds its result back into it.
        for (int chunk = 0; chunk < words.length; chunk += 16) {
            int oa = a;
            int ob = b;
            int oc = c;
            int od = d;
            int oe = e;

            for (int j = 0; j < 80; j++) {
                if (j < 16) {
                    w[j] = words[chunk + j];
                } else {
                    w[j] = rotateLeft(w[j - 3] ^ w[j - 8] ^ w[j - 14] ^ w[j - 16], 1);
                }

                int temp = rotateLeft(a, 5) + e + w[j];
                int f;
                int k;

                if (j < 20) {
                    f = b & c | ~b & d;
                    k = 0x5A827999;
                } else if (j < 40) {
                    f = b ^ c ^ d;
                    k = 0x6ED9EBA1;
                } else if (j < 60) {
                    f = b & c | b & d | c & d;
                    k = 0x8F1BBCDC;
                } else {
                    f = b ^ c ^ d;
                    k = 0xCA62C1D6;
                }

                temp += k + f;
                e = d;
                d = c;
                c = rotateLeft(b, 30);
                b = a;
                a = temp;
            }

            a += oa;
            b += ob;
            c += oc;
            d += od;
            e += oe;
        }

        int[] digest = {a, b, c, d, e};
        char[] result = new char[5 << 3];
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int idx = 0;

        for (i = 0; i < digest.length; i++) {
            // Each word prints as eight hex digits, most significant first: 0x12345678 gives
            // 12345678.
            int high = digest[i] >>> 16;
            int low = digest[i] & 0xFFFF;
            result[idx++] = hexChars[(high >>> 8) >>> 4];
            result[idx++] = hexChars[(high >>> 8) & 15];
            result[idx++] = hexChars[(high & 255) >>> 4];
            result[idx++] = hexChars[(high & 255) & 15];
            result[idx++] = hexChars[(low >> 8) >>> 4];
            result[idx++] = hexChars[(low >> 8) & 15];
            result[idx++] = hexChars[(low & 255) >>> 4];
            result[idx++] = hexChars[(low & 255) & 15];
        }

        return new String(result);
    }

}

/*
 * Encodes and decodes non-negative longs in two ways: as variable-length groups of 7 bits, least
 * significant first, or as fixed-length big-endian bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class PackUtil {
  public static byte[] packUnsigned(long value) {
    if (value < 0L)
      throw new IllegalArgumentException("uintpack arg is negative");
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    do {
      int b = (int)(value & 0x7FL);
      value >>= 7L;
      // The 0x80 flag marks the last byte, not the continuation bytes. For example, 300 writes
      // 0x2C and then 0x82.
      buffer.write((value > 0L) ? b : (b | 0x80));
    } while (value > 0L);
    return buffer.toByteArray();
  }

  public static long readUnsigned(ByteReader reader) throws RouteException {
    long value = 0L;
    int shift = 0;
    while (true) {
      byte b = reader.readByte();
      // Mirrors packUnsigned: each 7-bit group is ORed in at the next 7-bit step, and the loop
      // stops at the byte that carries 0x80.
      value |= (long)(b & 0x7F) << shift * 7;
      if ((b & 0x80) != 0)
        break;
      shift++;
    }
    return value;
  }

  public static int readUnsignedInt(ByteReader reader) throws RouteException {
    return (int) readUnsigned(reader);
  }

  public static byte[] packBigEndian(long value, int length) {
    if (value < 0L)
      throw new IllegalArgumentException("bepack with negative x");
    if (length < 1)
      throw new IllegalArgumentException("bepack with non-positive n");
    byte[] result = new byte[length];
    for (int i = 0; i < length; i++) {
      result[length-i-1] = (byte)(int)(value & 0xFFL);
      value >>= 8L;
    }
    // Leftover bits mean the value needs more than length bytes, for example 256 with length 1.
    if (value != 0L)
      throw new IllegalArgumentException("bepack overflow");
    return result;
  }

  public static long unpackBigEndian(byte[] data) {
    long value = 0L;
    if (data.length > 8)
      throw new IllegalArgumentException("beunpack input too long");
    int shift = 0;
    for (int i = data.length - 1; i >= 0; i--) {
      long b = data[i];
      value |= ((b&0xFF) << shift);
      shift += 8;
    } 
    // Eight bytes with the top bit set would make a negative long, so they are rejected.
    if (value < 0L)
      throw new IllegalArgumentException("beunpack result is negative");
    return value;
  }
}

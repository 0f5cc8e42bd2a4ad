package unnamed;

public final class LongCodec {
  public static long getLong(Element element, String name) {
    byte[] bytes = element.getBytes(name);
    // Exactly 8 bytes are required; shorter or longer values are rejected, not padded.
    if (bytes.length != 8) {
      throw new AttributeLengthException("long attribute has incorrect length, " + bytes.length);
    }
    return bytesToLong(bytes);
  }

  private static long bytesToLong(byte[] array) {
    long result = 0;
    for (int i = 0; i < array.length; i++) {
      result <<= 8;
      // Big-endian; masking with 0xFF stops sign extension, e.g. bytes 0x01,0xFF give 0x1FF, not
      // -1.
      result |= ((long) array[i]) & 0xFF;
    }
    return result;
  }

  public static void setLong(DataNode node, String name, long value) {
    node.putPart(name, longToBytes(value));
  }

  private static byte[] longToBytes(long value) {
    byte[] array = new byte[8];
    // Fills from the last byte so the most significant byte comes first, matching bytesToLong.
    for (int i = array.length - 1; i >= 0; --i) {
      array[i] = (byte) (value & 0xFF);
      value >>>= 8;
    }
    return array;
  }
}

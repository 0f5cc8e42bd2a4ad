package unnamed;

public final class DoubleAttrs {
  public static double getDouble(final Element elem, final String name) {
    long longVal = LongCodec.getLong(elem, name);
    double doubleVal = Double.longBitsToDouble(longVal);
    return doubleVal;
  }

  public static void putDouble
      (final DataNode node, final String name, final double value) {
    long l = Double.doubleToLongBits(value);
    LongCodec.setLong(node, name, l);
  }
}

/*
 * Round-trips doubles through element attributes as their raw 64-bit patterns, with LongCodec
 * storing and reading the long.
 */
package unnamed;

public final class DoubleAttrs {
  public static double getDouble(final Element elem, final String name) {
    return Double.longBitsToDouble(LongCodec.getLong(elem, name));
  }

  public static void putDouble
      (final DataNode node, final String name, final double value) {
    LongCodec.setLong(node, name, Double.doubleToLongBits(value));
  }
}

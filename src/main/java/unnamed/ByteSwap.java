/*
 * Swaps the two bytes of a 16-bit value, so 0x1234 becomes 0x3412.
 */
package unnamed;

public final class ByteSwap {
  public static short swapShort(short value) {
    return (short)((value >> 8 & 0xFF) | (value << 8 & 0xFF00));
  }

  private ByteSwap() {}
}

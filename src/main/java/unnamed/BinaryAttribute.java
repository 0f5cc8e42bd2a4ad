package unnamed;

public final class BinaryAttribute {
  public byte[] data = new byte[0];
  public boolean enabled;
  public int count;
}

package unnamed;

public final class KeyedEntry {
  public String name;
  public int code;
  public TextMeasurer target;

  /**
   * The type argument is stored in the code field unchanged.
   */
  public KeyedEntry(String name, int type, TextMeasurer target) {
    this.name = name;
    this.code = type;
    this.target = target;
  }
}

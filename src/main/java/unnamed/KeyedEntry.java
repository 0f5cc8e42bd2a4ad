package unnamed;

public final class KeyedEntry {
  public String name;
  public int code;
  public EntryTarget target;

  public KeyedEntry(String name, int type, EntryTarget target) {
    this.name = name;
    this.code = type;
    this.target = target;
  }
}

package unnamed;

public final class NamedText extends TextItem {
  public NamedText(String name) {
    super(name);
  }
}

package unnamed;

public final class NamedText extends RuntimeException {
  public NamedText(String name) {
    super(name);
  }
}

package unnamed;

/**
 * Unchecked, so callers need not declare it; it carries only a message.
 */
public final class AttributeLengthException extends RuntimeException {
  public AttributeLengthException(String message) {
    super(message);
  }
}

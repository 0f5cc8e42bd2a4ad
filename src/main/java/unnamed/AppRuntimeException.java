package unnamed;

/**
 * Unchecked base exception for this package; the reason becomes the message.
 */
public class AppRuntimeException extends RuntimeException {
  public AppRuntimeException(String reason) {
    super(reason);
  }
}

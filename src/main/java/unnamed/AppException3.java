/*
 * Unchecked application exception that carries only a message and serves as a base for more
 * specific errors.
 */
package unnamed;

/**
 * General application exception.
 */
public class AppException3 extends RuntimeException {

  public AppException3(String message) {
    super(message);
  }
}

package unnamed;

/**
 * Unchecked error raised when a stored resource or file cannot be read.
 */
public class ResourceException2 extends RuntimeException {
    public ResourceException2(String message) {
        super(message);
    }
}

package unnamed;

/**
 * Unchecked error raised when a stored resource or file cannot be read.
 */
public class ResourceException extends RuntimeException {
    /**
     * Keeps a message only; no cause is attached.
     */
    public ResourceException(String message) {
        super(message);
    }
}

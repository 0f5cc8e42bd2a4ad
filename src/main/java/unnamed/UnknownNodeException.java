package unnamed;

/** Thrown by the tree decoder for a template id the template set does not know. */
public final class UnknownNodeException extends AppException {

    public UnknownNodeException() {
    }
}

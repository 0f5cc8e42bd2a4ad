package unnamed;

/** Unchecked failure while packing a binary record. */
public final class PackException extends AppRuntimeException {

    public PackException(String reason) {
        super(reason);
    }
}

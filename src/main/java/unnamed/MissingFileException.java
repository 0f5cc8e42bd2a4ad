package unnamed;

/**
 * Signals that a named file is absent from a fileset, putting the filename into the message.
 */
public final class MissingFileException extends ResourceException {
    public MissingFileException(String filename) {
        super("no such file in fileset: " + filename);
    }
}

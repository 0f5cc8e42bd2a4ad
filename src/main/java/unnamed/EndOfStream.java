package unnamed;

/** Thrown when a byte reader has nothing left to read. */
public final class EndOfStream extends RouteException {

    public EndOfStream() {
        // Every instance carries the same fixed message.
        super("end of stream");
    }
}

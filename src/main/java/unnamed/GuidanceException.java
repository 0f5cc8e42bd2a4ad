package unnamed;

/** Checked error raised while reading route/guidance data (invalid maneuver, null trip, ...). */
public class GuidanceException extends Exception {
    /**
     * Carries a message only; no cause is attached.
     */
    public GuidanceException(String message) {
        super(message);
    }
}

package unnamed;

/** Device display quirks: extra canvas height reported on some platforms. */
public final class DisplayInfo {
    /** Pixels the canvas is taller than reported ("MOT" platforms only; none here). */
    public static int extraHeight = 0;

    /**
     * Private constructor: only the static field is used.
     */
    private DisplayInfo() {
    }
}

package unnamed;

/** Row metrics of the themed lists. */
public final class Metrics {
    /** Height of a list row's text box in pixels. */
    public static int lineHeight = 18;
    /** Space between two list rows in pixels. */
    public static int padding = 1;

    /**
     * Holds only static values; never instantiated.
     */
    private Metrics() {
    }
}

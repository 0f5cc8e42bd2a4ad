package unnamed;

/** Pixel layout of the trip summary panel, the zoom level selector and the rating stars. */
public final class Layout {
    // trip summary
    public static int headerHeight = 34;
    /**
     * All values are pixels. They are mutable statics, so a change affects every layout drawn
     * afterwards.
     */
    public static int cellHeight = 20;
    public static int extraRowHeight = 16;
    public static int statusHeight = 16;
    public static int arrowBase = 10;
    public static int arrowLength = 6;
    public static int arrowMargin = 3;
    public static int firstLineHeight = 16;
    public static int firstLineOffset = 1;
    public static int secondLineOffset = 1;

    // rating stars
    public static int spacing = 1;

    // zoom level selector
    public static int titleOffset = 24;
    public static int bottomMargin = 6;
    public static int leftPadding = 8;
    public static int centerOffset = 0;
    public static int levelSpacing = 2;
    public static int bottomSliceHeight = 3;
    public static int topSliceHeight = 3;

    /**
     * Holds only static values and is never instantiated.
     */
    private Layout() {
    }
}

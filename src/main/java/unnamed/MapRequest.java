package unnamed;

// view state handed to a new MapScreen (what to show, where and how)
public final class MapRequest {
    public Listing place;
    public Listing destination;
    public RouteSegmentView route;
    public GpsPosition gps;
    public MenuEntry markers;
    /**
     * Metres per pixel, as in MapView.getScale.
     */
    public float scale;
    public float heading;
    public int viewFlags;
    public int displayFlags;
    public int stepIndex;
    public int option;
    public int maxPrompts;
    public int refreshesBeforePrompt;
    public boolean showGps;
    public boolean panLocked;
    public boolean headingUp;
    public boolean mapEnabled;
    public boolean hidePlaceIcon;
    public boolean fullScreen;
    public boolean placeMode;
    public boolean hasDestination;
    public boolean showDestination;
    public boolean readOnly;
    public boolean keepViewport;
    public boolean alwaysPromptStop;
    public boolean popOnLoad;
    public boolean sticky;
    public boolean locked;
    public String sideText;
    public String loadingTitle;
    public String loadingMessage;

    /**
     * Every field starts at the Java default (null, 0, false, 0.0), so callers set only what
     * differs.
     */
    public MapRequest() {
    }
}

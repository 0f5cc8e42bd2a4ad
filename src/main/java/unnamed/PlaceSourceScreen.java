package unnamed;

/**
 * Picks a stored place: rows "Recent Searches" and "Favorites" open the matching PlaceListScreen
 * (kind 6, soft key "OK"); the chosen place closes these screens and goes to the ResultCallback.
 */
public final class PlaceSourceScreen extends FramedListScreen implements ResultListener, ResultCallback {

    private String titlePrefix;
    private ResultCallback callback;

    public PlaceSourceScreen(TextStyle style, String titlePrefix, ResultCallback callback) {
        super(style);
        this.titlePrefix = titlePrefix;
        this.callback = callback;
        ScreenManager.appConfig.setupScreen(this, style, titlePrefix + "PLACES", null, "Back", null, "OK");
        this.addItem(new ListItem("Recent Searches", 0, 1, 4));
        this.addItem(new ListItem("Favorites", 1, 1, 4));
        this.selectItem(0);
        this.addListener(this);
    }

    public void onItemAdded(ItemList list, int index, ListItem item) {
    }

    /** OK on a row: open the recent (0) or favourite (1) places. */
    public void onItemRemoved(ItemList list, int index, ListItem item) {
        this.openList(item.code);
    }

    /** Right on a row acts as OK. */
    public void onStatus(int index) {
        this.openList(this.getItem(index).code);
    }

    private void openList(int mode) {
        // This screen is the list's callback, so a chosen place reaches accept; any code but 1
        // opens recents.
        ScreenManager.pushScreen(new PlaceListScreen(this.display, this, mode, this.titlePrefix + (mode == 1 ? "FAVORITES" : "RECENT"), this));
        ScreenManager.repaintRegion(null);
    }

    /** A place chosen in the list or its details. */
    public void accept(Object place) {
        // Closes every screen above this one, then this one, before calling back, so the callback
        // runs with the caller's screen on top.
        ScreenManager.popUntil(this);
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
        this.callback.accept(place);
    }
}

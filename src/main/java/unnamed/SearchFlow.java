package unnamed;

import java.util.Vector;

/**
 * Local search controller: geocodes a location that has no coordinates (LocationPicker: the user picks
 * when several match), runs the proximity search around the point and shows the result pages (Previous/Next via
 * the server's iter-command) with place details for each result.
 */
public final class SearchFlow implements Theme, RequestListener, ResultListener, PlaceCursor, ResultCallback {
    /**
     * Negative codes cannot clash with result rows, whose code is their index in results (0 and
     * up).
     */
    private static final int ROW_PREVIOUS = -2;
    private static final int ROW_NEXT = -3;

    private TextStyle style;
    private Listing location;
    private Route route;
    private int maneuver;

    private String text;
    private TreeNode category;
    private PostalAddress center;
    private ProximitySearch search;
    /** PlaceDistance results of the page shown. */
    private Vector results;
    private int placeIndex = -1;
    private FramedListScreen resultScreen;

    /**
     * @param popup true when the search screen is opened over a map or trip (start), false for the main tab;
     *              the tab bar and index belong to the SearchScreen built with this flow
     */
    public SearchFlow(TextStyle style, Listing location, Route route, int maneuver, boolean popup, TabBar tabs, int tabIndex) {
        // With no style given, a DialogTheme is used.
        this.style = style != null ? style : new DialogTheme();
        this.location = location;
        this.route = route;
        this.maneuver = maneuver;
    }

    /** Opens a search screen around a place (map menu, trip step); with a route the search runs along it. */
    public static void start(TextStyle style, Listing location, Route route, int maneuver, TabBar tabs, int tabIndex) {
        SearchFlow flow = new SearchFlow(style, location, route, maneuver, true, tabs, tabIndex);
        SearchScreen screen = new SearchScreen(flow.style, flow.location, flow, true, 0, tabs, tabIndex);
        ScreenManager.pushScreen(screen);
        ScreenManager.repaintRegion(null);
    }

    public void search(String text, TreeNode category, PostalAddress where) {
        this.text = text;
        this.category = category;
        if (text != null && text.length() > 0) {
            // Only non-empty text is stored in the recent searches.
            RecentSearches.loadInstance().add(text);
        }
        if (PlaceUtil.hasLocation(where)) {
            searchAround(where);
        } else {
            // With no coordinates the place is geocoded first, and the search continues with the
            // match the picker returns.
            LocationPicker.locate(style, "SEARCH... > LOCATIONS", where, new ResultCallback() {
                public void accept(Object match) {
                    searchAround((PostalAddress) match);
                }
            });
        }
    }

    /** Forgets the result page of the previous search. */
    public void resetHistory() {
        this.results = null;
        this.placeIndex = -1;
        this.resultScreen = null;
    }

    /** True when the flow searches along a route; the Where form then also offers "Along My Route". */
    public boolean hasRoute() {
        return this.route != null;
    }

    private void searchAround(PostalAddress where) {
        this.center = where;
        // A new search must push a new result list instead of reusing the one left from the
        // previous search.
        this.resultScreen = null;
        requestPage("start");
    }

    private void requestPage(String command) {
        ProximitySearch previous = this.search;
        this.search = new ProximitySearch(center.latitude, center.longitude, text, category, command);
        // "start" begins a fresh search. "prev" and "next" carry over the cursor of the previous
        // request so the server pages from there.
        if (previous != null && !command.equals("start")) {
            this.search.setCursor(previous.getCursorState(), previous.isExhausted(), previous.getCursorIndex());
        }
        // The route position is sent only when there is a route and the center's type is 6 or 7.
        if (route != null && (center.type == 6 || center.type == 7)) {
            this.search.setRoutePosition(route.routeId, maneuver);
        }
        this.search.search(this, true);
    }

    // RequestListener: replies of the proxpoi requests (errors are shown by ServerRequest)

    public void notifyWithdrawn(Request request) {
        // the request was withdrawn (cancelled); nothing is shown
    }

    public void notifyProgress(Request request, int percentComplete) {
    }

    public void notifyFailed(Request request, Element reply) {
    }

    public void notifyTimedOut(Request request) {
    }

    public void notifyFinished(Request request, Element reply) {
        // Each page request replaces search, so replies to superseded requests are ignored.
        if (request == search) {
            results = search.matches;
            // The details cursor pointed into the old page and must start again.
            placeIndex = -1;
            // The dialog appears only for an empty first page; an empty later page still shows the
            // list, so Previous stays reachable.
            if (results.size() == 0 && search.getCursorIndex() == 0) {
                UiImages.showDialog(new ScreenStyle(false), null, "NO MATCHES FOUND.");
            } else {
                showResults();
            }
        }
    }

    private void showResults() {
        // While the list is on top, a page change refills it in place; otherwise a new list is
        // built and pushed.
        boolean shown = resultScreen != null && ScreenManager.currentScreen() == resultScreen;
        if (!shown) {
            resultScreen = new FramedListScreen(style);
            resultScreen.addListener(this);
        }
        int first = search.getCursorIndex();
        ScreenManager.appConfig.setupScreen(resultScreen, style, "SEARCH... > RESULTS",
                (first + 1) + "-" + (first + results.size()), "Back", null, "OK");
        resultScreen.clearItems();
        if (first > 0) {
            resultScreen.addItem(new ListItem("Previous 10", ROW_PREVIOUS));
        }
        boolean metric = AppSettings.getInstance().metricUnits;
        for (int i = 0; i < results.size(); i++) {
            PlaceDistance match = (PlaceDistance) results.elementAt(i);
            String distance = metric ? PlaceUtil.formatKilometersWith(match.distance, true, false)
                    : PlaceUtil.formatMilesWith(match.distance, true, false);
            resultScreen.addItem(new ListItem(PlaceUtil.describeResultShort(match.place, false) + " (" + distance + ")",
                    i, PlaceUtil.iconFor(match.place, false), 1, 4));
        }
        if (!search.isExhausted()) {
            resultScreen.addItem(new ListItem("Next 10", ROW_NEXT));
        }
        // Selects the first result, skipping the Previous row at position 0 when that row exists.
        resultScreen.selectItem(first > 0 && results.size() > 0 ? 1 : 0);
        if (!shown) {
            ScreenManager.pushScreen(resultScreen);
        }
        ScreenManager.repaintRegion(null);
    }

    private void openDetails(int index) {
        Listing place = ((PlaceDistance) results.elementAt(index)).place;
        PlaceUtil.addToRecents(place);
        // The flow is handed over twice: as the cursor for stepping through results and as the
        // callback for "show on map".
        ScreenManager.pushScreen(new PlaceDetailScreen(resultScreen, 5, 0, style, "SEARCH... > RESULTS", this, index, this));
        ScreenManager.repaintRegion(null);
    }

    // ResultListener of the match and result lists

    public void onItemRemoved(ItemList list, int index, ListItem item) {
        if (list == resultScreen) {
            if (item.code == ROW_PREVIOUS) {
                requestPage("prev");
            } else if (item.code == ROW_NEXT) {
                requestPage("next");
            } else if (item.code >= 0) {
                openDetails(item.code);
            }
        }
    }

    public void onItemAdded(ItemList list, int index, ListItem item) {
    }

    /** Right on a result row opens its details. */
    public void onStatus(int index) {
        if (resultScreen != null && ScreenManager.currentScreen() == resultScreen) {
            int code = resultScreen.getItem(index).code;
            if (code >= 0) {
                openDetails(code);
            }
        }
    }

    /** A place handed back by the details screen: show it on the map. */
    public void accept(Object place) {
        MapScreen.openLocation(style, (Listing) place);
    }

    // PlaceCursor over the result page, for the details screen

    public Listing getPlace() {
        // Valid only after firstPlace, nextPlace or previousPlace has set placeIndex.
        return ((PlaceDistance) results.elementAt(placeIndex)).place;
    }

    public double getDistance() {
        return ((PlaceDistance) results.elementAt(placeIndex)).distance;
    }

    public Listing firstPlace() {
        if (results == null || results.size() == 0) {
            return null;
        }
        placeIndex = 0;
        return getPlace();
    }

    public Listing nextPlace() {
        if (!hasNext()) {
            return null;
        }
        placeIndex++;
        return getPlace();
    }

    public Listing previousPlace() {
        if (!hasPrevious()) {
            return null;
        }
        placeIndex--;
        return getPlace();
    }

    public boolean hasNext() {
        // From -1 (no place chosen) this is true whenever the page holds at least one result.
        return placeIndex < results.size() - 1;
    }

    public boolean hasPrevious() {
        return placeIndex > 0;
    }
}

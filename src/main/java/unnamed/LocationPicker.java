package unnamed;

import java.util.Vector;

/**
 * Geocodes a typed location for the search, map and favourite forms: one match is used at once, several
 * are listed ("Did you mean") for the user to pick, none shows a notice. The chosen PostalAddress goes to
 * the target's accept(); request errors are shown by ServerRequest.
 */
public final class LocationPicker implements RequestListener, ResultListener {
    private TextStyle style;
    private String title;
    private ResultCallback target;
    private GeocodeRequest geocode;

    private LocationPicker(TextStyle style, String title, ResultCallback target) {
        this.style = style;
        this.title = title;
        this.target = target;
    }

    /** Looks up where; title is the title of the match list, e.g. "SEARCH... > LOCATIONS". */
    public static void locate(TextStyle style, String title, PostalAddress where, ResultCallback target) {
        LocationPicker picker = new LocationPicker(style, title, target);
        picker.geocode = new GeocodeRequest(where, 0);
        picker.geocode.load(picker, true);
    }

    public void notifyFinished(Request request, Element reply) {
        // Matches are read from the request object, not from the reply element.
        Vector matches = geocode.locations;
        if (matches.size() == 0) {
            UiImages.showDialog(new ScreenStyle(false), null, "NO MATCHING LOCATION FOUND. PLEASE CHECK THE LOCATION.");
        } else if (matches.size() == 1) {
            // A single match goes straight to the target and no list is shown.
            target.accept(matches.elementAt(0));
        } else {
            FramedListScreen matchScreen = new FramedListScreen(style);
            ScreenManager.appConfig.setupScreen(matchScreen, style, title, "Did you mean", "Back", null, "OK");
            for (int i = 0; i < matches.size(); i++) {
                // The item code is the index into geocode.locations, which lets onItemRemoved
                // fetch the match back. List order must match the vector.
                matchScreen.addItem(new ListItem(PlaceUtil.describePlace((PostalAddress) matches.elementAt(i), false), i));
            }
            matchScreen.addListener(this);
            // The first match is preselected.
            matchScreen.selectItem(0);
            ScreenManager.pushScreen(matchScreen);
            ScreenManager.repaintRegion(null);
        }
    }

    /** OK on a match: the list closes and the match goes to the target. */
    public void onItemRemoved(ItemList list, int index, ListItem item) {
        // Pops first, because the target may push a screen of its own (the map form opens the
        // map).
        ScreenManager.popScreen();
        target.accept(geocode.locations.elementAt(item.code));
    }

    public void onItemAdded(ItemList list, int index, ListItem item) {
    }

    public void onStatus(int index) {
    }

    /**
     * Nothing happens here. The target hears nothing when the lookup is withdrawn, fails or times
     * out.
     */
    public void notifyWithdrawn(Request request) {
    }

    public void notifyProgress(Request request, int percentComplete) {
    }

    public void notifyFailed(Request request, Element reply) {
    }

    public void notifyTimedOut(Request request) {
    }
}

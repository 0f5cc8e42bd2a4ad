package unnamed;

/**
 * Place-action controller shared by the place list and place detail screens: builds their
 * Options menu and carries out the chosen action (map, directions, call, favourites, delete).
 */
public final class PlaceActions {

    /** Menu codes. 10 delete, 6 clear all and 97 exit wait for a Yes/No in the owning screen. */
    private static final int DIRECTIONS_TO = 0;
    private static final int MAP = 1;
    private static final int ADD_FAVORITE = 2;
    private static final int CALL = 3;
    private static final int START_HERE = 4;
    private static final int CLEAR = 6;
    private static final int DELETE = 10;
    private static final int EDIT = 11;
    private static final int EXIT = 97;
    private static final int HELP = 98;

    /** The menu code awaiting a Yes/No answer. */
    public int action;
    /** Calling screen kind (PlaceListScreen.kindOf): 2 = My Places. */
    private int kind;
    private TextStyle style;
    /** 0 recents, 1 favourites. */
    private int mode;

    /**
     * kind, style and mode stay fixed for the controller's lifetime.
     */
    public PlaceActions(int kind, TextStyle style, int mode) {
        this.kind = kind;
        this.style = style;
        this.mode = mode;
    }

    /** Options key (122) on a place: shows the place menu; the screen receives the choice as a ResultListener. */
    public boolean dispatchKey(UiComponent screen, int key, Listing place) {
        // Any other key, or no place, returns false so the calling screen handles it.
        if (key != 122 || place == null) {
            return false;
        }
        ListScreen menu = new ListScreen(null);
        menu.setCommandId(122);
        ScreenManager.appConfig.setupMenu(menu, style);
        // The screen must implement ResultListener; the chosen item comes back to it.
        menu.addListener((ResultListener) screen);
        menu.addItem(new ListItem("Get Directions To", DIRECTIONS_TO));
        menu.addItem(new ListItem("Map", MAP));
        // Favourites (mode 1) offer Edit in place of Add to Favorites.
        if (mode == 1) {
            menu.addItem(new ListItem("Edit", EDIT));
        } else {
            menu.addItem(new ListItem("Add to Favorites", ADD_FAVORITE));
        }
        if (place != null && place.hasPhoneNumbers() && AppContext.storage.isCallEnabled()) {
            menu.addItem(new ListItem("Call", CALL));
        }
        menu.addItem(new ListItem("Start Trip Here", START_HERE));
        // Only My Places lists (kind 2) offer removal.
        if (kind == 2) {
            menu.addItem(new ListItem("Delete", DELETE));
            menu.addItem(new ListItem("Clear All", CLEAR));
        }
        menu.addItem(new ListItem("Help", HELP));
        if ("NOK.Tarpon".startsWith("SE")) {
            menu.addItem(new ListItem("Exit", EXIT));
        }
        menu.selectItem(0);
        ScreenManager.pushScreen(menu);
        ScreenManager.repaintRegion(null);
        return true;
    }

    /** Carries out the menu item chosen for the place. */
    public void dispatchCommand(UiComponent screen, Listener listener, ListItem item, Listing place, ResultListener results) {
        // The menu is closed first, so dialogs and new screens open over the calling screen.
        ScreenManager.popScreen();
        switch (item.code) {
            case DELETE:
                // action tells the owning screen which question the Yes/No answer in results
                // belongs to.
                action = item.code;
                AlertDialog.show(new ScreenStyle(false), "Delete?", "Are you sure you want to delete this place?", -2147483646, results);
                break;
            // Codes 5 and 6 both ask to clear all.
            case 5:
            case CLEAR:
                action = item.code;
                AlertDialog.show(new ScreenStyle(false), "Clear All?", "Are you sure you want to clear all places?", -2147483646, results);
                break;
            case EXIT:
                action = item.code;
                AlertDialog.showDialog(96, new ScreenStyle(false), "Exit LISTINGS.EXAMPLE Mobile?", "", -2147483646, results);
                break;
            case MAP:
                MapScreen.openLocation(style, place);
                break;
            case DIRECTIONS_TO:
                ScreenManager.pushScreen(new DirectionsScreen(style, null, place));
                break;
            case START_HERE:
                ScreenManager.pushScreen(new DirectionsScreen(style, place, null));
                break;
            case CALL:
                PlaceUtil.dialPhone(place);
                break;
            case ADD_FAVORITE:
                editPlace(listener, place, false);
                break;
            case EDIT:
                editPlace(listener, place, true);
                break;
            case HELP:
                HelpScreen.show("For the list of places you can choose one of the following:\n"
                    + ">'Get Directions To' - Select to get directions to the highlighted place.\n"
                    + ">'Map' - Select to 'Map' the highlighted place.\n"
                    + ">'Add to Favorites' - Add the place to your Favorites.\n"
                    + ">'Call' - Call the number of the place.\n"
                    + ">'Start Trip Here' - Get directions starting from the place.\n"
                    + ">'Delete' / 'Clear All' - Remove the place or all places from the list.\n");
                break;
            default:
                break;
        }
        // Repaints after every choice, unknown codes included.
        ScreenManager.repaintRegion(null);
    }

    /** Opens the favourite editor for the place (a new blank place when null). */
    public void editPlace(Listener listener, Listing place, boolean existing) {
        String title;
        // Title prefix by calling screen kind; kind 2 and any unknown kind get the My Places
        // prefix.
        if (kind == 0 || kind == 4) {
            title = "DIR... > ";
        } else if (kind == 1 || kind == 5) {
            title = "SEARCH... > ";
        } else if (kind == 3) {
            title = "MAPS... > ";
        } else {
            title = "MY ... > ";
        }
        title += existing ? "EDIT FAVORITE" : "ADD FAVORITE";
        // A null place is edited as a new blank listing, while isHomeOrWork still receives the
        // null.
        FavoriteEditor editor = new FavoriteEditor(style, title, place != null ? place : new Listing("", new PostalAddress()), PlaceList.isHomeOrWork(place), existing);
        editor.callback = listener;
        ScreenManager.pushScreen(editor);
        ScreenManager.repaintRegion(null);
    }
}

package unnamed;

import java.util.Vector;

/**
 * Address entry form and its static launchers: a typed street address (number and street, city, state, zip),
 * Recent Searches, Favorites, Airport and Intersection rows. The chosen place goes back through
 * target.visit(Listing); Back/Clear cancels and returns nothing.
 */
public final class AddressForm extends ItemListView implements ResultCallback {
    /**
     * Item codes of the rows; getItemAt, selectItemsWithId and text() look rows up by these codes.
     */
    private static final int ROW_STREET = 1;
    private static final int ROW_CITY = 2;
    private static final int ROW_STATE = 3;
    private static final int ROW_ZIP = 4;
    private static final int ROW_RECENT = 5;
    private static final int ROW_FAVORITES = 6;
    private static final int ROW_AIRPORT = 7;
    private static final int ROW_INTERSECTION = 8;
    private static final int ROW_ROUTE = 9;

    private PlaceVisitor target;
    private String titlePrefix;
    private PostalAddress initial;

    private AddressForm(TextStyle style, String title, String titlePrefix, int mode, PostalAddress initial, PlaceVisitor target) {
        super(style);
        this.target = target;
        this.titlePrefix = titlePrefix;
        this.initial = initial;
        ScreenManager.appConfig.setupScreen(this, style, title, null, "Back", null, "OK");

        String street = "", city = "", state = "", zip = "", airport = "", cross = "";
        if (initial != null) {
            // Type 1 pre-fills number and street, type 2 also the cross street, type 3 the Airport
            // row; any other type leaves every row empty.
            if (initial.type == 1 || initial.type == 2) {
                // Number "12" and street1 "Main St" give "12 Main St"; an empty number gives the
                // street alone.
                street = initial.type == 1 && initial.number.length() > 0 ? initial.number + " " + initial.street1 : initial.street1;
                cross = initial.type == 2 ? initial.street2 : "";
                city = initial.city;
                state = initial.state;
                zip = initial.zip;
            } else if (initial.type == 3) {
                // The airport code is preferred over the name when both are set.
                airport = initial.airportCode.length() > 0 ? initial.airportCode : initial.airport;
            }
        }

        // mode bit 16: the caller searches along a route, offer it while the location is the route point
        if ((mode & 16) != 0 && initial != null && (initial.type == 6 || initial.type == 7)) {
            attachItem(new FieldItem("Along My Route", ROW_ROUTE, null, null, 1, true, 1, 4));
        }
        attachItem(new FieldItem("Address", ROW_STREET, street, "number and street", 1, false, 1, 0));
        attachItem(new FieldItem("City", ROW_CITY, city, "city", 1, false, 1, 0));
        attachItem(new FieldItem("State", ROW_STATE, state, "state", 1, false, 1, 0));
        attachItem(new FieldItem("Zip", ROW_ZIP, zip, "zip code", 1, false, 1, 0));
        attachItem(new FieldItem("Recent Searches", ROW_RECENT, null, null, 1, true, 1, 4));
        attachItem(new FieldItem("Favorites", ROW_FAVORITES, null, null, 1, true, 1, 4));
        attachItem(new FieldItem("Airport", ROW_AIRPORT, airport, "airport code or name", 1, false, 1, 0));
        attachItem(new FieldItem("Intersection", ROW_INTERSECTION, cross, "cross street of 'Address'", 1, false, 1, 0));
        getItemAt(ROW_ZIP).attributes.state = 3;
        getItemAt(ROW_AIRPORT).attributes.state = 2;
        // The form opens with the Address row selected.
        selectItemsWithId(ROW_STREET);
    }

    public static void openSearch(TextStyle style, String titlePrefix, int firstKey, PostalAddress initial, PlaceVisitor target, boolean dialog) {
        // The title is the prefix plus "ADDRESS"; dialog swaps the given style for the compact
        // DialogTheme.
        AddressForm form = new AddressForm(dialog ? new DialogTheme() : style, titlePrefix + "ADDRESS", titlePrefix, 1, null, target);
        // The form is pushed before the key is replayed, so the key reaches a screen already on
        // the stack.
        show(form);
        // the digit that opened the form is the first character of the address
        form.onKey(firstKey);
        ScreenManager.repaintRegion(null);
    }

    public static void openWithKey(TextStyle style, String titlePrefix, int firstKey, PostalAddress initial, PlaceVisitor target, boolean dialog) {
        openSearch(style, titlePrefix, firstKey, initial, target, dialog);
    }

    public static void openSearch(TextStyle style, String title, String titlePrefix, int mode, PlaceVisitor target) {
        open(style, title, titlePrefix, mode, null, target);
    }

    public static void showTextInput(TextStyle style, String title, String titlePrefix, int mode, PlaceVisitor target) {
        open(style, title, titlePrefix, mode, null, target);
    }

    public static void open(TextStyle style, String title, String titlePrefix, int mode, PostalAddress initial, PlaceVisitor target) {
        show(new AddressForm(style, title, titlePrefix, mode, initial, target));
    }

    private static void show(AddressForm form) {
        ScreenManager.pushScreen(form);
        ScreenManager.repaintRegion(null);
    }

    /**
     * Key 120 on Recent, Favorites or Along My Route opens that list; on any other row it submits
     * the form. Other keys go to the list.
     */
    public final boolean onKey(int key) {
        if (key == 120 && getSelectedItem() != null) {
            int code = getSelectedItem().code;
            if (code == ROW_RECENT || code == ROW_FAVORITES || code == ROW_ROUTE) {
                onUpdate();
            } else {
                submit();
            }
            return true;
        }
        return super.onKey(key);
    }

    /** Right on a list row opens that list. */
    public final void onUpdate() {
        // A row must be selected; onKey checks this before calling.
        int code = getSelectedItem().code;
        if (code == ROW_ROUTE) {
            // Along My Route hands back the initial location unchanged, with an empty name.
            finish(new Listing("", initial));
        } else if (code == ROW_RECENT || code == ROW_FAVORITES) {
            // Mode 1 lists favorites, mode 0 recents; the pick comes back to this form through
            // accept.
            int mode = code == ROW_FAVORITES ? 1 : 0;
            String title = titlePrefix + (mode == 1 ? "FAVORITES" : "RECENT");
            ScreenManager.pushScreen(new PlaceListScreen(display, (UiComponent) target, mode, title, this));
            ScreenManager.repaintRegion(null);
        }
    }

    /** A place picked from the recent or favourite list (or its details). */
    public final void accept(Object place) {
        // Anything other than a Listing fails here with a ClassCastException.
        finish((Listing) place);
    }

    private void submit() {
        String street = text(ROW_STREET);
        String city = text(ROW_CITY);
        String state = text(ROW_STATE);
        String zip = text(ROW_ZIP);
        String airport = text(ROW_AIRPORT);
        String cross = text(ROW_INTERSECTION);
        PostalAddress address = new PostalAddress();

        // a pre-filled Airport row wins only where OK was pressed on it or no address row is filled
        if (airport.length() > 0 && (getSelectedItem().code == ROW_AIRPORT || (street + city + state + zip).length() == 0)) {
            address = findAirport(airport);
        } else if (cross.length() > 0 && street.length() > 0) {
            address.setStreets(street, cross, zip, "", "", "", "");
            address.setCity(city);
            address.setState(state);
        } else if (street.length() > 0 || city.length() > 0 || state.length() > 0 || zip.length() > 0) {
            // A leading all-digit word becomes the house number: "12 Main St" gives number "12"
            // and street "Main St", while "12A Main" stays whole as the street.
            String number = "";
            int space = street.indexOf(' ');
            if (space > 0 && isDigits(street.substring(0, space))) {
                number = street.substring(0, space);
                street = street.substring(space + 1).trim();
            }
            address.setFields(city, state, street, zip, "", "", "", "");
            address.number = number;
        } else {
            // Nothing filled: warn and keep the form open without calling the target.
            UiImages.showDialog(new ScreenStyle(false), null, "PLEASE ENTER AN ADDRESS, AIRPORT OR INTERSECTION.");
            return;
        }
        finish(new Listing("", address));
    }

    private void finish(Listing place) {
        // Screens are popped before target.visit, so anything the visitor pushes lands above the
        // caller's screen, not above this form.
        ScreenManager.popUntil(this);
        ScreenManager.popScreen();
        target.visit(place);
        ScreenManager.repaintRegion(null);
    }

    private String text(int code) {
        String s = getItemAt(code).attributes.text;
        // Null text reads as "" and surrounding spaces are dropped, so a row of blanks counts as
        // empty.
        return s == null ? "" : s.trim();
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        // An empty string is not counted as digits.
        return s.length() > 0;
    }

    /** The airport of the downloaded airport list with this code or name; else an airport to geocode. */
    private static PostalAddress findAirport(String text) {
        // With no airport list loaded, both passes find nothing and the text is used as given.
        Vector airports = AppContext.getAirports();
        String lower = text.toLowerCase();
        // an exact code first ("SEA" is not "Lakeside Seaplane Base"), then a name containing the text
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; airports != null && i < airports.size(); i++) {
                PostalAddress a = (PostalAddress) airports.elementAt(i);
                if (pass == 0 ? a.airportCode.equalsIgnoreCase(text) : a.airport.toLowerCase().indexOf(lower) >= 0) {
                    return a.copy();
                }
            }
        }
        PostalAddress address = new PostalAddress();
        // Text of up to 4 characters is taken as a code and upper-cased ("sea" gives "SEA");
        // longer text becomes the airport name with an empty code.
        address.setAirportAndCity(text.length() <= 4 ? text.toUpperCase() : "", "");
        address.airport = text.length() <= 4 ? "" : text;
        return address;
    }
}

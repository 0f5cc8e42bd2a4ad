package unnamed;

/**
 * Maps tab "Map Location" form: one Location row filled through the address entry launcher
 * (address, recent search, favourite, airport, intersection); "MAP" shows the location on the map,
 * geocoding it first when it has no coordinates (the user picks when several match).
 */
public final class MapSearchForm extends ItemListView implements PlaceVisitor {

    private Listing location;

    public MapSearchForm(TextStyle style, TabBar tabBar, int tabIndex) {
        super(style);
        this.view.accessory = tabBar;
        this.view.accessoryIndex = tabIndex;
        ScreenManager.appConfig.setupScreen(this, new DialogTheme(), "Map Location".toUpperCase(), null, "Set", UiImages.getOptionsLabel(), "Map".toUpperCase());
        this.setSticky(true);
        this.setModal(true);
        // Starts with an empty listing so that location and its address are never null. An address
        // type of 0 marks "not chosen yet".
        this.location = new Listing("", new PostalAddress());
        this.attachItem(new FieldItem("Location", 0, null, "\"Set\" to select location", 1, true, 1, tabBar == null ? 4 : 0));
        this.selectItem(0);
    }

    public boolean onKey(int key) {
        // With no row selected, only keys 117 and 115 pass. Every other key is swallowed, since
        // true means handled.
        if (this.selectedIndex == -1 && key != 117 && key != 115) {
            return true;
        }
        switch (key) {
            // Keys 101-110 open address entry, and the pressed key itself is handed on.
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
                AddressForm.openWithKey(this.display, "MAPS... > ", key, this.location.address, this, true);
                return true;
            case 120:
                if (this.location.address.type == 0) {
                    UiImages.showDialog(new ScreenStyle(false), null, "PLEASE SPECIFY A LOCATION TO MAP.");
                } else if (!PlaceUtil.hasLocation(this.location.address)) {
                    // The address has no coordinates, so it is geocoded first. The picked match
                    // replaces the location and is then mapped.
                    LocationPicker.locate(this.display, "MAPS... > LOCATIONS", this.location.address, new ResultCallback() {
                        public void accept(Object match) {
                            mapMatch((PostalAddress) match);
                        }
                    });
                } else {
                    MapScreen.openLocation(this.display, this.location);
                }
                return true;
            case 121:
                this.onUpdate();
                return true;
            case 122:
                return UiImages.showHelpMenu(this.display, this);
        }
        return super.onKey(key);
    }

    public void onUpdate() {
        AddressForm.open(this.display, "MAPS > LOCATION", "MAPS... > ", 1, this.location.address, this);
    }

    public void onItemRemoved(ItemList list, int index, ListItem item) {
        // Only answers from list 122, the help menu opened under key 122, are handled here.
        if (list.commandId == 122) {
            UiImages.handleCommand(item);
            ScreenManager.repaintRegion(null);
        }
    }

    /** The place chosen in the address entry screen becomes the location to map. */
    public void visit(Listing place) {
        this.location = place;
        this.updateItemText(0, PlaceUtil.describeResultShort(place, false));
        ScreenManager.repaintRegion(null);
    }

    /** A located address replaces the typed one and is shown on the map. */
    private void mapMatch(PostalAddress address) {
        // visit rebuilds the row text before the map opens.
        this.visit(new Listing("", address));
        MapScreen.openLocation(this.display, this.location);
    }

    /**
     * The state is the Listing itself. restoreState goes through visit, so the row text is rebuilt
     * too.
     */
    public Object saveState() {
        return this.location;
    }

    public void restoreState(Object state) {
        this.visit((Listing) state);
    }
}

package unnamed;

/**
 * Name + location form that adds or edits a favourite place and saves it to the favourites store;
 * a typed address without coordinates is geocoded first.
 */
public final class FavoriteEditor extends ItemListView implements PlaceVisitor, ResultCallback {

    public Listener callback;
    private Listing original;
    private Listing place;
    private boolean existing;

    public FavoriteEditor(TextStyle style, String title, Listing place, boolean nameFixed) {
        this(style, title, place, nameFixed, false);
    }

    public FavoriteEditor(TextStyle style, String title, Listing place, boolean nameFixed, boolean existing) {
        super(style);
        // A null place or address becomes an empty one, so the code below can always read
        // place.address.
        if (place == null) {
            place = new Listing("", new PostalAddress());
        } else if (place.address == null) {
            place = new Listing(place.name, new PostalAddress());
        }
        this.original = place;
        // Edits go to a copy; original is kept so an existing favourite can be removed before the
        // edited one is saved.
        this.place = place.copy();
        this.existing = existing;
        ScreenManager.appConfig.setupScreen(this, style, title, null, "Back", null, "Save".toUpperCase());
        String location = PlaceUtil.hasDetails(this.place.address) ? PlaceUtil.describePlace(this.place.address, false) : null;
        this.attachItem(new FieldItem("Name", 0, this.place.name, "enter name", 1, nameFixed, 1, 4));
        this.attachItem(new FieldItem("Location", 1, location, "enter address", 1, true, 1, 4));
        // With a fixed name the form starts on the Location row.
        this.selectItem(nameFixed ? 1 : 0);
    }

    public boolean onKey(int key) {
        FieldItem item = this.getSelectedItem();
        int code = item == null ? -1 : item.code;
        // A digit on the Location row opens the address search, seeded with that key.
        if (code == 1 && key >= 101 && key <= 110) {
            AddressForm.openSearch(this.display, "FAV... > ", key, this.place.address, this, false);
            return true;
        }
        switch (key) {
            case 119:
                // Right acts only on the Location row; on other rows it falls through to the list.
                if (code != 1) {
                    break;
                }
                this.onUpdate();
                return true;
            case 120:
                this.save();
                return true;
            case 115:
                // The selected field gets the key first, for example to delete a character; only
                // an unhandled key closes the form.
                if (this.getSelectedData() != null && this.getSelectedData().onKey(key)) {
                    return true;
                }
                this.close(null);
                return true;
            case 121:
            case 129:
                this.close(null);
                return true;
        }
        return super.onKey(key);
    }

    /** Right on the Location row: pick a recent or favourite place (PlaceSourceScreen). */
    public void onUpdate() {
        if (this.getSelectedItem().code == 1) {
            ScreenManager.pushScreen(new PlaceSourceScreen(this.display, "FAV... > ", this));
            ScreenManager.repaintRegion(null);
        }
    }

    /** The place picked in PlaceSourceScreen. */
    public void accept(Object place) {
        this.visit((Listing) place);
    }

    /** The place chosen in the address entry screen becomes the favourite's location. */
    public void visit(Listing result) {
        // The typed name is kept, because the picked place's copy would replace it.
        String name = this.getDataAt(0).text;
        this.place = result.copy();
        this.place.name = name;
        this.updateItemText(1, PlaceUtil.describePlace(this.place.address, false));
        this.selectItem(1);
        ScreenManager.repaintRegion(null);
    }

    private void save() {
        this.place.name = this.getDataAt(0).text;
        // A non-zero address type without coordinates is located first; useMatch then calls save
        // again with the match.
        if (this.place.address.type != 0 && !PlaceUtil.hasLocation(this.place.address)) {
            LocationPicker.locate(this.display, "FAV... > LOCATIONS", this.place.address, new ResultCallback() {
                public void accept(Object match) {
                    useMatch((PostalAddress) match);
                }
            });
            return;
        }
        if (!PlaceUtil.hasDetails(this.place.address)) {
            UiImages.showDialog(this.display, null, "PLEASE SPECIFY A LOCATION.");
            return;
        }
        PlaceList favorites = AppContext.getFavorites();
        try {
            if (this.existing) {
                // The old entry is taken out first, so an edited favourite frees its own slot
                // before the full check.
                favorites.remove(this.original);
            }
            // A place already in the list can be added even when the list is full.
            if (favorites.isFull() && favorites.indexOf(this.place) == -1) {
                UiImages.showDialog(this.display, null, "YOUR FAVORITES LIST IS FULL.");
                return;
            }
            favorites.add(this.place);
        } catch (ErrorCodeException e) {
            UiImages.showDialog(this.display, "Problem", ErrorMessages.getGenericMessage());
            return;
        }
        this.close(this.place);
    }

    /** A located address replaces the typed one, then the place is saved. */
    private void useMatch(PostalAddress address) {
        this.place.address = address;
        this.updateItemText(1, PlaceUtil.describePlace(address, false));
        this.save();
    }

    /** Pops the editor and reports the saved place, or null when cancelled. */
    private void close(Listing saved) {
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
        // The callback gets null when the form is cancelled.
        if (this.callback != null) {
            this.callback.onPlaceSelected(saved);
        }
    }
}

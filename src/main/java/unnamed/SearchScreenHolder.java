/*
 * Keeps a search screen for one tab, building a new one each time the tab is activated and keeping
 * only its saved state in between. setActive creates the screen with a search flow listener and
 * either a looked-up start location or the restored state. update saves that state and drops the
 * screen, so isVisible and createItem reflect whether setActive has run since the last update.
 */
package unnamed;

public final class SearchScreenHolder extends Widget {

	public SearchScreen searchScreen;
	public Object savedState;

	public SearchScreenHolder(MainTabScreen screen, TextStyle layer, TabBar style, int index) {
		super(screen, layer, style, index);
	}

	public final void setActive(boolean active) {
		Listing defaultStart = null;

		// A start location is only looked up on first activation; later activations rely on the
		// restored state.
		if (this.savedState == null)
			defaultStart = lookupStartLocation();

		SearchFlow listener = new SearchFlow(this.layer, defaultStart, null, -1, false, this.style, 0);
		this.searchScreen = new SearchScreen(this.layer, defaultStart, listener, true, (active ? -1 : 0), this.style, this.index);
		this.searchScreen.attach(this.screen, this.index);
		this.searchScreen.addListener((ResultListener) this.screen);
		this.searchScreen.parentScreen = this.screen;
		this.searchScreen.resultScreen = this.screen;
		this.searchScreen.allowBack = ("NOK.Tarpon".startsWith("SE") || "NOK.Tarpon".startsWith("NOK") ? false : true);

		if (this.savedState != null)
			this.searchScreen.restoreState(this.savedState);
	}

	public final void update() {
		// Saving before nulling lets the next setActive restore the same search.
		if (this.searchScreen != null)
			this.savedState = this.searchScreen.saveState();

		this.searchScreen = null;
	}

	public final UiComponent createItem() {
		return this.searchScreen;
	}

	public final boolean isVisible() {
		return (this.searchScreen != null);
	}

	private static Listing lookupStartLocation() {
		Listing startLocation = null;

		try {
			// Tries recents by the formatted name, then favorites, then the newest recent. Any
			// exception returns whatever was found so far, possibly null.
			String name = AppSettings.getInstance().getFormattedName();

			// First check recents.
			startLocation = AppContext.getRecents().findByName(name);

			// Then also check favorites.
			if (startLocation == null)
				startLocation = AppContext.getFavorites().findByName(name);

			// Then if the name wasn't found use the top of recents if there was any.
			if (startLocation == null && AppContext.getRecents().count > 0)
				startLocation = AppContext.getRecents().getPlaceAt(0);
		} catch (Exception e) {
		}

		return startLocation;
	}

}

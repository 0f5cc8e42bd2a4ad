package unnamed;

public final class RouteLoader extends Widget {

	public SearchScreen navigator;
	public Object savedState;

	public RouteLoader(MainTabScreen screen, TextStyle layer, TabBar style, int index) {
		super(screen, layer, style, index);
	}

	public final void setActive(boolean active) {
		Listing defaultStart = null;

		if (this.savedState == null)
			defaultStart = lookupStartLocation();

		SearchFlow listener = new SearchFlow(this.layer, defaultStart, null, -1, false, this.style, 0);
		this.navigator = new SearchScreen(this.layer, defaultStart, listener, true, (active ? -1 : 0), this.style, this.index);
		this.navigator.attach(this.screen, this.index);
		this.navigator.addListener((ResultListener) this.screen);
		this.navigator.parentScreen = this.screen;
		this.navigator.resultScreen = this.screen;
		this.navigator.allowBack = ("NOK.Tarpon".startsWith("SE") || "NOK.Tarpon".startsWith("NOK") ? false : true);

		if (this.savedState != null)
			this.navigator.restoreState(this.savedState);
	}

	public final void update() {
		if (this.navigator != null)
			this.savedState = this.navigator.saveState();

		this.navigator = null;
	}

	public final UiComponent createItem() {
		return this.navigator;
	}

	public final boolean isVisible() {
		return (this.navigator != null);
	}

	private static Listing lookupStartLocation() {
		Listing startLocation = null;

		try {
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

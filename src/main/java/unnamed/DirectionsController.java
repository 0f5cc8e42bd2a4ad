package unnamed;

import com.syvalio.app.YellowPagesMidlet;

/**
 * Drives the trip summary: requests the route, builds and pushes the map screen when that request
 * finishes, then handles the screen's keys, menu and dialog results.
 */
public final class DirectionsController implements RequestListener, InputListener, ResultListener {

	private RouteSegmentView routeModel;
	private TripSummaryScreen mapScreen;
	private RouteRequest routeRequest;
	private SearchOption config;


	public static void start(Listing src, Listing dst) {
		launch(src, dst, null, null);
	}

	/**
	 * Uses a default SearchOption when none is given. The new controller is not stored because its
	 * request and, later, its screen keep it as their listener.
	 */
	private static void launch(Listing src, Listing dst, RouteOptions options, SearchOption config) {
		// If no configuration was passed then use the default.
		if (config == null) {
			config = new SearchOption("config.tps", "images", "directions", false, 0, 0);
		}

		new DirectionsController(src, dst, config);
	}


	private DirectionsController(Listing src, Listing dst, SearchOption config) {
		this.routeModel = null;
		this.mapScreen = null;
		this.config = config;

		// Construct the route request.
		this.routeRequest = new RouteRequest(src, dst, AppSettings.getInstance().routeOptions, config.text);
		this.routeRequest.setRouteData(1, null);
		this.routeRequest.navigationEnabled = false;

		// Start loading the fonts if they are not there yet.
		StyledText fonts = ScreenManager.getFontManager();

		// notifyFinished waits until fonts 2 and 3 both exist, so their loading is started here to
		// run while the route is requested.
		if (fonts.getItem(2) == null || fonts.getItem(3) == null) {
			Preloader preloader = new Preloader();
			preloader.start();
		}

		// Invoke the route request.
		this.routeRequest.requestRoute(this, true);
	}


	//
	// KeyListener
	//

	public final boolean handleKey(int code) {
		boolean handled = false;

		// routeModel and mapScreen are set only in notifyFinished, which also registers this key
		// handler, so they are non-null whenever keys arrive.
		int routeSize = routeModel.getCount();
		boolean titleBar = mapScreen.titleMode;
		int position = mapScreen.selectedIndex;

		// The right soft key behaves like the end key.
		if (code == 121) code = 129;

		switch (code) {
		case 115: {
			// The device string is fixed, so this test is false and the confirmation always shows.
			// The same test decides whether showMenu adds an Exit item.
			if (!"NOK.Tarpon".startsWith("SE")) {
				// -2147483647 is the result code that onItemRemoved compares against.
				AlertDialog.show(new ScreenStyle(false), "Exit Trip?", "Are you sure you want to exit this trip?",
						-2147483647, this);
			}

			handled = true;
		} break;

		// Left: go back to the previous step or to the map.
		case 118: {
			// From the first step, Left returns to title mode with no selection (-1). Menu item 1
			// relies on this -1 to mean "the map, no step".
			if (!titleBar) {
				if (position > 0) {
					mapScreen.setSelectedIndex(position - 1);
				} else {
					mapScreen.setTitleMode(true);
					mapScreen.setSelectedIndex(-1);
					mapScreen.setFooterText("Map".toUpperCase());
				}
			}

			ScreenManager.repaintRegion(null);
			handled = true;
		} break;

		// Right: go from the map to the first step or to the next step.
		case 119: {
			if (titleBar) {
				mapScreen.setSelectedIndex(0);
				mapScreen.setFooterText("Map".toUpperCase());
				mapScreen.setTitleMode(false);
			} else if (position < routeSize - 1) {
				// routeSize - 1 is the last step, so Right stops there instead of running past the
				// list.
				mapScreen.setSelectedIndex(position + 1);
			}

			ScreenManager.repaintRegion(null);
			handled = true;
		} break;

		case 120: {
			showRouteList();
			handled = true;
		} break;

		case 121: {
			showRouteList();
			return handled;
		}

		case 122: {
			showMenu();
			return handled;
		}

		case 129: {
			AlertDialog.show(new ScreenStyle(false), "Exit Trip?", "Are you sure you want to exit this trip?",
					-2147483647, this);

			handled = true;
		} break;
		}

		return handled;
	}


	//
	// RequestListener
	//

	// Route loading state.
	public final boolean isReady() {
		return false;
	}

	// ResultArray methods.
	public final void onItemAdded(ItemList results, int index, ListItem result) {}
	public final void onStatus(int result) {}

	public final void onItemRemoved(ItemList results, int index, ListItem result) {
		PointInfo location;
		int value;

		//
		// Handle which request has completed that was open
		// against this controller
		//
		if (results.commandId == 4) {
			// Command 4 is the exit dialog opened by menu item 3. Confirming quits the MIDlet. Any
			// other answer only closes the dialog.
			if (result.code == -2147483647) {
				((YellowPagesMidlet) ScreenManager.getMidlet()).quit();
				return;
			}

			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
			return;
		}

		// Hide the current active screen.
		ScreenManager.popScreen();

		if (results.commandId == Integer.MIN_VALUE) {
			if (result.code == -2147483647) {
				// The finished screen was already popped above, so this second pop removes the
				// trip summary screen beneath it.
				ScreenManager.popScreen();
			}
		} else if (results.commandId == 122) {
		//
		// A menu command is returning a value
		//
			switch (result.code) {
				case 1: {
					PostalAddress address = null;
					// selectedIndex is -1 in title mode. Then the step label below is skipped and
					// the name stays empty.
					value = mapScreen.selectedIndex;
					location = routeModel.getPointInfo(value, 0);

					address = new PostalAddress();
					address.setAlongRoute();
					address.setLocation(location.latitude, location.longitude);

					Listing loc = new Listing("", address);
					// One-element arrays act as out parameters: getIndexInfo fills in the step
					// ordinal and the step count.
					int[] indexp = new int[1];
					int[] countp = new int[1];

					//
					// Label the search location with the ordinal of the
					// step selected on the trip summary screen.
					//
					if (value != -1) {
						if (routeModel.getIndexInfo(value, indexp, countp)) {
							loc.name = "Around Step " + indexp[0] + " of " + countp[0];
						}
					}

					// Returns without the repaint at the end of this method.
					SearchFlow.start(null, loc, this.routeModel.getRoute(), value, null, 0);
				} return;

				case 2: {
					HelpScreen.show("The Direction 'look-ahead' screen displays upcoming driving instruction in your trip. The next road name is at the top of the screen. The distance to the next turn and icon showing what the next turn is are in the middle of the screen. Detailed instruction text is at the bottom of the screen, including how far ahead the next move is from the last step.\n>'Options' - Choose to do a local search around your location \n~ When there is a left or right arrow displayed beside the next road name, you can press left and right on the Rocker Key to scroll through the Trip Summary, Navigation screen, or upcoming trip steps.\n");
				} break;

				case 3: {
			        AlertDialog.showDialog(4, 
					                new ScreenStyle(false),
			                        "Exit EXAMPLE DIRECTORY?",
			                        "", -2147483646, this);
				} break;

				default: break;
			}
		}
		
		ScreenManager.repaintRegion(null);
	}


	//
	// Request listener
	//

	public final void notifyProgress(Request request, int progress) {
	}

	public final void notifyWithdrawn(Request request) {
	}

	public final void notifyTimedOut(Request request) {
	}

	public final void notifyFinished(Request request, Element result) {
		//
		// If this was the request for loading the route and all associate data
		// then load the route display screen.
		//
		if (request == this.routeRequest) {
			//
			// Wait for the fonts to be fully loaded, which should be set
			// off by the Preloader starting at screen construction time.
			//
			StyledText fonts = ScreenManager.getFontManager();

			// Busy-waits on the calling thread, yielding so the preloader can run. If either font
			// never loads, this never returns.
			while (fonts.getItem(2) == null ||
					fonts.getItem(3) == null) {
				Thread.yield();
			}

			// The model is built before the screen because setSource and the key handler both read
			// it.
			this.routeModel = new RouteSegmentView(routeRequest.route, false);
			this.mapScreen = new TripSummaryScreen();

			// Set up the map screen.
			mapScreen.setFooterText("Map".toUpperCase());
			mapScreen.setSource(this.routeModel);
			// Starts in title mode with the "MAP" footer. This is the same state the Left key
			// returns to.
			mapScreen.setTitleMode(true);
			mapScreen.setDismissable(true);
			mapScreen.setCountdownEnabled(true);
			mapScreen.wideFormat = config.enabled;
			// Registered last, so no key reaches handleKey before the model and screen exist.
			mapScreen.setKeyHandler(this, 0);

			ScreenManager.pushScreen(mapScreen);
			ScreenManager.repaintRegion(null);
		}
	}

	public final void notifyFailed(Request request, Element error) {}

	private void showRouteList() {
		MapScreen.showRoute(this.routeModel,mapScreen.selectedIndex,null,mapScreen.isEmpty());
	}

	private void showMenu() {
		ListScreen menu = new ListScreen(null);
		// 122 is the command id that onItemRemoved switches on for menu choices.
		menu.setCommandId(122);
		
		ScreenStyle tabbarstyle = new ScreenStyle(true);		
		ScreenManager.appConfig.setupMenu(menu, tabbarstyle);
		menu.addListener(this);

		// Item values 1, 2 and 3 match the cases in onItemRemoved.
		menu.addItem(new ListItem("Local Search", 1));
		menu.addItem(new ListItem("Help", 2));

		if ("NOK.Tarpon".startsWith("SE"))
			menu.addItem(new ListItem("Exit", 3));
		
		menu.selectItem(0);
		ScreenManager.pushScreen(menu);
		ScreenManager.repaintRegion(null);
		
		System.out.print("in steps manager");
	}

}

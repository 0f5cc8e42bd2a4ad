/*
 * Builds the directions form and requests a route between the two chosen listings. The form has
 * three rows: destination (code 0), start (code 1) and trip settings (code 2). Address rows open
 * AddressForm searches with this screen as the PlaceVisitor, so chosen places come back through
 * visit, which geocodes them with LocationPicker when needed and stores them into endPoint or
 * startPoint according to the selected row. Trip settings are edited on a private copy of
 * AppSettings, which validateAndRoute writes back only when the route options differ. The options
 * menu and its dialogs report back through onItemRemoved.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

public final class DirectionsScreen
	extends ItemListView
	implements PlaceVisitor, Cancellable
{
	/**
	 * Private copy of the app settings for this trip, so edits stay local until validateAndRoute
	 * saves them.
	 */
	private AppSettings tripSettings = new AppSettings();
	private ProgressScreen gpsWaitScreen;
	/**
	 * Start and end of the trip; set from constructor arguments, visit, reverse or clear, and may
	 * be null after a clear.
	 */
	private Listing startPoint;
	private Listing endPoint;
	

	public DirectionsScreen(TextStyle dh)
	{
		this(dh, null, null);
	}

	/**
	 * @param dh the layer this screen is for
	 *
	 */
	public DirectionsScreen(TextStyle dh, Listing start, Listing end)
	{
		super(dh);

		// Copies the shared settings into this screen's own instance rather than keeping a
		// reference to it.
		this.tripSettings.copyFrom(AppSettings.getInstance());

		ScreenManager.appConfig.setupScreen(this, dh, "DIRECTIONS", null, "Set",
					"Options", "Dir".toUpperCase());

		RouteOptions routeOpt = this.tripSettings.routeOptions;

		String destination = null;
		String startA = null;
		String tripsetopts = null;

		if (start == null)
		{
			 // Without a given start, an empty listing is used and the start row shows no text;
			 // endPoint stays null when no end is given.
			 this.startPoint = new Listing("", new PostalAddress());

		}
		else
		{
			startPoint = start;

			// The long GPS label is shortened to "My GPS Location" for display; the same
			// substitution is repeated in visit and in the reverse case.
			if (PlaceUtil.describeResultShort(this.startPoint, false).equals("My GPS Location (or Set Locale)"))
			{
				startA = "My GPS Location";
			}
			else
			{
				startA = PlaceUtil.describeResultShort(this.startPoint, false);
			}
		}

		if (end != null)
		{
			this.endPoint = end;
			if (PlaceUtil.describeResultShort(this.endPoint, false).equals("My GPS Location (or Set Locale)"))
			{
				destination = "My GPS Location";
			}
			else
			{
				destination = PlaceUtil.describeResultShort(this.endPoint, false);
			}
		}

		tripsetopts = routeOpt.toString();

		FieldItem dest = new FieldItem
				("Destination", 0, destination, "enter address", 1, true, 1, 4);
		this.attachItem(dest); // 0
		FieldItem startPt = new FieldItem
				("Start", 1, startA, "enter address", 1, true, 1, 4);
		this.attachItem(startPt); // 1
		FieldItem tsopts = new FieldItem
				("Trip Settings", 2, tripsetopts, null, 3, true, 1, 4);
		this.attachItem(tsopts); // 2
		// Focus goes to the destination row when no end was given, otherwise to the start row.
		this.selectItem(destination == null? 0 : 1);

	}

	// shows a wait screen while the GPS position is obtained
	private void showGpsWait()
	{
		// This screen is passed as the Cancellable for the progress screen.
		this.gpsWaitScreen = new ProgressScreen(
			null, null, "Getting GPS...", this);
		ScreenManager.pushScreen(this.gpsWaitScreen);
		ScreenManager.repaintRegion(null);
		
	}

	private void requestRoute()
	{
		DirectionsController.start(this.startPoint, this.endPoint);
	}

	public void setVisible(boolean b)
	{
		super.setVisible(b);

		// On hide, the trip settings row is refreshed from tripSettings, the object that
		// showTripSettings hands to TripSettingsForm.
		if (!b)
		{
			switch (this.getSelectedItem().code)
			{
			case 2:
				RouteOptions routeOpt = this.tripSettings.routeOptions;
				this.setSelectedText(routeOpt.toString());
				break;
			}
		}
	}
	
	public boolean onKey(int keyCode)
	{
		// Key 121 is remapped to 129 before the switch.
		if (keyCode == 121)
		{
			keyCode = 129;
		}

		switch (keyCode)
		{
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
			{
				// The search keys only act on the two address rows; on the trip settings row they
				// return false.
				int startType = this.getSelectedItem().code;
				if(startType != 0 && startType != 1)
					return false;

				PostalAddress defaultAddr = null;		

				String titleRecent = null;
				if(startType == 0)
				{
					titleRecent = "END... > ";
					if(this.endPoint != null)
						defaultAddr = this.endPoint.address;
				}
				if(startType == 1)
				{
					titleRecent = "START... > ";
					if(this.startPoint != null)
						defaultAddr = this.startPoint.address;
				}

				// The search is prefilled with the address already set for that row, or null if
				// none is set.
				AddressForm.openSearch(this.display,
					titleRecent, keyCode, defaultAddr, this, false);

				return false;
			}

		case 120:
			this.validateAndRoute();
			return true;

		case 121:
			onUpdate();
			return false;

		case 122:
			showOptionsMenu();
			return true;

		case 129:
			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
			return true;
		}

		return super.onKey(keyCode);
	}

	/**
	 * Runs for key 120 and returns without routing whenever a check fails or a GPS fix is still
	 * needed.
	 */
	private void validateAndRoute()
	{
		// save trip settings to app settings
		if (this.tripSettingsChanged())
		{
			AppSettings appSettings = AppSettings.getInstance();
			appSettings.copyFrom(this.tripSettings);
			AppSettings.save();
		}


		String addrDestStr = this.getDataAt(0).text;
		String addrStartStr = this.getDataAt(1).text;

		// Checks use the row texts, so a row cleared to "" counts as unset even if a listing
		// object remains.
		if(addrDestStr.length() == 0 || addrStartStr.length() == 0)
		{
			UiImages.showDialog(this.display, null, "YOU MUST SET BOTH THE START AND END LOCATIONS OF YOUR TRIP.");
			return;
		}
		else if(addrDestStr.equalsIgnoreCase(addrStartStr) || this.hasSameEndpoints())
		{
			UiImages.showDialog(this.display, null, "THE START AND END LOCATIONS OF YOUR TRIP MUST BE DIFFERENT.");
			return;
		}

		// a GPS location without coordinates needs a position fix first
		if(startPoint.address.type == 5)
			{
				if(startPoint.address.latitude == -999 || startPoint.address.longitude == -999)
				{
					this.showGpsWait();
					return;					
				}
			}
		else if (endPoint.address.type == 5)
		{
			if(endPoint.address.latitude == -999 || endPoint.address.longitude == -999)
			{
				this.showGpsWait();
				return;
			}
		}
		
		
		this.requestRoute();
	}

	private boolean hasSameEndpoints()
	{
		return startPoint.address.equals(endPoint.address);
	}


	/**
	 * Opens the editor that matches the selected row: an address search for rows 0 and 1, the trip
	 * settings form for row 2.
	 */
	public void onUpdate()
	{
		int itemCode = this.getSelectedItem().code;
		
		switch(itemCode)
		{
		case 0:
			AddressForm.openSearch(this.display, "DIR... > END ADDRESS", "END... > ", 1, this);
			break;

		case 1:
			AddressForm.openSearch(this.display, "DIR... > START ADDRESS", "START... > ", 1, this);
			break;

		case 2:
			this.showTripSettings();
			break;
		}
	}

	/**
	 * Receives a place chosen in an AddressForm search and writes it into the row that is
	 * selected.
	 */
	public void visit(Listing result)
	{
		// a typed end is geocoded before it is set (LocationPicker: one match, "Did you mean" or a notice)
		if (!PlaceUtil.hasLocation(result.address))
		{
			// The callback calls visit again with a listing that wraps the matched address, so
			// that second call passes the location check and stores it.
			LocationPicker.locate(this.display, "DIR... > LOCATIONS", result.address, new ResultCallback()
			{
				public void accept(Object match)
				{
					visit(new Listing("", (PostalAddress) match));
				}
			});
			return;
		}
		int itemCode = this.getSelectedItem().code;
		if(itemCode == 0)
		{
			this.endPoint = result;
		}
		else if (itemCode == 1)
		{
			this.startPoint = result;
		}

		String addrA = null;
		if (PlaceUtil.describeResultShort(result, false).equals("My GPS Location (or Set Locale)"))
		{
			addrA = "My GPS Location";
		}
		else
		{
			addrA = PlaceUtil.describeResultShort(result, false);
		}

		this.setSelectedText(addrA);

		this.updateTitle();
		ScreenManager.repaintRegion(null);
	}

	public boolean cancel()
	{
		return true;
	}

	/**
	 * Handles selections from this screen's option menu and from the dialogs it opens.
	 */
	public void onItemRemoved(ItemList sender, int index, ListItem item)
	{
		// Command id 4 is the exit dialog opened from case 3; the item code -2147483647 quits the
		// midlet, any other answer just closes the dialog.
		if (sender.commandId == 4)
		{
			if (item.code == -2147483647)
			{
				((YellowPagesMidlet) ScreenManager.getMidlet()).quit();
				return;
			}

			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
			return;
		}

		// The menu or dialog is popped first so that any screen opened below, such as help or the
		// clear alert, lands on top of this one.
		ScreenManager.popScreen();
		switch (item.code)
		{
		// The code the clear alert is opened with; the trip settings row is reset to the default
		// app route options, while tripSettings itself is left unchanged.
		case -2147483647:
			this.endPoint = null;
			this.startPoint = null;
			this.getDataAt(0).setTitle(null);
			PostalAddress addr = new PostalAddress();
			addr.setMyGpsLocation();
			this.getDataAt(1).setTitle(null);

			RouteOptions defRouteOpt = AppSettings.getInstance().routeOptions;
			this.getDataAt(2).setTitle(defRouteOpt.toString());

			updateTitle();

			// The selected row's text is set again explicitly, apart from the titles set above.
			if (this.getSelectedItem().code == 0)
			{
				this.setSelectedText("");
			}
			else if (this.getSelectedItem().code == 1)
			{
				this.setSelectedText("");
			}
			else if (this.getSelectedItem().code == 2)
			{
				this.setSelectedText(defRouteOpt.toString());
			}

			break;

		case 0: // switch 
			// Swaps the endpoints and shows each one again; an endpoint that is null gets an empty
			// row.
			Listing start = this.startPoint;
			this.startPoint = this.endPoint;
			this.endPoint = start;

			if (this.endPoint == null)
			{
				this.updateItemText(0, "");
			}
			else
			{
				String addrA = null;
				if (PlaceUtil.describeResultShort(this.endPoint, false).equals("My GPS Location (or Set Locale)"))
				{
					addrA = "My GPS Location";
				}
				else
				{
					addrA = PlaceUtil.describeResultShort(this.endPoint, false);
				}


				this.updateItemText(0, addrA);
				System.out.print("S: DEST");
			}
			if (this.startPoint == null)
			{
				this.updateItemText(1, "");
			}
			else
			{
				String addrA = null;
				if (PlaceUtil.describeResultShort(this.startPoint, false).equals("My GPS Location (or Set Locale)"))
				{
					addrA = "My GPS Location";
				}
				else
				{
					addrA = PlaceUtil.describeResultShort(this.startPoint, false);
				}


				this.updateItemText(1, addrA);
				System.out.print("S: START");
			}

			break;

		case 1: // clear
			// The alert carries -2147483647 as its code, which is handled by the clear case above.
			AlertDialog.show(new ScreenStyle(false), null,
				"Are you sure you want to clear all fields?", -2147483647, this);

			break;

		case 2: // help
			String help =
				"Get directions between two specified locations:\n" +
				"~ Enter the address of destination and start locations, or for more entry options " +
				"press right on the Rocker Key or use the 'Set' left soft key.\n" +
				"~ Extra entry options include 'Recent Searches'," +
				" Favorites,' 'Airport', or 'Intersection'.\n" +
				">'Trip Settings' - Include your trip preferences such as" +
				" Fastest, Shortest, etc. To change settings press right on the" +
				" Rocker Key or use the 'Set' left soft key.\n" +
				">'DIR' - Select to get directions from the specified starting point to the specified destination.\n" +
				">'Options' - Includes 'Reverse Trip' to swap start and destination locations," +
				" 'Clear All Fields' to clear both start and destination locations, and 'Help'.\n";

			HelpScreen.show(help);
			break;
		case 3: // exit
			// The dialog is opened with command id 4, so its answer is handled by the first branch
			// of this method.
			AlertDialog.showDialog(4, new ScreenStyle(false),
				"Exit LOCALFINDER.EXAMPLE Mobile?", "", -2147483646, this);

			break;
		}
		ScreenManager.repaintRegion(null);
	}

	private void showOptionsMenu()
	{
		final ListScreen optMenu = new ListScreen(null);
		// Command id 122 matches the options key code used in onKey.
		optMenu.setCommandId(122);
		
		ScreenManager.appConfig.setupMenu(optMenu, this.display);

		optMenu.addListener(this);
		
		ListItem rFlip = new ListItem
					("Reverse Trip", 0);

		optMenu.addItem(rFlip);

		ListItem cAll = new ListItem
					("Clear All Fields", 1);

		optMenu.addItem(cAll);

		ListItem help = new ListItem
					("Help", 2);

		optMenu.addItem(help);

		String lang = "NOK.Tarpon";
		if (lang.startsWith("SE"))
		{
			ListItem exit = new ListItem
					("Exit", 3);

			optMenu.addItem(exit);
		}

		optMenu.selectItem(0);

		ScreenManager.pushScreen(optMenu);
		ScreenManager.repaintRegion(null);
	}

	/**
	 * The form is given this screen's tripSettings, not the shared instance, so the global
	 * settings only change when validateAndRoute saves them.
	 */
	private void showTripSettings()
	{
		final TripSettingsForm tsPrefs =
				new TripSettingsForm(this.display, this.tripSettings);

		ScreenManager.pushScreen(tsPrefs);
		ScreenManager.repaintRegion(null);
	}

	private boolean tripSettingsChanged()
	{
		// Only the route options are compared, so other differences in the settings do not trigger
		// a save.
		if (!this.tripSettings.routeOptions.isSameAs(AppSettings.getInstance().routeOptions))
		{
			return true;
		}
		return false;
	}

	private void updateTitle()
	{
		this.display.title = "Dir".toUpperCase();
	}
}

package unnamed;

import com.syvalio.app.YellowPagesMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The place details screen simply shows the fields for a single place object.
 * In its current form we just list out the fields vertically. The labels and
 * actions depend on the mode given to the constructor. This screen allows you
 * to move between the places of a place list and shows a star image for the
 * rating of a place.
 * 
 * The main method of this class is onKey. A lot of the work here is done by the
 * PlaceActions class
 */
public final class PlaceDetailScreen extends unnamed.MenuScreen implements unnamed.ResultListener {
	/** My parent display interface */
	private unnamed.UiComponent parentScreen;
	/** The list of places that we are showing */
	private unnamed.PlaceCursor placeList;
	/** The type of list that we are showing */
	private int type;
	/** The list tool that knows its ways around sets of places */
	private unnamed.PlaceActions listView;
	/** The callback we will use to communicate with our parent */
	private unnamed.ResultCallback source;
	/** Description is called title by this class */
	public String title;
	/** True if we are in edit mode */
	private boolean editMode;
	/** Does this item have phone numbers */
	private boolean hasPhoneNumbers = false;
	/** What is the mode of this detail screen */
	private int mode;
	/** What kind of recents/favorites list is this detail screen taken from */
	private unnamed.PlaceList placeStore;

	/**
	 * Create a new instance of the place details screen using the specified data fields
	 * 
	 * @param parent
	 *            The callback to return to
	 * @param mode
	 *            The mode of this detail screen
	 * @param aType
	 *            The type of place list that we are opening
	 * @param theTheme
	 *            The visual theme to use
	 * @param typeTitle
	 *            A string to show as the type
	 * @param placeList
	 *            A list of places to move between
	 * @param lastPosition
	 *            The current item in the list
	 * @param callback
	 *            The callback to talk through
	 */
	public PlaceDetailScreen(final unnamed.UiComponent parent, int mode, final int aType, final unnamed.TextStyle theTheme, final String typeTitle, final unnamed.PlaceCursor placeList, final int lastPosition, final unnamed.ResultCallback callback) {
		// Without an explicit flag the screen opens outside edit mode.
		this(parent, mode, aType, theTheme, typeTitle, placeList, lastPosition, callback, false);
	}
	/**
	 * Create a new instance of the place details screen using the specified data fields
	 * 
	 * @param parent
	 *            The callback to return to
	 * @param mode
	 *            The mode of this detail screen
	 * @param aType
	 *            The type of place list that we are opening
	 * @param theTheme
	 *            The visual theme to use
	 * @param typeTitle
	 *            A string to show as the type
	 * @param placeList
	 *            A list of places to move between
	 * @param lastPosition
	 *            The current item in the list
	 * @param callback
	 *            The callback to talk through
	 * @param editMode
	 *            An indicator to tell if we should be showing the edit fields
	 */
	public PlaceDetailScreen(final unnamed.UiComponent parent,
			final int mode,
			final int aType,
			final unnamed.TextStyle theTheme,
			final String typeTitle,
			final unnamed.PlaceCursor placeList,
			final int lastPosition,
			final unnamed.ResultCallback callback,
			final boolean editMode) {
		display = theTheme;
		this.placeList = placeList;
		// mode and editMode must be set before the menu style is applied, because the soft key
		// labels are derived from them.
		this.editMode = editMode;
		// Remember the mode and type
		this.mode = mode;
		this.type = aType;
		// Create the place list tool
		listView = new unnamed.PlaceActions(mode, theTheme, type);
		source = callback;
		parentScreen = parent;
		// Type 1 takes its places from the favorites, anything else from the recents
		placeStore = (type == 1) ? unnamed.AppContext.getFavorites() : unnamed.AppContext.getRecents();
		// Let the menu screen know about everything
		unnamed.ScreenManager.appConfig.applyMenuStyle(this, theTheme, typeTitle, getLeftLabel(), "Options", getRightLabel());
		// Set the scroll limits of the menu
		if (!editMode) {
			// With 0x28 = 40, a menu 320 high and 240 wide gives a maxScroll of 520.
			menu.maxScroll = (menu.getHeight() + menu.getWidth() - 0x28);
			menu.focusIndex = 10;
		}
		// Turn off the scrolling of the menu
		menu.scrollable = false;
		// Move to the correct place in our list
		this.placeList.firstPlace();
		// The cursor is stepped from the first place. A lastPosition of 0 stays on the first place
		// and 3 advances three times.
		for (int i = 1; i <= lastPosition; i++) {
			this.placeList.nextPlace();
		}
	}
	// Interface from our ResultListener class - refresh the details and the menu fields
	public final void setVisible(final boolean visibility) {
		// The current item might have changed so add an update call
		refreshDetails();
		// Update the menu fields
		rebuildVisible();
	}
	// Interface from our ResultListener class - we are not going to be needing to know about this
	public final void onItemAdded(final unnamed.ItemList list, final int index, final unnamed.ListItem item) {
	}
	public final void onStatus(final int status) {
	}
	// Interface from result listener - called when the user picked an item of one of our dialogs or menus
	public final void onItemRemoved(final unnamed.ItemList list, final int index, final unnamed.ListItem item) {
		// If we got this from a dialog then it was a confirm exit dialog
		if (list.commandId == 96) {
			// If the user confirmed that they want to exit then close ourselves
			if (item.code == -2147483647) {
				((YellowPagesMidlet) unnamed.ScreenManager.getMidlet()).quit();
			} else {
				// Any choice other than the confirm code closes only the dialog.
				unnamed.ScreenManager.popScreen();
				unnamed.ScreenManager.repaintRegion(null);
			}
			// If we got here from the help dialog then we are to show ourselves
		} else if ((list.commandId == 122) && (item.code == 98)) {
			// Remove ourselves
			unnamed.ScreenManager.popScreen();
			// Create and show the help screen
			unnamed.HelpScreen.show("For the business listing shown you can choose one of the following:\n" +
					">'Get Directions To' - Select to get directions from the specified starting point to the listings' address.\n" +
					">'Map' - Select to 'Map' the business listing.\n" +
					">'Add to Favorites' - Add the listing to your Favorites.\n" +
					">'Call' - Call the number for the business listing.\n" +
					">'Start Trip Here' - Get directions starting from the listings' address.\n");
			// Were we getting called back from the dialog
		} else if (list instanceof unnamed.AlertDialog) {
			// This is checked after the command ids 96 and 122/98, so a dialog carrying those ids
			// is handled by the branches above instead.
			handleCommand(item);
			// This must have come from one of our other menus - pass to our place tool
		} else if (list.commandId == 122) {
			final unnamed.Listing place = placeList.getPlace();
			unnamed.Listener listener = null;
			// The listener stays null when the parent screen is not a Listener.
			if (parentScreen instanceof unnamed.Listener) {
				listener = (unnamed.Listener) parentScreen;
			}
			listView.dispatchCommand(this, listener, item, place, this);
		}
	}
	// Carry out the action of the list tool once the user confirmed it, then return to the parent
	private void handleCommand(final unnamed.ListItem item) {
		// -2147483647 is the code of the confirming choice. Action 10 removes and saves the
		// current place, action 6 empties and saves the whole store, and action 97 quits. Save
		// failures are ignored.
		if (item.code == -2147483647) {
			if (listView.action == 10) {
				final unnamed.Listing place = placeList.getPlace();
				try {
					placeStore.removePlaceAndSave(place);
				} catch (final Exception e) {
				}
			} else if (listView.action == 6) {
				try {
					placeStore.clear();
					placeStore.save();
				} catch (final Exception e) {
				}
				// If we were to exit then close us
			} else if (listView.action == 97) {
				((YellowPagesMidlet) unnamed.ScreenManager.getMidlet()).quit();
			}
		}
		// The screen returns to the parent after any choice, including a declined one.
		unnamed.ScreenManager.popUntil(parentScreen);
		unnamed.ScreenManager.repaintRegion(null);
	}
	// Interface from the Result Listener class - this is what we override to create our own key handling scheme
	public final boolean onKey(int key) {
		boolean consumed = false;
		// Key 121 is handled like the exit key
		if (key == 121) {
			key = 129;
		}
		final unnamed.Listing place = placeList.getPlace();
		switch (key) {
		// Edit or map the place
		case 121:
			if ((mode != 0) && (mode != 4)) {
				break;
			}
			if (editMode) {
				listView.editPlace((unnamed.Listener) parentScreen, place, true);
				break;
			}
			MapScreen.openLocation(display, place);
			consumed = true;
			break;
			// Move to the previous place
		case 118:
			consumed = true;
			// The key is consumed even at either end of the list, so it never reaches the menu.
			if (placeList.hasPrevious()) {
				placeList.previousPlace();
				refreshDetails();
			}
			unnamed.ScreenManager.repaintRegion(null);
			break;
			// Move to the next place
		case 119:
			consumed = true;
			if (placeList.hasNext()) {
				placeList.nextPlace();
				refreshDetails();
			}
			unnamed.ScreenManager.repaintRegion(null);
			break;
			// Either map the place or hand it to our parent
		case 120:
			// Mode 0 leaves this key to the menu. For modes other than 2, 3 and 5 the place goes
			// to the callback, and because consumed stays false the menu also sees the key.
			if (mode == 0) {
				break;
			}
			if ((mode == 3) || (mode == 2) || (mode == 5)) {
				MapScreen.openLocation(display, place);
				consumed = true;
			} else {
				source.accept(place);
			}
			break;
			// We need to exit
		case 129:
			unnamed.ScreenManager.popScreen();
			unnamed.ScreenManager.repaintRegion(null);
			consumed = true;
			break;
			// We want to handle the talk command
		case 114:
			// The talk key is not consumed, so the menu's onKey also receives it.
			unnamed.PlaceUtil.dialPhone(place);
			unnamed.ScreenManager.repaintRegion(null);
			break;
			// Hand the key to the list tool
		case 122:
			consumed = listView.dispatchKey(this, key, placeList.getPlace());
			break;
		default:
			break;
		}
		// super.onKey is only called when the key was not consumed.
		return consumed || super.onKey(key);
	}
	/**
	 * Method to update our menu title with the specified location string
	 * 
	 * @param place
	 *            The location to show in the menu
	 * @param distance
	 *            The distance to the current location
	 */
	private void updateTitle(final unnamed.Listing place, final double distance) {
		// Update the previous and next buttons that we will show
		menu.hasPrevious = placeList.hasPrevious();
		menu.hasNext = placeList.hasNext();
		// In edit mode we do not update the icon or the title of this screen
		if (!editMode) {
			// In edit mode the icon, subtitle and title field keep their earlier values.
			Image icon = null;
			// Featured places get an asterisk
			if (place.featured) {
				icon = unnamed.PlaceUtil.getAsteriskImage();
			}
			menu.setIcon(icon);
			String subtitle = null;
			// If we are showing a distance title then build that
			if (distance >= 0) {
				if (unnamed.AppSettings.getInstance().metricUnits) {
					subtitle = unnamed.PlaceUtil.formatKilometersWith(distance, true, true);
				} else {
					subtitle = unnamed.PlaceUtil.formatMilesWith(distance, true, true);
				}
				// The kind of place as the title
			} else {
				if (PlaceList.isHomeOrWork(place)) {
					subtitle = "Favorites";
				} else {
					// A nameless place is labelled "Address". refreshDetails relies on this label
					// to leave out the rating stars.
					if (place.name.length() > 0) {
						subtitle = "Place";
					} else {
						subtitle = "Address";
					}
				}
			}
			title = subtitle;
			menu.setSubtitle(subtitle);
		}
	}
	/**
	 * Update the field values of this details screen
	 */
	private void refreshDetails() {
		// Get the current listing and distance
		final unnamed.Listing place = placeList.getPlace();
		final double distance = placeList.getDistance();
		// Display reusable stuff
		final int phoneLabelColor = 0x525252;
		final int phoneNumberColor = 0x2a94d1;
		// Begin adding fields
		final unnamed.TextMeasurer detailFont = theme.getItem(0);
		// Clear everything out
		clear();
		// We OK if there is nothing to add
		if (place == null) {
			// A null place leaves the screen empty, and the previous and next arrows and the title
			// are not refreshed.
			return;
		}
		// Update left menu information
		updateTitle(place, distance);
		// Show the rating as a star image
		if (!PlaceList.isHomeOrWork(place) && !"Address".equalsIgnoreCase(title)) {
			// title was just set by updateTitle, so home, work and nameless places get no stars.
			addImage(buildStarImage(place.rating));
		}
		// Add in the name of this item
		addText(place.name, 0, detailFont);
		addText(" ", 0, detailFont);
		// See if we need to show the phone
		hasPhoneNumbers = place.hasPhoneNumbers();
		if (hasPhoneNumbers) {
			// Add each of the phone numbers on its own line
			final int numbers = place.phoneCount;
			for (int i = 0; i < numbers; i++) {
				addText(place.getPhoneNumber(i).toDisplayString(), phoneNumberColor, detailFont);
			}
			// The call hint is only shown when the storage service reports calling as enabled.
			if (unnamed.AppContext.storage.isCallEnabled()) {
				addText("Press \"Talk\" to call", phoneLabelColor, detailFont);
			}
		}
		addText(" ", 0, detailFont);
		addText(unnamed.PlaceUtil.describePlace(place.address, true), 0, detailFont);
		for (int i = 0; i < place.categoryCount; i++) {
			addText(unnamed.PlaceUtil.categoryLabel(place.getCategory(i)), 0, detailFont);
		}
		// Show the coordinates if the setting asks for them
		if (unnamed.AppSettings.getInstance().showCoordinates) {
			addText("Lat: " + unnamed.PlaceUtil.formatCoordinate(place.address.latitude, true), 0, detailFont);
			addText("Lon: " + unnamed.PlaceUtil.formatCoordinate(place.address.longitude, false), 0, detailFont);
		}
		if (place.hasNote()) {
			// Make sure we replace comma in the data with a real line return
			String info = place.note;
			// Every comma starts a new line, so "Mon-Fri 9-5,Sat 10-2" shows as two lines.
			info = info.replace(',', '\n');
			addText("\nHours: \n " + info, 0, detailFont);
		}
		if (place.hasUrl()) {
			addText("\nInfo: \n" + place.url, 0, detailFont);
		}
	}
	/**
	 * Build the image to use for the rating system
	 * 
	 * @param rating
	 *            The rating to build into an image
	 * @return The rating image
	 */
	private static Image buildStarImage(final int rating) {
		int x, y;
		final Image bg = unnamed.PlaceUtil.getRatingBgImage();
		// The image is five backgrounds wide plus four gaps. A background 12 wide with spacing 2
		// gives 68.
		final Image result = Image.createImage(bg.getWidth() * 5 + (unnamed.Layout.spacing * 4), bg.getHeight());
		final Graphics g = result.getGraphics();
		g.drawImage(bg, 0, 0, Graphics.LEFT | Graphics.TOP);
		// The value that we will display is clamped in this range
		int clamped = rating;
		// The rating is clamped to 0..50, at ten points per star. 35 gives three full stars and a
		// half, and 7 gives only a half star.
		if (clamped < 0) {
			clamped = 0;
		} else if (clamped > 50) {
			clamped = 50;
		}
		// This is the area that we are going to be rendering images into
		x = 0;
		y = 0;
		// Draw the base rating
		for (int i = 0; i < 5; i++) {
			g.drawImage(bg, x, y, Graphics.LEFT | Graphics.TOP);
			x += bg.getWidth() + unnamed.Layout.spacing;
		}
		// Draw one full star for every ten points
		x = 0;
		// Full stars are drawn over the backgrounds from the left. x carries on, so a half star
		// lands right after the last full star.
		Image icon = unnamed.PlaceUtil.getRatingOneImage();
		for (int i = clamped / 10; i > 0; i--) {
			g.drawImage(icon, x, y, Graphics.LEFT | Graphics.TOP);
			x += icon.getWidth() + unnamed.Layout.spacing;
		}
		// Draw a half star for any remainder
		icon = unnamed.PlaceUtil.getRatingHalfImage();
		if ((clamped % 10) > 0) {
			g.drawImage(icon, x, y, Graphics.LEFT | Graphics.TOP);
		}
		return result;
	}
	/**
	 * Get the left side soft menu key caption.
	 * 
	 * @return The left side label
	 */
	private String getLeftLabel() {
		// Modes other than 0 and 4 have no left soft key label.
		String result = null;
		if (mode == 0 || mode == 4) {
			// In edit mode we are going to show edit for our left side label
			if (editMode) {
				result = "Edit";
			} else {
				// Anything else is going to be the map label
				result = "Map";
			}
		}
		return result;
	}
	/**
	 * Get the right side soft menu key caption.
	 * 
	 * @return The right side label
	 */
	private String getRightLabel() {
		String result;
		// Mode 0 always shows NAV, and mode 6 shows NAV only in edit mode. Modes 2, 3 and 5 show
		// MAP and the rest show OK.
		if (mode == 0) {
			result = "Nav".toUpperCase();
		} else if (mode == 6) {
			if (editMode) {
				result = "Nav".toUpperCase();
			} else {
				result = "OK".toUpperCase();
			}
		} else if (mode == 2 || mode == 3 || mode == 5) {
			result = "Map".toUpperCase();
		} else {
			result = "OK".toUpperCase();
		}
		return result;
	}
}

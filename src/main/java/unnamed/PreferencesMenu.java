/*
 * Preferences list with three entries that opens the general, trip settings or erase-history
 * screens. The same listener method also handles the help/exit options menu and the exit dialog,
 * telling them apart by command id.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

// preferences menu screen
public final class PreferencesMenu extends FramedListScreen implements ResultListener
{
	public PreferencesMenu(TextStyle dh)
	{
		super(dh);
		this.display = dh;
		String title = "PREFERENCES";

		String options = UiImages.getOptionsLabel();

		ScreenManager.appConfig.setupScreen(this, dh, title, "Preferences", null,
					options, "OK");

		this.addListener(this);

		// Item codes do not follow the display order: Trip Settings is code 1, General is code 0
		// and Erase History is code 2; onItemRemoved switches on these codes.
		ListItem item0 = new ListItem("Trip Settings", 1, 1, 2);
		ListItem item1 = new ListItem("General", 0, 1, 2);
		ListItem item2 = new ListItem("Erase History", 2, 1, 2);

		this.addItem(item0);
		this.addItem(item1);
		this.addItem(item2);

		this.selectItem(0);
	}

	// 121 is handled like 129 (close), 122 opens the help menu
	public boolean onKey(int keyCode)
	{
		if (keyCode == 121)
		{
			keyCode = 129;
		}

		switch (keyCode)
		{
		case 121:
			return false; // do nothing

		case 122:
			return UiImages.showHelpMenu(this.display, this);

		case 129:
			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
			return true;
		}

		return super.onKey(keyCode);
	}

	/**
	 * Additions need no reaction.
	 */
	public void onItemAdded(ItemList itemList, int position, ListItem listItem)
	{
	}

	public void onItemRemoved(ItemList itemList, int position, ListItem listItem)
	{
		// Command id 3 matches the exit dialog opened below; the item code -2147483647 quits the
		// midlet, any other answer just closes the dialog.
		if (itemList.commandId == 3)
		{
			if (listItem.code == -2147483647)
			{
				((YellowPagesMidlet) ScreenManager.getMidlet()).quit();
				return;
			}
			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
		}
		else if (itemList.commandId == 122) //  OPT_KEY
		{
			// The options menu is popped before help or the exit dialog is pushed, so the new
			// screen appears over this list.
			ScreenManager.popScreen();

			// Code 1000 selects help; any other code from this menu opens the exit confirmation.
			if (listItem.code == 1000)
			{
				String lang = "NOK.Tarpon";
				String helpText =
					"Customize your mobile search experience with preferences:\n" +
					">'Trip Settings' - Include your trip preferences such as Fastest, Shortest, etc." +
					" To change settings press right on the Rocker Key or use the 'Set' right soft key.\n" +
					"~ 'Trip Settings' - Preferred route and vehicle type and special avoidance settings. " +
					"This will serve as your default trip settings. You can change trip settings each time you plan a trip.\n" +
					">'General' - Customize the look and functionality of navigation, maps and lists.\n" +
					"Adjust navigation preferences. Press right on the Rocker Key to access options for each preference.\n" +
					">'Erase History' - Erase all recent searches.\n";

				if (lang.startsWith("SE"))
				{
				}

				HelpScreen.show(helpText);
				return;
			}

			AlertDialog.showDialog(3, new ScreenStyle(false),
				"Exit LOCALFINDER.EXAMPLE Mobile?", "", -2147483646, this);
			return;
		}
		// Reached only for selections in this list itself.
		switch (listItem.code)
		{
		case 0:
			openGeneralSettings();
			break;
		case 1:
			openTripSettings();
			break;
		case 2:
			openEraseHistory();
			break;
		}
	}

	private void openGeneralSettings()
	{
		GeneralPreferencesForm form = new GeneralPreferencesForm(this.display);
		ScreenManager.pushScreen(form);
		ScreenManager.repaintRegion(null);
	}

	private void openEraseHistory()
	{
		HistoryScreen form = new HistoryScreen(this.display);
		ScreenManager.pushScreen(form);
		ScreenManager.repaintRegion(null);
	}

	private void openTripSettings()
	{
		// Unlike DirectionsScreen, this passes the shared AppSettings instance itself rather than
		// a copy.
		TripSettingsForm form = new TripSettingsForm(this.display, AppSettings.getInstance());
		ScreenManager.pushScreen(form);
		ScreenManager.repaintRegion(null);
	}
}

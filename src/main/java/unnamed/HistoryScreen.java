/*
 * Runs a preferences screen where the user ticks which of three stored histories to erase. onKey
 * turns keys into dialogs, going back, a refresh or the help menu. onItemRemoved receives the
 * choices made in those dialogs and menus. Data is erased only after the dialog opened by key 120,
 * which sets confirmingErase; the other erase dialog leaves the flag false, so confirming it only
 * closes screens. Panels 0, 1 and 2 follow the order in which the items are added.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

public final class HistoryScreen  extends CheckboxList {

	public HistoryScreen(TextStyle bg)
	{
		super(bg);

		String m = UiImages.getOptionsLabel();
		ScreenManager.appConfig.setupScreen(this, bg, "PREF > HISTORY", "Select items to erase:", "Set", m, "Erase".toUpperCase());
		addListener(this);

		addItem(new TextItem("Recent Searches", 0, false, 1, 4));
		addItem(new TextItem("Favorites", 1, false, 1, 4));
		addItem(new TextItem("My Searches", 2, false, 1, 4));
		selectItem(0);
	}

	/**
	 * Set to true only on the key 120 path. onItemRemoved checks it to decide whether a confirmed
	 * dialog really clears data.
	 */
	private boolean confirmingErase = false;



	public final boolean onKey(int keyCode)
	{
		boolean retVal;
		switch (keyCode)
		{
		case 115:


			// The literal tested does not start with "SE", so key 115 takes this branch, while
			// keys 118 and 129 below go to the superclass.
			if (!"NOK.Tarpon".startsWith("SE"))
			{

				//Erase Selection
				if (hasSelection())
				{
					confirmingErase = false;
					// -2147483647 is the item code that onItemRemoved matches when this dialog is
					// confirmed.
					AlertDialog.show(display, null, ScreenManager.getLocalizedString(10000), -2147483647, this);
				}

				//Back
				else
				{
					ScreenManager.popScreen();
					ScreenManager.repaintRegion(null);
				}
			}
			retVal = true;
			break;

		case 118:

			if ("NOK.Tarpon".startsWith("SE"))
			{

				//Erase Selection
				if (hasSelection())
				{
					confirmingErase = false;
					AlertDialog.show(display, null, ScreenManager.getLocalizedString(10000), -2147483647, this);
				}

				//Back
				else
				{
					ScreenManager.popScreen();
					ScreenManager.repaintRegion(null);
				}
				retVal = true;
			}
			else
			{
				retVal = super.onKey(keyCode);
			}
			break;

		case 120:

			//Erase Selection
			if (hasSelection())
			{
				confirmingErase = true;
				AlertDialog.show(new ScreenStyle(false), "Erase selected?", ScreenManager.getLocalizedString(10030), -2147483647, this);
			}

			//Back
			else
			{
				ScreenManager.popScreen();
				ScreenManager.repaintRegion(null);
			}
			retVal = true;
			break;

		case 121:

			onUpdate();
			retVal = true;
			break;

		case 122:

			retVal = UiImages.showHelpMenu(display, this);
			break;

		case 129:
			if ("NOK.Tarpon".startsWith("SE"))
			{

				//Erase Selection
				if (hasSelection())
				{
					confirmingErase = false;
					AlertDialog.show(display, null, ScreenManager.getLocalizedString(10000), -2147483647, this);
				}

				//Back
				else
				{
					ScreenManager.popScreen();
					ScreenManager.repaintRegion(null);
				}
				retVal = true;
			}
			else
			{
				retVal = super.onKey(keyCode);
			}
			break;

		default:

			retVal = super.onKey(keyCode);
		}
		return retVal;
	}

	public final void onItemRemoved(ItemList lm, int itemIndex, ListItem item)
	{
		// For a list with commandId 122, item code 1000 shows the help text and any other item
		// opens the exit dialog under command 3.
		if (lm.commandId == 122)
		{
			ScreenManager.popScreen();

			if (item.code == 1000)
			{
				String s = "As you use the application, it stores information in the form of " +
				"Recent Searches, User Favorites, and Local Search 'My Searches'." +

				"\n~ To erase your application history, select the item you wish to erase, " +
				"and then press 'Erase'. Once you erase an item, you will not be able " +
				"to retrieve it again.\n";


				HelpScreen.show(s);
				return;
			}

			AlertDialog.showDialog(3, new ScreenStyle(false), "Exit DIRECTORY.EXAMPLE Mobile?", "", -2147483646, this);
			return;
		}

		if (lm.commandId == 3)
		{
			// Only item code -2147483647 quits; any other choice closes the dialog and redraws.
			if (item.code == -2147483647)
			{
				YellowPagesMidlet midlet = (YellowPagesMidlet)ScreenManager.getMidlet();
				midlet.quit();
			}
			else
			{
				ScreenManager.popScreen();
				ScreenManager.repaintRegion(null);
			}
			return;
		}

		if (item.code == -2147483646)
		{
			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
		}
		else if (item.code == -2147483647)
		{
			// Each checked panel clears its store. The clear methods swallow exceptions, so a
			// failure in one does not stop the others.
			if (confirmingErase)
			{
					if (findPanel(0).checked)
						clearRecentSearches();

					if (findPanel(1).checked)
						clearFavorites();

					if (findPanel(2).checked)
						clearMySearches();

					// The boxes are unchecked after erasing, so a later erase starts with none
					// selected.
					findPanel(0).checked = findPanel(1).checked = findPanel(2).checked = false;
			}

			// Two screens are popped here, against one for the -2147483646 code above.
			ScreenManager.popScreen();
			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
		}
		else
		{
			super.onItemRemoved(lm, itemIndex, item);
		}
	}

	private static void clearRecentSearches()
	{
		try
		{
			AppContext.getRecents().clear();
			AppContext.getRecents().save();
		}
		catch (Exception e) { }
	}

	private static void clearFavorites()
	{
		try
		{
			AppContext.getFavorites().clear();
			AppContext.getFavorites().save();
		}
		catch (Exception e) { }
	}

	private static void clearMySearches()
	{
		try
		{
			// My Searches are removed by deleting the whole record store named "n12", not by
			// clearing entries.
			RecordStores.deleteStore("n12");
		}
		catch (Exception e) { }
	}

	/**
	 * True when at least one of the three boxes is ticked. The key handlers use it to choose
	 * between erasing and going back.
	 */
	private boolean hasSelection()
	{
		boolean sel = findPanel(0).checked || findPanel(1).checked || findPanel(2).checked;

		return sel;
	}

}

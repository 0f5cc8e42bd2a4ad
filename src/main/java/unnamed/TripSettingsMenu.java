/*
 * Lists the three prompt types from AppSettings, preselects the stored one, and on key 120 writes
 * the selection back before closing the screen. List indices 0 to 2 map to promptType 1 to 3.
 * onItemRemoved receives click callbacks from lists with commandId 122 and from the exit dialog,
 * whose result list has commandId Integer.MIN_VALUE.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

public final class TripSettingsMenu extends ItemListScreen {

	private AppSettings settings;

	public TripSettingsMenu(TextStyle style, AppSettings settings) {
		super(style);
		this.settings = settings;
		String rightLabel = UiImages.getOptionsLabel();
		ScreenManager.appConfig.setupScreen(this, style, "NAV... > TRIP SETTINGS",
		    "Navigator Audio", null, rightLabel, "OK");
		addItem(new OptionItem(AppSettings.describePromptType((short) 1), 1, 1, 0));
		addItem(new OptionItem(AppSettings.describePromptType((short) 2), 2, 1, 0));
		addItem(new OptionItem(AppSettings.describePromptType((short) 3), 3, 1, 0));
		// promptType 1 to 3 maps to rows 0 to 2.
		selectItem(settings.promptType - 1);
	}

	public final boolean onKey(int key) {
		boolean handled = false;
		boolean result;
		switch (key) {
			case 120:
				settings.promptType = (short) (getSelectedIndex() + 1);
				ScreenManager.popScreen();
				ScreenManager.repaintRegion(null);
				result = true;
				break;
			case 121:
				// Key 121 is consumed here as unhandled and never reaches the superclass.
				return handled;
			case 122:
				result = UiImages.showHelpMenu(display, this);
				break;
			default:
				result = super.onKey(key);
				break;
		}
		handled = result;
		return handled;
	}

	public final void onItemRemoved(ItemList source, int id,
	                                ListItem item) {
		if (source.commandId == 122) {
			ScreenManager.popScreen();
			// Code 1000 runs its command; any other entry opens an exit confirmation.
			if (item.code == 1000) {
				UiImages.handleCommand(item);
				return;
			}
			AlertDialog.show(new ScreenStyle(false), "Exit LISTINGS.EXAMPLE Mobile?", "", -2147483646, this);
			return;
		}
		if (source.commandId == Integer.MIN_VALUE) {
			// Only that result code quits the midlet; any other choice just closes the dialog.
			if (item.code == -2147483647) {
				((YellowPagesMidlet) ScreenManager.getMidlet()).quit();
				return;
			}
			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
			return;
		}
		super.onItemRemoved(source, id, item);
	}
}

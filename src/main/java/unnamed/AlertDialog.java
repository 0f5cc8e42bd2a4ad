/*
 * Builds a two-item Yes/No list dialog, pushes it onto the screen stack and repaints everything.
 * While listeners are attached, one key selects the "No" item and reports it to them as a click.
 */
package unnamed;

public final class AlertDialog extends ListDialog
{

	/**
	 * defaultAnswer goes to selectById, so it should be one of the two item ids below to preselect
	 * an answer.
	 */
	private AlertDialog(int commandId, TextStyle style, String title, String text, int defaultAnswer)
	{
		ScreenManager.appConfig.setupPage(this, style);

		setTitle(title);
		setHint(text);
		setCommandId(commandId);

		addItem(new ListItem("Yes", -2147483647));
		addItem(new ListItem("No", -2147483646));

		selectById(defaultAnswer);

		locked = false;
	}

	
	/**
	 * Uses a fixed command id. Use showDialog when the listener has to tell several dialogs apart.
	 */
	public static void show(TextStyle ts, String title, String text, int defaultAnswer, ResultListener cb)
	{
		showDialog(-2147483648, ts, title, text, defaultAnswer, cb);
	}

	
	public static void showDialog(int commandId, TextStyle ts, String title, String text, int defaultAnswer, ResultListener cb)
	{
		AlertDialog dialog = new AlertDialog(commandId, ts, title, text, defaultAnswer);
		dialog.addListener(cb);
		ScreenManager.pushScreen(dialog);
		ScreenManager.repaintRegion(null);
	}

	
	public boolean onKey(int key)
	{
		// With no listeners attached, this key goes to ListDialog like any other key.
		if (key == 115 && listeners != null)
		{
			if ("NOK.Tarpon".startsWith("SE"))
			{
				return false;
			}

			selectItemsWithId(-2147483646);
			
			notifyItemClicked(this, getSelectedId(), findItemById(-2147483646));
			
			return true;
		}

		return super.onKey(key);
	}
}

/*
 * Shows one Metric Units checkbox seeded from AppSettings and keeps the starting value in
 * metricUnits, so leaving with key 115 asks for confirmation only when the checkbox differs. Key
 * 120 writes the checkbox straight into AppSettings and saves. Dialog and menu choices come back
 * through onItemRemoved, which tells them apart by the list's commandId: 4 for the exit prompt,
 * 122 for the help menu, and anything else for the discard prompt.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

public final class GeneralPreferencesForm extends CheckboxList
{
	public boolean metricUnits;
	public boolean changed;

	public GeneralPreferencesForm( TextStyle layer )
	{
		super( layer );
		String optionsLabel = UiImages.getOptionsLabel();
		ScreenManager.appConfig.setupScreen( this, layer, "PREF > GENERAL", "General Preferences",
			"Set", optionsLabel, "Save".toUpperCase() );
		
		addItem( new TextItem( "Metric Units", 0, AppSettings.getInstance().metricUnits, 1, 4 ) );
		// Snapshot that isMetricChanged compares against; it is not updated when the checkbox
		// toggles.
		metricUnits = AppSettings.getInstance().metricUnits;
		changed = false;
		selectItem( 0 );
	}

	public final boolean onKey( int keyCode )
	{
		boolean result;
		switch ( keyCode )
		{
			case 115:
				if ( isMetricChanged() )
				{
					// The prompt reports back to onItemRemoved, where choosing the item with code
					// -2147483647 reverts the checkbox.
					AlertDialog.showDialog( 0, display, null, ScreenManager.getLocalizedString( 10000 ),
						-2147483647, this );
				}
				else
				{
					ScreenManager.popScreen();
					ScreenManager.repaintRegion( null );
				}
				result = true;
				break;
	
			case 118:
				if ( "NOK.Tarpon".startsWith( "SE" ) )
				{
					if ( isMetricChanged() )
					{
						AlertDialog.showDialog( 0, display, null, ScreenManager.getLocalizedString( 10000 ),
							-2147483647, this );
					}
					else
					{
						ScreenManager.popScreen();
						ScreenManager.repaintRegion( null );
					}
					result = true;
					break;
				}
				result = super.onKey( keyCode );
				break;
	
			case 120:
				// Item 0 is the only checkbox, so its state is the whole setting, and it is saved
				// without any prompt.
				AppSettings.getInstance().metricUnits = findPanel( 0 ).checked;
				AppSettings.save();
				ScreenManager.popScreen();
				ScreenManager.repaintRegion( null );
				result = true;
				break;
	
			case 129:
				if ( "NOK.Tarpon".startsWith( "SE" ) )
				{
					if ( isMetricChanged() )
					{
						AlertDialog.showDialog( 0, display, null, ScreenManager.getLocalizedString( 10000 ),
							-2147483647, this );
					}
					else
					{
						ScreenManager.popScreen();
						ScreenManager.repaintRegion( null );
					}
					result = true;
					break;
				}
				result = super.onKey( keyCode );
				break;
	
			case 121:
				onUpdate();
				result = true;
				break;
	
			case 122:
				// Choices from this menu return to onItemRemoved with commandId 122.
				result = UiImages.showHelpMenu( display, this );
				break;
	
			default:
				result = super.onKey( keyCode );
				break;
		}
		return result;
	}

	private boolean isMetricChanged()
	{
		boolean selected = findPanel( 0 ).checked != metricUnits;
		return selected;
	}

	public final void onItemRemoved( ItemList list, int index, ListItem item )
	{
		if ( list.commandId == 4 )
		{
			// In the exit prompt this item quits the application, and any other choice just closes
			// the prompt.
			if ( item.code == -2147483647 )
			{
				( ( YellowPagesMidlet )ScreenManager.getMidlet() ).quit();
				return;
			}
			ScreenManager.popScreen();
			ScreenManager.repaintRegion( null );
		}
		else if ( list.commandId == 122 )
		{
			ScreenManager.popScreen();
			// Code 1000 opens the help text, and any other help-menu entry raises the exit prompt
			// under commandId 4.
			if ( item.code == 1000 )
			{
				HelpScreen.show(
					"Adjust general map and application preferences:\n~ 'Metric Units' - Show meters/kilometers rather than feet/miles.\n>'Set' - Toggles the check mark on the highlighted preference. When the check mark is present, the preference is turned on.\n>'SAVE' - Press to save changes to your general preferences.\n" );
			}
			else
			{
				ScreenStyle titleStyle = new ScreenStyle( false );
				AlertDialog.showDialog( 4, titleStyle, "Exit DIRECTORY.EXAMPLE Mobile?", "", -2147483646, this );
			}
		}
		else
		{
			switch ( item.code )
			{
				case -2147483646:
					ScreenManager.popScreen();
					ScreenManager.repaintRegion( null );
					return;
				default:
					super.onItemRemoved( list, index, item );
					return;
				case -2147483647:
					// Resets the checkbox to the saved value before popping two screens, so the
					// discarded edit isn't left in the item.
					findPanel( 0 ).checked = metricUnits;
					ScreenManager.popScreen();
					ScreenManager.popScreen();
					ScreenManager.repaintRegion( null );
					return;
			}
		}
	}
}

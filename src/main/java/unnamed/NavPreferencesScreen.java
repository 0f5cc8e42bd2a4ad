package unnamed;

import com.syvalio.app.YellowPagesMidlet;

/** Navigation preferences: check boxes for the AppSettings navigation flags; OK saves them. */
public final class NavPreferencesScreen extends CheckboxList
{
	public NavPreferencesScreen( TextStyle layer )
	{
		super( layer );
		String optionsLabel = UiImages.getOptionsLabel();
		ScreenManager.appConfig.setupScreen( this, layer, "NAV > PREFERENCES", "Navigation Preferences",
			"Set", optionsLabel, "Save".toUpperCase() );

		AppSettings settings = AppSettings.getInstance();
		// Item codes 0 to 5 are the indices findPanel reads back on save; keep both in step.
		addItem( new TextItem( "Traffic Alerts", 0, settings.alertsEnabled, 1, 4 ) );
		addItem( new TextItem( "Night Mode", 1, settings.nightMode, 1, 4 ) );
		addItem( new TextItem( "Auto Zoom", 2, settings.autoZoom, 1, 4 ) );
		addItem( new TextItem( "Key Tones", 3, settings.keyTones, 1, 4 ) );
		addItem( new TextItem( "Backlight Always On", 4, settings.backlightOn, 1, 4 ) );
		// Only announceMode 1 shows as checked; saving writes back 0 or 1, so other values are
		// lost.
		addItem( new TextItem( "Announce Only When Nearby", 5, settings.announceMode == 1, 1, 4 ) );
		selectItem( 0 );
	}

	public final boolean onKey( int keyCode )
	{
		switch ( keyCode )
		{
			// 120 copies all six check marks into the settings, persists them and closes the
			// screen.
			case 120:
				AppSettings settings = AppSettings.getInstance();
				settings.alertsEnabled = findPanel( 0 ).checked;
				settings.nightMode = findPanel( 1 ).checked;
				settings.autoZoom = findPanel( 2 ).checked;
				settings.keyTones = findPanel( 3 ).checked;
				settings.backlightOn = findPanel( 4 ).checked;
				settings.announceMode = ( short )( findPanel( 5 ).checked ? 1 : 0 );
				AppSettings.save();
				ScreenManager.popScreen();
				ScreenManager.repaintRegion( null );
				return true;
			case 121:
				onUpdate();
				return true;
			case 122:
				return UiImages.showHelpMenu( display, this );
			default:
				return super.onKey( keyCode );
		}
	}

	public final void onItemRemoved( ItemList list, int index, ListItem item )
	{
		// List 4 is the exit confirmation opened below: -2147483647 quits, any other answer only
		// closes it.
		if ( list.commandId == 4 )
		{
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
			// Item 1000 shows help; every other item asks to exit.
			if ( item.code == 1000 )
			{
				HelpScreen.show(
					"Adjust navigation preferences:\n>'Set' - Toggles the check mark on the highlighted preference.\n>'SAVE' - Press to save your navigation preferences.\n" );
			}
			else
			{
				AlertDialog.showDialog( 4, new ScreenStyle( false ), "Exit DIRECTORY.EXAMPLE Mobile?", "", -2147483646, this );
			}
		}
		else
		{
			super.onItemRemoved( list, index, item );
		}
	}
}

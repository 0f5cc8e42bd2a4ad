/*
 * Creates a fresh MyPlacesScreen on each setActive, passing -1 when active and 0 otherwise, and
 * restores any state kept from before. update saves that state and drops the screen, after which
 * createItem returns null and isVisible reports false.
 */
package unnamed;

public final class MyPlacesScreenHolder
	extends Widget
{
	public MyPlacesScreen placesScreen;
	public Object savedState;

	public MyPlacesScreenHolder( MainTabScreen screen, TextStyle layer, TabBar style, int flags )
	{
		super( screen, layer, style, flags );
	}

	public final void setActive( boolean active )
	{
		placesScreen = new MyPlacesScreen( layer, true, active ? -1 : 0, style, index );
		placesScreen.attach( screen, index );
		placesScreen.addListener( ( ResultListener )screen );
		if ( savedState != null )
		{
			placesScreen.restoreState( savedState );
		}
	}

	public final void update()
	{
		if ( placesScreen != null )
		{
			savedState = placesScreen.saveState();
		}
		placesScreen = null;
	}

	public final UiComponent createItem()
	{
		return placesScreen;
	}

	public final boolean isVisible()
	{
		if ( placesScreen != null )
		{
			return true;
		}
		return false;
	}

}

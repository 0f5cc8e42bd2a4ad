package unnamed;

public final class MyPlacesTab
	extends Widget
{
	public MyPlacesScreen mapView;
	public Object savedState;

	public MyPlacesTab( MainTabScreen screen, TextStyle layer, TabBar style, int flags )
	{
		super( screen, layer, style, flags );
	}

	public final void setActive( boolean active )
	{
		mapView = new MyPlacesScreen( layer, true, active ? -1 : 0, style, index );
		mapView.attach( screen, index );
		mapView.addListener( ( ResultListener )screen );
		if ( savedState != null )
		{
			mapView.restoreState( savedState );
		}
	}

	public final void update()
	{
		if ( mapView != null )
		{
			savedState = mapView.saveState();
		}
		mapView = null;
	}

	public final UiComponent createItem()
	{
		return mapView;
	}

	public final boolean isVisible()
	{
		if ( mapView != null )
		{
			return true;
		}
		return false;
	}

}

/*
 * Builds a viewport spec from two screen corners; the four-argument form fills in zoom 1, flags 7,
 * transform -1 and speed table 0.
 */
package unnamed;

public final class ViewportSpec
{
	
	public ViewportSpec( int maxZoom, int flags, int transformType, int speedTableId,
	                  int screenX1, int screenY1, int screenX2, int screenY2 )
	{
	}
	
	public ViewportSpec( int screenX1, int screenY1, int screenX2, int screenY2 )
	{
		this( 1, 7, -1, 0, screenX1, screenY1, screenX2, screenY2 );
	}
}

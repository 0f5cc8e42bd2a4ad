/*
 * Mutable holder for a route's id, point count, flags and byte data.
 */
package unnamed;

public final class RouteData {
	public int routeId, pointCount;
	public boolean complete;
	public boolean dirty;
	public byte[] pointData;
	public byte[] roadData;
}

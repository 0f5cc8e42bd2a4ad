/*
 * Holds a latitude and longitude and converts them to and from a point node with lat and lon
 * attributes.
 */
package unnamed;

public final class GeoPoint {
   public double lat;
   public double lon;

   /**
    * -999 lies outside every valid latitude and longitude, so it marks a point with no position.
    */
   public GeoPoint() {
      this.lat = -999.0D;
      this.lon = -999.0D;
   }

   public GeoPoint(double lat, double lon) {
      this.lat = lat;
      this.lon = lon;
   }

   public GeoPoint(Element element) {
      this.lat = DoubleAttrs.getDouble(element, "lat");
      this.lon = DoubleAttrs.getDouble(element, "lon");
   }

   public final DataNode toXml() {
      DataNode point;
      DoubleAttrs.putDouble(point = new DataNode("point"), "lat", this.lat);
      DoubleAttrs.putDouble(point, "lon", this.lon);
      return point;
   }
}

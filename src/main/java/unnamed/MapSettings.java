/*
 * Reads the point and vector-map children and the scale and rotation values from a given element;
 * a null element is skipped.
 */
package unnamed;

public final class MapSettings {
   public MapSettings(Element data) {
      if (data != null) {
         new GeoPoint(XmlElements.requireChild(data, "point"));
         new RoadList(XmlElements.requireChild(data, "vector-map"));
         RecordFloats.readFloat(data, "scale");
         RecordFloats.readFloat(data, "rotation");
      }

   }
}

/*
 * Pairs a place parsed from a location's place child with the distance parsed from its distance
 * attribute text, and converts both into a PlaceDistance.
 */
package unnamed;

public final class NearbyPlace {
   public PlaceEntry place;
   public double distance;

   public NearbyPlace(Element location) {
      this.place = new PlaceEntry(XmlElements.findSingleChild(location, "place"));
      byte[] distanceBytes = location.getBytes("distance");
      this.distance = Double.parseDouble(Bytes.toText(distanceBytes));
   }

   public final PlaceDistance toPlacemark() {
      return new PlaceDistance(this.place.toPlace(), this.distance);
   }
}

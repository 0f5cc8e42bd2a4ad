/*
 * Pairs a listing with a distance in two public, mutable fields.
 */
package unnamed;

public final class PlaceDistance {
  public Listing place;
  public double distance;

  public PlaceDistance
      (final Listing place, final double distance) {
    this.place = place;
    this.distance = distance;
  }
}

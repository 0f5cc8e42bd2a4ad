package unnamed;

/**
 * Two-way cursor over places; firstPlace positions it before the other calls are valid.
 */
public interface PlaceCursor {
  public Listing getPlace();

  public double getDistance();

  public Listing firstPlace();

  public Listing nextPlace();

  public Listing previousPlace();

  public boolean hasNext();

  public boolean hasPrevious();
}

package unnamed;

/**
 * A request to repaint a screen region.
 */
public final class RepaintEvent extends IntBox {

  public Rect region;

  public RepaintEvent(Rect r) {
    // Every repaint event carries the box value 6.
    super(6);
    region = r;
  }
}

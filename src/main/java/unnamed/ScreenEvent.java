package unnamed;

/**
 * Screen event carrying a screen region.
 */
public final class ScreenEvent extends IntBox {

  public Rect screen;

  public ScreenEvent(Rect r) {
    super(6);
    screen = r;
  }
}

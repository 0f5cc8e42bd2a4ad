/*
 * A screen state is an IntBox whose constructor receives 4.
 */
package unnamed;

public final class ScreenState extends IntBox {
    public ScreenState() {
        super(4);
    }
}

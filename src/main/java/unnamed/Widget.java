/*
 * Abstract base that keeps the MainTabScreen, TextStyle, TabBar and index given to its
 * constructor; subclasses create the item, report visibility, take the active state and update.
 */
package unnamed;

public abstract class Widget {

    public TextStyle layer;
    public TabBar style;
    public int index;
    public MainTabScreen screen;

    public Widget(MainTabScreen screen, TextStyle layer, TabBar style, int index) {
        this.screen = screen;
        this.layer = layer;
        this.style = style;
        this.index = index;
    }

    public abstract UiComponent createItem();

    public abstract boolean isVisible();

    public abstract void setActive(boolean active);

    public abstract void update();

}

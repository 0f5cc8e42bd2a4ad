/*
 * A list screen drawn inside a ScreenFrame child, which supplies its content bounds, background
 * colour and top area. While the screen is modal and a tab screen is attached, keys 115 and 129 go
 * to that tab screen's exit confirmation first; other keys go to the list. Painting fills the
 * whole screen before the list draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FramedListScreen extends ItemList {
    public TextStyle display;
    public ScreenFrame view;
    public MainTabScreen menu;
    public boolean menuEnabled; // set by the constructor, read nowhere

    public FramedListScreen(TextStyle textStyle) {
        this.menuEnabled = true;
        this.focused = true;
        this.display = textStyle;
        this.view = new ScreenFrame(this);
        this.addChild(this.view);
    }

    /**
     * The index is ignored; the tab screen becomes both the key handler and the target for exit
     * confirmation.
     */
    public void attach(MainTabScreen tabs, int index) {
        this.handler = tabs;
        this.menu = tabs;
    }

    public boolean onKey(int key) {
        boolean handled = false;
        if (key == 115 && this.isModal() && this.menu != null || key == 129 && this.isModal() && this.menu != null) {
            handled = "NOK.Tarpon".startsWith("SE") && key == 115 ? true : this.menu.confirmExit();
        }
        boolean result = handled;
        if (!handled) {
            result = super.onKey(key);
        }
        return result;
    }

    public final void paint(Graphics graphics, Rect rect) {
        if (this.view.useBackgroundImage) {
            UiImages.paintBackground(graphics, ScreenManager.getScreenBounds(), this.view.baseColor);
        } else {
            ScreenManager.getScreenBounds().paintFill(graphics, this.view.baseColor);
        }
        super.paint(graphics, rect);
        // With no selection, the frame's top area is overlaid with the transparent tile.
        if (this.selectedIndex == -1) {
            UiImages.paintTransparentTile(graphics, this.view.getTopBounds());
        }
    }

    /**
     * Left empty so that bounds come only from the frame, through onItemsChanged.
     */
    public final void setBounds(int x, int y, int width, int height) {
    }

    public final void onItemsChanged() {
        this.bounds = this.view.getContentBounds();
    }
}

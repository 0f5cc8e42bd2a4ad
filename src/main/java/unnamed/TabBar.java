package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The tab-header strip of the main tabs: a background plus one header image per tab. */
public final class TabBar {
    private Image background;
    private Vector headers;
    private Vector offsets;

    public TabBar(Image background) {
        this.background = background;
        this.headers = new Vector();
        this.offsets = new Vector();
    }

    /** Adds a tab: its header image and the x offset it is drawn at. */
    public void addTab(Image header, int offset) {
        headers.addElement(header);
        // offsets runs parallel to headers: a tab's offset sits at the same index as its header.
        offsets.addElement(new Integer(offset));
    }

    public int getHeight() {
        // The height is the tallest of the background and the headers; null images do not count.
        int h = background != null ? background.getHeight() : 0;
        for (int i = 0; i < headers.size(); i++) {
            Image header = (Image) headers.elementAt(i);
            if (header != null && header.getHeight() > h) {
                h = header.getHeight();
            }
        }
        return h;
    }

    public int getWidth() {
        return ScreenManager.getScreenWidth();
    }

    /** Paints the strip with the header of tab tabIndex at x,y. */
    public void paint(Graphics g, int tabIndex, int x, int y) {
        int width = getWidth();
        if (background != null) {
            int w = background.getWidth();
            // A background narrower than the screen is tiled across it: 60 pixels wide on a
            // 240-pixel screen is drawn at 0, 60, 120 and 180. A zero-width or wider image is
            // drawn once.
            if (w > 0 && w < width) {
                for (int bx = 0; bx < width; bx += w) {
                    g.drawImage(background, x + bx, y, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // An index outside the tabs draws only the background.
        if (tabIndex >= 0 && tabIndex < headers.size()) {
            Image header = (Image) headers.elementAt(tabIndex);
            if (header != null) {
                int dx = ((Integer) offsets.elementAt(tabIndex)).intValue();
                g.drawImage(header, x + dx, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}

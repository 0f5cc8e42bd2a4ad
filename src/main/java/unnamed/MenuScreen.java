package unnamed;

import javax.microedition.lcdui.Graphics;

/** A full screen of scrolling text and images inside a title/soft-key frame (About, place details, help). */
public class MenuScreen extends ScrollPanel {
    /** The theme the screen was opened with. */
    public TextStyle display;
    /** Title, subtitle and soft-key bar around the text. */
    public ScreenFrame menu;

    public MenuScreen() {
        menu = new ScreenFrame(this);
        addChild(menu);
        focused = true;
        padding = 2;
        layoutBody();
    }

    /** Fits the text area into the content area of the frame. */
    public final void layoutBody() {
        Rect content = menu.getContentBounds();
        // setBounds only when the content area moved or resized; bounds is still null on the first
        // call.
        if (bounds == null || !content.matches(bounds.x, bounds.y, bounds.width, bounds.height)) {
            setBounds(content.x, content.y, content.width, content.height);
        }
    }

    public void paint(Graphics g, Rect clipRect) {
        // Re-fits on every paint so the text area follows the frame's current content area.
        layoutBody();
        if (clipRect.intersects(bounds)) {
            bounds.fill(g, background);
        }
        super.paint(g, clipRect);
    }

    /** Paints the screen with its frame. */
    public final void draw(Graphics g, Rect clipRect) {
        paintAll(g, clipRect);
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/** A list dialog: a title, a hint under it and a short list of answers (base of AlertDialog). */
public class ListDialog extends ItemList {
    /** Title row, hint row and soft keys of the dialog. */
    public ScreenFrame menu;

    public ListDialog() {
        menu = new ScreenFrame(this);
        addChild(menu);
        // Rows follow the frame's content area. A title or hint change can resize that area, so
        // each setter lays out again.
        layoutRows();
    }

    public void setTitle(String title) {
        menu.setText(title);
        layoutRows();
    }

    /** Shows the hint in the row under the title. */
    public void setHint(String hint) {
        menu.setRightText(hint);
        layoutRows();
    }

    public final ListItem findItemById(int id) {
        return getItemById(id);
    }

    /** Places the answer rows in the content area of the frame. */
    private void layoutRows() {
        Rect content = menu.getContentBounds();
        setBounds(content.x, content.y, content.width, content.height);
    }

    public void paint(Graphics g, Rect clip) {
        Rect content = menu.getContentBounds();
        // Re-checks on every paint because the content area can change without going through a
        // setter here.
        if (!content.matches(bounds.x, bounds.y, bounds.width, bounds.height)) {
            setBounds(content.x, content.y, content.width, content.height);
        }
        if (menu.bounds.intersects(clip)) {
            // The frame area is tiled before the list paints, so the rows end up on top.
            UiImages.paintTransparentTile(g, menu.bounds);
        }
        super.paint(g, clip);
    }
}

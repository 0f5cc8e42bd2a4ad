/*
 * Pairs a list item built with no image with a ListRow whose text is the same title.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class OptionItem extends ListItem {

    public ListRow content;

    public OptionItem(String title, int x, int w, int y) {
        super(title, x, (Image) null, w, y);
        content = new ListRow();
        content.text = title;
    }
}

/*
 * A list item with no image, whose ListRow holds the same text together with the checked flag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TextItem
extends ListItem {
    public ListRow style = new ListRow();

    public TextItem(String text, int id, boolean checked, int width, int height) {
        super(text, id, (Image)null, width, height);
        this.style.text = text;
        this.style.checked = checked;
    }
}

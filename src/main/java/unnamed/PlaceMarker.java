package unnamed;

import javax.microedition.lcdui.Image;

public final class PlaceMarker extends ListItem {

    public TextItem2 details;

    public PlaceMarker(String title, int x, int w, int y) {
        super(title, x, (Image) null, w, y);
        details = new TextItem2();
        details.text = title;
    }
}

package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Text and figures shown for a place or a route in the trip summary; for guidance it also holds
 * the progress group (current maneuver index, state, totals and average speed).
 */
public final class PlaceRecord {
    public int priceIndex;
    public int type;
    public double distance;
    public Image image;
    public String title;
    public String subtitle;
    public String altTitle;
    public String altSubtitle;
    /** The route text (also shown as the summary). */
    public String note;
    public int index;
    public int category;
    public double rating;
    public long updated;
    public double scale;

    /**
     * Text fields start empty rather than null; priceIndex and index start at -1, every other
     * number at zero.
     */
    public PlaceRecord() {
        this.priceIndex = -1;
        this.type = 0;
        this.distance = 0.0;
        this.image = null;
        this.title = "";
        this.subtitle = "";
        this.altTitle = "";
        this.altSubtitle = "";
        this.note = "";
        this.index = -1;
        this.category = 0;
        this.rating = 0.0;
        this.updated = 0L;
        this.scale = 0.0;
    }

    /**
     * Copies every field; the image is shared, not duplicated. A field added to the class must be
     * added here too. other must not be null.
     */
    public final void copyFrom(PlaceRecord other) {
        this.priceIndex = other.priceIndex;
        this.type = other.type;
        this.distance = other.distance;
        this.image = other.image;
        this.title = other.title;
        this.subtitle = other.subtitle;
        this.altTitle = other.altTitle;
        this.altSubtitle = other.altSubtitle;
        this.note = other.note;
        this.index = other.index;
        this.category = other.category;
        this.rating = other.rating;
        this.updated = other.updated;
        this.scale = other.scale;
    }
}

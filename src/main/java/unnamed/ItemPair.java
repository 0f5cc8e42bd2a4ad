/*
 * Holds up to two positions, each with its own presence flag. getItems returns the present ones in
 * order, leaving out the second when it is hidden, and getFirst returns null when no first is set.
 */
package unnamed;

import java.util.Vector;

public final class ItemPair {
    private GpsPosition first;
    private boolean hasFirst;
    private GpsPosition second;
    private boolean hasSecond;
    private boolean secondHidden;
    
    public final Vector getItems() {
        final Vector vector = new Vector(2);
        if (hasFirst) {
            vector.addElement(first);
        }
        if (hasSecond && !secondHidden) {
            vector.addElement(second);
        }
        return vector;
    }
    
    public final GpsPosition getFirst() {
        return hasFirst ? first : null;
    }
}

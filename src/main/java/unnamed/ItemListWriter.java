/*
 * Writes each element of a Vector as a child of a parent node, using an ElementWriter chosen per
 * list type.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ItemListWriter {
    private static void writeItems(DataNode parent, Vector items, ElementWriter converter) {
        // The loop body is empty; the update clause converts and appends each element in
        // enumeration order, and an empty Vector writes nothing.
        for(Enumeration it = items.elements(); it.hasMoreElements(); converter.writeElement(parent, it.nextElement())) {}
    }

    public static void writeAddresses(DataNode parent, Vector addresses) {
        writeItems(parent, addresses, new DocumentConverter());
    }
}

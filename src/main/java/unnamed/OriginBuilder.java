package unnamed;

import java.util.Vector;

/**
 * Builds the &lt;origin&gt; element either from a location or from a list
 * of places.
 */
public final class OriginBuilder {

    private GeoPoint location;
    private ItemPair places;
    private String strAttr;                         // <origin str="...">
    private String saAttr;                          // <origin sa="...">

    /**
     * Returns null when there is neither a location nor a non-null places item list.
     */
    public final DataNode buildOrigin() {
        DataNode root = null;
        Vector items = places != null ? places.getItems() : null;
        if (location != null) {
            // A location takes precedence over the places list.
            root = createElement("origin");
        } else if (items != null) {
            root = new DataNode("origin");
            ItemListWriter.writeAddresses(root, items);
        }
        return root;
    }

    /*
     * Builds an element with the optional sa/str attributes and the
     * location as its child.
     */
    private DataNode createElement(String name) {
        // Requires location to be non-null; only buildOrigin calls this, after checking it.
        DataNode root = new DataNode(name);

        if (saAttr != null) {
            ElementAttributes.putAttribute(root, "sa", saAttr);
        }

        if (strAttr != null) {
            ElementAttributes.putAttribute(root, "str", strAttr);
        }

        // Add the location
        root.addChild(location.toXml());
        return root;
    }
}

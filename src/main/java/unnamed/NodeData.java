package unnamed;

import java.util.Vector;

/** One template of the tree codec: numeric id, element name and the ordered attribute names. */
public final class NodeData {
    /** The element name. */
    public String name;
    /** Ordered attribute names; also the order of the values in an encoded tree. */
    public Vector names;
    /** The template id. */
    public int id;
    /** Text used in error messages. */
    public String label;

    /**
     * names is stored as given, not copied.
     */
    public NodeData(int id, String name, Vector names) {
        this.id = id;
        this.name = name;
        this.names = names;
        // Built once; later changes to name or names don't reach label.
        this.label = id + " " + name + " " + names;
    }
}

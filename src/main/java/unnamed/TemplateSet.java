package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** The template set of the tree codec: header bytes, option flags and the templates by id and by name. */
public final class TemplateSet {
    /** Bytes sent before the identity tree: PackUtil.packUnsigned(version). */
    public byte[] header;
    private Hashtable options;
    private Hashtable byId;
    private Hashtable byName;

    public TemplateSet(int version, Hashtable options) {
        // Holds the varint of the version.
        this.header = PackUtil.packUnsigned(version);
        this.options = options;
        this.byId = new Hashtable();
        this.byName = new Hashtable();
    }

    public void addNode(NodeData node) {
        Integer key = new Integer(node.id);
        // Ids must be unique. A duplicate throws before either table changes, so byId and byName
        // stay in step.
        if (byId.containsKey(key)) {
            throw new IllegalArgumentException("duplicate template id " + node.id);
        }
        byId.put(key, node);
        // Several templates may share a name; lookup tells them apart by their attribute sets.
        Vector list = (Vector) byName.get(node.name);
        if (list == null) {
            list = new Vector();
            byName.put(node.name, list);
        }
        list.addElement(node);
    }

    public boolean has(String option) {
        return isEnabled(option);
    }

    public boolean isEnabled(String option) {
        Boolean on = (Boolean) options.get(option);
        // An option that is missing counts as off.
        return on != null && on.booleanValue();
    }

    public NodeData getNode(int id) {
        return (NodeData) byId.get(new Integer(id));
    }

    /** The template with the element's name and exactly its set of attributes, or null. */
    public NodeData lookup(Element element) {
        Vector list = (Vector) byName.get(element.getName());
        if (list == null) {
            return null;
        }
        // Counting first lets templates with a different number of attributes be skipped cheaply.
        int count = 0;
        Enumeration en = element.attributeNames();
        while (en.hasMoreElements()) {
            en.nextElement();
            count++;
        }
        for (int i = 0; i < list.size(); i++) {
            NodeData node = (NodeData) list.elementAt(i);
            // A template matches when its name count equals the element's and every one of its
            // names is present. The first such template, in insertion order, is returned.
            if (node.names.size() != count) {
                continue;
            }
            boolean all = true;
            for (int j = 0; j < count && all; j++) {
                all = element.hasAttribute((String) node.names.elementAt(j));
            }
            if (all) {
                return node;
            }
        }
        return null;
    }
}

/*
 * Converts an object into a DataNode through the subclass's toElement and appends the result to a
 * parent node.
 */
package unnamed;

public abstract class ElementWriter {
    public abstract DataNode toElement(Object obj);

    public final void writeElement(DataNode parent, Object obj) {
        parent.addChild(toElement(obj));
    }
}

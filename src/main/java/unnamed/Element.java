package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** A node of a decoded or built tree: a name, named byte-valued attributes and ordered children. */
public abstract class Element {

    public Element() {
    }

    public abstract String getName();

    /** Raw bytes of an attribute; throws AttributeNotFoundException when absent, never returns null. */
    public abstract byte[] getBytes(String name);

    public abstract Enumeration attributeNames();

    public abstract Enumeration children();

    public abstract void clear();

    /**
     * Linear scan of attributeNames, so cost grows with the attribute count.
     */
    public boolean hasAttribute(String name) {
        Enumeration names = attributeNames();
        while (names.hasMoreElements()) {
            if (name.equals(names.nextElement())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts by walking children(), so each call takes time linear in the child count.
     */
    public int getChildCount() {
        int count = 0;
        Enumeration en = children();
        while (en.hasMoreElements()) {
            en.nextElement();
            count++;
        }
        return count;
    }

    /** The direct children with the given name, in document order. */
    public Enumeration findChildren(final String name) {
        // children() is taken once when this is called; matches are found lazily as the result is
        // enumerated.
        final Enumeration all = children();
        return new LazyEnumeration() {
            public Object produce() {
                while (all.hasMoreElements()) {
                    Element child = (Element) all.nextElement();
                    if (name.equals(child.getName())) {
                        return child;
                    }
                }
                throw new NoSuchElementException();
            }
        };
    }
}

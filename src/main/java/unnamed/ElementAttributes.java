package unnamed;

/** Static readers and writers of text attributes on tree elements. */
public final class ElementAttributes {

    /** The text of an attribute, or "" when absent. */
    public static String getAttribute(Element e, String name) {
        // Absent and present-but-empty both give "", so a caller that must tell them apart uses
        // getAttributeValue.
        String value = getAttributeValue(e, name);
        return value == null ? "" : value;
    }

    /**
     * Same as getAttribute: an absent attribute gives "".
     */
    public static String getString(Element e, String name) {
        return getAttribute(e, name);
    }

    public static String get(Element e, String name) {
        return getAttribute(e, name);
    }

    /** The text of an attribute, or null when absent. */
    public static String getAttributeValue(Element e, String name) {
        if (!e.hasAttribute(name)) {
            return null;
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(e.getBytes(name));
    }

    /** The raw bytes of an attribute, or an empty array when absent. */
    public static byte[] getAttributeBytes(Element e, String name) {
        if (!e.hasAttribute(name)) {
            return new byte[0];
        }
        return e.getBytes(name);
    }

    /** The named text of an element (kept as an attribute of that name). */
    public static String getChildText(Element e, String name) {
        return getAttribute(e, name);
    }

    /**
     * All four setters store the value the same way, through DataNode.putText.
     */
    public static void setAttribute(DataNode n, String name, String value) {
        n.putText(name, value);
    }

    public static void set(DataNode n, String name, String value) {
        n.putText(name, value);
    }

    public static void putString(DataNode n, String name, String value) {
        n.putText(name, value);
    }

    public static void putAttribute(DataNode n, String name, String value) {
        n.putText(name, value);
    }
}

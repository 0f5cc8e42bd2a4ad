package unnamed;

/** A key/value pair child of a place. */
public final class Pair {
    private String key;
    private String value;

    /**
     * Both fields come from the element's key and value attributes and never change afterwards.
     */
    public Pair(Element element) {
        this.key = ElementAttributes.getAttribute(element, "key");
        this.value = ElementAttributes.getAttribute(element, "value");
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

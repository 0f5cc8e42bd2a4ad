package unnamed;

/**
 * Holds the "name" attribute and "data" bytes read from one element.
 */
public final class NamedData {
    public String name;
    public byte[] data;

    public NamedData(Element el) {
        name = ElementAttributes.get(el, "name");
        data = el.getBytes("data");
    }
}

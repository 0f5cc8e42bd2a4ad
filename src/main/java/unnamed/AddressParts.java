package unnamed;

/** The parts of a reply's address element; every part is "" when absent. */
public final class AddressParts {
    /**
     * Every part defaults to "", so a null element yields an object with all parts empty and
     * callers need no null checks.
     */
    public String str = "";
    public String country = "";
    public String type = "";
    public String sa = "";
    public String xstr = "";
    public String city = "";
    public String county = "";
    public String state = "";
    public String postal = "";

    public AddressParts(Element address) {
        if (address == null) {
            return;
        }
        this.str = ElementAttributes.getAttribute(address, "str");
        this.country = ElementAttributes.getAttribute(address, "country");
        this.type = ElementAttributes.getAttribute(address, "type");
        this.sa = ElementAttributes.getAttribute(address, "sa");
        this.xstr = ElementAttributes.getAttribute(address, "xstr");
        this.city = ElementAttributes.getAttribute(address, "city");
        this.county = ElementAttributes.getAttribute(address, "county");
        this.state = ElementAttributes.getAttribute(address, "state");
        this.postal = ElementAttributes.getAttribute(address, "postal");
    }
}

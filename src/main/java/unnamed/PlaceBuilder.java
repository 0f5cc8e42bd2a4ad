/*
 * Reads a place from an XML element, taking its address and point child elements and its name
 * attribute. It then turns these into a PostalAddress whose type code depends on the address
 * parts.
 */
package unnamed;

public final class PlaceBuilder {

    public AddressParts address;
    public GeoPoint point;
    public String name;

    public PlaceBuilder(Element element) {
        address = new AddressParts(XmlElements.findSingleChild(element, "address"));
        point = new GeoPoint(XmlElements.findSingleChild(element, "point"));
        name = ElementAttributes.getAttribute(element, "name");
    }

    public final PostalAddress toPlaceDetails() {
        PostalAddress details = new PostalAddress();
        // The type starts at 1 and becomes 2 when xstr is non-empty. It becomes 3 only when there
        // is no xstr and the address type is "airport", so xstr takes precedence.
        details.type = 1;
        if (address.xstr != null && address.xstr.length() > 0) {
            details.type = 2;
        } else if ("airport".equals(address.type)) {
            details.type = 3;
        }
        details.number = address.sa;
        details.setCity(address.city);
        details.setState(address.state);
        details.setStreet1(address.str);
        details.setStreet2(address.xstr);
        details.setZip(address.postal);
        details.setCounty(address.county);
        details.setCountry(address.country);
        details.setLocation(point.lat, point.lon);
        return details;
    }
}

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
        PostalAddress placedetails;
        (placedetails = new PostalAddress()).type = 1;
        if (address.xstr != null && address.xstr.length() > 0) {
            placedetails.type = 2;
        } else if ("airport".equals(address.type)) {
            placedetails.type = 3;
        }
        placedetails.number = address.sa;
        placedetails.setCity(address.city);
        placedetails.setState(address.state);
        placedetails.setStreet1(address.str);
        placedetails.setStreet2(address.xstr);
        placedetails.setZip(address.postal);
        placedetails.setCounty(address.county);
        placedetails.setCountry(address.country);
        placedetails.setLocation(point.lat, point.lon);
        return placedetails;
    }
}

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
        if (address.str != null && address.str.length() > 0) {
            placedetails.type = 2;
        } else if (address.country != null && address.country.length() > 0) {
            placedetails.type = 3;
        }
        placedetails.setCity(name);
        placedetails.setState(address.type);
        placedetails.setStreet1(address.sa);
        placedetails.setStreet2(address.str);
        placedetails.setZip(address.xstr);
        placedetails.setCounty(address.city);
        placedetails.setNeighborhood(address.county);
        placedetails.setDistrict(address.state);
        placedetails.setCountry(address.postal);
        placedetails.setAirportCode(address.country);
        placedetails.setLocation(point.lat, point.lon);
        return placedetails;
    }
}

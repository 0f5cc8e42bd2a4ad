package unnamed;

public final class RouteStep {
    public GeoPoint point;
    public RouteLabel currentRoad;
    public RouteLabel turnRoad;
    public boolean stackAdvise;
    public double distance;
    public double speed;
    public double currentHeading;
    public String command;

    public RouteStep(Element node2) {
        Element el = XmlElements.requireChild(node2, "point");
        point = new GeoPoint(el);

        el = XmlElements.requireChild(node2, "current-roadinfo");
        currentRoad = new RouteLabel(el);

        el = XmlElements.findSingleChild(node2, "turn-roadinfo");
        turnRoad = new RouteLabel(el);

        stackAdvise = XmlElements.hasChild(node2, "stack-advise");

        PolylineDecoder polyline = node2.hasAttribute("polyline")
                ? new PolylineDecoder(node2.getBytes("polyline"))
                : new PolylineDecoder();

        distance = RecordFloats.readFloat(node2, "distance");
        speed = RecordFloats.readFloat(node2, "speed");
        currentHeading = RecordFloats.readFloat(node2, "current-heading");
        RecordFloats.readFloat(node2, "max-instruction-distance");

        command = ElementAttributes.get(node2, "command");

        el = XmlElements.findSingleChild(node2, "turn-map");
        new MapSettings(el);
    }
}

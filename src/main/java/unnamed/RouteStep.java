/*
 * Builds one step of a route from a step element: its point, the current and turning road labels,
 * the stack-advise flag, distance, speed, heading and command text.
 */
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

    public RouteStep(Element element) {
        // point and current-roadinfo are fetched with requireChild, while turn-roadinfo is looked
        // up with findSingleChild.
        Element el = XmlElements.requireChild(element, "point");
        point = new GeoPoint(el);

        el = XmlElements.requireChild(element, "current-roadinfo");
        currentRoad = new RouteLabel(el);

        el = XmlElements.findSingleChild(element, "turn-roadinfo");
        // The result of findSingleChild goes straight into RouteLabel, so that constructor
        // receives whatever the lookup returns when the step has no turn-roadinfo child.
        turnRoad = new RouteLabel(el);

        // stackAdvise is true just when a stack-advise child exists; the child's content is not
        // read.
        stackAdvise = XmlElements.hasChild(element, "stack-advise");

        // Steps without a polyline attribute get an empty PolylineDecoder instead of decoding
        // bytes.
        PolylineDecoder polyline = element.hasAttribute("polyline")
                ? new PolylineDecoder(element.getBytes("polyline"))
                : new PolylineDecoder();

        distance = RecordFloats.readFloat(element, "distance");
        speed = RecordFloats.readFloat(element, "speed");
        currentHeading = RecordFloats.readFloat(element, "current-heading");
        RecordFloats.readFloat(element, "max-instruction-distance");

        command = ElementAttributes.get(element, "command");

        el = XmlElements.findSingleChild(element, "turn-map");
        new MapSettings(el);
    }
}

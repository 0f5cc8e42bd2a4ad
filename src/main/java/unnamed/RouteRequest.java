/*
 * Builds a "nav" route-calculation query and turns the server's reply into a Route. A caller
 * constructs it with origin, destination, trip settings and pronunciation style, may call
 * setRouteData for a recalculation, and then calls requestRoute. requestRoute either restarts a
 * session with a status dialog or calls finish directly. populateQuery writes the query body in a
 * fixed order: locations, cache contents, options, flags, version and recalc data. notifyFinished
 * collects maneuvers, files, endpoints and the route id, sets routeError, and forwards only an
 * error-free result to the stored listener. The withdraw, failure and timeout callbacks forward to
 * the listener first and then clear it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class RouteRequest extends ServerRequest {

  /** Current destination. */
  public Listing destination;

  /** The route origin, as a searchable location. */
  public Listing origin;

  /** Origin element sent in place of {@link #origin}, when set. */
  private OriginBuilder originBuilder = null;

  /** Whether the application would like the destination location. */
  public boolean wantDestination = false;

  /** Whether the application would like the origin location. */
  public boolean wantOrigin = true;

  /** Whether the application wants turn-by-turn navigation maneuvers. */
  public boolean navigationEnabled = true;

  /** Whether the application would like to receive turn-indicator graphics. */
  public boolean wantTurnMap = false;

  /** Width of map image to return, if any. */
  public int mapWidth = 0;

  /** Height of map image to return, if any. */
  public int mapHeight = 0;

  /**
   * Receives the forwarded callbacks. It is set by requestRoute and cleared after a withdraw, a
   * failure, a timeout or an error-free finish.
   */
  private RequestListener listener;

  /**
   * Maps each reply "file" element's name attribute to its data bytes, filled by notifyFinished. A
   * repeated name keeps the last content, because Hashtable.put replaces the earlier value.
   */
  private Hashtable files;

  /** Trip settings of the route. */
  public RouteOptions tripSettings;

  /** Route error code, or 0 when a route was found. */
  public short routeError;

  /** The calculated route. */
  public Route route;

  /* Fields of incoming recalculate request. */

  public int rerouteReason = 0;
  /**
   * Id of the route being recalculated, set through setRouteData and sent in the recalc element.
   */
  public byte[] routeId;

  /** The style of pronunciations to return. */
  public String pronunStyle;

  /** Cache whose item names are sent with the request. */
  private PronunciationCache routeCache;

  /** Create a route calculation request. */
  public RouteRequest
      (Listing origin, Listing destination, RouteOptions tripSettings,
       String pronunStyle) {
    this.origin = origin;
    this.destination = destination;
    // A destination whose address type is 5 also asks the server for the destination location,
    // because writeFlags then emits want-destination-location.
    if (destination.address.type == 5) {
      wantDestination = true;
    }
    this.tripSettings = tripSettings;
    this.pronunStyle = pronunStyle;
    listener = null;
    // Each request gets its own table, so files from this reply are kept apart from other
    // requests.
    files = new Hashtable();
  }

  /**
   * Sends the request to the server, optionally displaying a
   * status dialog.
   */
  public final void requestRoute
      (RequestListener listener, boolean displayInProgress) {
    this.listener = listener;

    // With the dialog, restartSession gets a title, a body made of the short destination
    // description plus the trip settings text, and a loading message. Otherwise finish is called
    // directly and no status dialog appears.
    if (displayInProgress) {
      super.restartSession
          ("Directions to",
           PlaceUtil.describeResultShort(destination, true) + "\n"
           + "Trip Settings" + "\n" + tripSettings.toString(),
           "Loading...");
    } else {
      finish();
    }
  }

  private void writeCacheContents(DataNode root) {
    // Nothing is written when no cache is attached or it has no items, so cache-contents only
    // appears with at least one cache-item child.
    if (routeCache != null) {
      int count = routeCache.getCount();
      if (count > 0) {
        // <cache-contents>
        DataNode contentsNode = new DataNode("cache-contents", root);

        // Writes one cache-item per entry, in index order, carrying only the entry's name.
        for (int i = 0; i < count; i++) {
          // <cache-item name="...">
          DataNode pair = new DataNode("cache-item", contentsNode);
          pair.putText("name", routeCache.getName(i));
        }
      }
    }
  }

  private void writeVersion(DataNode root) {
    IntAttributes.writeInt(root, "command-set-version", protocolVersion());
  }

  private void writePronunStyle(DataNode root) {
    ElementAttributes.putString(root, "pronun-style", pronunStyle);
  }

  private void writeRecalc(DataNode root) {
    // Reasons 0, 1 and 2 write no recalc element at all. Any other reason sends the route id and a
    // why string.
    if (rerouteReason == 0 || rerouteReason == 1
        || rerouteReason == 2) {
      return;
    }

    // <recalc route-id="...">
    DataNode node = new DataNode("recalc", root);
    node.putPart("route-id", routeId);

    String why;
    // Maps the reason code to the why text. For example, 4 gives "off-route", and an unlisted code
    // such as 7 gives an empty string.
    switch (rerouteReason) {
      case 1: why = "initial"; break;
      case 3: why = "reload"; break;
      case 4: why = "off-route"; break;
      case 5: why = "wrong-way"; break;
      case 6: why = "user"; break;
      default: why = ""; break;
    }
    node.putText("why", why);
  }

  private void writeSettings(DataNode node) {
    // The trip settings produce their own element, so tripSettings must be non-null when the query
    // is built.
    node.addChild(tripSettings.toElement());
  }

  private void writeOptions(DataNode parent) {
    writeSettings(parent);
    writePronunStyle(parent);
  }

  public final void populateQuery(DataNode root) {

    // Children appear in the order of these calls. A destination element is always written, so
    // destination and its address must be set.
    writeLocations(root);
    writeCacheContents(root);
    writeOptions(root);
    writeFlags(root);
    writeVersion(root);
    writeRecalc(root);
  }

  public final String buildQuery() {
    // Command name of the query whose body populateQuery fills.
    return "nav";
  }

  private void writeFlags(DataNode root) {
    // Each flag becomes an empty marker element. want-origin-location is sent unless cleared,
    // because wantOrigin starts true.
    if (wantOrigin) {
      // <want-origin-location/>
      new DataNode("want-origin-location", root);
    }
    if (wantDestination) {
      // <want-destination-location/>
      new DataNode("want-destination-location", root);
    }
    // Navigation stays on by default, so this element is sent only when navigationEnabled is
    // false.
    if (!navigationEnabled) {
      // <disable-navigation/>
      new DataNode("disable-navigation", root);
    }
    // The turn-map element carries the requested image size; with the default fields this sends
    // width 0 and height 0.
    if (wantTurnMap) {
      DataNode node = new DataNode("want-turn-map", root);
      IntAttributes.writeInt(node, "width", mapWidth);
      IntAttributes.writeInt(node, "height", mapHeight);
    }
  }

  private static int protocolVersion() {
    // The command-set-version sent with every query is fixed at 0.
    return 0;
  }

  private void writeLocations(DataNode root) {
    // An origin builder, when set, takes precedence over the origin listing. With neither, the
    // query carries no origin element.
    if (originBuilder != null) {
      root.addChild(originBuilder.buildOrigin());
    } else if (origin != null) {
      // <origin ...>
      root.addChild(originXml(origin.address));
    }

    // <destination ...>
    root.addChild(destinationXml(destination.address));
  }

  /**
   * Notifies the listener before the superclass, then drops it so later callbacks are not
   * forwarded.
   */
  public final void notifyWithdrawn(Request request) {
    if (listener != null) {
      listener.notifyWithdrawn(request);
    }
    super.notifyWithdrawn(request);

    listener = null;
  }

  public final void dispatchResponse(ServerReply reply) {
    super.dispatchResponse(reply);
  }

  public final void onReply(Element xml) {
    super.onReply(xml);
  }

  public final void notifyFinished(Request request, Element reply) {
    // Builds a new Route for every reply, replacing any earlier result held in route.
    route = new Route();

    // Maneuvers are added in the order the reply lists its nav-maneuver children.
    for (Enumeration e = reply.findChildren("nav-maneuver");
         e.hasMoreElements(); ) {
      Element stepNode = (Element) e.nextElement();
      RouteStep step = new RouteStep(stepNode);
      route.addManeuver(step);
    }

    for (Enumeration e = reply.findChildren("file");
         e.hasMoreElements(); ) {
      Element node = (Element) e.nextElement();
      String name = ElementAttributes.getString(node, "name");
      byte[] content = node.getBytes("data");
      files.put(name, content);
    }

    Element originNode = XmlElements.findSingleChild(reply, "origin-location");
    if (originNode != null) {
      // The reply's origin is used only when no origin was given or PlaceUtil.hasDetails reports
      // false for its address. Otherwise the caller's own listing is kept.
      if (origin == null || !PlaceUtil.hasDetails(origin.address)) {
        PlaceBuilder builder = new PlaceBuilder(originNode);
        route.setOrigin(new Listing(builder.name, builder.toPlaceDetails()));
      } else {
        route.setOrigin(origin);
      }
    }
    Element destinationNode = XmlElements.findSingleChild(reply, "destination-location");
    if (destinationNode != null) {

      // Applies the same rule to the destination, preferring the caller's listing when it has
      // details.
      if (destination == null || !PlaceUtil.hasDetails(destination.address)) {
        PlaceBuilder builder = new PlaceBuilder(destinationNode);
        route.setDestination(new Listing(builder.name, builder.toPlaceDetails()));
      } else {
        route.setDestination(destination);
      }
    }

    // The route id is kept on the route so a later recalculation can pass it back through
    // setRouteData.
    byte[] routeId = reply.getBytes("route-id");
    route.routeId = routeId;
    routeError = 0;
    // routeError is reset to 0, then set from the route-error type: bad-origin gives 3,
    // bad-destination 2, no-route 4, and an unknown type leaves 0. With no route-error element, a
    // reply without maneuvers counts as 5.
    Element node = XmlElements.findSingleChild(reply, "route-error");
    if (node != null) {
      String type = ElementAttributes.getString(node, "type");
      if ("bad-origin".equals(type)) {
        routeError = 3;
      } else if ("bad-destination".equals(type)) {
        routeError = 2;
      } else if ("no-route".equals(type)) {
        routeError = 4;
      }
    } else if (route.getManeuverCount() == 0) {
      routeError = 5;
    }
    // On any error the current screen is popped and a dialog is shown. The method returns before
    // the listener is notified or cleared, so it gets no finish callback.
    if (routeError != 0) {
      ScreenManager.popScreen();
      UiImages.showDialog(new ScreenStyle
          (false), "", "NO ROUTE AVAILABLE FOR THE CURRENT SELECTION.");
      return;
    }

    if (listener != null) {
      listener.notifyFinished(request, reply);
    }
    listener = null;
  }

  /**
   * Forwards the failure before the superclass sees it, then clears the listener.
   */
  public final void notifyFailed(Request request, Element failure) {
    if (listener != null) {
      listener.notifyFailed(request, failure);
    }
    super.notifyFailed(request, failure);

    listener = null;
  }

  /**
   * Unlike the other callbacks, progress leaves the listener set.
   */
  public final void notifyProgress(Request request, int event) {
    if (listener != null) {
      listener.notifyProgress(request, event);
    }
    super.notifyProgress(request, event);
  }

  /**
   * Forwards the timeout, then clears the listener like the other end-of-request callbacks.
   */
  public final void notifyTimedOut(Request request) {
    if (listener != null) {
      listener.notifyTimedOut(request);
    }
    super.notifyTimedOut(request);

    listener = null;
  }

  /**
   * Sets route recalculation meta-data.
   */
  public final void setRouteData(int reason, byte[] id) {
    // Must be called before populateQuery for the recalc element to carry this reason and id.
    rerouteReason = reason;
    routeId = id;
  }

  private DataNode destinationXml(PostalAddress address) {
    return placeXml("destination", address);
  }

  private DataNode originXml(PostalAddress address) {
    return placeXml("origin", address);
  }

  /**
   * Writes the street number as "sa" and the street as "str", skipping null ones. Adds a point
   * child whose lat and lon are stored as double bit patterns through DoubleAttrs.
   */
  private static DataNode placeXml
      (String name, PostalAddress address) {
    DataNode node = new DataNode(name);

    String sa = address.number;
    String street = address.street1;
    if (sa != null) {
      ElementAttributes.putString(node, "sa", sa);
    }
    if (street != null) {
      ElementAttributes.putString(node, "str", street);
    }
    // Don't specify zip or city.

    DataNode pointNode = new DataNode("point");
    DoubleAttrs.putDouble(pointNode, "lat", address.latitude);
    DoubleAttrs.putDouble(pointNode, "lon", address.longitude);
    node.addChild(pointNode);

    return node;
  }

}

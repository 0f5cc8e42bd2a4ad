/*
 * Runs a paged nearby-places query around either a fixed latitude and longitude or a GPS source.
 * search moves the local page index for the start, next or prev command and then starts the
 * request. populateQuery writes the name filter, scheme, optional route position, position and
 * iteration command into the request node. notifyFinished turns each proxmatch child into a
 * placemark in matches and stores the server's iteration state and exhausted flag in the cursor.
 * It tells the listener only after that, so the listener can read them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ProximitySearch extends ServerRequest {
    public String command;
    private String searchTerm;
    private RequestListener listener;
    public Vector matches;
    private boolean directed;
    private GpsPosition gpsSource;
    private double lat;
    private double lon;
    private String scheme;
    private byte[] routeId;
    private int maneuver;
    private int pageSize;
    private SearchCursor cursor;

    public ProximitySearch(double lat, double lon, String searchTerm, TreeNode parent, String command) {
        this.gpsSource = null;
        this.directed = false;
        this.lat = lat;
        this.lon = lon;
        this.searchTerm = TextUtil.nullToEmpty(searchTerm);
        this.command = command;
        this.scheme = AppContext.getCategoryConfig().scheme;
        this.matches = null;
        this.routeId = null;
        // Ten listings are requested per page, and the same count steps the page index.
        this.pageSize = 10;
        this.command = TextUtil.nullToEmpty(command);
        this.cursor = new SearchCursor();
    }

    public ProximitySearch(GpsPosition gpsSource, boolean directed, String searchTerm, TreeNode parent, String command) {
        this.gpsSource = gpsSource;
        this.directed = directed;
        // -999 marks that no fixed point is used; in this case populateQuery sends the GPS record
        // instead.
        this.lat = -999.0D;
        this.lon = -999.0D;
        this.searchTerm = TextUtil.nullToEmpty(searchTerm);
        this.command = command;
        this.scheme = AppContext.getCategoryConfig().scheme;
        this.matches = null;
        this.routeId = null;
        this.pageSize = 10;
        this.command = TextUtil.nullToEmpty(command);
        this.cursor = new SearchCursor();
    }

    public final void setRoutePosition(byte[] routeId, int maneuver) {
        this.routeId = routeId;
        this.maneuver = maneuver;
    }

    public final void search(RequestListener listener, boolean showProgress) {
        this.listener = listener;
        StringBuffer message;
        (message = new StringBuffer()).append("Searching for ");

        // Example: start sets the index to 0, two next calls bring it to 20, and prev then brings
        // it to 10. The index is only reported by getCursorIndex; the server sees the state bytes,
        // command and page size instead.
        if(this.command.equals("start")) {
            message.append("first ");
            this.cursor.index = 0;
        } else if(this.command.equals("next")) {
            message.append("next ");
            this.cursor.index += this.pageSize;
        } else if(this.command.equals("prev")) {
            message.append("previous ");
            this.cursor.index -= this.pageSize;
        }

        // The message reads, for example, "Searching for next 10 listings."
        message.append(Integer.toString(this.pageSize));
        message.append(" listings.");
        if(showProgress) {
            this.restartSession("Please wait...", message.toString(), "Loading...");
        } else {
            this.finish();
        }

    }

    public final byte[] getCursorState() {
        return this.cursor.data;
    }

    public final int getCursorIndex() {
        return this.cursor.index;
    }

    public final String buildQuery() {
        return "proxpoi";
    }

    public final boolean isExhausted() {
        return this.cursor.exhausted;
    }

    /**
     * The filter holds one pair that matches the name against the search term, plus a result-style
     * entry keyed all.
     */
    private void addSearchFilter(DataNode query) {
        DataNode filter = new DataNode("search-filter");
        query.addChild(filter);
        DataNode pair = new DataNode("pair");
        filter.addChild(pair);
        ElementAttributes.putString(pair, "key", "name");
        ElementAttributes.putString(pair, "value", this.searchTerm);
        DataNode resultStyle = new DataNode("result-style");
        filter.addChild(resultStyle);
        ElementAttributes.putString(resultStyle, "key", "all");
    }

    public final void populateQuery(DataNode query) {
        this.addSearchFilter(query);
        ElementAttributes.putString(query, "scheme", this.scheme);
        // The route id and maneuver are sent only after setRoutePosition has given a non-null id.
        if(this.routeId != null) {
            query.putPart("route-id", this.routeId);
            IntAttributes.writeInt(query, "maneuver", this.maneuver);
        }

        DataNode position = new DataNode("position");
        query.addChild(position);
        // A fixed point is sent as a point child. A GPS source sends its packed record instead,
        // and the directed marker is added only in that case.
        if(this.gpsSource == null) {
            ElementAttributes.putString(position, "variant", "point");
            DataNode point = new DataNode("point");
            position.addChild(point);
            DoubleAttrs.putDouble(point, "lat", this.lat);
            DoubleAttrs.putDouble(point, "lon", this.lon);
        } else {
            ElementAttributes.putString(position, "variant", "gps");
            position.addChild(this.gpsSource.getPackedRecord());
            if(this.directed) {
                query.addChild(new DataNode("directed"));
            }
        }

        DataNode iterCommand = new DataNode("iter-command");
        query.addChild(iterCommand);
        // The state bytes come from the previous response or from setCursor. Before either, the
        // value a new SearchCursor starts with is sent.
        iterCommand.putPart("state", this.cursor.data);
        ElementAttributes.putString(iterCommand, "command", this.command);
        IntAttributes.writeInt(iterCommand, "number", this.pageSize);
    }

    public final void notifyWithdrawn(Request request) {
        if(this.listener != null) {
            this.listener.notifyWithdrawn(request);
        }

    }

    public final void notifyFinished(Request request, Element response) {
        // matches is replaced on each response, so placemarks from earlier pages are not kept.
        this.matches = new Vector();
        Enumeration matchNodes = response.findChildren("proxmatch");

        while(matchNodes.hasMoreElements()) {
            NearbyPlace place = new NearbyPlace((Element)matchNodes.nextElement());
            this.matches.addElement(place.toPlacemark());
        }

        // The response must contain iter-result. exhausted is true exactly when iter-result has an
        // exhausted child.
        Element iterResult = XmlElements.findSingleChild(response, "iter-result");
        this.cursor.data = iterResult.getBytes("state");
        this.cursor.exhausted = XmlElements.findSingleChild(iterResult, "exhausted") != null;
        // Relies on the listener that search stored.
        this.listener.notifyFinished(request, response);
    }

    /**
     * Restores a paging position saved from getCursorState, isExhausted and getCursorIndex, so a
     * later next or prev search continues from there.
     */
    public final void setCursor(byte[] state, boolean exhausted, int index) {
        this.cursor = new SearchCursor();
        this.cursor.data = state;
        this.cursor.exhausted = exhausted;
        this.cursor.index = index;
    }
}

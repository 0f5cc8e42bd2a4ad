// Stand-in for the yellow-pages server: routes (nav) on a small local road graph.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

import unnamed.DataNode;
import unnamed.Element;

/**
 * {@code nav} on the graph of {@code roads.tree}: every point of a road is a node, points shared by
 * roads join them. Origin and destination snap to the nearest node (farther than 2 km = {@code route-error
 * bad-origin / bad-destination}); Dijkstra by time (fastest, easiest) or length (shortest) without the edges the
 * {@code avoid} items exclude (pedestrians and bicycles never use limited-access roads and go at walking/cycling
 * speed); no path = {@code route-error no-route}. Consecutive edges of one road make one {@code nav-maneuver}:
 * distance, speed, current-heading (bearing of its last segment), command at its end point (turn code from the
 * heading change, "DT." at the destination), polyline (flags 4), point, current-roadinfo, turn-roadinfo; then a
 * {@code file} per turn image of those commands and both ends' {@code origin-location}/{@code destination-location}.
 * Routes are kept by their random 8-byte route-id so that proxpoi can search around a maneuver point.
 */
public final class Roads {

    static final double SNAP_LIMIT = 2000;

    static final class Road {
        String name;
        String label;
        String city;
        String cls;
        double mps;
        boolean toll;
        boolean highway;
        boolean hov;
    }

    static final class Edge {
        int from;
        int to;
        Road road;
        double length;
    }

    private final Places places;
    private final TreeText.Node images;
    private final File png;
    private final List<Road> roads = new ArrayList<>();
    private final List<double[]> nodes = new ArrayList<>();
    private final List<List<Edge>> out = new ArrayList<>();
    private final Map<String, Integer> nodeIndex = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<double[]>> routes = new LinkedHashMap<String, List<double[]>>(16, 0.75f, true) {
        protected boolean removeEldestEntry(Map.Entry<String, List<double[]>> eldest) {
            return size() > 200;
        }
    };

    Roads(File dir, Places places) throws IOException {
        this.places = places;
        this.images = TreeText.loadRoot(new File(dir, "images.tree"));
        this.png = new File(dir, "png");
        for (TreeText.Node r : TreeText.load(new File(dir, "roads.tree"))) {
            Road road = new Road();
            road.name = r.get("name");
            road.label = r.get("label");
            road.city = r.get("city");
            road.cls = r.has("class") ? r.get("class") : "local";
            road.mps = r.getDouble("kmh") / 3.6;
            road.toll = r.getFlag("toll");
            road.highway = r.getFlag("highway") || road.cls.equals("limited-access");
            road.hov = r.getFlag("hov");
            roads.add(road);
            int prev = -1;
            for (TreeText.Node p : r.children("pt")) {
                int n = node(p.getDouble("lat"), p.getDouble("lon"));
                if (prev >= 0 && prev != n) {
                    link(prev, n, road);
                    link(n, prev, road);
                }
                prev = n;
            }
        }
    }

    private int node(double lat, double lon) {
        String key = String.format(Locale.ROOT, "%.6f,%.6f", lat, lon);
        Integer i = nodeIndex.get(key);
        if (i == null) {
            i = nodes.size();
            nodes.add(new double[] {lat, lon});
            out.add(new ArrayList<Edge>());
            nodeIndex.put(key, i);
        }
        return i;
    }

    private void link(int a, int b, Road road) {
        Edge e = new Edge();
        e.from = a;
        e.to = b;
        e.road = road;
        e.length = Geo.distance(nodes.get(a), nodes.get(b));
        out.get(a).add(e);
    }

    private int nearest(double[] p) {
        int best = -1;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < nodes.size(); i++) {
            double d = Geo.distance(p, nodes.get(i));
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return bestD <= SNAP_LIMIT ? best : -1;
    }

    // ---- geocode of intersections

    List<Places.Loc> intersections(String str, String xstr, String city, String state) {
        List<Places.Loc> list = new ArrayList<>();
        for (int n = 0; n < nodes.size(); n++) {
            Road a = null;
            Road b = null;
            for (Edge e : out.get(n)) {
                if (a == null && Places.sameName(str, e.road.name)) {
                    a = e.road;
                }
                if (b == null && Places.sameName(xstr, e.road.name)) {
                    b = e.road;
                }
            }
            if (a == null || b == null || a == b) {
                continue;
            }
            String town = !a.city.isEmpty() ? a.city : b.city;
            if (!city.trim().isEmpty() && !city.trim().equalsIgnoreCase(a.city) && !city.trim().equalsIgnoreCase(b.city)) {
                continue;
            }
            Places.Loc l = new Places.Loc();
            l.type = "intersect";
            l.str = a.name;
            l.xstr = b.name;
            l.city = town;
            Places.Loc near = places.nearestAddress(nodes.get(n)[0], nodes.get(n)[1]);
            if (near != null) {
                l.state = near.state;
                l.postal = near.postal;
                l.county = near.county;
            }
            if (!state.trim().isEmpty() && !state.trim().equalsIgnoreCase(l.state)) {
                continue;
            }
            l.name = a.name + " & " + b.name;
            l.lat = nodes.get(n)[0];
            l.lon = nodes.get(n)[1];
            list.add(l);
        }
        return list;
    }

    // ---- proxpoi along a route

    /** The point of maneuver index of a route sent before, or null. */
    synchronized double[] maneuverPoint(byte[] routeId, int maneuver) {
        List<double[]> points = routes.get(hex(routeId));
        if (points == null || points.isEmpty()) {
            return null;
        }
        return points.get(Math.max(0, Math.min(maneuver, points.size() - 1)));
    }

    private synchronized void keep(byte[] routeId, List<double[]> points) {
        routes.put(hex(routeId), points);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xFF));
        }
        return s.toString();
    }

    // ---- nav

    DataNode nav(Element query) throws IOException {
        byte[] routeId = new byte[8];
        random.nextBytes(routeId);
        DataNode doc = new DataNode("nav-reply");
        doc.putPart("route-id", routeId);

        double[] to = end(Wire.child(query, "destination"));
        double[] from = end(Wire.child(query, "origin"));
        Element style = Wire.child(query, "route-style");
        String optimize = Wire.text(style, "optimize");
        String vehicle = Wire.text(style, "vehicle-type");
        List<String> avoid = new ArrayList<>();
        if (style != null) {
            for (Element a : Wire.children(style, "avoid")) {
                avoid.add(Wire.text(a, "value"));
            }
        }
        int start = from == null ? -1 : nearest(from);
        int end = to == null ? -1 : nearest(to);
        if (start < 0 || end < 0) {
            routeError(doc, start < 0 ? "bad-origin" : "bad-destination");
            return doc;
        }
        List<Edge> path = shortestPath(start, end, optimize, vehicle, avoid);
        if (path == null) {
            routeError(doc, "no-route");
            return doc;
        }

        List<double[]> points = new ArrayList<>();
        if (path.isEmpty()) {
            // origin and destination at the same node: only the arrival
            Road road = out.get(start).isEmpty() ? null : out.get(start).get(0).road;
            maneuver(doc, new ArrayList<Edge>(), road, start, null, vehicle, "DT.");
            points.add(nodes.get(start));
        }
        int i = 0;
        while (i < path.size()) {
            int j = i;
            while (j + 1 < path.size() && path.get(j + 1).road == path.get(i).road) {
                j++;
            }
            List<Edge> run = path.subList(i, j + 1);
            Edge lastEdge = path.get(j);
            String command;
            Road next = null;
            if (j + 1 < path.size()) {
                Edge nextEdge = path.get(j + 1);
                next = nextEdge.road;
                command = command(heading(lastEdge), heading(nextEdge), lastEdge.road, next);
            } else {
                command = "DT.";
            }
            maneuver(doc, run, path.get(i).road, lastEdge.to, next, vehicle, command);
            points.add(nodes.get(lastEdge.to));
            i = j + 1;
        }
        keep(routeId, points);
        turnImages(doc, commands(doc));

        if (Wire.child(query, "want-origin-location") != null) {
            origin(doc, "origin-location", from);
        }
        // sent even unasked: the client shows the last step's place from it (RouteRequest, RouteSegmentView)
        origin(doc, "destination-location", to);
        StubServer.log("   nav " + optimize + "/" + vehicle + " avoid " + avoid + ": " + points.size()
                + " maneuver(s), " + Math.round(length(path)) + " m");
        return doc;
    }

    /** The point of an origin or destination; null for the -999 "no location" value. */
    private static double[] end(Element e) {
        double[] p = Wire.location(e);
        return p != null && Math.abs(p[0]) <= 90 ? p : null;
    }

    /** The command of each nav-maneuver written so far. */
    private static String[] commands(DataNode doc) {
        List<String> list = new ArrayList<>();
        Enumeration en = doc.children();
        while (en.hasMoreElements()) {
            Element m = (Element) en.nextElement();
            if (m.getName().equals("nav-maneuver")) {
                list.add(Wire.text(m, "command"));
            }
        }
        return list.toArray(new String[0]);
    }

    /** file(name, data) for the turn images (routing-images ids, both sizes) of the route's commands. */
    private void turnImages(DataNode doc, String[] commands) throws IOException {
        List<String> ids = new ArrayList<>();
        for (TreeText.Node section : images.children("section")) {
            for (TreeText.Node in : section.children("instruction")) {
                if (Arrays.asList(commands).contains(in.get("turn"))) {
                    for (TreeText.Node im : in.children("image")) {
                        if (!ids.contains(im.get("id"))) {
                            ids.add(im.get("id"));
                        }
                    }
                }
            }
        }
        for (String id : ids) {
            DataNode f = new DataNode("file", doc);
            f.putText("name", id);
            File file = new File(png, id);
            f.putPart("data", file.isFile() ? Files.readAllBytes(file.toPath()) : Arrows.draw(id));
        }
    }

    private void origin(DataNode doc, String name, double[] p) {
        Places.Loc l = places.nearestAddress(p[0], p[1]);
        if (l != null) {
            Places.location(name, l, doc);
        }
    }

    private static void routeError(DataNode doc, String type) {
        DataNode e = new DataNode("route-error", doc);
        e.putText("type", type);
        StubServer.log("   nav route-error " + type);
    }

    private static double length(List<Edge> path) {
        double d = 0;
        for (Edge e : path) {
            d += e.length;
        }
        return d;
    }

    private double heading(Edge e) {
        return Geo.bearing(nodes.get(e.from), nodes.get(e.to));
    }

    /** The turn code for a change of road at a node. */
    static String command(double inHeading, double outHeading, Road from, Road to) {
        double d = Geo.turn(inHeading, outHeading);
        if (to.cls.equals("rotary")) {
            return "RE.";
        }
        if (Math.abs(d) > 160) {
            return "UT.";
        }
        if (to.highway && !from.highway) {
            return d < 0 ? "EN.L" : "EN.R";
        }
        if (Math.abs(d) < 20) {
            return "NC.";
        }
        return d < 0 ? "TR.L" : "TR.R";
    }

    private double speed(Road r, String vehicle) {
        if (vehicle.equals("pedestrian")) {
            return Math.min(r.mps, 1.4);
        }
        if (vehicle.equals("bicycle")) {
            return Math.min(r.mps, 4.5);
        }
        return r.mps;
    }

    private boolean allowed(Road r, String vehicle, List<String> avoid) {
        if ((avoid.contains("toll") && r.toll) || (avoid.contains("highway") && r.highway) || (avoid.contains("hov") && r.hov)) {
            return false;
        }
        return !(r.cls.equals("limited-access") && (vehicle.equals("pedestrian") || vehicle.equals("bicycle")));
    }

    /** Dijkstra; the edges from start to end (empty when start == end), or null when end cannot be reached. */
    private List<Edge> shortestPath(int start, int end, String optimize, String vehicle, List<String> avoid) {
        boolean byLength = optimize.equals("shortest");
        double[] cost = new double[nodes.size()];
        Edge[] via = new Edge[nodes.size()];
        Arrays.fill(cost, Double.MAX_VALUE);
        cost[start] = 0;
        PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
        queue.add(new double[] {0, start});
        while (!queue.isEmpty()) {
            double[] top = queue.poll();
            int n = (int) top[1];
            if (top[0] > cost[n]) {
                continue;
            }
            if (n == end) {
                break;
            }
            for (Edge e : out.get(n)) {
                if (!allowed(e.road, vehicle, avoid)) {
                    continue;
                }
                double c = cost[n] + (byLength ? e.length : e.length / speed(e.road, vehicle));
                if (c < cost[e.to]) {
                    cost[e.to] = c;
                    via[e.to] = e;
                    queue.add(new double[] {c, e.to});
                }
            }
        }
        if (cost[end] == Double.MAX_VALUE) {
            return null;
        }
        List<Edge> path = new ArrayList<>();
        for (int n = end; n != start; n = via[n].from) {
            path.add(0, via[n]);
        }
        return path;
    }

    /** One nav-maneuver for a run of edges of one road ending at node at. */
    private void maneuver(DataNode doc, List<Edge> run, Road road, int at, Road next, String vehicle, String command) {
        double distance = length(run);
        double time = 0;
        for (Edge e : run) {
            time += e.length / speed(e.road, vehicle);
        }
        double speed = time > 0 ? distance / time : (road == null ? 1 : speed(road, vehicle));
        DataNode m = new DataNode("nav-maneuver", doc);
        Wire.putFloat(m, "distance", distance);
        Wire.putFloat(m, "speed", speed);
        Wire.putFloat(m, "current-heading", run.isEmpty() ? 0 : heading(run.get(run.size() - 1)));
        Wire.putFloat(m, "max-instruction-distance", Math.min(distance, 3000));
        m.putText("command", command);
        List<double[]> pts = new ArrayList<>();
        if (run.isEmpty()) {
            pts.add(nodes.get(at));
        } else {
            pts.add(nodes.get(run.get(0).from));
            for (Edge e : run) {
                pts.add(nodes.get(e.to));
            }
        }
        m.putPart("polyline", polyline(pts));
        Wire.pointNode(nodes.get(at)[0], nodes.get(at)[1], m);
        roadInfo("current-roadinfo", road, m);
        if (next != null) {
            roadInfo("turn-roadinfo", next, m);
        }
    }

    private static void roadInfo(String name, Road road, DataNode parent) {
        DataNode info = new DataNode(name, parent);
        info.putText("name", road == null ? "" : road.name);
        info.putText("label", road == null ? "" : road.label);
    }

    /** PolylineDecoder layout, flags 4: lat0, lon0 int32 (units 360/2^26 degrees), int32 deltas, byte 0x40. */
    static byte[] polyline(List<double[]> pts) {
        double unit = (1 << 26) / 360.0;
        byte[] b = new byte[8 * pts.size() + 1];
        int prevLat = 0;
        int prevLon = 0;
        for (int i = 0; i < pts.size(); i++) {
            int lat = (int) Math.round(pts.get(i)[0] * unit);
            int lon = (int) Math.round(pts.get(i)[1] * unit);
            byte[] a = Wire.int32Bytes(i == 0 ? lat : lat - prevLat);
            byte[] o = Wire.int32Bytes(i == 0 ? lon : lon - prevLon);
            System.arraycopy(a, 0, b, 8 * i, 4);
            System.arraycopy(o, 0, b, 8 * i + 4, 4);
            prevLat = lat;
            prevLon = lon;
        }
        b[b.length - 1] = 0x40;
        return b;
    }
}

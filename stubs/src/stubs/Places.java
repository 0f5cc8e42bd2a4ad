// Stand-in for the yellow-pages server: geocode, reverse-geocode and proxpoi on local data.
package stubs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import unnamed.DataNode;
import unnamed.Element;

/**
 * Place queries answered from {@code businesses.tree}, {@code addresses.tree}, {@code airports.tree}
 * and (for intersections) {@code roads.tree}.
 * <ul>
 * <li>geocode: {@code street} = street name (+ city/state/postal filters) with an exact or interpolated house
 * number, or the street's centre without one, or a town's centre when only city/postal is given; {@code intersect}
 * = the point shared by roads {@code str} and {@code xstr}; {@code airport} = code or part of the name. Reply
 * {@code sliceres(start, end, total)} + the slice of {@code locmatch{location}}; no match = server error
 * {@code 4030} (of the 403x "nothing for the requested area" codes; ErrorMessages shows its message).</li>
 * <li>reverse-geocode: the nearest address point as {@code location}.</li>
 * <li>proxpoi: businesses whose name, category name or category code contains the term, nearest first (haversine)
 * from the position, the GPS record, or the maneuver point of a route when route-id/maneuver are given; pages of
 * {@code number} with {@code iter-result(state = int32 offset)} and {@code exhausted} on the last page.</li>
 * </ul>
 */
public final class Places {

    /** Searches farther than this from the position find nothing. */
    static final double SEARCH_RADIUS = 80000;

    /** One geocoded location. */
    static final class Loc {
        String name = "";
        String type = "street";
        String sa = "";
        String xstr = "";
        String str = "";
        String city = "";
        String county = "";
        String state = "";
        String postal = "";
        String country = "US";
        double lat;
        double lon;
    }

    Roads routes;
    private final List<TreeText.Node> businesses;
    private final List<TreeText.Node> streets;
    private final List<TreeText.Node> airports;

    Places(File dir) throws IOException {
        businesses = TreeText.load(new File(dir, "businesses.tree"));
        streets = TreeText.load(new File(dir, "addresses.tree"));
        airports = TreeText.loadRoot(new File(dir, "airports.tree")).children("airport");
    }

    // ---- geocode

    DataNode geocode(Element query) {
        Element address = Wire.child(query, "address");
        Element slice = Wire.child(query, "sliceres");
        int start = Math.max(0, Wire.int32(slice, "start", 0));
        int end = Wire.int32(slice, "end", start + 10);
        String type = Wire.text(address, "type");
        List<Loc> found;
        if (type.equals("airport")) {
            found = airports(Wire.text(address, "airport"));
        } else if (type.equals("intersect")) {
            found = routes.intersections(Wire.text(address, "str"), Wire.text(address, "xstr"),
                    Wire.text(address, "city"), Wire.text(address, "state"));
        } else {
            found = streets(Wire.text(address, "sa"), Wire.text(address, "str"), Wire.text(address, "city"),
                    Wire.text(address, "state"), Wire.text(address, "postal"));
        }
        int total = found.size();
        if (total == 0) {
            // the client's ErrorMessages turns the code into its message (generic text 10010 + " [4030]")
            throw new Wire.Fail("4030", "geocode " + type + ": no location matches");
        }
        int last = Math.min(Math.max(end, start), total);
        DataNode doc = new DataNode("geocode-reply");
        DataNode sr = new DataNode("sliceres", doc);
        Wire.putNumber(sr, "start", Math.min(start, total));
        Wire.putNumber(sr, "end", last);
        Wire.putNumber(sr, "total", total);
        for (int i = start; i < last; i++) {
            location("location", found.get(i), new DataNode("locmatch", doc));
        }
        StubServer.log("   geocode " + type + ": " + total + " match(es)");
        return doc;
    }

    private List<Loc> airports(String term) {
        String t = term.trim().toLowerCase(Locale.ROOT);
        List<Loc> list = new ArrayList<>();
        for (TreeText.Node a : airports) {
            if (t.isEmpty() || a.get("code").equalsIgnoreCase(t) || a.get("name").toLowerCase(Locale.ROOT).contains(t)
                    || a.get("city").equalsIgnoreCase(t)) {
                Loc l = new Loc();
                l.type = "airport";
                l.name = a.get("name") + " (" + a.get("code") + ")";
                l.city = a.get("city");
                l.state = a.get("state");
                l.country = a.get("country");
                l.lat = a.getDouble("lat");
                l.lon = a.getDouble("lon");
                list.add(l);
            }
        }
        return list;
    }

    static boolean sameName(String wanted, String actual) {
        String w = norm(wanted);
        // "main", "Main St", "main street" all name "Main St"
        return !w.isEmpty() && (norm(actual).equals(w) || norm(actual).startsWith(w + " "));
    }

    static String norm(String s) {
        String n = s.trim().toLowerCase(Locale.ROOT).replaceAll("[.,]", "").replaceAll("\\s+", " ");
        n = n.replaceAll(" street$", " st").replaceAll(" avenue$", " ave").replaceAll(" road$", " rd")
                .replaceAll(" drive$", " dr");
        return n;
    }

    private static boolean filter(String wanted, String actual) {
        return wanted.trim().isEmpty() || wanted.trim().equalsIgnoreCase(actual);
    }

    List<Loc> streets(String sa, String str, String city, String state, String postal) {
        List<Loc> list = new ArrayList<>();
        if (str.trim().isEmpty()) {
            // a town by name or postal code: the centre of its address points
            List<String> seen = new ArrayList<>();
            for (TreeText.Node s : streets) {
                String town = s.get("city");
                if (seen.contains(town) || (city.trim().isEmpty() && postal.trim().isEmpty())
                        || !filter(city, town) || !filter(state, s.get("state")) || !filter(postal, s.get("postal"))) {
                    continue;
                }
                seen.add(town);
                double lat = 0;
                double lon = 0;
                int n = 0;
                for (TreeText.Node t : streets) {
                    if (t.get("city").equals(town)) {
                        for (TreeText.Node p : t.children("num")) {
                            lat += p.getDouble("lat");
                            lon += p.getDouble("lon");
                            n++;
                        }
                    }
                }
                Loc l = base(s);
                l.type = "city";
                l.name = town;
                l.str = "";
                l.lat = lat / n;
                l.lon = lon / n;
                list.add(l);
            }
            return list;
        }
        for (TreeText.Node s : streets) {
            if (!sameName(str, s.get("name")) || !filter(city, s.get("city")) || !filter(state, s.get("state"))
                    || !filter(postal, s.get("postal"))) {
                continue;
            }
            List<TreeText.Node> nums = s.children("num");
            Loc l = base(s);
            String number = sa.trim();
            if (number.isEmpty()) {
                double lat = 0;
                double lon = 0;
                for (TreeText.Node p : nums) {
                    lat += p.getDouble("lat");
                    lon += p.getDouble("lon");
                }
                l.lat = lat / nums.size();
                l.lon = lon / nums.size();
                l.name = l.str;
                list.add(l);
                continue;
            }
            int n;
            try {
                n = Integer.parseInt(number.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
                continue;
            }
            for (int i = 0; i < nums.size(); i++) {
                TreeText.Node a = nums.get(i);
                int na = a.getInt("n", 0);
                TreeText.Node b = i + 1 < nums.size() ? nums.get(i + 1) : a;
                int nb = b.getInt("n", 0);
                if (n == na || (n > na && n < nb)) {
                    double f = n == na ? 0 : (n - na) / (double) (nb - na);
                    l.lat = a.getDouble("lat") + f * (b.getDouble("lat") - a.getDouble("lat"));
                    l.lon = a.getDouble("lon") + f * (b.getDouble("lon") - a.getDouble("lon"));
                    l.sa = Integer.toString(n);
                    l.name = n + " " + l.str;
                    list.add(l);
                    break;
                }
            }
        }
        return list;
    }

    private static Loc base(TreeText.Node street) {
        Loc l = new Loc();
        l.str = street.get("name");
        l.city = street.get("city");
        l.state = street.get("state");
        l.postal = street.get("postal");
        l.county = street.get("county");
        return l;
    }

    /** {@code <name>(name){ address(...), point(lat, lon) }} under parent. */
    static DataNode location(String name, Loc l, DataNode parent) {
        DataNode loc = new DataNode(name, parent);
        loc.putText("name", l.name);
        DataNode a = new DataNode("address", loc);
        a.putText("type", l.type);
        a.putText("sa", l.sa);
        a.putText("xstr", l.xstr);
        a.putText("str", l.str);
        a.putText("city", l.city);
        a.putText("county", l.county);
        a.putText("state", l.state);
        a.putText("postal", l.postal);
        a.putText("country", l.country);
        Wire.pointNode(l.lat, l.lon, loc);
        return loc;
    }

    // ---- reverse-geocode

    /** The nearest address point to (lat, lon), or null when there is none within 50 km. */
    Loc nearestAddress(double lat, double lon) {
        Loc best = null;
        double bestD = 50000;
        for (TreeText.Node s : streets) {
            for (TreeText.Node p : s.children("num")) {
                double d = Geo.distance(lat, lon, p.getDouble("lat"), p.getDouble("lon"));
                if (d < bestD) {
                    bestD = d;
                    best = base(s);
                    best.sa = p.get("n");
                    best.name = best.sa + " " + best.str;
                    best.lat = p.getDouble("lat");
                    best.lon = p.getDouble("lon");
                }
            }
        }
        return best;
    }

    DataNode reverseGeocode(Element query) {
        double[] p = Wire.location(Wire.child(query, "position"));
        if (p == null) {
            throw new Wire.Fail("4010", "reverse-geocode without a position");
        }
        DataNode doc = new DataNode("reverse-geocode-reply");
        Loc l = nearestAddress(p[0], p[1]);
        if (l != null) {
            location("location", l, doc);
        }
        StubServer.log("   reverse-geocode " + p[0] + "," + p[1] + " -> " + (l == null ? "none" : l.name + ", " + l.city));
        return doc;
    }

    // ---- proxpoi

    DataNode proxpoi(Element query) {
        String term = "";
        Element filterNode = Wire.child(query, "search-filter");
        if (filterNode != null) {
            for (Element pair : Wire.children(filterNode, "pair")) {
                if (Wire.text(pair, "key").equals("name")) {
                    term = Wire.text(pair, "value");
                }
            }
        }
        double[] origin = null;
        byte[] routeId = Wire.bytes(query, "route-id");
        if (routeId != null && query.hasAttribute("maneuver")) {
            origin = routes.maneuverPoint(routeId, Wire.int32(query, "maneuver", 0));
            if (origin == null) {
                StubServer.log("   unknown route id or maneuver, using the position");
            }
        }
        if (origin == null) {
            origin = Wire.location(Wire.child(query, "position"));
        }
        if (origin == null) {
            throw new Wire.Fail("4010", "proxpoi without a position");
        }
        final double[] from = origin;
        String t = term.trim().toLowerCase(Locale.ROOT);
        List<TreeText.Node> hits = new ArrayList<>();
        for (TreeText.Node b : businesses) {
            if (matches(b, t) && distance(b, from) <= SEARCH_RADIUS) {
                hits.add(b);
            }
        }
        hits.sort(Comparator.comparingDouble(b -> distance(b, from)));

        Element iter = Wire.child(query, "iter-command");
        String command = Wire.text(iter, "command");
        int number = Math.max(1, Wire.int32(iter, "number", 10));
        byte[] state = Wire.bytes(iter, "state");
        int offset = state != null && state.length == 4 ? Wire.readInt(state, 0) : 0;
        if (command.equals("next")) {
            offset += number;
        } else if (command.equals("prev")) {
            offset -= number;
        } else {
            offset = 0;
        }
        offset = Math.max(0, Math.min(offset, hits.size()));
        int last = Math.min(offset + number, hits.size());

        DataNode doc = new DataNode("proxpoi-reply");
        for (int i = offset; i < last; i++) {
            TreeText.Node b = hits.get(i);
            DataNode match = new DataNode("proxmatch", doc);
            match.putText("distance", String.format(Locale.ROOT, "%.1f", distance(b, from)));
            DataNode place = new DataNode("place", match);
            place.putText("name", b.get("name"));
            Loc l = base(b);
            l.str = b.get("str");
            l.sa = b.get("sa");
            l.country = b.get("country");
            l.name = b.get("name");
            l.lat = b.getDouble("lat");
            l.lon = b.getDouble("lon");
            location("location", l, place);
            for (TreeText.Node c : b.children) {
                place.addChild(c.toDataNode());
            }
        }
        DataNode result = new DataNode("iter-result", doc);
        result.putPart("state", Wire.int32Bytes(offset));
        if (last >= hits.size()) {
            new DataNode("exhausted", result);
        }
        StubServer.log("   proxpoi '" + term + "' " + command + ": " + hits.size() + " hit(s), sent " + offset + ".." + last);
        return doc;
    }

    private static boolean matches(TreeText.Node b, String t) {
        if (t.isEmpty() || b.get("name").toLowerCase(Locale.ROOT).contains(t)) {
            return true;
        }
        for (TreeText.Node c : b.children("category")) {
            if (c.get("name").toLowerCase(Locale.ROOT).contains(t) || c.get("code").equals(t)) {
                return true;
            }
        }
        return false;
    }

    private static double distance(TreeText.Node b, double[] from) {
        return Geo.distance(from[0], from[1], b.getDouble("lat"), b.getDouble("lon"));
    }
}

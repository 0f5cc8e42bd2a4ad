package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds one road's decoded polylines and its drawing priority, read from a road element. It also
 * acts as its own comparator, ordering segments by ascending priority.
 */
public final class RoadSegment implements ObjectComparator {
    public Vector polylines;
    public int priority;

    public RoadSegment() {
    }

    public RoadSegment(Element resp) {
        String name = resp.getName();
        if(name.equals("road-limited-access") || name.equals("road-arterial") || name.equals("road-local") || name.equals("road-terminal") || name.equals("road-rotary") || name.equals("road-ramp") || name.equals("road-bridge") || name.equals("road-tunnel") || name.equals("road-skyway") || name.equals("road-ferry")) {
        }
        // Every "polyline" child is decoded from its "value" bytes, in document order; a road with
        // none gets an empty Vector.
        Enumeration polys = resp.findChildren("polyline");
        polylines = new Vector();
        while(polys.hasMoreElements()) {
            Element el = (Element)polys.nextElement();
            polylines.addElement(new PolylineDecoder(el.getBytes("value")));
        }

        // The priority is read as a long and narrowed to int.
        priority = (int)RecordIO.readLong(resp, "priority");
    }

    public final int compare(Object a, Object b) {
        RoadSegment c = (RoadSegment)a;
        RoadSegment d = (RoadSegment)b;
        // Lower priority sorts first: priorities 2 and 5 give -1, 5 and 2 give 1, and equal
        // priorities give 0.
        if(c.priority < d.priority) {
            return -1;
        }
        if(c.priority == d.priority) {
            return 0;
        }
        return 1;
    }
}

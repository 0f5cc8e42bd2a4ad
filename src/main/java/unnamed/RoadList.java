/*
 * Collects each child of the response element whose name starts with "road-" as a RoadSegment,
 * keeping document order, then reorders the list with HeapSorter, using a RoadSegment instance as
 * the comparator.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class RoadList {
    public Vector roadEntries;  // [RoadSegment]

    public RoadList(Element response)
    {
        Enumeration edges = response.children();
        roadEntries = new Vector();
        while (edges.hasMoreElements()) {
            Element e = (Element)edges.nextElement();
            if (e.getName().startsWith("road-")) {
                roadEntries.addElement(new RoadSegment(e));
            }
        }
        HeapSorter.sortVector(roadEntries, new RoadSegment());
    }
}

/*
 * Static helpers that copy or count an Enumeration's elements and sort a Vector in place through
 * InsertionSorter with a StringComparator. Both Enumeration helpers drain the enumeration, so it
 * has no elements left afterwards.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class VectorUtil {

    public static Vector toVector(final Enumeration enumeration) {
        Vector result = new Vector();
        while (enumeration.hasMoreElements()) {
            result.addElement(enumeration.nextElement());
        }
        return result;
    }

    private static void sortItems(Vector array,
            StringComparator comparator) {
        // VectorItems wraps the Vector so that InsertionSorter reorders its elements in place.
        InsertionSorter.sort(new VectorItems(array), comparator);
    }

    public static void sort(Vector array) {
        StringComparator comparator = new StringComparator();

        sortItems(array, comparator);
    }

    public static int count(final Enumeration enumeration) {
        int result = 0;
        while (enumeration.hasMoreElements()) {
            enumeration.nextElement();
            result++;
        }
        return result;
    }
}

/*
 * Orders two objects by casting both to String and comparing them lexicographically.
 */
package unnamed;

public final class StringComparator {
    public final int compare(Object a, Object b)
    {
        return compareStrings((String)a, (String)b);
    }

    private static int compareStrings(String a, String b)
    {
        return a.compareTo(b);
    }
}

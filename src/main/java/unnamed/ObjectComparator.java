package unnamed;

/** Orders two objects; the result must be exactly -1, 0 or 1. */
public interface ObjectComparator {
    int compare(Object a, Object b);
}

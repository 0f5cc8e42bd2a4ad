package unnamed;

/**
 * Start-up marker: the midlet creates one to load this class early ("touch static objects").
 */
public final class Catalog {
    /**
     * Has no members; constructing one only loads the class.
     */
    public Catalog() {
    }
}

package unnamed;

/** A field text taken from a place (search completion candidate) and the place it came from. */
public final class NamedValue {
    public Listing source;
    public String name;

    public NamedValue(Listing source, String value) {
        this.source = source;
        this.name = value;
    }

    /**
     * The source place's timestamp; source must not be null.
     */
    public final long getTimestamp() {
        return this.source.timestamp;
    }
}

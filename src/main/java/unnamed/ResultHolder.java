package unnamed;

/** Guidance output that holds one result value (null until set). */
public final class ResultHolder implements Output {
    /**
     * Assigned directly; there is no setter or synchronization.
     */
    public Object value;
}

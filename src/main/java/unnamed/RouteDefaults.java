package unnamed;

/** Marker for the built-in route defaults of NavigationSettings. */
public final class RouteDefaults {
    /**
     * No state; instances differ only by identity.
     */
    public RouteDefaults() {
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map view model and renderer: centre, scale (metres per pixel) and heading of the view, the route and step
 * it shows, and the load of the centre's address (reverse-geocode) reported through a MapLoadListener.
 */
public final class MapView implements RequestListener {
    /**
     * -999.0 in latitude, longitude and loaded* means "no position", since real latitudes lie
     * within ±90.
     */
    private int width;
    private int height;
    private double latitude;
    private double longitude;
    private float scale;
    private float heading;
    private boolean enabled;
    private boolean visible;
    private RouteSegmentView route;
    private int step;
    private double[] routeLat;
    private double[] routeLon;
    private Listing routeStart; // the trip's start (Route.origin, from origin-location), where the line begins
    private PostalAddress address;
    private double loadedLat;
    private double loadedLon;
    private MapLoadListener listener;
    private ReverseGeocodeRequest pending;

    private MapView(int width, int height, double latitude, double longitude, float scale, float heading) {
        this.width = width;
        this.height = height;
        this.enabled = true;
        this.visible = true;
        this.step = -1;
        // loaded* start at -999 so that the first real centre counts as moved and gets loaded.
        this.loadedLat = -999.0D;
        this.loadedLon = -999.0D;
        this.setBounds(latitude, longitude, heading, scale);
    }

    /** A view of the given size, or null when there is no room to draw a map. */
    public static MapView create(int width, int height, double latitude, double longitude, float scale, float heading) {
        // Returns null for a zero or negative size, so callers must check for null.
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new MapView(width, height, latitude, longitude, scale, heading);
    }

    /** Whether the view may load data for its centre. */
    public final void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    /** Whether the centre mark is drawn (off while a cursor or position marks the map). */
    public final void setVisible(boolean flag) {
        this.visible = flag;
    }

    /** Sets the view size (row = width, col = height). */
    public final void setSize(IntPair size) {
        // Sizes of 0 are accepted here, and isReady then refuses to load.
        this.width = size.x;
        this.height = size.y;
    }

    /**
     * Note the order: heading comes before scale, unlike create and the constructor.
     */
    public final void setBounds(double latitude, double longitude, float heading, float scale) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
        this.scale = scale;
    }

    /** Shows a route and marks one of its steps (-1 = none). */
    public final void setRoute(RouteSegmentView route, int step) {
        this.route = route;
        this.step = step;
        // The arrays are cleared first, so passing a null route removes the line from draw.
        this.routeLat = null;
        this.routeLon = null;
        if (route != null) {
            Route data = route.getRoute();
            int count = route.getCount();
            this.routeLat = new double[count];
            this.routeLon = new double[count];
            for (int i = 0; i < count; i++) {
                RouteStep maneuver = data.getManeuver(i);
                this.routeLat[i] = maneuver.point.lat;
                this.routeLon[i] = maneuver.point.lon;
            }
            this.routeStart = data.origin;
        }
    }

    public final RouteSegmentView getRoute() {
        return this.route;
    }

    public final int getStep() {
        return this.step;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final float getHeading() {
        return this.heading;
    }

    /** The scale in metres per pixel. */
    public final float getScale() {
        return this.scale;
    }

    /** Draws layer bits: 1 background, 2 route line, 4 maneuver points and the marked step. */
    public final void draw(Graphics g, Rect viewport, int layer) {
        // Layer bits combine; for example, 7 draws all three layers.
        if ((layer & 1) != 0) {
            g.setColor(0xEFEBE0);
            g.fillRect(viewport.x, viewport.y, viewport.width, viewport.height);
            if (this.visible) {
                int cx = viewport.x + viewport.width / 2;
                int cy = viewport.y + viewport.height / 2;
                g.setColor(0x808080);
                g.drawLine(cx - 4, cy, cx + 4, cy);
                g.drawLine(cx, cy - 4, cx, cy + 4);
            }
        }
        // The background is drawn regardless. Line and points need both a route and a centre
        // position.
        if (this.routeLat == null || this.latitude == -999.0D || this.longitude == -999.0D) {
            return;
        }
        int count = this.routeLat.length;
        // Points are projected once and shared by the line and point layers.
        IntPair[] points = new IntPair[count];
        for (int i = 0; i < count; i++) {
            points[i] = this.findAt(viewport, this.routeLat[i], this.routeLon[i]);
        }
        if ((layer & 2) != 0) {
            g.setColor(0x3050E0);
            // With a located start, the line begins at the start and runs to step 0. Otherwise it
            // begins at step 0, since the loop starts at i = 1.
            boolean fromStart = this.routeStart != null && PlaceUtil.hasLocation(this.routeStart.address) && count > 0;
            for (int i = fromStart ? 0 : 1; i < count; i++) {
                IntPair a = i == 0 ? this.findAt(viewport, this.routeStart.address.latitude, this.routeStart.address.longitude) : points[i - 1];
                IntPair b = points[i];
                g.drawLine(a.x, a.y, b.x, b.y);
                // The two offset copies make the line about 2 pixels thick.
                g.drawLine(a.x + 1, a.y, b.x + 1, b.y);
                g.drawLine(a.x, a.y + 1, b.x, b.y + 1);
            }
        }
        if ((layer & 4) != 0) {
            for (int i = 0; i < count; i++) {
                // The marked step gets radius 4 in red and the others radius 2. A box of 2r+1
                // centred on the point gives 5x5 for r = 2.
                int r = i == this.step ? 4 : 2;
                g.setColor(i == this.step ? 0xE02020 : 0x203080);
                g.fillArc(points[i].x - r, points[i].y - r, 2 * r + 1, 2 * r + 1, 0, 360);
            }
        }
    }

    /** Screen point of a position in the given viewport (row = x, col = y). */
    public final IntPair findAt(Rect viewport, double lat, double lon) {
        return GeoMath.toScreenPoint(this.latitude, this.longitude, this.scale, this.heading, viewport, lat, lon);
    }

    /** Position under a screen point of the given viewport. */
    public final void project(Rect viewport, IntPair point, double[] lat, double[] lon) {
        GeoMath.toLatLon(this.latitude, this.longitude, this.scale, this.heading, viewport, point, lat, lon);
    }

    /** True when the centre moved since its data was loaded, so there is data to fetch. */
    public final boolean isReady() {
        // Also false while a load is pending, so at most one request is under way.
        return this.enabled && this.pending == null && this.width > 0 && this.height > 0
                && this.latitude != -999.0D && this.longitude != -999.0D
                && (this.latitude != this.loadedLat || this.longitude != this.loadedLon);
    }

    /** True while a load is under way (the view has no data for its centre yet). */
    public final boolean isLoading() {
        return this.pending != null;
    }

    /** Cancels the load under way; the listener hears onLoadAborted. */
    public final void cancelLoad() {
        ReverseGeocodeRequest request = this.pending;
        if (request != null) {
            // Only withdraws the request from the queue. pending is cleared and the listener told
            // in notifyWithdrawn.
            AppContext.requestQueue.remove(request);
        }
    }

    /** Sets the listener and starts loading the centre when there is data to fetch. */
    public final void setListener(MapLoadListener listener) {
        // The listener must be set before any load, because every callback uses it without a null
        // check.
        this.listener = listener;
        if (this.isReady()) {
            // The centre is recorded when the request is sent. A failed or timed-out load is
            // therefore not retried until the centre moves.
            this.loadedLat = this.latitude;
            this.loadedLon = this.longitude;
            this.pending = new ReverseGeocodeRequest(this.latitude, this.longitude, this);
            AppContext.requestQueue.enqueue(this.pending);
        }
    }

    /** The address at the centre of the last load (may be null). */
    public final PostalAddress getAddress() {
        return this.address;
    }

    public final void notifyWithdrawn(Request request) {
        // onWithdrawn of a request is its withdrawal from the queue: the load was cancelled
        if (request == this.pending) {
            this.pending = null;
            this.listener.onLoadAborted();
        }
    }

    public final void notifyProgress(Request request, int percentComplete) {
        if (request == this.pending) {
            this.listener.onLoadProgress(percentComplete);
        }
    }

    public final void notifyFinished(Request request, Element reply) {
        if (request == this.pending) {
            this.pending = null;
            // The address changes only when a load finishes; it is kept after a failure.
            this.address = ((ReverseGeocodeRequest) request).result;
            this.listener.onLoaded();
        }
    }

    public final void notifyFailed(Request request, Element reply) {
        if (request == this.pending) {
            this.pending = null;
            short code;
            try {
                // A non-numeric code gives 2000. The short cast wraps larger values; for example,
                // 70000 becomes 4464.
                code = (short) Integer.parseInt(ErrorMessages.getErrorCodeFrom(reply));
            } catch (NumberFormatException e) {
                code = 2000;
            }
            this.listener.onLoadError(code);
        }
    }

    public final void notifyTimedOut(Request request) {
        if (request == this.pending) {
            this.pending = null;
            this.listener.onLoadTimedOut();
        }
    }
}

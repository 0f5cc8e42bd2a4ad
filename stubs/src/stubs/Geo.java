// Stand-in for the yellow-pages server: great-circle helpers.
package stubs;

/** Distances and bearings on the client's sphere (GeoMath: R = 6 378 155 m). */
public final class Geo {

    public static final double R = 6378155.0;

    private Geo() {
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * R * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double distance(double[] a, double[] b) {
        return distance(a[0], a[1], b[0], b[1]);
    }

    /** Initial bearing from a to b, degrees clockwise from north in [0, 360). */
    public static double bearing(double[] a, double[] b) {
        double p1 = Math.toRadians(a[0]);
        double p2 = Math.toRadians(b[0]);
        double dl = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        double deg = Math.toDegrees(Math.atan2(y, x));
        return deg < 0 ? deg + 360 : deg;
    }

    /** The signed change from heading h1 to h2 in (-180, 180]; negative = to the left. */
    public static double turn(double h1, double h2) {
        double d = h2 - h1;
        while (d > 180) {
            d -= 360;
        }
        while (d <= -180) {
            d += 360;
        }
        return d;
    }
}

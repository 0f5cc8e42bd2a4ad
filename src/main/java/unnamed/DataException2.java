package unnamed;

/** Checked error raised while reading route/guidance data (invalid maneuver, null trip, ...). */
public class DataException2 extends Exception {
    public DataException2(String message) {
        super(message);
    }
}

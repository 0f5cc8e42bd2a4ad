package unnamed;

/** Route totals: remaining distance and travel time (with turn costs), and step numbering. */
public final class RouteMath {
    private RouteMath() {
    }

    /**
     * Sums the maneuvers after fromIndex (-1 = the whole route): distance in metres, time in
     * seconds as distance/speed plus the configured turn cost of each maneuver's command.
     * Either result array may be null.
     */
    public static void computeTotals(NavigationSettings cfg, Route route, int fromIndex, double[] distance, long[] time) {
        double totalDistance = 0.0;
        double totalTime = 0.0;
        int size = route.getSize();
        // Starts after fromIndex, so that maneuver itself is left out.
        for (int i = fromIndex < 0 ? 0 : fromIndex + 1; i < size; i++) {
            RouteStep step = route.getManeuver(i);
            totalDistance += step.distance;
            // Zero speed adds no travel time, only the turn cost.
            if (step.speed != 0.0) {
                totalTime += step.distance / step.speed;
            }
            totalTime += RouteMath.turnCost(cfg, step.command);
        }
        if (distance != null) {
            distance[0] = totalDistance;
        }
        if (time != null) {
            // Truncated: 500 m at 13.9 m/s plus a 5 s turn cost is 40.97, stored as 40.
            time[0] = (long) totalTime;
        }
    }

    /** counts[0] = 1-based step number of the maneuver at index, counts[1] = number of steps. */
    public static boolean countBefore(Route route, int index, int[] counts) {
        int[] position = new int[1];
        int[] total = new int[1];
        boolean found = route.locate(index, position, total);
        counts[0] = position[0];
        counts[1] = total[0];
        return found;
    }

    private static int turnCost(NavigationSettings cfg, String command) {
        if (cfg == null || command == null) {
            return 0;
        }
        // Matching stops at the shorter array; the first equal label wins, and unknown commands
        // cost 0.
        for (int i = 0; i < cfg.turnLabels.length && i < cfg.turnCosts.length; i++) {
            if (command.equals(cfg.turnLabels[i])) {
                return cfg.turnCosts[i];
            }
        }
        return 0;
    }
}

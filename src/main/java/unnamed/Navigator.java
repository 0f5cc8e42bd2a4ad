/*
 * Answers guidance queries about a Route in two modes: distances, times, road names,
 * pronunciations, turn codes, step numbers and state. With a guidance record set, an index goes
 * through getManeuverInfo, which uses Route.summarize to merge a run of continuation steps into
 * one ManeuverInfo, and guidance fields describe the current position. Without that record, most
 * queries read the route's step at the index directly, and the rest throw "not supported".
 * Failures are reported as GuidanceException, and indexes -1 and -3 act as positions with no step
 * behind them.
 */
package unnamed;

public final class Navigator {
    public Route route;
    /**
     * Current guidance position. Its index, distance, category, rating, updated and scale fields
     * feed the guided answers, and null selects unguided mode everywhere.
     */
    private PlaceRecord guidance;
    /**
     * Read from AppContext.navConfig once, at construction. Guided totals and getMaxDistance use
     * this reference, while unguided totals read AppContext.navConfig again on each call.
     */
    private NavigationSettings settings;
    private PronunciationCache pronunciations;
    public Listing destinationPoint;
    /**
     * While stateSet is true, getState reports lastState in place of the guidance category; reset
     * sets these two fields to -1 and false.
     */
    private int lastState;
    private boolean stateSet;

    public Navigator() {
        this.route = null;
        this.guidance = null;
        this.settings = AppContext.navConfig;
        this.pronunciations = null;
        this.destinationPoint = null;
        this.reset();
    }

    private void reset() {
        this.lastState = -1;
        this.stateSet = false;
    }

    /**
     * In guided mode, the maneuver the guidance is on returns guidance.distance, and any other
     * returns its first step's distance plus the merged run's distance. Example: steps 2 to 4 of
     * 100, 50 and 30, where steps 2 and 3 are continuation steps, give 100 + 80 = 180 for index 2.
     * Unguided mode returns the step's own distance and throws at or past the step count.
     */
    public final double getManeuverDistance(int index) throws GuidanceException {
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.stackStep != null) {
                if (index != this.guidance.index) return maneuverInfo.firstStep.distance + maneuverInfo.distance;
                return this.guidance.distance;
            }
            throw new GuidanceException("invalid maneuver");
        }
        if (index < this.route.getManeuverCount()) {
            return this.route.getManeuver(index).distance;
        }
        throw new GuidanceException("invalid maneuver");
    }

    /**
     * Same sum as getManeuverDistance, but it never switches to guidance.distance for the current
     * maneuver.
     */
    public final double getManeuverLength(int index) throws GuidanceException {
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.stackStep != null) {
                return maneuverInfo.firstStep.distance + maneuverInfo.distance;
            }
            throw new GuidanceException("invalid maneuver");
        }
        if (index < this.route.getManeuverCount()) {
            return this.route.getManeuver(index).distance;
        }
        throw new GuidanceException("invalid maneuver");
    }

    /**
     * RouteMath.computeTotals fills the one-slot array. Guided mode starts from guidance.index
     * with the stored settings, and unguided mode passes -1 with the global config.
     */
    public final double getDistanceRemaining() throws GuidanceException {
        double[] distances = new double[1];
        if (this.guidance != null) {
            RouteMath.computeTotals(this.settings, this.route, this.guidance.index, distances, null);
            return distances[0];
        }
        RouteMath.computeTotals(AppContext.navConfig, this.route, -1, distances, null);
        return distances[0];
    }

    /**
     * Mirrors getDistanceRemaining, asking for the time slot instead of the distance slot.
     */
    public final long getTimeRemaining() throws GuidanceException {
        long[] times = new long[1];
        if (this.guidance != null) {
            RouteMath.computeTotals(this.settings, this.route, this.guidance.index, null, times);
            return times[0];
        }
        RouteMath.computeTotals(AppContext.navConfig, this.route, -1, null, times);
        return times[0];
    }

    /**
     * Turns the heading of the run's first step, or of the plain step when unguided, into a
     * compass label.
     */
    public final String getCompassPoint(int index) throws GuidanceException {
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.stackStep == null) throw new GuidanceException("invalid maneuver");
            return TextUtil.getCompassPoint(maneuverInfo.firstStep.currentHeading);
        }
        if (index < this.route.getManeuverCount()) return TextUtil.getCompassPoint(this.route.getManeuver(index).currentHeading);
        throw new GuidanceException("invalid maneuver");
    }

    public final Listing getStartPlace() throws GuidanceException {
        if (this.route != null) {
            return this.route.origin;
        }
        throw new GuidanceException("null trip");
    }

    public final Listing getDestination() throws GuidanceException {
        if (this.destinationPoint != null) {
            return this.destinationPoint;
        }
        throw new GuidanceException("null destination");
    }

    /**
     * The road name becomes bytes in the platform default charset before the lookup; unguided mode
     * throws.
     */
    public final byte[] getCurrentRoadPronunciation(int index) throws GuidanceException {
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.firstStep == null) throw new GuidanceException("null base maneuver");
            return this.pronunciations.getPronunciation(maneuverInfo.firstStep.currentRoad.name.getBytes());
        }
        throw new GuidanceException("not supported");
    }

    public final byte[] getTurnRoadPronunciation(int index) throws GuidanceException {
        if (this.guidance != null) {
            // Index -3 is answered with the current road of maneuver 0 rather than a turn road.
            if (index == -3) {
                return this.getCurrentRoadPronunciation(0);
            }
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.stackStep == null) throw new GuidanceException("null maneuver");
            return this.pronunciations.getPronunciation(maneuverInfo.stackStep.turnRoad.name.getBytes());
        }
        throw new GuidanceException("not supported");
    }

    public final byte[] getBaseTurnRoadPronunciation(int index) throws GuidanceException {
        if (this.guidance != null) {
            if (index == -3) {
                return this.getCurrentRoadPronunciation(0);
            }
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.stackStep == null) throw new GuidanceException("null maneuver");
            return this.pronunciations.getPronunciation(maneuverInfo.stackStep.turnRoad.name.getBytes());
        }
        throw new GuidanceException("not supported");
    }

    /**
     * Guided mode names the current road of the run's first step, and unguided mode names that of
     * the step itself.
     */
    public final String getStreetName(int index) throws GuidanceException {
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.firstStep == null) throw new GuidanceException("null base maneuver");
            return maneuverInfo.firstStep.currentRoad.getName();
        }
        if (index < this.route.getManeuverCount()) return this.route.getManeuver(index).currentRoad.getName();
        throw new GuidanceException("invalid maneuver");
    }

    public final String getTurnRoadName(int index) throws GuidanceException {
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.stackStep == null) throw new GuidanceException("null maneuver");
            return maneuverInfo.stackStep.turnRoad.getName();
        }
        if (index < this.route.getManeuverCount()) return this.route.getManeuver(index).turnRoad.getName();
        throw new GuidanceException("invalid maneuver");
    }

    /**
     * The base variants read firstStep, where the run starts, instead of stackStep.
     */
    public final String getBaseTurnRoadName(int index) throws GuidanceException {
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.firstStep == null) throw new GuidanceException("null base maneuver");
            return maneuverInfo.firstStep.turnRoad.getName();
        }
        if (index < this.route.getManeuverCount()) return this.route.getManeuver(index).turnRoad.getName();
        throw new GuidanceException("invalid maneuver");
    }

    public final String getTurnRoadLabel(int index) throws GuidanceException {
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.stackStep == null) throw new GuidanceException("null maneuver");
            return maneuverInfo.stackStep.turnRoad.getLabel();
        }
        if (index < this.route.getManeuverCount()) return this.route.getManeuver(index).turnRoad.getLabel();
        throw new GuidanceException("invalid maneuver");
    }

    public final String getBaseTurnRoadLabel(int index) throws GuidanceException {
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.firstStep == null) throw new GuidanceException("null maneuver");
            return maneuverInfo.firstStep.turnRoad.getLabel();
        }
        if (index < this.route.getManeuverCount()) return this.route.getManeuver(index).turnRoad.getLabel();
        throw new GuidanceException("invalid maneuver");
    }

    public final String getTurnCode(int index) throws GuidanceException {
        // Indexes -3 and -1 return fixed codes in both modes, without touching the route.
        if (index == -3) {
            return "OR.";
        }
        if (index == -1) {
            return "TS.";
        }
        if (this.guidance != null) {
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.stackStep == null) throw new GuidanceException("null maneuver");
            return maneuverInfo.stackStep.command;
        }
        if (index < this.route.getManeuverCount()) return this.route.getManeuver(index).command;
        throw new GuidanceException("invalid maneuver");
    }

    public final String getStackCode(int index) throws GuidanceException {
        // Categories 5, 6 and 7 are rejected as invalid states. Otherwise the next run's command
        // comes back only when the run is stacked and a next run exists; every other case throws
        // "no stack".
        if (this.guidance != null) {
            if (this.guidance.category == 5) throw new GuidanceException("Invalid State");
            if (this.guidance.category == 6) throw new GuidanceException("Invalid State");
            if (this.guidance.category != 7) {
                ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
                if (maneuverInfo.stackStep != null) {
                    if (!maneuverInfo.stacked) throw new GuidanceException("no stack");
                    if (maneuverInfo.nextStep != null) return maneuverInfo.nextStep.command;
                    throw new GuidanceException("no stack");
                }
                throw new GuidanceException("no stack");
            }
            throw new GuidanceException("Invalid State");
        }
        throw new GuidanceException("not supported");
    }

    public final boolean isBoundaryCrossing(int index) throws GuidanceException {
        if (this.guidance != null) {
            // In guided mode, -3 never counts as a boundary crossing.
            if (index == -3) return false;
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            if (maneuverInfo.firstStep != null) return maneuverInfo.firstStep.turnRoad.boundaryCrossing;
            throw new GuidanceException("invalid maneuver");
        }
        if (index < this.route.getManeuverCount()) return this.route.getManeuver(index).turnRoad.boundaryCrossing;
        throw new GuidanceException("invalid maneuver");
    }

    public final int getStepNumber(int index) throws GuidanceException {
        if (this.guidance != null) {
            // Index -3 is counted as maneuver 0. countBefore fills a two-slot array for the run's
            // last index; this method reads slot 0 and getStepCount reads slot 1, and a false
            // return throws.
            if (index == -3) {
                index = 0;
            }
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            int[] counts = new int[2];
            if (RouteMath.countBefore(this.route, maneuverInfo.lastIndex, counts)) return counts[0];
            throw new GuidanceException("invalid maneuver");
        }
        // Unguided numbering starts at 1: index 0 is step 1.
        return index + 1;
    }

    public final int getStepCount(int index) throws GuidanceException {
        if (this.guidance != null) {
            if (index == -3) {
                index = 0;
            }
            ManeuverInfo maneuverInfo = this.getManeuverInfo(index);
            int[] counts = new int[2];
            if (RouteMath.countBefore(this.route, maneuverInfo.lastIndex, counts)) return counts[1];
            throw new GuidanceException("invalid maneuver");
        }
        // The unguided count includes every stored step, continuation steps too.
        return this.route.getManeuverCount();
    }

    public final boolean isActive() throws GuidanceException {
        if (this.guidance == null) return false;
        return true;
    }

    /**
     * Measures to the run's last index, so the distance reaches the end of the merged maneuver.
     */
    public final double getAheadDistance(int index) throws GuidanceException {
        if (this.guidance != null) {
            return this.computeDistance(this.getManeuverInfo(index).lastIndex);
        }
        throw new GuidanceException("not supported");
    }

    /**
     * Guided totals come straight from guidance.rating here and from guidance.updated in
     * getTotalTime. Unguided totals are recomputed over the whole route from -1.
     */
    public final double getTotalDistance() throws GuidanceException {
        if (this.guidance != null) {
            return this.guidance.rating;
        }
        double[] distances = new double[1];
        RouteMath.computeTotals(AppContext.navConfig, this.route, -1, distances, null);
        return distances[0];
    }

    public final long getTotalTime() throws GuidanceException {
        if (this.guidance != null) {
            return this.guidance.updated;
        }
        long[] times = new long[1];
        RouteMath.computeTotals(AppContext.navConfig, this.route, -1, null, times);
        return times[0];
    }

    public final double getStackDistance() throws GuidanceException {
        if (this.guidance != null) {
            return this.guidance.scale;
        }
        throw new GuidanceException("not supported");
    }

    /**
     * Without guidance the state is always 3.
     */
    public final int getState() throws GuidanceException {
        if (this.guidance != null) {
            if (this.stateSet) return this.lastState;
            return this.guidance.category;
        }
        return 3;
    }

    public final double getMaxDistance() throws GuidanceException {
        return this.settings.rangeMeters;
    }

    /**
     * If guidance sits at -1 or -3, steps 0 through index are summed in full. If index is behind
     * guidance.index, the result is 0; otherwise it is guidance.distance plus each later step
     * through index. Example: guidance at 2 with 40 left, and steps 3 and 4 of 100 and 30, give
     * 170 for index 4.
     */
    private double computeDistance(int index) {
        double total = 0.0;
        this.route.getManeuver(index);
        int size = this.route.getSize();
        if (this.guidance.index == -1 || this.guidance.index == -3) {
            int i = 0;
            while (i <= index) {
                total += this.route.getManeuver(i).distance;
                ++i;
            }
            return total;
        }
        if (index < this.guidance.index) return 0.0;
        total = this.guidance.distance;
        int i = this.guidance.index + 1;
        while (i <= index) {
            // Stops at the last stored step when index runs past the route's end.
            if (i >= size) return total;
            total += this.route.getManeuver(i).distance;
            ++i;
        }
        return total;
    }

    private ManeuverInfo getManeuverInfo(int index) throws GuidanceException {
        ManeuverInfo maneuverInfo = this.route.summarize(index, true);
        // Only -1 and -3 may yield an empty summary; any other index with no stackStep is invalid.
        if (maneuverInfo.stackStep == null) {
            if (index == -1) return maneuverInfo;
            if (index == -3) return maneuverInfo;
            throw new GuidanceException("invalid maneuver");
        }
        return maneuverInfo;
    }
}

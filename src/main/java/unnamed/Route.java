/*
 * Holds an ordered list of route steps, with origin and destination listings, and derives
 * summaries over them. A step whose command is the continuation marker joins the step after it
 * into one maneuver. summarize merges these runs for Navigator, and locate numbers maneuvers while
 * skipping marker steps.
 */
package unnamed;

import java.util.Vector;

public final class Route {
    public Listing origin;
    /**
     * RouteStep objects in travel order; getManeuver returns null for any index outside 0 to
     * size-1.
     */
    private Vector maneuvers;
    public byte[] routeId;
    public Listing destination;

    public Route() {
        this.maneuvers = new Vector();
    }

    public final void addManeuver(RouteStep routeStep) {
        this.maneuvers.addElement(routeStep);
    }

    /*
     * Sums up the run of steps starting at the given index; a run continues
     * over steps marked "NC." and ends at the first step that is not.
     */
    public final ManeuverInfo summarize(int start, boolean withNext) {
        RouteStep lastStep = null;
        RouteStep nextStep = null;
        // Indexes -3 and -1 name no step and give an empty summary with lastIndex -1.
        if (start != -3 && start != -1) {
            double distance = 0.0;
            int time = 0;
            boolean stacked = false;
            double nextDistance = 0.0;
            int nextTime = 0;
            boolean nextStacked = false;
            int lastIndex = -1;
            int nextIndex = -1;
            RouteStep firstStep = this.getManeuver(start);
            for (int i = start; i < this.getSize(); i++) {
                lastStep = this.getManeuver(i);
                lastIndex = i;
                // The next run is summarized on every pass and overwritten, so the values kept
                // come from the pass that stops and describe the run after lastIndex. The nested
                // call passes false, so recursion goes only one level deep.
                if (withNext) {
                    ManeuverInfo next = this.summarize(i + 1, false);
                    nextDistance = next.distance;
                    nextTime = next.time;
                    nextStacked = next.stacked;
                    nextStep = next.stackStep;
                    nextIndex = next.lastIndex;
                }
                // The start step's own distance and time are left out. Example: steps 2, 3 and 4
                // (marker, marker, other command) with distances 100, 50 and 30 give summarize(2)
                // a lastIndex of 4 and a distance of 80.
                if (i != start) {
                    distance += lastStep.distance;
                    // Time is distance over speed, truncated to int; a zero speed adds nothing.
                    time += (int) (lastStep.speed != 0.0 ? lastStep.distance / lastStep.speed : 0.0);
                }
                if (!Route.isContinueMarker(lastStep.command)) {
                    break;
                }
            }
            // stacked ANDs stackAdvise over start through lastIndex and over any marker steps
            // directly after lastIndex.
            for (int i = start; i < this.getSize(); i++) {
                RouteStep step = this.getManeuver(i);
                if (i > lastIndex && !Route.isContinueMarker(step.command)) {
                    break;
                }
                stacked = i != start ? stacked && step.stackAdvise : step.stackAdvise;
            }
            return new ManeuverInfo(distance, time, stacked, firstStep, lastStep, lastIndex, nextDistance, nextTime, nextStacked, nextStep, nextIndex);
        }
        return new ManeuverInfo(0.0, 0, false, null, null, -1, 0.0, 0, false, null, -1);
    }

    public final RouteStep getManeuver(int index) {
        if (this.maneuvers != null && index >= 0 && index < this.maneuvers.size()) {
            return (RouteStep) this.maneuvers.elementAt(index);
        }
        return null;
    }

    public final int getManeuverCount() {
        return this.maneuvers.size();
    }

    public final int getSize() {
        return this.maneuvers == null ? 0 : this.maneuvers.size();
    }

    private static boolean isContinueMarker(String command) {
        return "NC.".equals(command);
    }

    public final void setOrigin(Listing listing) {
        this.origin = listing.copy();
    }

    public final void setDestination(Listing listing) {
        this.destination = listing.copy();
    }

    /**
     * For a non-marker step, position gets its 1-based number among non-marker steps and total
     * gets their count. Example: non-marker, marker, non-marker, non-marker with index 2 gives 2
     * of 3. A missing step or a marker step gives -1, 0 and false.
     */
    public final boolean locate(int index, int[] position, int[] total) {
        int size = this.getSize();
        RouteStep routeStep = this.getManeuver(index);
        if (routeStep != null && !Route.isContinueMarker(routeStep.command)) {
            if (position != null) {
                position[0] = 0;
            }
            if (total != null) {
                total[0] = 0;
            }
            int i = 0;
            while (i < size) {
                if (!Route.isContinueMarker(this.getManeuver(i).command)) {
                    if (i < index && position != null) {
                        position[0] = position[0] + 1;
                    }
                    if (total != null) {
                        total[0] = total[0] + 1;
                    }
                }
                ++i;
            }
            if (position != null) {
                position[0] = position[0] + 1;
            }
            return true;
        }
        if (position != null) {
            position[0] = -1;
        }
        if (total != null) {
            total[0] = 0;
        }
        return false;
    }
}

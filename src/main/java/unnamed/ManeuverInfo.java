package unnamed;

/**
 * Summary of a run of route steps (Route.summarize): the step that starts the run, the step that
 * ends it (stackStep) and, when asked for, the step that ends the following run (nextStep).
 */
public final class ManeuverInfo {
    public double distance;
    public int time;
    public boolean stacked;
    public RouteStep firstStep;
    public RouteStep stackStep;
    public int lastIndex;
    public double nextDistance;
    public int nextTime;
    public boolean nextStacked;
    public RouteStep nextStep;

    /**
     * Argument order matters: distance, time and stacked come first for this run. The following
     * run's values and its step come after lastIndex.
     */
    public ManeuverInfo(double distance, int time, boolean stacked, RouteStep firstStep, RouteStep stackStep,
            int lastIndex, double nextDistance, int nextTime, boolean nextStacked, RouteStep nextStep,
            int nextIndex) {
        this.distance = distance;
        this.time = time;
        this.stacked = stacked;
        this.firstStep = firstStep;
        this.stackStep = stackStep;
        this.lastIndex = lastIndex;
        this.nextDistance = nextDistance;
        this.nextTime = nextTime;
        this.nextStacked = nextStacked;
        this.nextStep = nextStep;
    }
}

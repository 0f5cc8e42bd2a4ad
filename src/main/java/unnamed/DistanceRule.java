package unnamed;

/** One "nav-instruct-distance" rule: the distances at which guidance instructions are given. */
public final class DistanceRule {
    public DistanceRule(double bdm, double bda, double adm, double cdm, double pdm, double pmm, double idm,
            double xdm, double vdm, double tdi, double tdm, double stdi, double stdm) {
    }
}

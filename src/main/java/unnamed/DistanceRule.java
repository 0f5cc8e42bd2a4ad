package unnamed;

/** One "nav-instruct-distance" rule: the distances at which guidance instructions are given. */
public final class DistanceRule {
    public double bdm;
    public double bda;
    public double adm;
    public double cdm;
    public double pdm;
    public double pmm;
    public double idm;
    public double xdm;
    public double vdm;
    public double tdi;
    public double tdm;
    public double stdi;
    public double stdm;

    /**
     * Stores the thirteen values as given, with no range checks; callers must pass them in field
     * order.
     */
    public DistanceRule(double bdm, double bda, double adm, double cdm, double pdm, double pmm, double idm,
            double xdm, double vdm, double tdi, double tdm, double stdi, double stdm) {
        this.bdm = bdm;
        this.bda = bda;
        this.adm = adm;
        this.cdm = cdm;
        this.pdm = pdm;
        this.pmm = pmm;
        this.idm = idm;
        this.xdm = xdm;
        this.vdm = vdm;
        this.tdi = tdi;
        this.tdm = tdm;
        this.stdi = stdi;
        this.stdm = stdm;
    }
}

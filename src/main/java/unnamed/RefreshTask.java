/*
 * Timer task for one countdown step of a TripSummaryScreen: it decrements the countdown, queues a
 * region update with null, then lets the screen schedule the next step or fire.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask
{

    public RefreshTask(TripSummaryScreen tripsummaryscreen, ScrollPanel scrollpanel)
    {
        owner = tripsummaryscreen;
        list = scrollpanel;
    }

    public final void run()
    {
        TripSummaryScreen.decrementCountdown(owner);
        RequestDispatcher.getInstance().enqueueRegion(null);
        owner.scheduleRefresh();
    }

    private ScrollPanel list;
    private final TripSummaryScreen owner;
}

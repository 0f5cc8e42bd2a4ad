package unnamed;

public final class MonitorUtil {
  /**
   * Caller must hold the monitor's lock, or wait throws IllegalMonitorStateException.
   */
  public static void waitOn(Object monitor) {
    try {
      monitor.wait();
    } catch (InterruptedException ex) {
    }
  }
}

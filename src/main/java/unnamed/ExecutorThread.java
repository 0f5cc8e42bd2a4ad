/*
 * Runs the subclass's execute() on its own thread and passes any Throwable, including errors, to
 * AppContext.handleError so it does not end the thread uncaught.
 */
package unnamed;

public abstract class ExecutorThread extends Thread {
    public abstract void execute();

    public void run() {
        try {
            execute();
        } catch(Throwable e) {
            AppContext.handleError(e);
        }
    }
}

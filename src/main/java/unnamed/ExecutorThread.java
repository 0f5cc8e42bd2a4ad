package unnamed;

public abstract class ExecutorThread extends Thread {
    public abstract void execute();

    public void run() {
        try {
            execute();
        } catch(Throwable e) {
            Throwable th = e;
            AppContext.handleError(e);
        }
    }
}

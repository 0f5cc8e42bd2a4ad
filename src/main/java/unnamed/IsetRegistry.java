/*
 * Keeps a table of named load tasks, runs them all on one background thread, and lets callers
 * block until a given task is done. Tasks can be registered until startAll is called. After that
 * the table is fixed, and each task runs in turn on the thread that startAll starts. getIset looks
 * a task up by id and waits on that task's monitor until its done flag is set, then returns its
 * store.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class IsetRegistry {
    private Hashtable isets;
    /**
     * Set once by startAll and never cleared, so the table is filled in only one phase and started
     * only once.
     */
    private boolean finalized;
    
    public IsetRegistry() {
        super();
        isets = new Hashtable();
        finalized = false;
        
    }
    
    public final void register(final String id, final String fileName, final FileSet fileSet) {
        if (finalized) {
            throw new IllegalStateException("isets is final");
        }
        // A repeated id is rejected rather than replacing the task already stored under it.
        if (isets.containsKey(id)) {
            throw new IllegalArgumentException(new StringBuffer().append("dup iset key, ").append(id).toString());
        }
        isets.put(id, new Task(fileName, fileSet));
    }
    
    public final void startAll() {
        if (finalized) {
            throw new IllegalStateException("isets is final");
        }
        // The flag is set before the thread starts, so a later register or startAll throws instead
        // of changing the table while the thread enumerates it.
        finalized = true;
        new ExecutorThread() {
            public final void execute() {
                // Tasks run one after another in Hashtable enumeration order, which need not match
                // the order they were registered.
                Enumeration elements = isets.elements();
                while (elements.hasMoreElements()) {
                    Task task = (Task)elements.nextElement();
                    task.run();
                }
            }
        }.start();
    }
    
    public final GuidanceRenderer getIset(final String id) {
        Task task;
        // An unknown id throws at once. A known id asked for before startAll blocks until the
        // tasks have been started and this one is done.
        if ((task = (Task)isets.get(id)) == null) {
            throw new IllegalArgumentException(new StringBuffer().append("no such iset, ").append(id).toString());
        }
        synchronized (task) {
            // block until the background load has finished this set
            while (!task.done) {
            	MonitorUtil.waitOn(task);
            }
            if (!task.done) {
                throw new IllegalStateException("spurious notify");
            }
            return task.store;
        }
    }
}

/*
 * Loads data for a name and file set into a GuidanceRenderer, then sets done before waking every
 * thread waiting on this object.
 */
package unnamed;

public final class Task
{
    public String name;
    public FileSet fileSet;
	public boolean done;
    public GuidanceRenderer store;

    public Task(String name, FileSet fileSet)
    {
        this.name = name;
        this.fileSet = fileSet;
		this.store = new GuidanceRenderer();
		done = false;
    }

	public void run()
	{
        store.load(name, fileSet);
		done = true;
		synchronized(this)
		{
			notifyAll();
		}
	}
}

package unnamed;

public final class Task
{
    public String name;
    public FileSet action;
	public boolean done;
    public GuidanceRenderer store;

    public Task(String name, FileSet action)
    {
        this.name = name;
        this.action = action;
		this.store = new GuidanceRenderer();
		done = false;
    }

	public void run()
	{
        store.load(name, action);
		done = true;
		synchronized(this)
		{
			notifyAll();
		}
	}
}

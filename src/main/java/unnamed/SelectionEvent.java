package unnamed;

// selection
public final class SelectionEvent
	extends IntBox
{
	public int count;
	public int index;
	public boolean selected;

	public SelectionEvent(int count, boolean selected, int index)
	{
		super(1);
		this.index = index;
		this.count = count;
		this.selected = selected;
	}
}

package unnamed;

// a pair of ints
public final class IntPair
{
	/**
	 * Both fields are final and set only in the constructor.
	 */
	public final int x;
	public final int y;

	public IntPair(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}

package unnamed;

// a pair of ints
public final class IntPair
{
	public final int row;
	public final int col;

	public IntPair(int row, int col)
	{
		this.row = row;
		this.col = col;
	}
}

package unnamed;

// a key press or release waiting for the dispatcher
public final class KeyEvent
	extends IntBox
{
	public int kind;
	public int keyCode;
	public boolean preloaded;

	/**
	 * Note the argument order: kind, preloaded, then keyCode.
	 */
	public KeyEvent(int kind, boolean preloaded, int keyCode)
	{
		super(1);
		this.keyCode = keyCode;
		this.kind = kind;
		this.preloaded = preloaded;
	}
}

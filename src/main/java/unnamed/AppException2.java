package unnamed;

public final class AppException2 extends Exception
{
	public int errorCode;

	public AppException2(String message)
	{
		super(message);
	}

	public AppException2(short errorCode)
	{
		super("Error Code: " + errorCode);
		this.errorCode = errorCode;
	}

	public AppException2()
	{
	}
}

package unnamed;

public final class ErrorCodeException extends Exception
{
	public int errorCode;

	public ErrorCodeException(String message)
	{
		super(message);
	}

	/**
	 * The short code is widened to int and also put into the message.
	 */
	public ErrorCodeException(short errorCode)
	{
		super("Error Code: " + errorCode);
		this.errorCode = errorCode;
	}

	public ErrorCodeException()
	{
	}
}

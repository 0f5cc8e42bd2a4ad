package unnamed;

import java.io.IOException;

/**
 * An exception that wraps an IOException.
 */
public final class WrappedIOException extends unnamed.RouteException {
	/**
	 * Create a new instance of the exception with the specified message text.
	 * 
	 * @param message The exception text to get displayed
	 */
	private WrappedIOException(final String message) {
		super(message);
	}
	/**
	 * Construct a new instance of the exception from an existing exception. The message of
	 * this exception includes the original exception.
	 *
	 * @param e The exception that occured
	 */
	public WrappedIOException(final IOException e) {
		// A null e gives the message "IOException: null".
		this("IOException: " + e);
	}
}

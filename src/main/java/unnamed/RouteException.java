/*
 * Checked exception type that carries only a message string.
 */
package unnamed;

public class RouteException extends Exception {

	public RouteException(String message) {
		super(message);
	}

}

package unnamed;

/**
 * The baseclass for exceptions specific to this app.
 */
public class AppException extends Exception {
}

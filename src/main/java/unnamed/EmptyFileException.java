package unnamed;

/**
 * Carries no message; the type alone names the condition.
 */
public final class EmptyFileException extends AppException {
}

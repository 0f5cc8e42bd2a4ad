/*
 * Abstract base type with no members; subclasses inherit only Object behavior.
 */
package unnamed;

public abstract class BaseHandler {
}

/*
 * Unchecked exception naming a required child element that was not found.
 */
package unnamed;

public final class MissingChildException extends RuntimeException {
   public MissingChildException(String name) {
      super("required child not found: " + name);
   }
}

/*
 * Single-method contract for objects whose pending work can be cancelled, reporting success.
 */
package unnamed;

public interface Cancellable {
   boolean cancel();
}

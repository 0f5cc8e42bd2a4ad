/*
 * Callback receiving a single response object when a result is ready.
 */
package unnamed;

public interface ResultCallback {
   void accept(Object response);
}

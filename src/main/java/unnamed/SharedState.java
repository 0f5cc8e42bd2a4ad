/*
 * Keeps one lazily created instance, which the first getInstance call makes.
 */
package unnamed;

public final class SharedState {
   private static SharedState instance = null;

   public static SharedState getInstance() {
      if(instance == null) {
         instance = new SharedState();
      }

      return instance;
   }
}

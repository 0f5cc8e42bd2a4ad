/*
 * Unchecked exception for data errors, with or without a message.
 */
package unnamed;

public final class DataException extends RuntimeException {
   public DataException() {
   }

   public DataException(String msg) {
      super(msg);
   }
}

/*
 * Unchecked exception for service failures; getErrorCode maps it to code 98.
 */
package unnamed;

public final class ServiceException extends RuntimeException {
   public ServiceException(String msg) {
      super(msg);
   }
}

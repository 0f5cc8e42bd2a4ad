/*
 * Thrown when no template exists for an element; the message names that element.
 */
package unnamed;

public final class MissingTemplateException extends AppRuntimeException {
   public MissingTemplateException(Element element) {
      super("missing template for " + element.getName());
   }
}

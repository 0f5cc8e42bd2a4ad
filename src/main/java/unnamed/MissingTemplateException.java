package unnamed;

public final class MissingTemplateException extends AppRuntimeException {
   public MissingTemplateException(Element element) {
      super((new StringBuffer()).append("missing template for ").append(element.getName()).toString());
   }
}

package unnamed;

public final class MalformedTemplateException extends AppRuntimeException {
  /**
   * Thrown when an element lacks an attribute its template names.
   */
  public MalformedTemplateException(NodeData template) {
    super("malformed template " + template.label);
  }
}

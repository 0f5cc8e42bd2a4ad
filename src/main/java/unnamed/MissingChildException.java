package unnamed;

public final class MissingChildException extends RuntimeException {
   public MissingChildException(String name) {
      super((new StringBuffer()).append("required child not found: ").append(name).toString());
   }
}

/*
 * Unchecked error whose message puts a fixed prefix before the name of the missing attribute.
 */
package unnamed;

/**
 * Attribute not found.
 */
public final class AttributeNotFoundException extends AppException3 {

  public AttributeNotFoundException(String name) {
    super("attribute not found: " + name);
  }
}

/*
 * Holds a category code and name read from an element's attributes, and turns them into a
 * NamedCode.
 */
package unnamed;

public final class CategoryDef {
  public String code;

  public String name;

  public CategoryDef(Element e) {
    this.code = ElementAttributes.getAttributeValue(e, "code");
    this.name = ElementAttributes.getAttributeValue(e, "name");
  }

  public final NamedCode toCategory() {
    return new NamedCode(this.code, this.name);
  }
}

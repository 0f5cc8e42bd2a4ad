/*
 * Builds a category tree and a locale choice from a parsed element, which must be named catconfig.
 * The constructor reads the root's scheme and name, then addCategories recurses through nested
 * category children, and newNode turns each one into a TreeNode of type category. Locale children
 * become TreeNodes as well. The constructor then picks a default locale and a current locale, with
 * fallbacks so that neither field is null once construction ends.
 */
package unnamed;

import java.util.Enumeration;

public final class CatConfig {
  public String scheme;
  private String description;
  public TreeNode primary;
  public TreeNode secondary;
  public TreeNode rootCategory;
  public TreeNode defaultLocale;
  public TreeNode currentLocale;
  
  public CatConfig(Element root) throws ErrorCodeException {
    if (!root.getName().equals("catconfig"))
      throw new ErrorCodeException("Not a valid POI catconfig TPS tree."); 
    this.scheme = ElementAttributes.getAttribute(root, "scheme");
    this.rootCategory = new TreeNode();
    this.rootCategory.name = ElementAttributes.getAttribute(root, "name");
    addCategories(this.rootCategory, root);

    // locale(name, value)*: "default" (or the first) is the default, the device locale the current one
    String device = System.getProperty("microedition.locale");
    Enumeration en = root.findChildren("locale");
    while (en.hasMoreElements()) {
      TreeNode locale = newNode((Element) en.nextElement(), "locale");
      // The first locale seen becomes the default, but any later one named default replaces it.
      if (this.defaultLocale == null || locale.name.equals("default"))
        this.defaultLocale = locale;
      // Underscores and hyphens count as equal and case is ignored, so en_US matches a device
      // locale of en-US. If several children match, the last one wins.
      if (device != null && locale.name.replace('_', '-').equalsIgnoreCase(device.replace('_', '-')))
        this.currentLocale = locale;
    }
    // With no locale children, a synthetic node named default is made, so both locale fields are
    // non-null after construction.
    if (this.defaultLocale == null) {
      this.defaultLocale = new TreeNode();
      this.defaultLocale.name = "default";
      this.defaultLocale.type = "locale";
    }
    if (this.currentLocale == null)
      this.currentLocale = this.defaultLocale;
  }

  private static void addCategories(TreeNode parent, Element element) {
    Enumeration en = element.findChildren("category");
    while (en.hasMoreElements()) {
      Element child = (Element) en.nextElement();
      TreeNode node = newNode(child, "category");
      parent.addChild(node);
      addCategories(node, child);
    }
  }

  private static TreeNode newNode(Element element, String type) {
    TreeNode node = new TreeNode();
    node.name = ElementAttributes.getAttribute(element, "name");
    node.value = ElementAttributes.getAttribute(element, "value");
    node.type = type;
    return node;
  }

  public final String getRootName() {
    // An empty root name falls back to a fixed label.
    if (this.rootCategory.name.length() == 0)
      return "Categories";
    return this.rootCategory.name;
  }
  
  public final String getDescription() {
    if (this.description == null)
      return ""; 
    return this.description;
  }
}

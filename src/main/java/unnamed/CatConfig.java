package unnamed;

public final class CatConfig {
  public String scheme;
  private String description;
  public TreeNode primary;
  public TreeNode secondary;
  
  public CatConfig(Element root) throws AppException2 {
    if (!root.getName().equals("catconfig"))
      throw new AppException2("Not a valid POI catconfig TPS tree."); 
    this.scheme = ElementAttributes.getAttribute(root, "scheme");
  }
  
  public final String getDescription() {
    if (this.description == null)
      return ""; 
    return this.description;
  }
}

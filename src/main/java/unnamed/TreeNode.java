package unnamed;

public final class TreeNode {
  public TreeNode parent;

  public String name = "";
  public String value = "";
  public String type = "";

  private TreeNode[] children;
  public int childCount;

  public TreeNode childAt(int index) {
    if (index < 0 || index >= childCount) {
      throw new IllegalArgumentException("index out of bounds.");
    }
    return children[index];
  }
}

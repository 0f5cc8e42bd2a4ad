package unnamed;

public final class TreeNode {
  public TreeNode parent;

  public String name = "";
  public String value = "";
  public String type = "";

  private TreeNode[] children;
  public int childCount;

  public TreeNode childAt(int index) {
    // Bounds use childCount, not the array length, so spare slots are never returned.
    if (index < 0 || index >= childCount) {
      throw new IllegalArgumentException("index out of bounds.");
    }
    return children[index];
  }

  public final void addChild(TreeNode child) {
    // Capacity starts at 4 on the first add and doubles when full: 4, 8, 16.
    if (children == null) {
      children = new TreeNode[4];
    } else if (childCount == children.length) {
      TreeNode[] grown = new TreeNode[childCount * 2];
      System.arraycopy(children, 0, grown, 0, childCount);
      children = grown;
    }
    // Overwrites parent, so a node added to two parents links back only to the last.
    child.parent = this;
    children[childCount++] = child;
  }
}

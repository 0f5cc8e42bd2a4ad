package unnamed;

/** A category row of CategoryScreen: the TreeNode it shows and its index. */
public final class CategoryItem extends ListItem {
    public TreeNode source;

    public CategoryItem(TreeNode node, int index) {
        // The row label is the node's name; source keeps the node itself.
        super(node.name, index);
        this.source = node;
    }
}

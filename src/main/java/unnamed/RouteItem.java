package unnamed;

/** A category row of CategoryScreen: the TreeNode it shows and its index. */
public final class RouteItem extends ListItem {
    public TreeNode source;

    public RouteItem(TreeNode node, int index) {
        super(node.name, index);
        this.source = node;
    }
}

/*
 * Callbacks on an ItemList: an item removed or added at an index, and an integer status.
 */
package unnamed;

public abstract interface ResultListener {
    public abstract void onItemRemoved(ItemList itemList, int i, ListItem listItem);

    public abstract void onItemAdded(ItemList itemList, int i, ListItem listItem);

    public abstract void onStatus(int i);
}

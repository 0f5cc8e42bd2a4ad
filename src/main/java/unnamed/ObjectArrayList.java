package unnamed;

public final class ObjectArrayList implements Indexable {
  public Object[] items;
  public int count;

  /**
   * Wraps the given array as is; count may be below items.length.
   */
  public ObjectArrayList(Object[] items, int count) {
    this.items = items;
    this.count = count;
  }

  public final int size() {
    return count;
  }

  public final Object get(int index) {
    return items[index];
  }

  public final void set(Object item, int index) {
    this.items[index] = item;
  }
}

package unnamed;

import java.util.Vector;

public final class VectorList implements Indexable {
  public Vector items;

  /**
   * Views the given Vector directly; set needs an index below size().
   */
  public VectorList(Vector items) {
    this.items = items;
  }

  public final int size() {
    return items.size();
  }

  public final Object get(int index) {
    return items.elementAt(index);
  }

  public final void set(Object value, int index) {
    items.setElementAt(value, index);
  }
}

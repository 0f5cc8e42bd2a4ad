/*
 * Holds a list of widgets and a current position that can move forward or back, either wrapping
 * around the ends or stopping at them. getNext and getPrevious look at a neighbour without moving
 * the position.
 */
package unnamed;

import java.util.Vector;

public final class RotatingList {
  public Vector items;

  public int index;

  public RotatingList() {
    this.items = new Vector();
    this.index = 0;
  }

  public final void advance(boolean wrap) {
    this.index = nextIndex(this.index, wrap);
  }

  public final void retreat(boolean wrap) {
    this.index = previousIndex(this.index, wrap);
  }

  public final void addItem(Widget widget) {
    this.items.addElement(widget);
  }

  public final Widget current() {
    return (Widget) this.items.elementAt(this.index);
  }

  public final Widget getNext(boolean wrap) {
    int next = nextIndex(this.index, wrap);
    return (Widget) this.items.elementAt(next);
  }

  public final Widget getPrevious(boolean wrap) {
    int prev = previousIndex(this.index, wrap);
    return (Widget) this.items.elementAt(prev);
  }

  private int nextIndex(int i, boolean wrap) {
    if (wrap)
      return (i + 1) % this.items.size();
    if (i < this.items.size() - 1)
      return i + 1;
    return i;
  }

  private int previousIndex(int i, boolean wrap) {
    // Adding the size before the modulo keeps the result non-negative, so index 0 of 3 goes to 2.
    if (wrap)
      return (i - 1 + this.items.size()) % this.items.size();
    if (i > 0)
      return i - 1;
    return i;
  }
}

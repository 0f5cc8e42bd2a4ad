/*
 * Gives index-based access to a Vector held by reference, so changes also show in the caller's
 * Vector. Bad indexes throw from Vector.
 */
package unnamed;

import java.util.Vector;

public final class VectorItems {
   private Vector items;

   public VectorItems(Vector items) {
      this.items = items;
   }

   public final Object getItem(int index) {
      return this.items.elementAt(index);
   }

   public final void setItem(int index, Object item) {
      this.items.setElementAt(item, index);
   }

   public final int getSize() {
      return this.items.size();
   }
}

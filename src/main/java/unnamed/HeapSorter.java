package unnamed;

import java.util.Vector;

/**
 * Heap-sort algorithm for sorting objects.
 */
public final class HeapSorter {
  private Indexable source;
  private ObjectComparator comparator;

  private int size;

  // ------------------------------------------------------------
  // Lifecycle:
  // ------------------------------------------------------------

  /**
   * Sorts objects in an array.
   * @param array the objects to sort
   * @param len how many objects to sort in array
   * @pre array is len elements long, 0<=len
   */
  public static void sortArray
      (final Object[] array, final int len,
       final ObjectComparator comparator) {
    HeapSorter sorter = new HeapSorter
        (new ObjectArrayList(array, len), comparator);

    sorter.sortAll();
  }

  /**
   * Sorts objects in a Vector.
   * @param vector the objects to sort
   */
  public static void sortVector
      (final Vector vector, final ObjectComparator comparator) {
    HeapSorter sorter = new HeapSorter(new VectorList(vector), comparator);

    sorter.sortAll();
  }

  /**
   * Size is read once here, so only the first size elements are sorted.
   */
  private HeapSorter
      (final Indexable objects, final ObjectComparator comparator) {
    this.source = objects;
    this.comparator = comparator;
    this.size = objects.size();
  }

  // ------------------------------------------------------------
  // Sorting:
  // ------------------------------------------------------------

  private void sortAll() {
    // Max-heap by comparator. Each pass swaps the largest remaining element to the end and shrinks
    // the heap, leaving the elements in ascending order.
    buildHeap();
    while (size > 1) {
      size--;
      swap(0, size);
      siftDown(0);
    }
  }

  /** Converts the array into a heap. */
  private void buildHeap() {
    // Starts at the last node that has a child. For size 7 that is index 2, whose children are 5
    // and 6. Sizes 0 and 1 skip the loop.
    for (int i = size / 2 - 1; i >= 0; i--) {
      siftDown(i);
    }
  }

  private void siftDown(final int root) {
    int child = root;
    while (true) {
      int left = 2 * child + 1;
      if (left >= size) {
        break;
      } else {
        // If we can compare with a right child, pick the winner
        // that deserves to move to the root.
        if ((left + 1) < size
            && comparator.compare(source.get(left + 1), source.get(left)) == 1) {
          left++;
        }
        // Only a compare result of exactly 1 counts as greater. Any other nonzero result is
        // treated as less, here and in the right-child check above.
        int order = comparator.compare(source.get(child), source.get(left));
        if (order == 0 || order == 1) {
          break;
        } else {
          swap(child, left);
          child = left;
        }
      }
    }
  }

  // ------------------------------------------------------------

  private void swap(final int x, final int y) {
    Object temp = source.get(x);
    source.set(source.get(y), x);
    source.set(temp, y);
  }

}

package unnamed;

/**
 * A sort of a list of items that runs insertion sort passes with decreasing gaps. The gaps
 * are taken from a sequence built for the size of the list.
 * 
 * @see unnamed.HeapSorter
 */
public final class InsertionSorter {
	private VectorItems items;
	private StringComparator comparator;
	private FibonacciSequence iterator;
	/**
	 * Sorts the elements in the specified vector into ordered from the least to the
	 * greatest according to the specified comparator.
	 *
	 * @param vector The vector of elements to sort.
	 * @param comparator The comparator used to compare objects in the vector.
	 */
	public static void sort(final VectorItems vector, final StringComparator comparator) {
		// Create a sequence for the vector and then start sorting elements
		final FibonacciSequence sequence = new FibonacciSequence(vector.getSize());
		// Each call builds its own gap sequence sized to the vector, so a sorter is used for a
		// single sort.
		final InsertionSorter sorter = new InsertionSorter(vector, comparator, sequence);
		sorter.runSort();
	}
	/**
	 * The default constructor.
	 * 
	 * @param list The vector to sort.
	 * @param comparator The comparator the sort by.
	 * @param sequence The sequence of gaps used for the sort.
	 */
	private InsertionSorter(final VectorItems list, final StringComparator comparator, final FibonacciSequence sequence) {
		this.items = list;
		this.comparator = comparator;
		iterator = sequence;
	}
	/**
	 * Run the basic sort.
	 */
	private void runSort() {
		// Continue to execute passes until all values of k have
		// been used. The length of the array does not change
		// during this algorithm.
		while (!iterator.isDone()) {
			// A gap of 1 is a plain insertion sort. Only such a pass guarantees full order, and
			// the sequence decides the gaps.
			sortPass(iterator.next());
		}
	}
	/**
	 * Run one insertion sort pass over the elements that are k apart.
	 */
	private void sortPass(final int k) {
		// For j below k the inner loop does not run, and the item is written back in place.
		for (int j = 0; j < items.getSize(); j++) {
			// Save a[j] in temp and compare it with a[j - k], a[j - 2k], ...
			final Object temp = items.getItem(j);
			// Shift the elements that are not smaller than temp to the
			// right by k spaces
			int i = j;
			while (i >= k) {
				// Examine element i - k
				final Object earlier = items.getItem(i - k);
				// Equal items do not stop the shift, so temp lands before an equal earlier item.
				// Ties can therefore change order.
				if (comparator.compare(temp, earlier) > 0) {
					// temp is greater than element i - k so stop here
					break;
				} else {
					// Move element i - k up to i and continue with the
					// next comparison in this pass
					items.setItem(i, earlier);
					// i never goes negative, because the loop only continues while i >= k.
					i -= k;
				}
			}
			// Store temp in the free slot
			items.setItem (i, temp);
		}
	}
}

package unnamed;

/**
 * Visitor class interface that is handed places one at a time.
 */
public interface PlaceVisitor {
	/**
	 * Handle processing a single item.
	 * @param place The place currently being visited
	 */
	abstract void visit(final unnamed.Listing place);
}

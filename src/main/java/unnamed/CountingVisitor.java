/*
 * Adds each visited entry's id through add and counts the visits.
 */
package unnamed;

public final class CountingVisitor extends Accumulator {
   public long count;

	public final void visit(NodeData entry) {
		this.add(entry.id);
		count++;
	}
}

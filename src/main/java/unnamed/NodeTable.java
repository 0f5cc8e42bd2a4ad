package unnamed;

/** The node table of a decoded tree: rebuilds the tree shape from the pre-order node symbols. */
public final class NodeTable {
    /** Number of attribute values of all nodes. */
    public int totalLength;
    /** Attribute values, node by node in template order. */
    public byte[][] data;
    /** The nodes in pre-order. */
    public Section[] nodes;

    /**
     * @param symbols per node: bit 0 = last sibling, bit 1 = leaf
     * @param templates the template of each node
     */
    public NodeTable(int[] symbols, NodeData[] templates) {
        // symbols needs an entry per template; the stack can never hold more than the node count.
        int count = templates.length;
        nodes = new Section[count];
        int[] stack = new int[count];
        int sp = 0;
        // last child seen so far for each parent, index parent + 1 (0 = no parent)
        int[] lastChild = new int[count + 1];
        for (int i = 0; i <= count; i++) {
            lastChild[i] = -1;
        }
        int offset = 0;
        for (int i = 0; i < count; i++) {
            Section section = new Section(this, templates[i], i);
            nodes[i] = section;
            section.offset = offset;
            offset += templates[i].names.size();
            section.next = -1;
            // The open parent is the top of the stack, -1 at top level; depth receives that index.
            int parent = sp == 0 ? -1 : stack[sp - 1];
            section.depth = parent;
            int previous = lastChild[parent + 1];
            if (previous >= 0) {
                nodes[previous].next = i;
            }
            lastChild[parent + 1] = i;
            if ((symbols[i] & 2) == 0) {
                stack[sp++] = i;
            } else {
                // A last leaf closes its parent, and each closed parent that was itself last
                // closes the next one up.
                int current = i;
                while ((symbols[current] & 1) != 0 && sp > 0) {
                    current = stack[--sp];
                }
            }
        }
        totalLength = offset;
    }

    /**
     * Needs at least one node.
     */
    public Element getRoot() {
        return nodes[0];
    }
}

package unnamed;

import java.util.Vector;

/**
 * First-in first-out queue of IntBox events.
 */
public class EventQueue {
    protected Vector items;

    public EventQueue(int capacity) {
        this.items = new Vector(capacity);
    }

    public void push(IntBox item) {
        this.items.addElement(item);
    }

    public IntBox pop() {
        // An empty queue gives null instead of throwing.
        if (this.items.isEmpty()) {
            return null;
        }
        IntBox item = (IntBox)this.items.elementAt(0);
        // Removing index 0 shifts every remaining element, so each pop costs O(n).
        this.items.removeElementAt(0);
        return item;
    }
}

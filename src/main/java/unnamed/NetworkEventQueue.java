/*
 * Deduplicates repeated progress messages for the same request and removes every pending message
 * for a cancelled request. current always refers to the last message pushed (or its copy), and pop
 * clears it once a reply has been pushed.
 */
package unnamed;

import java.util.Vector;

public final class NetworkEventQueue extends EventQueue {
    public QueuedMessage current;

    public NetworkEventQueue(int capacity) {
        super(capacity);
    }

    public final void push(IntBox item) {
        QueuedMessage newItem = (QueuedMessage)item;
        // The push is skipped only when a progress message repeats the callback and value of the
        // last pushed message. For example, two progress messages for the same request with value
        // 40 queue once; a value of 41, or any other kind, queues again.
        if(current == null || newItem.callback != current.callback || newItem.kind != QueuedMessage.PROGRESS || newItem.value != current.value) {
            // When newItem is ordered, its copy() is what gets queued and remembered, not the
            // caller's object.
            current = newItem.ordered ? newItem.copy() : newItem;
            super.push(current);
        }
    }

    public final void removeItemsFor(Request target) {
        boolean found = false;
        // A first pass looks for a match, so the Vector is rebuilt only when something will be
        // removed.
        for(int i = 0; i < items.size(); i++) {
            QueuedMessage item = (QueuedMessage)items.elementAt(i);
            if(item.callback == target) {
                found = true;
                break;
            }
        }

        if(found) {
            Vector oldItems = items;
            // A new Vector replaces items, and the loop keeps the surviving messages in their
            // original order.
            items = new Vector();
            for(int i = 0; i != oldItems.size(); i++) {
                QueuedMessage item = (QueuedMessage)oldItems.elementAt(i);
                if(item.callback != target) {
                    items.addElement(item);
                }
            }
        }
    }

    public final IntBox pop() {
        // Clearing current after a reply means the next progress message is never treated as a
        // repeat, even if it has the same value.
        if(current != null && current.kind == QueuedMessage.REPLY) {
            current = null;
        }
        return super.pop();
    }
}

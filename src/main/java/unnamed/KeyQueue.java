/*
 * Buffers key events in a three-slot ring. offer writes at tail and poll reads at head, and each
 * index advances modulo the array length. A null slot marks an empty place. A full queue refuses
 * new events: after three offers with no poll, tail wraps back onto an occupied slot and the
 * fourth offer is dropped.
 */
package unnamed;

public final class KeyQueue {
   public KeyEvent[] items = new KeyEvent[3];
   public int tail;
   public int head;

   public final void offer(KeyEvent event, int mode) {
      // Mode 1 empties the queue first, so the new event replaces everything pending.
      if(mode == 1) {
         this.clear();
      }

      if(this.accepts(event)) {
         this.items[this.tail] = event;
         this.tail = (this.tail + 1) % this.items.length;
      }

   }

   public final KeyEvent poll() {
      KeyEvent event;
      if((event = this.items[this.head]) != null) {
         this.items[this.head] = null;
         this.head = (this.head + 1) % this.items.length;
      }

      return event;
   }

   public final boolean hasPending() {
      return this.items[this.head] != null;
   }

   private boolean accepts(KeyEvent event) {
      boolean accept = true;
      if(this.isHeadEmpty()) {
         accept = true;
      }

      // When there is room, kind 11 is always taken, while kind 10 is refused if one is already
      // queued.
      if(this.isTailFilled()) {
         accept = false;
      } else if(event.kind == 11) {
         accept = true;
      } else if(event.kind == 10) {
         // only one event of this kind may wait in the queue
         for(int index = 0; index < this.items.length; ++index) {
            if(this.items[index] != null && this.items[index].kind == 10) {
               return false;
            }
         }
      }

      return accept;
   }

   private boolean isHeadEmpty() {
      return this.items[this.head] == null;
   }

   private boolean isTailFilled() {
      return this.items[this.tail] != null;
   }

   private void clear() {
      this.head = 0;
      this.tail = 0;

      for(int index = 0; index < this.items.length; ++index) {
         this.items[index] = null;
      }

   }
}

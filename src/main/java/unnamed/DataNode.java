/*
 * Named tree node holding byte-valued attributes and an ordered list of child nodes, both created
 * lazily on first use. Text attributes are stored as the string's bytes in the platform default
 * encoding. Children are linked by addChild, which also sets the child's parent and refuses a node
 * that already has one. The two-argument constructor attaches the new node to the given parent
 * this way.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class DataNode extends Element {
   public String name;
   private DataNode parent;
   private Hashtable parts;
   private Vector children;

   public final String getName() {
      return this.name;
   }

   public final byte[] getBytes(String name) {
      // A missing table and a missing key both end in AttributeNotFoundException rather than a
      // null return.
      byte[] bytes = this.parts == null ? null : (byte[])this.parts.get(name);
      if (bytes == null) {
         throw new AttributeNotFoundException(name);
      } else {
         return bytes;
      }
   }

   public final boolean hasAttribute(String name) {
      return this.parts == null ? false : this.parts.containsKey(name);
   }

   public final int getChildCount() {
      return this.children == null ? 0 : this.children.size();
   }

   public final Enumeration attributeNames() {
      return this.parts == null ? new EmptyEnumeration() : this.parts.keys();
   }

   public final Enumeration children() {
      return this.children == null ? new EmptyEnumeration() : this.children.elements();
   }

   /**
    * Shrinks the child list's storage, then calls clear on each child in turn; attributes are
    * kept.
    */
   public final void clear() {
      if (this.children != null) {
         this.children.trimToSize();
      }

      Enumeration en = this.children();

      while (en.hasMoreElements()) {
         ((Element)en.nextElement()).clear();
      }

   }

   public DataNode(String name, DataNode parent) {
      this.name = name;
      if (parent != null) {
         parent.addChild(this);
      }

   }

   public DataNode(String name) {
      this(name, null);
   }

   public final void putPart(String name, byte[] bytes) {
      if (this.parts == null) {
         this.parts = new Hashtable(3);
      }

      this.parts.put(name, bytes);
   }

   public final void putText(String name, String value) {
      this.putPart(name, value.getBytes());
   }

   public final void addChild(DataNode child) {
      // A node can belong to only one parent, so re-attaching throws before the list is changed.
      if (child.parent != null) {
         throw new IllegalStateException("attaching a child with a parent");
      } else {
         if (this.children == null) {
            this.children = new Vector();
         }

         this.children.addElement(child);
         child.parent = this;
      }
   }
}

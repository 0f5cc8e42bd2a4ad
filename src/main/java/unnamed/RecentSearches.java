/*
 * Keeps a most-recent-first list of search strings, persisted in record 1 of record store "n12",
 * and offers prefix completion. loadInstance reads the stored entries. add moves or inserts the
 * entry at the front, trims the entry and the list to fixed limits, and rewrites the record.
 * Storage failures are printed and otherwise ignored, so the in-memory list stays usable.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class RecentSearches {
   public Vector entries;
   /**
    * Cap on list length; when it is exceeded, the oldest entry at the end is dropped.
    */
   private static int maxEntries = 50;
   /**
    * Entries longer than this are cut to their first 20 characters.
    */
   private static int maxEntryLength = 20;

   public static RecentSearches loadInstance() {
      RecentSearches rs = new RecentSearches();
      rs.loadEntries();
      return rs;
   }

   /**
    * Returns the rest of the first entry that starts with the prefix, ignoring case; for example,
    * prefix "pi" against "Pizza" gives "zza", and no match gives null.
    */
   public final String complete(String prefix) {
      return (String)this.findMatches(prefix, true);
   }

   public final void add(String entry) {
      this.ensureEntries();
      this.addEntry(entry);
      this.saveEntries();
   }

   private void loadEntries() {
      RecordStoreStream input = new RecordStoreStream();

      try {
         // If the store cannot be opened or record 1 cannot be read, entries stays null.
         if (!input.open("n12", false)) {
            return;
         }

         DataInputStream in;
         if ((in = input.readRecord(1)) == null) {
            return;
         }

         this.entries = new Vector();
         if (this.entries == null) {
            return;
         }

         readEntries(this.entries, in);
         input.saveRecord();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Closing happens in finally so the store is released on every path, including the early
         // returns.
         try {
            input.close();
         } catch (Exception ignored) {
            ;
         }

      }

   }

   private void saveEntries() {
      // A null or empty list is never written.
      if (!this.hasEntries()) {
         return;
      }

      RecordStoreStream output = new RecordStoreStream();

      try {
         if (!output.open("n12", true)) {
            return;
         }

         DataOutputStream out;
         if ((out = output.openRecordForWrite(1, true)) == null) {
            return;
         }

         writeEntries(this.entries, out);
         output.saveRecord();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            output.close();
         } catch (Exception ignored) {
            ;
         }

      }

   }

   private static void readEntries(Vector entries, DataInputStream in) {
      try {
         String line;
         // readUTF never returns null, so the loop ends when EOFException marks the end of the
         // record; empty strings are skipped.
         while ((line = in.readUTF()) != null) {
            if (!line.equals("")) {
               entries.addElement(line);
            }
         }

      } catch (EOFException e) {
         // the end of the record ends the list
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   private static void writeEntries(Vector entries, DataOutputStream out) {
      try {
         for (int i = 0; i < entries.size(); ++i) {
            out.writeUTF((String)entries.elementAt(i));
         }

         out.flush();
      } catch (IOException e) {
         ;
      }
   }

   private boolean hasEntries() {
      return this.entries != null && this.entries.size() > 0;
   }

   private void ensureEntries() {
      if (this.entries == null) {
         this.entries = new Vector();
      }

   }

   private void addEntry(String entry) {
      for (int i = 0; i < this.entries.size(); ++i) {
         // Matching ignores case, so adding "Pizza" after "pizza" removes the old entry and stores
         // the new spelling at the front.
         if (((String)this.entries.elementAt(i)).toLowerCase().equals(entry.toLowerCase())) {
            this.entries.removeElementAt(i);
            break;
         }
      }

      // Insertion happens after the duplicate is removed, so the size limit counts the list
      // without it.
      this.entries.insertElementAt(entry.length() > maxEntryLength ? entry.substring(0, maxEntryLength) : entry, 0);
      if (this.entries.size() > maxEntries) {
         this.entries.removeElementAt(this.entries.size() - 1);
      }

   }

   private Object findMatches(String pattern, boolean suffix) {
      if (!this.hasEntries()) {
         return null;
      } else if (pattern != null && !pattern.equals("")) {
         Vector result = null;
         String p = pattern.toLowerCase();

         for (int i = 0; i < this.entries.size(); ++i) {
            String s;
            // An indexOf result of 0 means the lowercased entry starts with the lowercased
            // pattern.
            if ((s = (String)this.entries.elementAt(i)).toLowerCase().indexOf(p) == 0) {
               if (suffix) {
                  return s.substring(pattern.length());
               }

               if (result == null) {
                  result = new Vector();
               }

               result.addElement(s);
            }
         }

         return result;
      } else {
         return null;
      }
   }
}

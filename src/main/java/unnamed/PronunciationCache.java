package unnamed;

import java.util.Vector;

/**
 * Device-side cache of named byte blobs (road-name pronunciations); its names are sent as
 * cache-contents/cache-item with a route request.
 */
public final class PronunciationCache {
    private Vector names;
    private Vector blobs;

    public PronunciationCache() {
        this.names = new Vector();
        this.blobs = new Vector();
    }

    /** The cached blob for a name; the name bytes themselves when nothing is cached. */
    public synchronized byte[] getPronunciation(byte[] name) {
        // Names are compared as Strings decoded with the platform default charset; names and blobs
        // must stay index-aligned.
        int i = this.names.indexOf(new String(name));
        return i >= 0 ? (byte[])this.blobs.elementAt(i) : name;
    }

    public synchronized int getCount() {
        return this.names.size();
    }

    public synchronized String getName(int index) {
        return (String)this.names.elementAt(index);
    }
}

package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One downloadable set of named files kept in its own RMS record store.
 * Record 1 is the index (version, stale flag, content path, file name to record id);
 * every other record holds the bytes of one file.
 */
public final class FileSet {
    /** Name of the set on the server (fileset name). */
    public String name;
    /** The flag bit of the set in FileSetManager. */
    public byte flag;
    /** The selected content of the set (voice name of set 32); null when the set has no choice. */
    public String path;

    private String rmsStore;
    private boolean indexLoaded;
    private boolean stored;
    private String version;
    private boolean stale;
    private String storedPath;
    private Hashtable files;
    private Hashtable cache;

    public FileSet(String name, String rmsStore, byte flag) {
        this.name = name;
        this.rmsStore = rmsStore;
        this.flag = flag;
        this.files = new Hashtable();
        this.cache = new Hashtable();
        this.version = "";
    }

    /** Discards all stored data of this set. */
    public synchronized void reset() {
        RecordStores.deleteStore(this.rmsStore);
        this.files = new Hashtable();
        this.cache = new Hashtable();
        this.stored = false;
        this.stale = false;
        this.version = "";
        this.storedPath = null;
        // Marks the emptied state as loaded, so loadIndex does not read the deleted store.
        this.indexLoaded = true;
    }

    /** True when nothing is stored, the server reported a newer version, or another content is selected. */
    public synchronized boolean needsDownload() {
        this.loadIndex();
        if (!this.stored || this.stale) {
            return true;
        }
        // With no path selected, the content choice never triggers a download.
        return this.path != null && !this.path.equals(this.storedPath);
    }

    /** Decodes a stored tree file. */
    public Element loadElement(String file, boolean cache) {
        // The cache is read without the lock; entries last until reset, save or open replace the
        // table.
        Element element = (Element)this.cache.get(file);
        if (element != null) {
            return element;
        }
        // An unknown file throws MissingFileException here, before any decoding.
        byte[] bytes = this.loadBytes(file, false);
        try {
            element = DataDecoder.decode(AppContext.requestQueue.getHeader(), bytes);
        } catch (RouteException e) {
            throw new ResourceException("cannot decode " + file + ": " + e);
        } catch (AppException e) {
            throw new ResourceException("cannot decode " + file + ": " + e);
        }
        // Uncached files are decoded again on every call.
        if (cache) {
            this.cache.put(file, element);
        }
        return element;
    }

    /** A tree file, from the cache when it was loaded before. */
    public Element getElement(String file, boolean cache) {
        return this.loadElement(file, cache);
    }

    /** The raw bytes of a stored file; throws MissingFileException when the set has no such file. */
    public synchronized byte[] loadBytes(String file, boolean cache) {
        this.loadIndex();
        Integer recordId = (Integer)this.files.get(file);
        if (recordId == null) {
            throw new MissingFileException(file);
        }
        RecordStore rs = null;
        try {
            // The store is opened without create, so a missing store surfaces as StorageException.
            rs = RecordStore.openRecordStore(this.rmsStore, false);
            return rs.getRecord(recordId.intValue());
        } catch (RecordStoreException e) {
            throw new StorageException(e);
        } finally {
            // Every open is matched by a close, because an RMS store stays open until each opener
            // closes it.
            close(rs);
        }
    }

    /** The status query node of this set: fileset-request(name, version). */
    public synchronized DataNode createRequest() {
        this.loadIndex();
        DataNode node = new DataNode("fileset-request");
        ElementAttributes.setAttribute(node, "name", this.name);
        ElementAttributes.setAttribute(node, "version", this.version);
        return node;
    }

    /** Stores a downloaded fileset(name, version){ file(name, data)* } element, replacing the old content. */
    public synchronized void save(Element fileset) {
        // If saving fails midway, stored stays false and record 1 stays empty, so loadIndex also
        // finds nothing stored.
        RecordStores.deleteStore(this.rmsStore);
        this.stored = false;
        this.files = new Hashtable();
        this.cache = new Hashtable();
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(this.rmsStore, true);
            // reserve record 1 for the index
            rs.addRecord(new byte[0], 0, 0);
            // A new store numbers records from 1, so the index takes id 1 and files start at 2.
            Enumeration en = fileset.findChildren("file");
            while (en.hasMoreElements()) {
                Element file = (Element)en.nextElement();
                String fileName = ElementAttributes.getAttribute(file, "name");
                // A file without data is stored as an empty record.
                byte[] data = ElementAttributes.getAttributeBytes(file, "data");
                int id = rs.addRecord(data, 0, data.length);
                // With duplicate names the later record wins the index entry; the earlier one
                // stays in the store unreferenced.
                this.files.put(fileName, new Integer(id));
            }
            this.version = ElementAttributes.getAttribute(fileset, "version");
            this.stale = false;
            // The downloaded content matches the current selection, so needsDownload stops asking
            // for it.
            this.storedPath = this.path;
            this.stored = true;
            this.indexLoaded = true;
            this.writeIndex(rs);
        } catch (RecordStoreException e) {
            throw new StorageException(e);
        } catch (IOException e) {
            throw new StorageException(e);
        } finally {
            close(rs);
        }
    }

    /** Applies a fileset-status reply entry. */
    public void updateStatus(Element status) {
        this.applyStatus(status);
    }

    /** Marks the stored copy stale when the server's version differs from the stored one. */
    public synchronized void applyStatus(Element status) {
        this.loadIndex();
        if (!this.stored) {
            return;
        }
        String current = ElementAttributes.getAttribute(status, "version");
        // Only the first mismatch writes the index; stale then stays set until the next save or
        // reset.
        if (!current.equals(this.version) && !this.stale) {
            this.stale = true;
            this.persistIndex();
        }
    }

    /** Persists the selected content path. */
    public synchronized void flush() {
        this.loadIndex();
        if (this.stored) {
            this.persistIndex();
        }
    }

    /** Selects the content named by path: drops cached files and persists the choice. */
    public synchronized void open() {
        // Cached elements belong to the previously selected content.
        this.cache = new Hashtable();
        this.flush();
    }

    private void loadIndex() {
        if (this.indexLoaded) {
            return;
        }
        // Set before reading, so a missing or damaged store is read only once.
        this.indexLoaded = true;
        this.stored = false;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(this.rmsStore, false);
            byte[] data = rs.getRecord(1);
            // An empty record 1 is what an interrupted save leaves, so it counts as nothing
            // stored.
            if (data == null || data.length == 0) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            this.version = in.readUTF();
            this.stale = in.readBoolean();
            this.storedPath = readOptional(in);
            String selected = readOptional(in);
            // A path selected before the index was loaded takes precedence over the persisted
            // choice.
            if (this.path == null) {
                this.path = selected;
            }
            int count = in.readInt();
            Hashtable index = new Hashtable();
            for (int i = 0; i < count; i++) {
                String fileName = in.readUTF();
                index.put(fileName, new Integer(in.readInt()));
            }
            this.files = index;
            this.stored = true;
        } catch (RecordStoreException e) {
            // nothing stored yet
        } catch (IOException e) {
            // a damaged index counts as nothing stored
        } finally {
            close(rs);
        }
    }

    /**
     * The store is opened without create, so it must already exist.
     */
    private void persistIndex() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(this.rmsStore, false);
            this.writeIndex(rs);
        } catch (RecordStoreException e) {
            throw new StorageException(e);
        } catch (IOException e) {
            throw new StorageException(e);
        } finally {
            close(rs);
        }
    }

    /**
     * Layout: UTF version, boolean stale, optional storedPath, optional path, int count, then
     * count pairs of UTF name and int record id; loadIndex reads them in the same order.
     */
    private void writeIndex(RecordStore rs) throws IOException, RecordStoreException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(this.version);
        out.writeBoolean(this.stale);
        writeOptional(out, this.storedPath);
        writeOptional(out, this.path);
        out.writeInt(this.files.size());
        Enumeration names = this.files.keys();
        while (names.hasMoreElements()) {
            String fileName = (String)names.nextElement();
            out.writeUTF(fileName);
            out.writeInt(((Integer)this.files.get(fileName)).intValue());
        }
        byte[] data = bytes.toByteArray();
        rs.setRecord(1, data, 0, data.length);
    }

    /**
     * Optional string: UTF text, then a presence flag; null is written as "" with false.
     */
    private static String readOptional(DataInputStream in) throws IOException {
        String s = in.readUTF();
        return in.readBoolean() ? s : null;
    }

    private static void writeOptional(DataOutputStream out, String s) throws IOException {
        out.writeUTF(s == null ? "" : s);
        out.writeBoolean(s != null);
    }

    private static void close(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException e) {
                // already closed
            }
        }
    }
}

package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Helpers for RMS record stores.
 */
public final class RecordStores {
    /**
     * Static helpers only; no instances.
     */
    private RecordStores() {
    }

    /** Deletes a record store; a store that does not exist is ignored. */
    public static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            // nothing to delete
        } catch (RecordStoreException e) {
            // Any other store failure is rethrown unchecked as a StorageException wrapping e.
            throw new StorageException(e);
        }
    }
}

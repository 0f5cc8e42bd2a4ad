/*
 * Wraps a MIDP RecordStore so that records can be read and written through data streams, with only
 * one record open at a time. The caller opens a store, then opens a record with readRecord,
 * startNewRecord or openRecordForWrite. It calls saveRecord to release that record, persisting the
 * buffered bytes when writing, and finally calls close. Reads share one growable byte buffer.
 * Writes go into an in-memory ByteArrayOutputStream that saveRecord copies into the record in one
 * setRecord call. Every entry point checks this order and throws IllegalStateException when it is
 * broken.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreStream {

    private RecordStore recordStore;
    /**
     * Zero means no record is open. This works because RMS record ids start at 1.
     */
    private int recordId;
    /**
     * Reused for every read and only ever grown, so after a large record it stays large.
     */
    private byte[] readBuffer;
    private DataInputStream dataInput;
    private DataOutputStream dataOutput;
    private ByteArrayOutputStream byteOut;
    /**
     * 1 after opening a record for writing and 0 after a read. saveRecord persists bytes only in
     * mode 1.
     */
    private int writeMode;

    public final void close() throws IllegalStateException {
        if (recordStore == null) {
            throw new IllegalStateException("No record store is open.");
        }
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        // The open state is cleared before the streams are closed, so the store counts as closed
        // even if a stream close fails. readBuffer is kept for the next open.
        recordStore = null;
        recordId = 0;
        try {
            dataInput.close();
            byteOut.close();
            dataOutput.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            dataInput = null;
            dataOutput = null;
            byteOut = null;
        }
    }

    /**
     * Must be called after every read or write to release the record, even when nothing is to be
     * written.
     */
    public final void saveRecord() throws RecordStoreFullException {
        if (recordStore == null) {
            throw new IllegalStateException("No record store is open.");
        }
        if (recordId == 0) {
            throw new IllegalStateException("No record is open.");
        }
        // The whole output buffer replaces the record's previous contents. Only a full store is
        // reported to the caller. Other failures are printed, and the record is still released.
        if (writeMode == 1) {
            try {
                dataOutput.flush();
                byte[] records = byteOut.toByteArray();
                recordStore.setRecord(recordId, records, 0, records.length);
            } catch (RecordStoreFullException ex) {
                throw ex;
            } catch (RecordStoreException | IOException ex) {
                ex.printStackTrace();
            }
        }
        recordId = 0;
    }

    public final int getOpenRecordId() {
        if (recordStore == null) {
            throw new IllegalStateException("No record store is open.");
        } else {
            return recordId;
        }
    }

    /**
     * Returns false when the store does not exist and createIfNecessary is false, or on any other
     * store error. A full store is rethrown.
     */
    public final boolean open(String name, boolean createIfNecessary) throws RecordStoreFullException {
        if (recordStore != null) {
            throw new IllegalStateException("A record store is already open.");
        }
        try {
            recordStore = RecordStore.openRecordStore(name, createIfNecessary);
            recordId = 0;
            // The input stream is rebuilt only when missing, which is the case after close because
            // close nulls it.
            if (readBuffer == null) {
                readBuffer = new byte[100];
            }
            if (dataInput == null) {
                dataInput = new DataInputStream(new ByteArrayInputStream(readBuffer));
            }
            // A fresh output buffer is made on each open, so no bytes carry over from an earlier
            // session.
            byteOut = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(byteOut);
            return true;
        } catch (RecordStoreFullException ex) {
            throw ex;
        } catch (RecordStoreNotFoundException ex) {
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Returns null for an unknown id or a failed read. For example, with a 100-byte buffer and a
     * 250-byte record, the buffer is replaced by one of 290 bytes and the stream is rebuilt around
     * it.
     */
    public final DataInputStream readRecord(int id) throws InvalidRecordIDException {
        if (recordStore == null) {
            throw new IllegalStateException("No record store is open.");
        }
        if (recordId != 0) {
            throw new IllegalStateException("A record is already open.");
        }
        try {
            int size = recordStore.getRecordSize(id);
            if (readBuffer.length < size) {
                readBuffer = new byte[size + 40];
                dataInput = new DataInputStream(new ByteArrayInputStream(readBuffer));
            }
            recordStore.getRecord(id, readBuffer, 0);
            try {
                // Rewinds the stream to the start of the buffer so that reading begins at the
                // first byte of this record. The stream spans the whole buffer, not just the
                // record's size.
                dataInput.reset();
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
            recordId = id;
            writeMode = 0;
            return dataInput;
        } catch (InvalidRecordIDException ex) {
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // Reached for an invalid id, which returns null without printing.
        return null;
    }

    /**
     * Creates a record first so that it gets an id, then hands back the output stream. saveRecord
     * later overwrites the record with what was written.
     */
    public final DataOutputStream startNewRecord() throws RecordStoreFullException {
        if (recordStore == null) {
            throw new IllegalStateException("No record store is open.");
        }
        if (recordId != 0) {
            throw new IllegalStateException("A record is already open.");
        }
        // A one-byte placeholder, replaced in full when the record is saved.
        byte[] data = new byte[] {
            0
        };
        int id = addRecord(data, 0, 1);
        try {
            dataOutput.flush();
            // Discards bytes left from an earlier write so the record holds only what is written
            // from now on.
            byteOut.reset();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        recordId = id;
        writeMode = 1;
        return dataOutput;
    }

    /**
     * If the id does not exist and create is true, a new empty record is added. The store chooses
     * the new id, so it can differ from the id requested, and getOpenRecordId reports the one
     * actually in use.
     */
    public final DataOutputStream openRecordForWrite(int id, boolean create) throws RecordStoreFullException {
        if (recordStore == null) {
            throw new IllegalStateException("No record store is open.");
        }
        if (recordId != 0) {
            throw new IllegalStateException("A record is already open.");
        }
        try {
            // Called only to test whether the record exists. An unknown id makes it throw
            // InvalidRecordIDException.
            recordStore.getRecordSize(id);
            try {
                dataOutput.flush();
                byteOut.reset();
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
            recordId = id;
            writeMode = 1;
            return dataOutput;
        } catch (InvalidRecordIDException ex) {
            if (!create) {
                return null;
            }
            // Null data with a length of 0 adds an empty record.
            int newId = addRecord(null, 0, 0);
            try {
                dataOutput.flush();
                byteOut.reset();
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                return null;
            }
            recordId = newId;
            writeMode = 1;
            return dataOutput;
        } catch (RecordStoreFullException ex) {
            throw ex;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 on store errors other than a full store, and 0 is never a valid record id.
     */
    private int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreFullException {
        if (recordStore == null) {
            throw new IllegalStateException("No record store is open.");
        }
        // Null data is allowed only for an empty record.
        if (data == null && numBytes > 0) {
            throw new NullPointerException("numBytes > 0 when data is null.");
        }
        try {
            return recordStore.addRecord(data, offset, numBytes);
        } catch (RecordStoreFullException ex) {
            throw ex;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return 0;
        }
    }
}

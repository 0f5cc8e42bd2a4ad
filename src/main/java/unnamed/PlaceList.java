package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A class representing a persistent list of places. It uses a record
 * store so that when a place is added it will be stored durably.
 */

public final class PlaceList implements unnamed.ObjectComparator {
	private int sortMode;
	public int count;
	private int capacity;
	/** All of the current places in this list */
	private unnamed.Listing[] places;
	// Used to announce if the data needs to be refreshed
	public long lastModified;
	/** The record store to save the data into */
	private String storeName;
	// Create a copy of this list that shares the same places
	public final unnamed.PlaceList copy() {
		// The new list has its own array but shares the Listing objects. Its sortMode starts at 0
		// and its lastModified is fresh.
		final unnamed.PlaceList result = new unnamed.PlaceList(places.length, storeName);
		for (int i = 0; i < places.length; i++) {
			result.places[i] = places[i];
		}
		result.count = count;
		return result;
	}
	/**
	 * Create a new instance of this list so that the specified number of objects can be
	 * stored.
	 */
	public PlaceList(final int numStored, final String recordStoreName) {
		if (numStored <= 0) {
			throw new IllegalArgumentException("Cannot allocation 0 or fewer places");
		}
		if (recordStoreName == null || recordStoreName.length() == 0) {
			throw new IllegalArgumentException("recordStoreName for PlaceList cannot be empty or NULL.");
		}
		storeName = recordStoreName;
		// Allocate two extra elements beyond the amount the user has asked for
		places = new unnamed.Listing[numStored + 2];
		sortMode = 0;
		// The array has two spare slots beyond capacity. isFull reports at capacity, but
		// insertOrReplace refuses only when the array itself is full.
		capacity = numStored;
		touch();
	}
	// Touch will update the last modified of the objects
	private void touch() {
		lastModified = System.currentTimeMillis();
	}
	/**
	 * Put a place into the places list. If this place already occurs then
	 * it will be replaced. If this place doesn't exist and there isn't room
	 * then the place is dropped.
	 */
	private synchronized boolean putPlace(final unnamed.Listing place) {
		// Update the timestamp  that tracks the date/order of what we return
		final boolean inserted = insertOrReplace(place);
		// Only an accepted place gets a new timestamp, which is followed by a resort.
		if (inserted) {
			place.timestamp = System.currentTimeMillis();
			sort(sortMode);
			touch();
		}
		return inserted;
	}
	/**
	 * Add a new listing to this list. Either append it or replace a
	 * listing that matches. We do not update the timestamp of the listing
	 * here.
	 *
	 * @return true if inserted, false if not inserted and dropped.
	 */
	private boolean insertOrReplace(final unnamed.Listing listing) {
		// Validate the mandatory parameters
		if (listing == null) {
			throw new IllegalArgumentException("place cannot be null");
		}
		// If this place is already in the list then we are going to just replace
		// the place with the new data. If it isn't there then we will have to
		// add it on top
		final int index = indexOf(listing);
		if (index != -1) {
			// Replace the existing object at the specified location
			places[index] = listing;
		} else {
			// A place that is neither a match nor fits is dropped without an error.
			if (count == places.length) {
				return false;
			}
			// Place this item at the end of the list
			places[count] = listing;
			count++;
		}
		return true;
	}
	/**
	 * Add a new listing to this list and save the list if it was added.
	 * If the list cannot be saved then we will throw an exception
	 */
	public final synchronized void add(final unnamed.Listing place) throws unnamed.ErrorCodeException {
		// A dropped place triggers no save.
		if (putPlace(place)) {
			save();
		}
	}
	/** Is the place list full */
	public final boolean isFull() {
		if (count >= capacity) {
			return true;
		}
		return false;
	}
	/** Remove all of the places from this list */
	public final synchronized void clear() {
		final int length = places.length;
		for (int i = 0; i < length; i++) {
			places[i] = null;
		}
		// Things changed so touch it
		touch();
		// Set that we are done
		count = 0;
	}
	/** Clear the record store that holds all of the common objects */
	public final synchronized void clearStore() {
		RecordStores.deleteStore(storeName);
	}
	/** Get a place in our place list that has the specified name */
	public final synchronized unnamed.Listing findByName(final String name) {
		final int i = indexOfName(name);
		if (i != -1) {
			return places[i];
		}
		return null;
	}
	/** Get a place in our place list that has the specified display name */
	public final synchronized unnamed.Listing findByDisplayName(final String displayName) {
		final int i = indexOfDisplayName(displayName);
		if (i != -1) {
			return places[i];
		}
		return null;
	}
	/** Get the index of the place with the specified name */
	private int indexOfName(final String name) {
		unnamed.Listing place;
		// The search runs from the end, so the last match wins.
		for (int i = count - 1; i >= 0; i--) {
			place = places[i];
			if (place.name.equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
	/** Get the index of the place with the specified display name */
	private int indexOfDisplayName(final String displayName) {
		String check;
		// Iterate over all of the data to see where our item is located
		for (int i = count - 1; i >= 0; i--) {
			check = unnamed.PlaceUtil.describeResultShort(places[i], false);
			if (check.equalsIgnoreCase(displayName)) {
				return i;
			}
		}
		return -1;
	}
	/** Get the index of the specified item */
	public final int indexOf(final unnamed.Listing place) {
		return indexOfDisplayName(unnamed.PlaceUtil.describeResultShort(place, false));
	}
	/** This method will load all of the items into memory */
	public final synchronized void load() throws unnamed.ErrorCodeException {
		// Remove all of the items
		clear();
		RecordStore store = null;
		ByteArrayInputStream stream = null;
		DataInputStream dataStream = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			int newSize, id;
			// Good initial size
			byte[] record = new byte[0x100];
			stream = new ByteArrayInputStream(record);
			dataStream = new DataInputStream(stream);
			// Enumerate over all of the records in order
			final RecordEnumeration enumeration = store.enumerateRecords(null, new unnamed.RecordIdComparator(), false);
			// Records come in record-id order, because save writes them in list order.
			while (enumeration.hasNextElement()) {
				id = enumeration.nextRecordId();
				// Make sure that our buffer can hold this record
				newSize = store.getRecordSize(id);
				// The buffer is reused when big enough. reset rewinds the stream to the start of
				// the buffer.
				if (newSize > record.length) {
					record = new byte[newSize];
					stream = new ByteArrayInputStream(record);
					dataStream = new DataInputStream(stream);
				} else {
					dataStream.reset();
				}
				// Get the new record
				store.getRecord(id, record, 0);
				// Skip the stored index and read the place
				id = dataStream.readInt();
				// insertOrReplace keeps the stored timestamps and skips a resort per record.
				// Records with the same description collapse into one.
				insertOrReplace(PlaceSerializer.readPlace(dataStream));
			}
		} catch (final RecordStoreException e) {
			// Every store or read failure maps to error code 12.
			throw new unnamed.ErrorCodeException((short) 12);
		} catch (final IOException e) {
			throw new unnamed.ErrorCodeException((short) 12);
		} finally {
			if (dataStream != null) {
				// A close failure here replaces any exception already leaving the try block.
				try {
					dataStream.close();
				} catch (final IOException e) {
					throw new unnamed.ErrorCodeException((short) 12);
				}
			}
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (final RecordStoreException e) {
					throw new unnamed.ErrorCodeException((short) 12);
				}
			}
			// This runs even after a failure, so a partly loaded list is still sorted.
			touch();
			sort(sortMode);
		}
	}
	/** Remove the place at the specified index from this place list */
	public final synchronized void removeAt(final int index) {
		if ((index < 0) || (index >= count)) {
			throw new IndexOutOfBoundsException("index is out of bounds");
		}
		// Move everything up a slot
		if (index < count - 1) {
			// For count 5 and index 1, the three places after index 1 move up one slot.
			System.arraycopy(places, index + 1, places, index, count - (index + 1));
			places[count - 1] = null;
		} else {
			places[index] = null;
		}
		// Things changed so touch it
		touch();
		// Adjust the count of elements
		--count;
		// Sort the collection again
		sort(sortMode);
	}
	/** Remove the specified element from this place list */
	public final synchronized void remove(final unnamed.Listing place) {
		if (place == null) {
			throw new IllegalArgumentException("place is null");
		}
		for (int i = 0; i < count; i++) {
			// This matches by identity, unlike indexOf, which matches by description.
			if (places[i] == place) {
				removeAt(i);
				break;
			}
		}
	}
	/** Delete and save the specified place */
	public final synchronized void removePlaceAndSave(final unnamed.Listing place) throws unnamed.ErrorCodeException {
		remove(place);
		save();
	}
	/** Save this places list to the record store */
	public final synchronized void save() throws unnamed.ErrorCodeException {
		RecordStore store = null;
		DataOutputStream output = null;
		// Clear the record store
		clearStore();
		// The old store was already deleted, so a failure mid-way leaves only the records written
		// so far.
		try {
			store = RecordStore.openRecordStore(storeName, true);
			final ByteArrayOutputStream stream;
			output = new DataOutputStream(stream = new ByteArrayOutputStream(0x100));
			// Write each place as its own record
			for (int i = 0; i < count; i++) {
				// Write the index of this record
				output.writeInt(i);
				// Followed by the place itself
				PlaceSerializer.writePlace(output, places[i]);
				final byte[] record = stream.toByteArray();
				// The index written before each place is skipped by load, which orders records by
				// id instead.
				store.addRecord(record, 0, record.length);
				// Reset the stream for the next record
				stream.reset();
			}
		} catch (final RecordStoreException e) {
			throw new unnamed.ErrorCodeException((short) 12);
		} catch (final IOException e) {
			throw new unnamed.ErrorCodeException((short) 12);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (final IOException e) {
					throw new unnamed.ErrorCodeException((short) 12);
				}
			}
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (final RecordStoreException e) {
					throw new unnamed.ErrorCodeException((short) 12);
				}
			}
		}
	}
	/** Sorts this place list using the specified sort mode */
	public final void sort(final int sortMode) {
		this.sortMode = sortMode;
		// sortMode must be stored before sorting, because compare reads it. Only the first count
		// entries are sorted.
		unnamed.HeapSorter.sortArray(places, count, this);
	}
	/** Add all of the fields in this place list into the specified collection of item objects */
	public final void appendFields(final Vector items, final String filter, final int sortMode, final int fieldType) {
		// -1 keeps the current order. Any other mode sorts a copy, leaving this list's order and
		// sortMode unchanged.
		if (sortMode != -1) {
			// Create a new list from this list and sort it according to the new mode
			final unnamed.PlaceList copy = this.copy();
			copy.sort(sortMode);
			copy.appendFields(items, filter, -1, fieldType);
		} else {
			// Add a field for every place in the current order
			for (int i = 0; i < count; i++) {
				unnamed.PlaceUtil.addField(items, filter, fieldType, getPlaceAt(i));
			}
		}
	}
	// Get the place at the specified index
	public final unnamed.Listing getPlaceAt(final int index) {
		return places[index];
	}
	// Implementation of the ObjectComparator interface - sorts by name or by time stamp
	public final int compare(final Object ao, final Object bo) {
		final unnamed.Listing a = (unnamed.Listing) ao, b = (unnamed.Listing) bo;
		int result;
		// Mode 1 sorts by full description and every other mode sorts newest first.
		if (sortMode == 1) {
			String desc1, desc2;
			desc1 = unnamed.PlaceUtil.describeResultFull(a, false, false, true);
			desc2 = unnamed.PlaceUtil.describeResultFull(b, false, false, true);
			// compareTo is case-sensitive, and its result is reduced to -1, 0 or 1.
			result = desc1.compareTo(desc2);
			if (result < 0) {
				result = -1;
			} else if (result > 0) {
				result = 1;
			} else { 
				result = 0;
			}
		} else {
			// Sort by time stamp with the newest first
			final long aTime = a.timestamp;
			final long bTime = b.timestamp;
			if (bTime < aTime) {
				result = -1;
			} else if (bTime > aTime) {
				result = 1;
			} else {
				// The timestamps are identical
				result = 0;
			}
		}
		return result;
	}
	/**
	 * Return true iff the place is Home or Work as denoted by its name.
	 */
	public static boolean isHomeOrWork(final unnamed.Listing place) {
		boolean result;
		result = false;
		if (place != null) {
			// Names match Home or Work ignoring case.
			if (
				place.name.equalsIgnoreCase("Home") 
				|| place.name.equalsIgnoreCase("Work") )
			{
				result = true;
			}
		}
		return result;
	}
	/**
	 * Return 1 if the place is Home, 2 if it is Work and 0 otherwise.
	 */
	public static int getHomeWorkType(final unnamed.Listing place) {
		int result;
		result = 0;
		if (place != null) {
			if (place.name.equalsIgnoreCase("Home")) {
				result = 1;
			}
			else if (place.name.equalsIgnoreCase("Work")) {
				result = 2;
			}
		}
		return result;
	}
}

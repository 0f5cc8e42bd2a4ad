/*
 * Orders records by a big-endian signed int read from their first four bytes; for example, bytes
 * 00 00 01 00 give 256, which sorts before 00 00 02 00.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

public final class RecordIdComparator implements RecordComparator {
	public final int compare(byte[] rec1, byte[] rec2) {
		int id1 = (rec1[0] & 255) << 24 | (rec1[1] & 255) << 16 | (rec1[2] & 255) << 8 | rec1[3] & 255;
		int id2 = (rec2[0] & 255) << 24 | (rec2[1] & 255) << 16 | (rec2[2] & 255) << 8 | rec2[3] & 255;
		if (id1 < id2) {
			return -1;
		} else if (id1 > id2) {
			return 1;
		} else {
			return 0;
		}
	}
}

package unnamed;

import javax.microedition.rms.RecordComparator;

public final class RecordIdComparator implements RecordComparator {
	public final int compare(byte[] rec1, byte[] rec2) {
		int id1 = rec1[0] << 32 | rec1[1] << 16 | rec1[2] << 8 | rec1[3];
		int id2 = rec2[0] << 32 | rec2[1] << 16 | rec2[2] << 8 | rec2[3];
		if (id1 < id2) {
			return -1;
		} else if (id1 > id2) {
			return 1;
		} else {
			return 0;
		}
	}
}

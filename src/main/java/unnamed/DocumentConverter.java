/*
 * Converts a GpsPosition argument to its packed DataNode record; any other type fails the cast.
 */
package unnamed;

public final class DocumentConverter extends ElementWriter {
	public final DataNode toElement(Object obj) {
		GpsPosition data = (GpsPosition) obj;
		return data.getPackedRecord();
	}
}

/*
 * A start and end pair with a total, saved to and loaded from a "sliceres" record; total stays -1
 * until fromRecord sets it.
 */
package unnamed;

public final class SliceResult {
    public int start;
    public int end;
    public int total;

    public SliceResult(int start, int end) {
        this.start = start;
        this.end = end;
        this.total = -1;
    }

    public final DataNode toRecord() {
        DataNode element = new DataNode("sliceres");
        IntAttributes.writeInt(element, "start", this.start);
        IntAttributes.writeInt(element, "end", this.end);
        IntAttributes.writeInt(element, "total", this.total);
        return element;
    }

    public final void fromRecord(Element element) {
        // Values are read as longs and narrowed to int, so stored values beyond int range wrap.
        this.start = (int)RecordIO.readLong(element, "start");
        this.end = (int)RecordIO.readLong(element, "end");
        this.total = (int)RecordIO.readLong(element, "total");
    }
}

package unnamed;

/** Base of reader wrappers that decode a reply stream. */
public class ReaderTask extends ByteReaderBase {

    /**
     * Adds no behaviour; the source goes straight to ByteReaderBase.
     */
    public ReaderTask(ByteReader source) {
        super(source);
    }
}

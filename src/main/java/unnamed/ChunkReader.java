package unnamed;

/** Base of block readers that transform the value bytes. */
public class ChunkReader extends BlockReader {

    /**
     * Adds nothing to BlockReader; subclasses supply the byte transform.
     */
    public ChunkReader(ByteReader source) {
        super(source);
    }
}

/*
 * Adapts a ByteReader to the InputStream-based source that ReaderTask reads from, by wrapping it
 * in ByteReaderInputStream and then StreamSource.
 */
package unnamed;

public final class SearchTaskWrapper extends ReaderTask {
    public SearchTaskWrapper(ByteReader inputStream) {
        super(wrap(inputStream));
    }

    /**
     * The wrapping is done in a static helper because it must run inside the super(...) call,
     * before the instance exists.
     */
    private static ByteReader wrap(ByteReader inputStream) {
        return new StreamSource(new ByteReaderInputStream(inputStream));
    }
}

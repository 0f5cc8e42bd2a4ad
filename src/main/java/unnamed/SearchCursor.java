package unnamed;

/**
 * Page position of a search: cursor bytes, the flag for no further pages, and the index.
 */
public final class SearchCursor {
  public byte[] data = new byte[0];
  public boolean exhausted;
  public int index;
}

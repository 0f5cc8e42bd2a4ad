package unnamed;

/**
 * Packs and unpacks the app state on SearchScreen.
 */
public final class SearchState {
  public int searchMode;
  /** Search term. */
  public String text;
  public Listing location;

  /**
   * The screen argument is not stored. Only text, mode and location are kept.
   */
  public SearchState
      (SearchScreen searchPanel, String text, int searchMode,
       Listing location) {
    this.text = text;
    this.searchMode = searchMode;
    this.location = location;
  }
}

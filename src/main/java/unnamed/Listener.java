package unnamed;

/** Receives the place chosen or saved by a sub-screen (FavoriteEditor, place lists); null means cancelled. */
public interface Listener {
    /**
     * A null place means the sub-screen was cancelled and nothing was chosen.
     */
    void onPlaceSelected(Listing place);
}

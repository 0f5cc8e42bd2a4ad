package unnamed;

// receives the outcome of a map load (MapScreen.loadMap: 1 aborted, 2 loaded and shown, 3 error code, 4 progress, 5 timed out)
public interface MapLoadListener {
    void onLoadAborted();

    void onLoaded();

    /**
     * The code is the number from the server reply, or 2000 when the reply holds none.
     */
    void onLoadError(short errorCode);

    void onLoadProgress(int progress);

    void onLoadTimedOut();
}

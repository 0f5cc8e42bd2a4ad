package unnamed;

// receives the outcome of a map load (MapScreen.loadMap: 1 complete, 2 loaded and shown, 3 error code, 4 progress, 5 failure)
public interface MapLoadListener {
    void onLoadComplete();

    void onLoadCancelled();

    void hasFlag(short errorCode);

    void onScaleChanged(int progress);

    void onRefresh();
}

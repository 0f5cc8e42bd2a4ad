package unnamed;

public interface DownloadListener {
    /**
     * Download outcome callbacks; a failure carries an error text.
     */
    void onDownloadCancelled();
    void onDownloadComplete();
    void onDownloadFailed(String error);
}

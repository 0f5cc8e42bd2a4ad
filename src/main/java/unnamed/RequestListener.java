package unnamed;

/**
 * Receives the life-cycle events of a server request.
 */
public interface RequestListener {
    void notifyWithdrawn(Request request);

    /**
     * Progress is an int here, unlike the float passed to Request.onProgress.
     */
    void notifyProgress(Request request, int percentComplete);

    void notifyFinished(Request request, Element reply);

    void notifyFailed(Request request, Element reply);

    void notifyTimedOut(Request request);
}

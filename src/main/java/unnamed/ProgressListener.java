package unnamed;

/** Receives the progress of a long-running operation. */
public interface ProgressListener {
    void onComplete();

    void onCancel();

    void hasFlag(short flag);

    void setMenuIndex(int progress);

    void onTick();
}

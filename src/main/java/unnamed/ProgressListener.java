package unnamed;

/** Receives the progress of a long-running operation. */
public interface ProgressListener {
}

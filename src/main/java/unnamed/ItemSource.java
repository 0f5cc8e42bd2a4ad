/*
 * Abstract provider of a state code, a loaded flag, and a current point with its index.
 */
package unnamed;

public abstract class ItemSource {
    public abstract short getState();

    public abstract boolean isLoaded();

    public abstract PointInfo getCurrent();

    public abstract int getCurrentIndex();
}

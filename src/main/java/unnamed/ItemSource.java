package unnamed;

public abstract class ItemSource {
    public abstract short getState();

    public abstract boolean isLoaded();

    public abstract MarkerStyle getCurrent();

    public abstract int getCurrentIndex();
}

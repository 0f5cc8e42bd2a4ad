package unnamed;

/**
 * Index-based read/write view; note set takes the value first, then the index.
 */
public interface Indexable {
  public int size();

  public Object get(int index);

  public void set(Object object, int index);
}

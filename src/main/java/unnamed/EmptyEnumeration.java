package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Always exhausted: hasMoreElements is false and nextElement always throws NoSuchElementException.
 */
public final class EmptyEnumeration implements Enumeration {
  public final boolean hasMoreElements() {
    return false;
  }

  public final Object nextElement() {
    throw new NoSuchElementException();
  }
}

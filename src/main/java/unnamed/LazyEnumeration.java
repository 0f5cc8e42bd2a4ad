package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Adapts a produce() that signals the end by throwing into an Enumeration. hasMoreElements fetches
 * one item ahead and buffers it.
 */
public abstract class LazyEnumeration implements Enumeration
{
	/**
	 * The item fetched ahead by hasMoreElements, or null when none is buffered.
	 */
	private Object value;
	
	
	/**
	 * Retrieve the next available item.
	 * 
	 * @return the next item
	 * @throws NoSuchElementException if there are no more items
	 */
	public abstract Object produce();

	/**
	 * {@inheritDoc}
	 */
	public boolean hasMoreElements()
	{
		// Null marks an empty buffer, so produced items must be non-null to be held.
		if (value != null)
		{
			return true;
		}
		
		try
		{
			value = produce();
		}
		catch (NoSuchElementException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object nextElement()
	{
		if (this.value != null)
		{
			final Object v = this.value;
			this.value = null;
			return v;
		}
		
		// Without a prior hasMoreElements call, the NoSuchElementException from produce reaches
		// the caller, as Enumeration requires.
		return produce();
	}
}

package unnamed;

import java.util.Enumeration;

/**
 * Helper class for XML elements.
 */
public final class XmlElements
{

	/**
	 * Looks for a single child of for the given element with the given name.
	 *
	 * @param parent the parent element
	 * @param name the name of the child element to find
	 */
	public static Element findSingleChild(Element parent, String name)
	{
		Element found = null;
		Enumeration children = parent.findChildren(name);
		while (children.hasMoreElements())
		{
			final Element child = (Element) children.nextElement();
			if (found != null)
			{
				throw new IllegalArgumentException("more than one child called " + name);
			}
			found = child;
		}
		return found;
	}

	/**
	 * Looks for a non-null single child of the given element with the given
	 * name.
	 *
	 * @param parent the parent element
	 * @param name the name of the child element to find
	 */
	public static Element requireChild(Element parent, String name)
	{
		// Same rule as findSingleChild, but a missing child throws MissingChildException instead
		// of returning null.
		final Element child = findSingleChild(parent, name);
		if (child == null)
		{
			throw new MissingChildException(name);
		}
		return child;
	}

	/**
	 * Checks for a single child of the given parent with the given name.
	 *
	 * @param parent the parent element
	 * @param name the name of the child element to find
	 */
	public static boolean hasChild(Element parent, String name)
	{
		// Still throws when more than one child matches, rather than returning true.
		return findSingleChild(parent, name) != null;
	}
}

/*
 * A view of one node in a NodeTable. Its attribute names come from the NodeData and its values
 * from the owner's data array, starting at offset. Children are found by walking next links,
 * starting at the node just after this one when that node's depth equals this node's index. A next
 * value of -1 ends the walk.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class Section extends Element
{
	
	public NodeData data;
	public int index;
	public NodeTable owner;

	
	public int offset;
	
	
	public int next;
	public int depth;

	
	public Section(NodeTable owner, NodeData data, int index)
	{
		this.owner = owner;
		this.data = data;
		this.index = index;
	}

	
	public String getName()
	{
		return data.name;
	}

	
	public int getCount()
	{
		return data.names.size();
	}

	
	/**
	 * The value sits at owner.data[offset + position of the name]. An unknown name throws
	 * AttributeNotFoundException.
	 */
	public byte[] getBytes(String name)
	{
		for (int i = 0; i < data.names.size(); ++i)
		{
			if (name.equals(data.names.elementAt(i)))
			{
				return owner.data[offset + i];
			}
		}
		
		throw new AttributeNotFoundException(name);
	}

	
	public void clear()
	{
	}

	
	public Enumeration attributeNames()
	{
		return data.names.elements();
	}

	
	public Enumeration children()
	{
		return new Enumeration()
		{
			private final Section section;
			
			public int index;
			
			{
				section = Section.this; 
				index = Section.this.index + 1;
				
				// There are no children if this node is last or the following node's depth field
				// is not this node's index.
				if (index == Section.this.owner.nodes.length ||
					Section.this.owner.nodes[index].depth != Section.this.index)
				{
					index = -1;
				}
			}
			
			
			public boolean hasMoreElements()
			{
				return index != -1;
			}
			
			
			public Object nextElement()
			{
				if (!hasMoreElements())
				{
					throw new NoSuchElementException();
				}

				final Section sec = section.owner.nodes[index];
				
				index = sec.next;
				
				return sec;
			}
		};
	}
}

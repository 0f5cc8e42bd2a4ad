/*
 * Holds a fixed array of text faces, a current face, a color and a highlight value, and draws
 * strings with the current face. The first face stored becomes current if none is set yet.
 * drawText needs a current face, so at least one face must be set or selected first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StyledText
{
    private TextMeasurer[] items;
	public TextMeasurer current;
    public int color;
    private int highlight;

    public StyledText(int numFaces)
	{
        this.items = new TextMeasurer[numFaces];
        for(int i = 0; i < numFaces; ++i)
		{
            items[i] = null;
        }
        this.current = null;
        this.color = 0;
        resetHighlight();
    }
    
	public void setItem(int index, TextMeasurer fontItem)
	{
		items[index] = fontItem;
		if(current == null)
        {
            current = fontItem;
        }
	}
	
	public TextMeasurer getItem(int index)
	{
		return items[index];
	}

	public TextMeasurer getFont(int index)
	{
		return getItem(index);
	}

	public void select(int index)
	{
		current = items[index];
	}

	/**
	 * Faces are compared by identity. A face not in the array, or null, leaves the current face
	 * unchanged.
	 */
	public void selectItem(TextMeasurer item)
	{
		if(item == null)
		{
			return;
		}

		for(int i = 0; i < items.length; ++i)
		{
			if(items[i] == item)
			{
				current = item;
				return;
			}
		}
	}

	public void setColor(int red, int green, int blue)
	{
		// Packs the three values into one int. For example, (1, 2, 3) gives 66051, and only the
		// low 8 bits of each value are kept.
		color = (red & 255) << 16 | (green & 255) << 8 | blue & 255;
	}

	public void resetHighlight()
	{
		highlight = -1145324613;
	}

	public void drawText(Graphics g, String drawMe, int x, int y, int anchor)
	{
		current.drawString(g, drawMe, x, y, anchor, color, highlight);
	}

	public void drawSubstring(Graphics g, String substring, int start, int ofLength, int x, int y, int anchor)
	{
		try
		{
			// Any exception, such as a range outside the string, is swallowed and nothing is
			// drawn.
			current.drawString(g, substring.substring(start, start + ofLength), x, y, anchor, color, highlight);
		}
		catch (Exception exception)
		{
		}
	}
}

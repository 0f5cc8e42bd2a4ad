/*
 * A padded panel that holds text entries and images. rebuildVisible word-wraps each text entry
 * into one-line entries in visibleItems. paint draws them from firstVisible down as far as they
 * fit, and draws a scrollbar when not everything fits. The paging state maxScroll and pageSize is
 * computed only inside paint, in units of the last painted row's height, so onKey can page only
 * after a paint. addText, setBounds and setPadding all rewrap; wrapping non-empty text reads
 * innerBounds, so bounds must be set before text is added.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollPanel extends UiComponent
{
	/**
	 * innerBounds is this rectangle inset by padding on every side.
	 */
	public Rect bounds;
    public Rect innerBounds;
    /**
     * Index into visibleItems, not into items.
     */
    public int firstVisible;

    public int background;
    public int padding;
    private int itemSpacing;
    public boolean bordered; // draws a frame around the panel

	/**
	 * Both are written by paint and counted in rows of the last painted item's height; both are
	 * zero until a paint has run.
	 */
	private int maxScroll;
	private int pageSize;

    /**
     * Holds the source KeyedEntry and Image objects; visibleItems holds their wrapped lines plus
     * the images.
     */
    private Vector items;
    private Vector visibleItems;


    public ScrollPanel()
    {
        this.items = new Vector();
        this.visibleItems = new Vector();
        this.background = 16777215;
        this.itemSpacing = 2;
        this.firstVisible = 0;
        this.maxScroll = 0;
        this.pageSize = 0;
    }

    
	public final void addText(String caption, int context, TextMeasurer drawFace)
	{
        // Text color comes from context, which paint writes into the shared StyledText for each
        // line.
        items.addElement(new KeyedEntry(caption, context, drawFace));
        rebuildVisible();
	}

    
	public final void addImage(Image image)
	{
        if(image != null)
		{
            items.addElement(image);
            rebuildVisible();
        }
	}

	
	/**
	 * Resets the scroll state but does not request a repaint.
	 */
	public final void clear()
	{
        items.removeAllElements();
        visibleItems.removeAllElements();
        firstVisible = 0;
        maxScroll = 0;
        pageSize = 0;
	}

	public boolean onKey(int input)
	{
		int startVisible = firstVisible;
		
		if(input == 116 && firstVisible > 0)
		{
			// Moves back pageSize-1 rows so one row stays in view, and clamps to 0. For example,
			// with pageSize 5, 12 becomes 8 and 4 becomes 0.
			firstVisible = (firstVisible - pageSize <= 0)?0:(firstVisible - (pageSize - 1));
			ScreenManager.repaintRegion(bounds);
			return (firstVisible != startVisible);
		}

		if(input == 117 && firstVisible < maxScroll)
		{
			// Near the end it jumps straight to maxScroll-pageSize. For example, with maxScroll 20
			// and pageSize 5, 8 goes to 12, and 12 goes to 15.
			firstVisible = (firstVisible + (pageSize*2) >= maxScroll)?(maxScroll-pageSize):(firstVisible + (pageSize - 1));
			ScreenManager.repaintRegion(bounds);
			return (firstVisible != startVisible);
		}
		
		return super.onKey(input);
	}

  
	public void paint(Graphics g, Rect clipRect)
	{
		int x, y, scrollTop, scrollHeight, scrolledHeight, height;

		scrolledHeight = scrollTop = scrollHeight = height = 0;
		
		//Draw the visible items
		int numVisibleItems = visibleItems.size();
		x = innerBounds.x;
		y = innerBounds.y;
	        
		if(clipRect.intersects(innerBounds))
		{
			for(int i = 0; i < numVisibleItems; ++i)
			{
				Object obj = visibleItems.elementAt(i);
				if(obj instanceof KeyedEntry)
				{
					KeyedEntry currItem = (KeyedEntry)obj;

					// Changes the shared StyledText's color and face for each line; the last
					// values stay set after paint returns.
					StyledText context = theme;
					context.color = currItem.code;
					context.selectItem(currItem.target);

					// Rows above firstVisible still add to scrolledHeight, so scrolledHeight ends
					// as the total content height and scrollTop as the height hidden above. A row
					// is drawn only if it ends strictly inside innerBounds.
					height = currItem.target.getHeight() + itemSpacing;
					if(i >= firstVisible && (y + height) < (innerBounds.y + innerBounds.height))
					{
						if(!ByteUtils.isEmpty(currItem.name))
						{
							context.drawText(g, currItem.name, x, y, Graphics.LEFT|Graphics.TOP);
						}
						if(i == firstVisible)
						{
							scrollTop = scrolledHeight;
						}
						y += height;
						scrollHeight += height;
					}
					scrolledHeight += height;
				}
				else if(obj instanceof Image)
				{
					height = ((Image)obj).getHeight() + LayoutConstants.borderWidth;
					if(i >= firstVisible && (y + height) < (innerBounds.y + innerBounds.height))
					{
						g.drawImage((Image)obj, x, y, Graphics.LEFT|Graphics.TOP);
						if(i == firstVisible)
						{
							scrollTop = scrolledHeight;
						}
						y += height;
						scrollHeight += height;						
					}
					scrolledHeight += height;
				}
			}
			if(numVisibleItems > 0)
			{
				// Dividing by the last row's height gives approximate row counts when heights are
				// mixed. Trailing spacing is then removed from the totals handed to the scrollbar.
				maxScroll = scrolledHeight / height;
				pageSize = scrollHeight / height;
				scrollHeight -= itemSpacing;
				scrolledHeight -= itemSpacing;
			}
			else
			{
				maxScroll = 0;
				pageSize = 0;
			}
		}

		//If we're not viewing all items, draw the scrollbars.
		if(scrollHeight < scrolledHeight && clipRect.intersects(((innerBounds.x + innerBounds.width) - UiImages.getScrollbarWidth()), innerBounds.y, UiImages.getScrollbarWidth(), innerBounds.height))
		{
			UiImages.drawScrollbar(g, ((innerBounds.x + innerBounds.width) - UiImages.getScrollbarWidth()), innerBounds.y, innerBounds.height, scrollTop, scrollHeight, scrolledHeight);
		}
		if(bordered && clipRect.intersects(bounds))
		{
			bounds.drawFrame(g, 0);
		}
	}

    
    /**
     * Each text line keeps its source's code and face. Empty text adds no lines, and images are
     * copied as they are.
     */
    public final void rebuildVisible()
    {
        int numItems = items.size();
        visibleItems.removeAllElements();
		Vector wrappedStrings = new Vector();

        for(int i = 0; i < numItems; ++i)
        {
            Object obj = items.elementAt(i);
            if(obj instanceof KeyedEntry)
            {
                KeyedEntry currItem = (KeyedEntry) obj;
				wrapText(currItem.name, currItem.target, wrappedStrings);
				for(int j = 0; j < wrappedStrings.size(); ++j)
				{
					visibleItems.addElement(new KeyedEntry((String)wrappedStrings.elementAt(j), currItem.code, currItem.target));
				}
				wrappedStrings.removeAllElements();
            }
            else if(obj instanceof Image)
            {
                visibleItems.addElement(obj);
            }
        }
    }

    /**
     * Loops while at least one character fits; if none fits, the rest of the text is dropped. For
     * example, if 10 characters fit, "hello big world" breaks at the space at index 9, giving
     * "hello big" and then "world". A newline before the wrap point splits there, and a run with
     * no space is cut hard at wrapAt.
     */
    private void wrapText(String str, TextMeasurer face, Vector strings)
    {
        if(ByteUtils.isEmpty(str))
            return;

        int wrapAt = 0;
        int nlIdx = 0;

		// The scrollbar width is subtracted so text never runs under the scrollbar.
		wrapAt = face.charsFitting(str, innerBounds.width - UiImages.getScrollbarWidth());

        while(wrapAt >= 1)
		{
			// Seek eol:s
			nlIdx = str.indexOf((char)10);

			if(nlIdx == 0)
			{
				// Eol @ start of str
				strings.addElement("");
				str = str.substring(1);
			}
			else if(nlIdx > 0 && nlIdx < wrapAt)
			{
				// Eol in str
				strings.addElement(str.substring(0, nlIdx));
				str = str.substring(nlIdx+1);
			}
			else if(wrapAt >= str.length())
			{
				// End of str found.
				strings.addElement(str);
				break;
			}
			else
			{
				// Eol not found.
				int cutIdx = str.lastIndexOf(' ', wrapAt-1);
				if(cutIdx == -1) 
				{
					strings.addElement(str.substring(0, wrapAt));
					cutIdx = wrapAt;
				}
				else 
				{
					strings.addElement(str.substring(0, cutIdx));
					++cutIdx;
				}
				str = str.substring(cutIdx);
			}

			wrapAt = face.charsFitting(str, innerBounds.width - UiImages.getScrollbarWidth());
        }
    }

	public final void setBounds(int x, int y, int width, int height)
	{
        bounds = new Rect(x, y, width, height);
        updateInnerBounds();
        rebuildVisible();
	}

	/**
	 * Does not rewrap or repaint; the new spacing is used from the next paint.
	 */
	public final void setSpacing(int spacing)
	{
        this.itemSpacing = spacing;
	}

	public final void setPadding(int padding)
	{
        this.padding = padding;
        updateInnerBounds();
        rebuildVisible();
	}
	
	public final void updateInnerBounds()
	{
        // padding<<1 is twice the padding. For example, padding 4 on a width of 100 gives an inner
        // width of 92 starting 4 pixels in.
        innerBounds = new Rect(bounds.x + padding, bounds.y + padding, bounds.width - (padding<<1), bounds.height - (padding<<1));
	}
}

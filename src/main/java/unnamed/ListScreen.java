/*
 * A list screen held inside a ScreenFrame and placed at the bottom of the display. It records the
 * command id current when each item was added, and restores that id before the base class handles
 * a key. When a title is given, the title item is kept as the last element of items.
 * onItemsChanged sizes the list to fit between the frame's rows and moves the frame to sit above
 * it. The area above the list becomes titleArea, which paint covers with transparent tiles.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class ListScreen extends ItemList
{
	public ScreenFrame layout;

	private Rect titleArea;
	private boolean hasTitle;
	/**
	 * Maps each added item to the command id that was current when it was added.
	 */
	private Hashtable itemCommandIds;
	private int currentCommandId;

	public ListScreen(String title)
	{
		this.layout = new ScreenFrame(this);
		this.addChild(layout);
		this.hasTitle = (title != null);

		if (hasTitle)
		{
			// Added first, so later addItem calls insert before it and it always stays the last
			// element.
			items.addElement(new ListItem(title));
			onItemsChanged();
		}

		this.itemCommandIds = new Hashtable();
	}

	public void addItem(ListItem li)
	{
		if (!hasTitle)
		{
			super.addItem(li);
		}
		else
		{
			items.insertElementAt(li, items.size() - 1);
			onItemsChanged();
		}
		// Wrapped in an Integer because a Hashtable only stores objects.
		itemCommandIds.put(li, new Integer(currentCommandId));
	}

	
	public void setCommandId(int newId)
	{
		super.setCommandId(newId);
		// Remembered so that items added afterwards are tagged with this id.
		this.currentCommandId = newId;
	}

	
	public boolean onCommand(Rect dirty)
	{
		if (layout.onCommand(dirty) || bounds.overlaps(dirty))
		{
			return true;
		}

		return false;
	}

	
	public void paint(Graphics g, Rect clipRect)
	{
		//Draw transparent tiles over the title area.
		if (titleArea.intersects(clipRect))
		{
			UiImages.paintTransparentTile(g, titleArea);
		}

		if (bounds.intersects(clipRect))
		{
			if (layout.showTopLine)
			{
				UiImages.paintBackground(g, bounds, layout.baseColor);
			}
			else
			{
				bounds.paint(g, layout.baseColor);
			}
		}
		
		super.paint(g, clipRect);
	}

	
	public void setBounds(int x, int y, int width, int height)
	{
		layout.setBounds(x, y, width, height);
		onItemsChanged();
	}

	
	/**
	 * Sizes the list for items.size()+1 rows and drops rows until it fits between the frame's
	 * rows. For example, with 5 items, padding 10 and spacing 2, that is 6 rows and 6*12+2-1 = 73
	 * pixels.
	 */
	public void onItemsChanged()
	{
		layout.getContentY();
		layout.getContentHeight();
		int screenHeight = ScreenManager.getScreenHeight();
		int numItems = items.size() + 1;
		int listHeight = numItems * (itemPadding + itemSpacing) + itemSpacing - 1;
		int headerHeight = layout.getTopRowHeight() + layout.getMiddleRowHeight();
		int footerHeight = layout.getBottomRowHeight();
		int freeSpaceHeight = ScreenManager.getScreenHeight() - (headerHeight + footerHeight);
		
		// Decrease number of items until list is small enough to fit 
		while (listHeight > freeSpaceHeight)
		{
			numItems--;
			listHeight = numItems * (itemPadding + itemSpacing) + itemSpacing - 1;
		}

		// Aligns the list's bottom with the top of the bottom row, but never above the top row.
		int minTop = Math.max(layout.getTopRowHeight(), screenHeight - layout.getBottomRowHeight() - listHeight);	

		int screenWidth = ScreenManager.getScreenWidth();
		// A short list is stretched to start at mid-screen. For example, with screen 320, bottom
		// row 40 and list 73, the top is 207 and becomes 160, giving a list height of 120.
		if (minTop > (ScreenManager.getScreenHeight() / 2))
		{
			minTop = Math.min(minTop, (ScreenManager.getScreenHeight() / 2));
			listHeight = ScreenManager.getScreenHeight() - minTop - layout.getBottomRowHeight();
		}

		if (this.layout != null)
		{
			// Move the layout so that its top and middle rows end where the list starts
			int layoutTop = minTop - (layout.getTopRowHeight() + layout.getMiddleRowHeight());
			this.layout.setBounds(
				layout.bounds.x, 
				layoutTop,
				layout.bounds.width, 
				ScreenManager.getScreenHeight() - layoutTop
				);
		}

		bounds = new Rect(0, minTop, screenWidth, listHeight);
		titleArea = new Rect(0, 0, screenWidth, minTop);
	}

	
	/**
	 * Choosing the title item pops this screen and sends key 115 to the screen beneath it.
	 */
	public boolean isItemEnabled(int index, ListItem item)
	{
		if (hasTitle)
		{
			if (index == items.size() - 1)
			{
				ScreenManager.popScreen();
				ScreenManager.currentScreen().handleKeyPress(115);
				return true;
			}
		}

		return super.isItemEnabled(index, item);
	}

	
	public boolean onKey(int keyCode)
	{
		int index = -1;

		if (numberShortcuts && keyCode >= 101 && keyCode <= 110)
		{
			// Key 101 maps to 9 and keys 102..110 map to 0..8. The range check allows index
			// items.size(), so getItem may return null, which the check below handles.
			int num = (keyCode == 101) ? 9 : keyCode - 102;

			if (0 <= num && num <= items.size())
			{
				index = num;
			}
		}
		else if (keyCode == 120)
		{
			// This key acts on the current selection.
			index = selectedIndex;
		}

		if (index != -1)
		{
			ListItem li = getItem(index);
			if (li != null && itemCommandIds.containsKey(li))
			{
				super.setCommandId(((Integer) itemCommandIds.get(li)).intValue());
			}
		}

		// Pops this screen and repaints everything without passing the key to the base class.
		if (keyCode == 122)
		{
			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
			return true;
		}

		return super.onKey(keyCode);
	}
}

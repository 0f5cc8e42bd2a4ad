/*
 * Lays out a list whose rows each hold a caption line with an EntryField editor below it, taken
 * from the row's FieldItem. Keys, visibility, activity and show/hide events pass on to those
 * fields, and paintItem both draws each row and repositions its field. The selected row gets a
 * highlight frame, arrow icons, a right-aligned state label and a ScrollingLabel showing its
 * caption. openEditor pushes a four-choice case menu, and its result comes back through
 * onItemRemoved into the selected field's state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemListView extends FramedListScreen implements ResultListener
{
	private static int rowPadding = 1;
	private static int iconPadding = 5;
	/**
	 * Default only; the constructor replaces it with the layer's highlight color.
	 */
	private int highlightColor = 0x83daee;
	private boolean skipNextPaint = false;
	/**
	 * Set by paintItem when the clip did not cover the selected row, so onIdleTick repaints that
	 * whole row.
	 */
	private boolean needsRepaint = false;
	/**
	 * Width reserved to the right of the field when there are no trailing icons; set through
	 * setPageSize.
	 */
	public int itemWidth;
	/**
	 * Height of the field line, which setFont sets to the font height plus 2.
	 */
	public int extraHeight;

	public ItemListView( TextStyle layer )
	{
		super( layer );
		highlightColor = layer.highlightColor;
	}

	public final void attachItem( FieldItem textItem )
	{
		super.addItem( textItem );
		layoutColumns();
	}

	public final void clearItemTexts()
	{
		for ( int i = 0; i < items.size(); i++ )
		{
			getFieldItem( i ).attributes.setText( "" );
		}
	}

	public final FieldItem getSelectedItem()
	{
		// No selection yields null, and getSelectedStateIndex, setSelectedState and
		// getSelectedStateName dereference the result, so they need a selected row.
		if ( selectedIndex == -1 )
		{
			return null;
		}
		return ( FieldItem )items.elementAt( selectedIndex );
	}

	public final EntryField getSelectedData()
	{
		FieldItem textItem;
		if ( ( textItem = getSelectedItem() ) != null )
		{
			return textItem.attributes;
		}
		return null;
	}

	/**
	 * Maps the field state to its row in addCaseOptions: states 0 and 1 swap (state 0 selects
	 * "abc", state 1 "Abc"), 2 and 3 keep their index, and any other state gives -1.
	 */
	private int getSelectedStateIndex()
	{
		int result = -1;
		int index;
		switch ( getSelectedData().state )
		{
			case 0:
				index = 1;
				break;
			case 1:
				index = 0;
				break;
			case 2:
				index = 2;
				break;
			case 3:
				index = 3;
				break;
			default:
				return result;
		}
		result = index;
		return result;
	}

	public String getSelectedStateName()
	{
		return EntryField.describeState( getSelectedData().state );
	}

	public final FieldItem getItemAt( int index )
	{
		// Finds the row by id through getItemById, unlike getFieldItem, which indexes items by
		// position.
		return ( FieldItem )getItemById( index );
	}

	public final FieldItem getFieldItem( int index )
	{
		return ( FieldItem )items.elementAt( index );
	}

	public final int getRowHeight()
	{
		// For a 12-pixel font extraHeight is 14, so a row is 12 + 1 + 14 + 5 = 32 pixels.
		return font.getHeight() + rowPadding + extraHeight + iconPadding;
	}

	public final int getExtraOffset()
	{
		return itemWidth;
	}

	public final EntryField getDataAt( int index )
	{
		FieldItem textItem;
		if ( ( textItem = getItemAt( index ) ) != null )
		{
			return textItem.attributes;
		}
		return null;
	}

	public final void setSelectedState( int index )
	{
		EntryField attributes;
		int state;
		// Inverse of getSelectedStateIndex: option 0 sets state 1, option 1 sets state 0, 2 and 3
		// pass through, and any other index changes nothing.
		switch ( index )
		{
			case 0:
				attributes = getSelectedData();
				state = 1;
				break;
			case 1:
				attributes = getSelectedData();
				state = 0;
				break;
			case 2:
				attributes = getSelectedData();
				state = 2;
				break;
			case 3:
				attributes = getSelectedData();
				state = 3;
				break;
			default:
				return;
		}
		attributes.state = state;
	}

	public void onIdleTick()
	{
		if ( selectedIndex != -1 && needsRepaint )
		{
			ScreenManager.repaintRegion( getRowRect( selectedIndex ) );
		}
		if ( selectedIndex != -1 )
		{
			getSelectedData().onIdleTick();
		}
	}

	public void onItemAdded( ItemList list, int i, ListItem item )
	{
	}

	public void onItemRemoved( ItemList list, int i, ListItem item )
	{
		// Only the case menu from openEditor uses commandId 121, and its item codes 0 to 3 are
		// option indexes.
		if ( list.commandId == 121 )
		{
			setSelectedState( item.code );
		}
	}

	public boolean onKey( int keyCode )
	{
		boolean handled = false;
		EntryField attributes;
		if ( ( attributes = getSelectedData() ) != null )
		{
			// The selected field sees each key first, and the list handles only the keys the field
			// declines.
			handled = attributes.onKey( keyCode );
		}
		if ( !handled )
		{
			handled = super.onKey( keyCode );
		}
		return handled;
	}

	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
		for ( int i = 0; i < items.size(); i++ )
		{
			getFieldItem( i ).attributes.setVisible( visible );
			getFieldItem( i ).attributes.parent = this;
		}
	}

	public final void setActive( boolean active )
	{
		for ( int i = 0; i < items.size(); i++ )
		{
			getFieldItem( i ).attributes.setActive( active );
		}
		super.setActive( active );
	}

	public final void onHide()
	{
		super.onHide();
		for ( int i = 0; i < items.size(); i++ )
		{
			getFieldItem( i ).attributes.onHide();
		}
	}

	public final void onShow()
	{
		for ( int i = 0; i < items.size(); i++ )
		{
			getFieldItem( i ).attributes.onShow();
		}
		super.onShow();
	}

	public final void paintItem( Graphics graphics, Rect clip, int index )
	{
		int left = getContentX() + 1;
		int top = getRowY( index );
		int avail = getContentWidth() - left;
		// Rows outside the clip are skipped before any drawing or field positioning.
		if ( !clip.intersects( left, top, avail, getRowHeight() ) )
		{
			return;
		}
		FieldItem item = getFieldItem( index );
		// With arrows on, the selected row gets an up arrow by its caption unless it is topIndex,
		// and a left arrow by its field that is hot only if selectable; the next row gets a down
		// arrow. Every row then shifts right by the icon width plus 3.
		if ( showsArrows() )
		{
			int iconWidth = UiImages.getTabUpArrowHot().getWidth();
			Graphics target;
			Image icon;
			int ix;
			int iy;
			int anchor;
			if ( index == selectedIndex )
			{
				if ( topIndex != selectedIndex )
				{
					graphics.drawImage( UiImages.getTabUpArrowHot(), left, top
						+ font.getHeight() / 2, 6 );
				}
				target = graphics;
				icon = item.isSelectable() ? UiImages.getTabLeftArrowHot()
					: UiImages.getTabLeftArrow();
				ix = left;
				iy = top + font.getHeight() + 1 + extraHeight / 2;
				anchor = 6;
				target.drawImage( icon, ix, iy, anchor );
			} else if ( index == selectedIndex + 1 )
			{
				target = graphics;
				icon = UiImages.getTabDownArrowHot();
				ix = left;
				iy = top;
				anchor = 20;
				target.drawImage( icon, ix, iy, anchor );
			}
			left += iconWidth + 3;
			avail -= iconWidth + 3;
		}
		if ( skipNextPaint )
		{
			skipNextPaint = false;
			return;
		}
		int textAvail;
		int reserved;
		if ( hasTrailingIcons )
		{
			if ( index == selectedIndex && item.isActive() )
			{
				graphics
					.drawImage(
						UiImages.getTabRightArrowHot(),
						getContentWidth() - UiImages.getTabLeftArrow().getWidth() - 3,
						top + font.getHeight() + 1 + extraHeight / 2, 6 );
			}
			textAvail = avail;
			reserved = UiImages.getTabLeftArrow().getWidth() + 6;
		} else
		{
			textAvail = avail;
			reserved = itemWidth;
		}
		// Example: with content x 0, width 176 and arrow width 7, left goes from 1 to 11 and avail
		// from 175 to 165; with no trailing icons and itemWidth 40, the field gets 125 pixels and
		// the state label ends at x 136.
		int textWidth = textAvail - reserved;
		TextRenderer.color = normalTextColor;
		TextRenderer.setFont( font );
		TextRenderer.drawString( graphics, item.getDisplayText(), left, top, 20 );
		// The state label shows only on the selected, enabled row, right-aligned by anchor 24
		// (RIGHT | TOP).
		if ( !item.attributes.disabled && index == selectedIndex )
		{
			TextRenderer.drawString( graphics, EntryField.describeState( item.attributes.state ),
				left + textWidth, top, 24 );
		}
		// Repositioned on every paint, so the field follows its row's current y.
		item.attributes
			.setPosition( left, top + font.getHeight() + rowPadding, textWidth );
		item.attributes.paint( graphics, clip );
		if ( selectedIndex == index )
		{
			// A selected row that this clip drew only in part is flagged for onIdleTick to repaint
			// in full.
			if ( getRowRect( index ).isWithin( clip ) )
			{
				needsRepaint = false;
				return;
			}
			needsRepaint = true;
		}
	}

	public final void setFont( TextMeasurer fontArg )
	{
		super.setFont( fontArg );
		extraHeight = fontArg.getHeight() + 2;
	}

	public final void setPageSize( int size )
	{
		this.itemWidth = size;
	}

	public final boolean openEditor()
	{
		// The menu reports back through onItemRemoved under commandId 121 and opens on the current
		// state's option.
		ListScreen list = new ListScreen( null );
		ScreenManager.appConfig.setupOptionsMenu( list, display, true );
		list.setCommandId( 121 );
		list.addListener( this );
		addCaseOptions( list );
		list.selectItem( getSelectedStateIndex() );
		ScreenManager.pushScreen( list );
		ScreenManager.repaintRegion( null );
		return true;
	}

	public static void addCaseOptions( ListScreen list )
	{
		list.addItem( new ListItem( "Abc", 0 ) );
		list.addItem( new ListItem( "abc", 1 ) );
		list.addItem( new ListItem( "ABC", 2 ) );
		list.addItem( new ListItem( "123", 3 ) );
	}

	public final void onSelectionChanged()
	{
		// Only the selected field gets the highlight frame color; every field gets a white
		// background and its scroll offset reset to 0.
		for ( int i = 0; i < items.size(); i++ )
		{
			FieldItem textItem = getFieldItem( i );
			EntryField attributes;
			int color;
			if ( selectedIndex == i )
			{
				textItem.attributes.setHighlighted( true );
				textItem.attributes.backgroundColor = 0xffffff;
				textItem.attributes.scrollOffset = 0;
				attributes = textItem.attributes;
				color = highlightColor;
			} else
			{
				textItem.attributes.setHighlighted( false );
				textItem.attributes.backgroundColor = 0xffffff;
				textItem.attributes.scrollOffset = 0;
				attributes = textItem.attributes;
				color = 0;
			}
			attributes.frameColor = color;
		}
	}

	public final void layoutColumns()
	{
		for ( int i = 0; i < items.size(); i++ )
		{
			int left = getContentX();
			int top = getRowY( i );
			int avail = getContentWidth() - left;
			if ( showsArrows() )
			{
				left += UiImages.getTabUpArrowHot().getWidth() + 3;
				avail -= UiImages.getTabUpArrowHot().getWidth() + 3;
			}
			int textAvail;
			int reserved;
			if ( hasTrailingIcons )
			{
				textAvail = avail;
				reserved = UiImages.getTabUpArrowHot().getWidth() + 6;
			} else
			{
				textAvail = avail;
				reserved = itemWidth;
			}
			getFieldItem( i ).attributes.setPosition( left, top + font.getHeight() + rowPadding,
				textAvail - reserved );
		}
	}

	public final void showTooltip(ListItem item)
	{
		if (item == null)
		{
			removeChild(tooltip);
			tooltip = null;
			return;
		}
		FieldItem textItem;
		// An enabled field flagged noTooltip loses its label from the children, but the label is
		// kept for reuse.
		if (( textItem = (FieldItem)item).attributes.noTooltip && !textItem.attributes.disabled)
		{
			removeChild(tooltip);
			return;
		}
		int x = getContentX() + 2;
		int y = getRowY(selectedIndex) + font.getHeight() + 1;
		int w = getContentWidth() - (x + 4);
		if (showsArrows())
		{
			x += UiImages.getTabUpArrowHot().getWidth() + 3;
			w -= UiImages.getTabUpArrowHot().getWidth() + 3;
		}
		int textAvail;
		int reserved;
		if (hasTrailingIcons)
		{
			textAvail = w;
			reserved = UiImages.getTabUpArrowHot().getWidth() + 6;
		} else
		{
			textAvail = w;
			reserved = itemWidth;
		}
		int textW = textAvail - reserved;
		// The first call creates the label; later calls reconfigure it, removing it first so it is
		// added only once.
		if (tooltip == null)
		{
			tooltip = new ScrollingLabel(x, y + rowPadding, textW, font.getHeight(), item.getCaption(), (short)0, font, 0, 0xffffff, false, true);
		}
		else
		{
			removeChild(tooltip);
			tooltip.configure( x, y + rowPadding, textW, font.getHeight(), item.getCaption(), (short)0, font, 0,  0xffffff, false, true);
		}
		addChild(tooltip);
	}

	public final void setSelectedText( String text )
	{
		getSelectedData().setText( text );
		showTooltip( getSelectedItem() );
	}

	public final void setItemText( int index, String text )
	{
		getFieldItem( index ).attributes.setText( text );
		if ( index == selectedIndex )
		{
			showTooltip( getSelectedItem() );
		}
	}

	public final void updateItemText( int index, String text )
	{
		getItemAt( index ).attributes.setText( text );
		// Compares the id with the selected row's code, matching how getItemAt finds rows by id.
		if ( selectedIndex != -1 && index == getFieldItem( selectedIndex ).code )
		{
			showTooltip( getSelectedItem() );
		}
	}

	public final boolean handleSelect( int a, int b )
	{
		if ( selectedIndex != -1 )
		{
			ScreenManager.repaintRegion( getRowRect( selectedIndex ) );
		}
		return true;
	}
}

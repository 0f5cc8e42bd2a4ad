package unnamed;

import javax.microedition.lcdui.Graphics;

/** The text-entry field of one ItemListView row: multi-tap typing with case modes, painted under the row caption. */
public class EntryField extends UiComponent
{
	/** A tap of the same key within this time cycles the pending glyph; after it the glyph is committed. */
	private static final long COMMIT_DELAY = 1000;
	/**
	 * The cursor toggles every half second, but only while highlighted, typeable and with no glyph
	 * pending.
	 */
	private static final long BLINK_DELAY = 500;
	/**
	 * Shared by every field; the first constructor creates it.
	 */
	private static KeyMap keypad;

	/** Letter case mode: 0 "abc", 1 "Abc", 2 "ABC", 3 "123". */
	public int state;
	public int rank;
	public int level;
	public int backgroundColor = 0xffffff;
	/** First visible character of the text (horizontal scroll). */
	public int scrollOffset;
	/** Frame colour of the field (the list's highlight colour on the selected row). */
	public int frameColor;
	public int commandId;
	public String text = "";
	/** Hint shown while the field is empty. */
	public String hint;
	/** Text of the row tooltip: the field text, or the hint while it is empty. */
	public String caption = "";
	/** Picker row: the value is chosen elsewhere (R / digits open an editor) and not typed here. */
	public boolean expanded;
	/** The field takes no typing (set from expanded). */
	public boolean disabled;
	public boolean noTooltip;
	public ItemListView parent;

	private boolean highlighted;
	private int x;
	private int y;
	private int width;
	/**
	 * 99 means no multi-tap glyph is pending, so the last character of text is final.
	 */
	private int pendingKey = 99;
	private int tapCount;
	private long lastTap;
	private long lastBlink;
	private boolean cursorOn = true;

	public EntryField()
	{
		if ( keypad == null )
		{
			keypad = new KeypadTable();
		}
	}

	public static String describeState( int state )
	{
		switch ( state )
		{
			case 0:
				return "abc";
			case 1:
				return "Abc";
			case 2:
				return "ABC";
			case 3:
				return "123";
			default:
				return "";
		}
	}

	public void setText( String s )
	{
		text = s == null ? "" : s;
		pendingKey = 99;
		scrollOffset = 0;
		updateCaption();
	}

	public void setTitle( String title )
	{
		setText( title );
	}

	/** The row's image from its theme; the only Theme (SearchFlow) holds no images, so no row has one. */
	public void setImage( Theme source, int key, boolean external )
	{
	}

	public void setPosition( int px, int py, int w )
	{
		x = px;
		y = py;
		width = w;
		syncMode();
	}

	public void setHighlighted( boolean on )
	{
		if ( !on )
		{
			commit();
		}
		highlighted = on;
		cursorOn = true;
		lastBlink = System.currentTimeMillis();
	}

	public boolean isSelectable()
	{
		return !disabled && text.length() > 0;
	}

	public void setVisible( boolean visible )
	{
		syncMode();
	}

	public void setActive( boolean active )
	{
		if ( !active )
		{
			commit();
		}
	}

	public void onShow()
	{
		cursorOn = true;
		lastBlink = System.currentTimeMillis();
	}

	public void onHide()
	{
		commit();
	}

	/** Timer tick: commits a pending multi-tap glyph and blinks the cursor. */
	public void onIdleTick()
	{
		long now = System.currentTimeMillis();
		// The pending glyph is already in text, so committing only clears pendingKey.
		if ( pendingKey != 99 && now - lastTap >= COMMIT_DELAY )
		{
			pendingKey = 99;
			cursorOn = true;
			lastBlink = now;
			ScreenManager.repaintRegion( getFieldRect() );
		} else if ( highlighted && !disabled && pendingKey == 99 && now - lastBlink >= BLINK_DELAY )
		{
			cursorOn = !cursorOn;
			lastBlink = now;
			ScreenManager.repaintRegion( getFieldRect() );
		}
	}

	public boolean onKey( int key )
	{
		syncMode();
		if ( disabled )
		{
			return false;
		}
		// Deletes the last character and ends any tap cycle; on empty text the key is not
		// consumed.
		if ( key == 115 )
		{
			if ( text.length() == 0 )
			{
				return false;
			}
			text = text.substring( 0, text.length() - 1 );
			pendingKey = 99;
			changed();
			return true;
		}
		// Cycles the case mode 0, 1, 2, 3, then back to 0; for example 3 becomes 0.
		if ( keypad.isPrimaryKey( key ) )
		{
			commit();
			state = ( state + 1 ) % 4;
			changed();
			return true;
		}
		char c;
		// Codes 1100 to 1125 and 126 give one fixed glyph each, taken at index 1 and never cycled.
		if ( key >= 1100 && key < 1126 || key == 126 )
		{
			commit();
			c = keypad.getGlyphChar( key, 1 );
		} else if ( key >= 101 && key <= 112 )
		{
			int count = keypad.getGlyphCount( key );
			if ( count == 0 )
			{
				return false;
			}
			// In digit mode, or for a key with a single glyph, the key's last glyph goes in
			// directly without a tap cycle.
			if ( state == 3 || count == 1 )
			{
				commit();
				c = keypad.getLastGlyph( key );
			} else if ( key == pendingKey && System.currentTimeMillis() - lastTap < COMMIT_DELAY )
			{
				tapCount++;
				text = text.substring( 0, text.length() - 1 );
				text += applyCase( keypad.getGlyphChar( key, tapCount ) );
				lastTap = System.currentTimeMillis();
				changed();
				return true;
			} else
			{
				commit();
				tapCount = 1;
				text += applyCase( keypad.getGlyphChar( key, 1 ) );
				pendingKey = key;
				lastTap = System.currentTimeMillis();
				changed();
				return true;
			}
		} else
		{
			commit();
			return false;
		}
		// A glyph of 0 means the key map has none, and the key is not consumed.
		if ( c == 0 )
		{
			return false;
		}
		text += applyCase( c );
		changed();
		return true;
	}

	public void paint( Graphics g, Rect clip )
	{
		TextMeasurer font = getFont();
		int h = font.getHeight() + 2;
		// Nothing is painted before setPosition gives a width, or when the field lies outside the
		// clip.
		if ( width <= 0 || !clip.intersects( x, y, width, h ) )
		{
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect( x, y, width, h + 1 );
		g.setColor( backgroundColor );
		g.fillRect( x, y, width, h );
		g.setColor( frameColor );
		g.drawRect( x, y, width - 1, h - 1 );
		int avail = width - 6;
		String shown = text;
		int color = 0;
		if ( shown.length() == 0 && pendingKey == 99 && hint != null )
		{
			shown = hint;
			color = 0x808080;
		} else
		{
			// The text shrank since the last paint, so scrolling restarts from the first
			// character.
			if ( scrollOffset > shown.length() )
			{
				scrollOffset = 0;
			}
			// Leading characters are dropped until the rest fits in width - 6, so the end of the
			// text and the cursor stay visible.
			while ( scrollOffset < shown.length() && font.stringWidth( shown.substring( scrollOffset ) ) > avail )
			{
				scrollOffset++;
			}
			shown = shown.substring( scrollOffset );
		}
		TextRenderer.color = color;
		TextRenderer.setFont( font );
		TextRenderer.drawString( g, shown, x + 2, y + 1, 20 );
		if ( highlighted && !disabled && color == 0 )
		{
			int end = x + 2 + font.stringWidth( shown );
			g.setColor( 0 );
			// A pending glyph is underlined instead of showing the blinking bar.
			if ( pendingKey != 99 && shown.length() > 0 )
			{
				int cw = font.charWidth( shown.charAt( shown.length() - 1 ) );
				g.drawLine( end - cw, y + h - 2, end - 1, y + h - 2 );
			} else if ( cursorOn )
			{
				g.drawLine( end, y + 2, end, y + h - 3 );
			}
		}
		// Restores the caller's clip, which clipRect narrowed above.
		g.setClip( clipX, clipY, clipW, clipH );
	}

	private TextMeasurer getFont()
	{
		if ( parent != null && parent.font != null )
		{
			return parent.font;
		}
		return TextRenderer.getFont( 0 );
	}

	private Rect getFieldRect()
	{
		// Height + 3 matches the painted clip (h + 1 with h = height + 2), so repaints cover the
		// bottom line.
		return new Rect( x, y, width, getFont().getHeight() + 3 );
	}

	/** Picker rows show their value (with a tooltip); typing rows paint their own text and cursor. */
	private void syncMode()
	{
		// Runs on every key, position and visibility change, so expanded may be set after
		// construction.
		disabled = expanded;
		noTooltip = !expanded;
		updateCaption();
	}

	private void updateCaption()
	{
		caption = text.length() > 0 || hint == null ? text : hint;
	}

	/** Ends a multi-tap sequence, keeping the glyph typed so far. */
	private void commit()
	{
		pendingKey = 99;
		tapCount = 0;
	}

	private char applyCase( char c )
	{
		boolean upper;
		switch ( state )
		{
			case 1:
				// Abc mode capitalises only the first character and the character after a space.
				upper = text.length() == 0 || text.charAt( text.length() - 1 ) == ' ';
				break;
			case 2:
				upper = true;
				break;
			default:
				upper = false;
				break;
		}
		return upper ? Character.toUpperCase( c ) : Character.toLowerCase( c );
	}

	private void changed()
	{
		updateCaption();
		cursorOn = true;
		lastBlink = System.currentTimeMillis();
		// Repaints the whole selected row so its caption follows the text.
		if ( parent != null && parent.selectedIndex != -1 )
		{
			ScreenManager.repaintRegion( parent.getRowRect( parent.selectedIndex ) );
		} else
		{
			ScreenManager.repaintRegion( getFieldRect() );
		}
	}
}

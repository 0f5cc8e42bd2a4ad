/*
 * Draws and measures text with a bitmap font whose per-character metrics are read from a resource
 * when the font is built. Each of the 256 character codes has a left bearing, a glyph width and a
 * right bearing, stored as signed bytes three per code, plus an offset pair. The measuring methods
 * add up those metrics. drawString positions the whole string by its anchor, then hands each
 * character to drawChar and advances by that character's full width.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class BitmapFont extends TextMeasurer
{
	public BitmapFont(String fontName)
	{
		loadFont(fontName);
	}

	public int ascent;
	public int descent;

	/**
	 * Three signed bytes per code: index c*3 holds the left bearing, c*3+1 the glyph width and
	 * c*3+2 the right bearing. Codes that are never loaded stay 0.
	 */
	public byte[] glyphMetrics = new byte[256*3];

	public int[] glyphOffsetX = new int[256];
	public int[] glyphOffsetY = new int[256];

	public final int getHeight()
	{
		return ascent + descent;
	}

	/**
	 * A char above 255 indexes past the table, and the exception is caught, so such characters
	 * measure 0. The same holds for the two getters below.
	 */
	public final int getLeftBearing(char c)
	{
		try
		{
			return glyphMetrics[c*3]; // left bearing
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public final int getGlyphWidth(char c)
	{
		try
		{
			return glyphMetrics[c*3 + 1]; // glyph width
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public final int getRightBearing(char c)
	{
		try
		{
			return glyphMetrics[c*3 + 2]; // right bearing
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public final void loadFont(String fontName)
	{
		try
		{
			// The resource holds four header bytes, the last two being ascent and descent. Then
			// come 8-byte records: a code, three metric bytes, and two shorts passed through
			// ByteSwap.swapShort.
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(fontName));

			// two header bytes are skipped
			in.readUnsignedByte();
			in.readUnsignedByte();
			ascent = in.readUnsignedByte();
			descent = in.readUnsignedByte();

			try
			{
				// glyph records are read until the end of the stream
				while (true)
				{
					// read in glyph data
					int chId = in.readUnsignedByte();

					glyphMetrics[chId * 3] = in.readByte();
					glyphMetrics[(chId * 3) + 1] = in.readByte();
					glyphMetrics[(chId * 3) + 2] = in.readByte();

					// DELTA-X, DELTA-Y
					glyphOffsetX[chId] = ByteSwap.swapShort(in.readShort());
					glyphOffsetY[chId] = ByteSwap.swapShort(in.readShort());
				}
			}
			catch (EOFException eofe)
			{
			}
			in.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	public final int charWidth(char c)
	{
		return getLeftBearing(c) + getGlyphWidth(c) + getRightBearing(c);
	}

	/**
	 * The last character's right bearing is left out. Example: with a=(1,5,1) and b=(0,4,2), "ab"
	 * measures 1+5+1+0+4 = 11, while adding two charWidth values would give 13.
	 */
	public final int stringWidth(String str)
	{
		int width = 0;
		int i = 0;

		while (i < str.length())
		{
			width += getLeftBearing(str.charAt(i));
			width += getGlyphWidth(str.charAt(i));

			if (i < (str.length() - 1))
				width += getRightBearing(str.charAt(i));

			i++;
		}

		return width;
	}

	public final int substringWidth(String str, int index, int len)
	{

		if (len > 0)
		{
			return stringWidth(str.substring(index, index + len));
		}

		return 0;
	}

	/**
	 * A character counts if its left bearing plus its glyph width fit in the pixels left, and its
	 * right bearing is then taken off as well. Example: with px 10, a=(1,5,1) and b=(0,4,2), a
	 * uses 6, leaving 10-6-1 = 3; b needs 4, so the result is 1.
	 */
	public final int charsFitting(String str, int px)
	{
		int calls = 0;
		int work = 0;

		while (work < str.length())
		{
			int charWidth = 0;
			charWidth += getLeftBearing(str.charAt(work));
			charWidth += getGlyphWidth(str.charAt(work));

			if (charWidth <= px)
			{
				calls++;
				px -= charWidth;
				px -= getRightBearing(str.charAt(work));
			}
			else
			{
				break;
			}

			work++;
		}

		return calls;
	}

	/**
	 * Null is treated like an empty string and gives 0. Otherwise index and len must lie within
	 * str, or substring throws.
	 */
	public final int charsInRange(String str, int index, int len, int px)
	{
		if (str == null)
		{
			str = "";
		}

		if (str.length() == 0)
		{
			return 0;
		}

		return charsFitting(str.substring(index, index + len), px);
	}

	/**
	 * Output buffer reused by computeAnchor and overwritten on each drawString.
	 */
	private int[] anchorPos = new int[2];

	/**
	 * The bit values match the MIDP Graphics anchors: 1 HCENTER, 8 RIGHT, 64 BASELINE, 32 BOTTOM,
	 * 2 VCENTER; anything else means left and top. Example: HCENTER at x 100 with width 40 starts
	 * at 80, and BASELINE at y 50 with ascent 12 puts the top at 38.
	 */
	private void computeAnchor(String text, int x, int y, int anchor, int[] pos)
	{
		// pos[0] = x
		// pos[1] = y

		if ((anchor & 1) != 0) pos[0] = (x - (stringWidth(text) / 2));
		else if ((anchor & 8) != 0) pos[0] = (x - stringWidth(text));
		else pos[0] = x; // left

		if ((anchor & 64) != 0) pos[1] = (y - ascent); // baseline
		else if ((anchor & 32) != 0) pos[1] = (y - getHeight()); // bottom
		else if ((anchor & 2) != 0) pos[1] = (y - getHeight() / 2); // vcenter
		else pos[1] = y; //top
	}

	public final void drawString(Graphics g, String str, int x, int y, int anchor, int textColor, int bgColor)
	{
		Rect clip = new Rect(g.getClipX(), g.getClipY(),
				g.getClipWidth(), g.getClipHeight());
		computeAnchor(str, x, y, anchor, anchorPos);
		x = anchorPos[0];
		y = anchorPos[1];

		// The caller's color is saved here and restored after the loop, so drawing leaves it
		// unchanged.
		int color = g.getColor();
		int strLen = str.length();

		for (int i = 0; i < strLen; i++)
		{
			char chtmp = str.charAt(i);
			drawChar(g, clip, chtmp, x, y, textColor, bgColor);
			// Advances by charWidth, which includes the right bearing, so every character but the
			// last is spaced as stringWidth measures it.
			x += charWidth(chtmp);
		}

		g.setColor(color);
	}
}

/*
 * Font-metrics abstraction for measuring and drawing text, with helpers that count how many
 * leading characters fit into a width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextMeasurer {
	public abstract int getHeight();

	public abstract int charWidth(char c);

	public abstract int stringWidth(String text);

	public abstract int substringWidth(String text, int offset,
			int length);

	/**
	 * Subtracts each character's width in turn; for example, widths 5, 5 and 5 in 12 pixels fit 2
	 * characters.
	 */
	public int charsFitting(String s, int availableWidth) {
		int consumedChars = 0;
		for (int i = 0, n = s.length();; i++) {
			if (i >= n)
				return consumedChars; // it all fits
			int cw;
			if ((cw = charWidth(s.charAt(i))) > availableWidth)
				return consumedChars; // filled up
			availableWidth -= cw;
			consumedChars++;
		}
	}

	public abstract void drawString(Graphics g, String text, int x, int y,
			int anchor, int textColor, int bgColor);

	/**
	 * A null or empty text fits 0 characters; otherwise the count is measured on the
	 * count-character slice starting at startIndex.
	 */
	public int charsInRange(String text, int startIndex, int count, int availableWidth) {
		if (text == null) {
			text = "";
		}
		if (text.length() == 0) {
			return 0;
		}
		return charsFitting(text.substring(startIndex, startIndex + count),
				availableWidth);
	}

	public abstract void drawChar(Graphics g, Rect clip, char ch,
			int x, int y, int textColor, int bgColor);
}

/*
 * Abstract holder of public style and layout fields with defaults set in the constructor; other
 * code reads and assigns the fields directly.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class TextStyle {
	public int color;

	public boolean bold;

	public int size;

	public String fontName;

	public int borderColor;

	public boolean borderVisible;

	public int padding;

	public boolean underline;

	public boolean italic;

	public int backgroundColor;

	public boolean shadow;

	public String prefix;

	public String suffix;

	public int lineCount;

	public boolean wrap;

	public int alignment;

	public boolean outline;

	public int highlightColor;

	public int spacing;

	public String label;

	public String hint;

	public boolean visible;

	public int width;

	public boolean enabled;

	public int x;

	public int y;

	public int height;

	public String caption;

	/**
	 * Of these, only baseColor, emptyColor, titleColor, bottomColor, rowColor, altRowColor and
	 * selectionColor get non-zero defaults; the rest start at 0.
	 */
	public int baseColor, emptyColor, titleColor, bottomColor, rightTextColor, bottomLineColor, textColor,
			separatorColor, selectionColor, rowColor, altRowColor, offset, shadowColor, iconColor, hoverColor,
			pressedColor, disabledColor, focusColor;

	/**
	 * All false until set, as the constructor leaves them alone.
	 */
	public boolean useBackgroundImage, centerImage, showIcon, showTopLine, centerRight, hasBottomLine, fillBackground,
			showSeparator, pannable, strikethrough, rounded;

	/**
	 * Null until set; getTitle returns title as is, including null.
	 */
	public String header, title, rightText, middleIconName, backgroundImage, imagePath, subtitle;

	public Image icon;

	public String getTitle() {
		return title;
	}

	public TextStyle() {
		lineCount = 0;
		// 16777215 is 0xFFFFFF, used here for several colors and also for height.
		backgroundColor = 16777215;
		italic = true;
		suffix = "";
		prefix = null;
		shadow = false;
		underline = true;
		wrap = true;
		alignment = 0;
		highlightColor = 16777215;
		spacing = 0;
		outline = false;
		label = "";
		hint = null;
		visible = true;
		width = 0;
		size = 0;
		fontName = null;
		borderColor = 16777215;
		borderVisible = true;
		padding = 0;
		x = 0;
		y = 0;
		height = 16777215;
		color = 16777215;
		bold = false;
		caption = "";
		// defaults of the theme fields for styles that leave them unset
		baseColor = 16777215;
		emptyColor = 0x1B5775;
		titleColor = 16777215;
		bottomColor = 16777215;
		rowColor = 0x2A94D1;
		altRowColor = 0x1B5775;
		selectionColor = 16777215;
	}
}

/*
 * Draws one checkbox row: an optional highlight fill, a checked or unchecked image at the left
 * edge, and the text 20 pixels to its right, all clipped to the row's bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListRow extends UiComponent {
	public String text;
	public Rect bounds;
	public TextMeasurer font;

	public int backgroundColor;

	public boolean checked;

	public int textColor;

	public boolean selected;

	public int highlightColor;

	public int selectedColor;

	public UiComponent target; // screen pushed when the row is opened

	public ListRow() {
		text = new String();
		backgroundColor = 16777215;
		textColor = 0;
		selectedColor = 16777215;
		highlightColor = 0;
		font = ScreenManager.getFontManager().getItem(0);
	}

	/**
	 * Hit test: true when rect overlaps the row; bounds is null until setRowBounds runs, so that
	 * must be called first.
	 */
	public final boolean onCommand(Rect rect) {
		return bounds.intersects(rect);
	}

	public final void paint(Graphics graphics, Rect dirtyRect) {
		// The caller's clip is saved and restored at the end, so the narrower row clip does not
		// leak into later drawing.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		graphics.clipRect(bounds.x, bounds.y, bounds.width, bounds.height + 1);
		if (selected)
			bounds.fill(graphics, highlightColor);
		int halfHeight = bounds.height / 2;
		// Anchor 6 is LEFT | VCENTER in MIDP, so image and text are centred vertically on bounds.y
		// + halfHeight.
		graphics
				.drawImage(
						checked ? UiImages.checkboxImages[1]
								: UiImages.checkboxImages[0], bounds.x,
						bounds.y + halfHeight, 6);

		theme.color = (selected ? selectedColor : textColor);
		theme.drawSubstring(graphics, text, 0, text.length(),
				bounds.x + 20, bounds.y + halfHeight, 6);

		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public final void setRowBounds(int x, int y, int width) {
		// Row height is the font height plus 2; paint clips one pixel below that.
		bounds = new Rect(x, y, width, font.getHeight() + 2);
	}
}

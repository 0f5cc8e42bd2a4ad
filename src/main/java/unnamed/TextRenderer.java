package unnamed;

import javax.microedition.lcdui.Graphics;

/** Static text painter: a current font, a draw colour and anchored string drawing. */
public final class TextRenderer {
    /** Glyph background value meaning "transparent" (see ImageFont.drawChar). */
    private static final int TRANSPARENT = -1145324613;

    public static int color;
    public static TextMeasurer font;

    /**
     * Passed with every glyph draw. It stays transparent until setMode picks white.
     */
    private static int background = TRANSPARENT;

    private TextRenderer() {
    }

    public static void setFont(TextMeasurer f) {
        font = f;
    }

    public static TextMeasurer getFont(int i) {
        return ScreenManager.getFontManager().getItem(i);
    }

    public static TextMeasurer styleFor(int i) {
        return getFont(i);
    }

    /** Draws s with the current font in the current colour. */
    public static void drawText(Graphics g, String s, int x, int y, int anchor) {
        if (font == null) {
            // Falls back to font 0 of the font manager, which then remains the current font.
            font = getFont(0);
        }
        font.drawString(g, s, x, y, anchor, color, background);
    }

    public static void drawString(Graphics g, String s, int x, int y, int anchor) {
        // Same as drawText.
        drawText(g, s, x, y, anchor);
    }

    /** Back to transparent glyph backgrounds. */
    public static void reset() {
        background = TRANSPARENT;
    }

    /** 0 draws glyphs on a transparent background, any other mode on a white one. */
    public static void setMode(int mode) {
        // Any mode other than 0, including a negative one, selects white.
        background = mode == 0 ? TRANSPARENT : 0xFFFFFF;
    }
}

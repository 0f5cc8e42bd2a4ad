/*
 * Draws one line of text in a padded strip one font line high. When the text is wider than the
 * strip, it scrolls back and forth one pixel per idle tick and holds still at each end. configure
 * measures the text, lays out the strip and resets the scroll state. onIdleTick moves offset and
 * asks for a repaint, and paint draws the text shifted by offset, either directly or from a cached
 * image. setVisible(false) rewinds the scroll and setActive stops it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingLabel implements Screen {

    /**
     * Hold time in milliseconds at each end, compared with System.currentTimeMillis.
     */
    private static int ANIMATION_DELAY = 1000;
    /**
     * Pixels moved per tick; configure also copies it into width.
     */
    private static int ANIMATION_STEP = 1;

    public boolean highlighted;
    public Rect bounds;
    public int width;
    public int textColor;
    public int fillColor;
    public String text;
    private int padding;
    private Rect innerBounds;
    private boolean singleLine;

    private int textWidth;
    /**
     * Left shift of the text in pixels, kept within 0..maxOffset.
     */
    private int offset;
    private int maxOffset;
    /**
     * Start time of the current hold; 0 means no hold is running.
     */
    private long lastTick;
    private boolean scrolling;
    private boolean forward;

    private TextMeasurer fontMetrics;
    private RequestDispatcher dispatcher;
    private Image textImage;

    public ScrollingLabel(int x, int y, int w, int h, String text, short padding, TextMeasurer fontMetrics, int textColor, int fillColor, boolean singleLine, boolean highlighted) {
        configure(x, y, w, h, text, padding, fontMetrics, textColor, fillColor, singleLine, highlighted);
    }

    /**
     * Hiding rewinds to offset 0, moving forward with no hold, and recomputes scrolling; showing
     * changes nothing.
     */
    public final void setVisible(boolean visible) {
        if (!visible) {
            scrolling = textWidth - width <= innerBounds.width ? false : true;
            lastTick = 0L;
            offset = 0;
            forward = true;
        }
    }

    /**
     * Stops scrolling whatever the argument; only setVisible(false) or configure turns it back on.
     */
    public final void setActive(boolean active) {
        scrolling = false;
    }

    public final void onIdleTick() {
        if (!scrolling) {
            return;
        }

        // Reported on every tick while scrolling, even during a hold.
        dispatcher.noteActivity();

        // Hold still at either end until the delay has passed
        if (lastTick != 0L) {
            long elapsed = System.currentTimeMillis() - lastTick;
            if (ANIMATION_DELAY > elapsed) {
                return;
            }
            lastTick = 0L;
        }

        // Leaving an end after its hold reverses direction by one step. Example with maxOffset 50:
        // offset 49 moving forward becomes 50 and starts a hold; 1000 ms later it becomes 49
        // moving backward.
        if (offset >= maxOffset) {
            offset = maxOffset - ANIMATION_STEP;
            forward = false;
        } else if (offset <= 0) {
            offset = ANIMATION_STEP;
            forward = true;
        } else {
            offset = forward ? offset + ANIMATION_STEP : offset - ANIMATION_STEP;

            if (offset >= maxOffset) {
                offset = maxOffset;
                lastTick = System.currentTimeMillis();
            } else if (offset <= 0) {
                offset = 0;
                lastTick = System.currentTimeMillis();
            }
        }

        if (maxOffset == 0) {
            offset = 0;
        }

        // Clamps keep offset within 0..maxOffset whichever branch ran.
        if (offset > maxOffset) {
            offset = maxOffset;
        } else if (offset < 0) {
            offset = 0;
        }

        // A highlighted label paints itself at once through ScreenManager.paintTo; otherwise
        // innerBounds goes to repaintRegion.
        if (maxOffset > 0 && scrolling) {
            if (highlighted) {
                ScreenManager.paintTo(this, innerBounds);
            } else {
                ScreenManager.repaintRegion(innerBounds);
            }
        }
    }

    /**
     * True while scrolling with no hold running, that is while the text is moving.
     */
    private boolean isPausedAtEdge() {
        return scrolling && lastTick == 0L;
    }

    public final void paint(Graphics g, Rect clip) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (!clip.intersects(innerBounds)) {
            return;
        }

        StyledText fm = ScreenManager.getFontManager();
        fm.color = textColor;
        fm.selectItem(fontMetrics);
        fm.resetHighlight();

        // clipRect only narrows the clip, so the old one is saved and restored at the end to avoid
        // confining later painting to the label.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        g.clipRect(innerBounds.x, innerBounds.y, innerBounds.width, innerBounds.height);

        if (singleLine) {
            // Anchor 3 is HCENTER | VCENTER; the y value rounds the half-height up, so a height of
            // 15 gives y + 8.
            fm.drawText(g, text, innerBounds.x + innerBounds.width / 2, innerBounds.y + innerBounds.height - innerBounds.height / 2, 3);
        } else if (isPausedAtEdge()) {
            try {
                if (textImage == null) {
                    textImage = renderTextImage(text, fontMetrics, textColor, fillColor);
                }
                // Copies the visible window of the cached image starting at offset, with anchor 6
                // as VCENTER | LEFT; a source region outside the image throws
                // IllegalArgumentException, which is printed and leaves the frame undrawn.
                g.drawRegion(textImage, offset, 0, innerBounds.width, innerBounds.height, 0, innerBounds.x, innerBounds.y + innerBounds.height - innerBounds.height / 2, 6);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            if (highlighted) {
                g.setColor(fillColor);
                innerBounds.fill(g, fillColor);
            }
            // Moving x left by offset scrolls the text, and the clip hides whatever falls outside
            // the strip.
            fm.drawText(g, text, innerBounds.x - offset, innerBounds.y + innerBounds.height - innerBounds.height / 2, 6);
        }

        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public final void onKeyUp() {
    }

    public final void onKeyDown() {
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    public final boolean onKey(int key) {
        return false;
    }

    /**
     * innerBounds is inset by padding on both sides and centred vertically; example: h 30 and font
     * height 14 place it at y + 8.
     */
    private void layout(int x, int y, int w, int h) {
        bounds = new Rect(x, y, w, h);
        innerBounds = new Rect(x + padding, y + (h - fontMetrics.getHeight()) / 2, w - 2 * padding, fontMetrics.getHeight());
    }

    /**
     * Reconfigures with the current text and style, which also resets scrolling and drops the
     * cached image.
     */
    public final void setBounds(Rect bounds) {
        configure(bounds.x, bounds.y, bounds.width, bounds.height, text, (short) padding, fontMetrics, textColor, fillColor, singleLine, highlighted);
    }

    public final void configure(int x, int y, int w, int h, String text, short padding, TextMeasurer fontMetrics, int textColor, int fillColor, boolean singleLine, boolean highlighted) {
        textImage = null;
        dispatcher = RequestDispatcher.getInstance();
        this.text = text;
        this.fontMetrics = fontMetrics;
        this.padding = padding;
        // Null text measures 0 wide, so it never scrolls.
        textWidth = text == null ? 0 : fontMetrics.stringWidth(text);

        layout(x, y, w, h);

        this.textColor = textColor;
        this.fillColor = fillColor;
        this.singleLine = singleLine;
        this.highlighted = highlighted;

        width = ANIMATION_STEP;
        // Since width is 1, the text must exceed the strip by more than one pixel: in a 100-pixel
        // strip, 101 does not scroll and 102 does. Scrolling text is never centred, so singleLine
        // is cleared.
        scrolling = textWidth - width <= innerBounds.width ? false : true;
        if (scrolling) {
            this.singleLine = false;
        }

        // Example: text 150 wide in a 100-wide strip gives maxOffset 50.
        maxOffset = textWidth > innerBounds.width ? textWidth - innerBounds.width : 0;
        lastTick = 0L;
        offset = 0;
        forward = true;
        // Starting with a hold keeps the text still for ANIMATION_DELAY before its first move.
        lastTick = System.currentTimeMillis();
    }

    /**
     * The image is exactly the text's size, filled with fillColor, with the text drawn at anchor
     * 20, TOP | LEFT.
     */
    private static Image renderTextImage(String text, TextMeasurer fontMetrics, int textColor, int fillColor) {
        Image img = Image.createImage(fontMetrics.stringWidth(text), fontMetrics.getHeight());
        Graphics g = img.getGraphics();
        g.setColor(fillColor);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        fontMetrics.drawString(g, text, 0, 0, 20, textColor, fillColor);
        return img;
    }

}

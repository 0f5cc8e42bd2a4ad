package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A modal progress box: heading, body text, status line and a progress bar; Clear runs the cancel callback. */
public final class ProgressScreen extends UiComponent {
    private static final int MARGIN = 6;
    private static final int BAR_HEIGHT = 8;

    /** 1 = determinate bar with percentage; 0 = busy bar until a progress value arrives. */
    public int mode;
    private String heading;
    private String body;
    private String status;
    private int progress;
    private int busyStep;

    public ProgressScreen(String heading, String body, String status, Cancellable cancel) {
        this.heading = heading;
        this.body = body;
        this.status = status;
        this.progress = 0;
        this.mode = 0;
        // Clear (115) runs cancel() through handleKeyPress and pops the box when it returns true
        this.command = cancel;
        this.selectable = true;
        setModal(true);
    }

    /** Sets the body text. */
    public void setText(String text) {
        body = text;
        refresh();
    }

    /** Sets the status line. */
    public void setMessage(String text) {
        status = text;
        refresh();
    }

    /** Sets the progress, 0..100. */
    public void setProgress(int percent) {
        // Clamped, so -5 shows as 0 and 150 as 100.
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        progress = percent;
        refresh();
    }

    private void refresh() {
        // Before the box is shown, changes are only stored.
        if (shown) {
            ScreenManager.repaintRegion(getBoxBounds());
        }
    }

    /** Advances the busy bar while no progress value is known. */
    public void onIdleTick() {
        if (mode == 0 && progress == 0 && shown) {
            // Ten positions, 0 to 9, matching the divisor in paint.
            busyStep = (busyStep + 1) % 10;
            ScreenManager.repaintRegion(getBoxBounds());
        }
    }

    private Vector getLines(TextMeasurer font, int width) {
        Vector lines = new Vector();
        addWrapped(lines, heading, font, width);
        addWrapped(lines, body, font, width);
        addWrapped(lines, status, font, width);
        return lines;
    }

    private static void addWrapped(Vector lines, String text, TextMeasurer font, int width) {
        if (ByteUtils.isEmpty(text)) {
            return;
        }
        while (text.length() > 0) {
            int nl = text.indexOf('\n');
            String part = nl >= 0 ? text.substring(0, nl) : text;
            int fit = font.charsFitting(part, width);
            // At least one character per line, so the loop always advances even when nothing fits.
            if (fit <= 0) {
                fit = 1;
            }
            if (fit < part.length()) {
                int cut = part.lastIndexOf(' ', fit);
                // Breaks at the last space at or before fit; a space at index 0 is ignored, since
                // cutting there would add an empty line and not advance.
                if (cut > 0) {
                    fit = cut;
                }
                lines.addElement(part.substring(0, fit));
                // trim drops the space at the break and leading blanks of the next line.
                text = text.substring(fit).trim();
            } else {
                lines.addElement(part);
                text = nl >= 0 ? text.substring(nl + 1) : "";
            }
        }
    }

    private Rect getBoxBounds() {
        Rect screen = ScreenManager.getScreenBounds();
        TextMeasurer font = theme.getItem(0);
        // The box is inset 2*MARGIN on each side and the text another MARGIN: a 176-pixel screen
        // gives a 152 box and 140 of text.
        int width = screen.width - 4 * MARGIN;
        int lineCount = getLines(font, width - 2 * MARGIN).size();
        // Margins above the text, between text and bar, and below: 3 lines of 14 pixels give 42 +
        // 8 + 18 = 68.
        int height = lineCount * font.getHeight() + BAR_HEIGHT + 3 * MARGIN;
        return new Rect(screen.x + 2 * MARGIN, screen.y + (screen.height - height) / 2, width, height);
    }

    public void paint(Graphics graphics, Rect clipRect) {
        Rect box = getBoxBounds();
        if (!box.intersects(clipRect)) {
            return;
        }
        TextMeasurer font = theme.getItem(0);
        box.fill(graphics, 0xFFFFFF);
        box.drawFrame(graphics, 0x1B5775);
        int x = box.x + MARGIN;
        int y = box.y + MARGIN;
        int innerWidth = box.width - 2 * MARGIN;
        Vector lines = getLines(font, innerWidth);
        theme.selectItem(font);
        theme.color = 0;
        for (int i = 0; i < lines.size(); i++) {
            theme.drawText(graphics, (String) lines.elementAt(i), box.x + box.width / 2, y, Graphics.HCENTER | Graphics.TOP);
            y += font.getHeight();
        }
        y += MARGIN;
        Rect bar = new Rect(x, y, innerWidth, BAR_HEIGHT);
        bar.fill(graphics, 0xFFFFFF);
        bar.drawFrame(graphics, 0x000000);
        if (mode == 1 || progress > 0) {
            // Inside the 1-pixel frame: width 140 at 50% fills 69 pixels.
            int filled = (innerWidth - 2) * progress / 100;
            if (filled > 0) {
                new Rect(x + 1, y + 1, filled, BAR_HEIGHT - 2).fill(graphics, 0x2A94D1);
            }
        } else {
            // A block a fifth of the bar wide slides from the left end at step 0 to the right end
            // at step 9.
            int block = (innerWidth - 2) / 5;
            int bx = x + 1 + (innerWidth - 2 - block) * busyStep / 9;
            new Rect(bx, y + 1, block, BAR_HEIGHT - 2).fill(graphics, 0x2A94D1);
        }
    }

    /** Paints the box (and its children). */
    public void draw(Graphics graphics, Rect clipRect) {
        paintAll(graphics, clipRect);
    }
}

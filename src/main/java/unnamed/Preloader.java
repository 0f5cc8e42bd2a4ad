package unnamed;

/**
 * Background loader of the large fonts (slots 2 and 3 of the font manager). There are no
 * separate font files for them, so both reuse the normal font (slot 0); they are always filled.
 */
public final class Preloader extends Thread {
    public Preloader() {
    }

    public final void run() {
        StyledText fonts = ScreenManager.getFontManager();
        TextMeasurer font = null;
        try {
            font = fonts.getItem(0);
            if (font == null) {
                font = new ImageFont("/res/com/syvalio/normalfont.png", "/res/com/syvalio/normalfont.fnt");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (font == null) {
            font = fonts.getItem(1);
        }
        // Only empty slots are filled, so fonts already set stay in place.
        if (fonts.getItem(2) == null) {
            fonts.setItem(2, font);
        }
        if (fonts.getItem(3) == null) {
            fonts.setItem(3, font);
        }
    }
}

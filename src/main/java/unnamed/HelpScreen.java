package unnamed;

/**
 * The help screen: a "Help" MenuScreen showing a help text. Markup by line prefix:
 * '>' a command, '-' a key, '~' a tip; '\n' ends a line. OK or back closes it.
 */
public final class HelpScreen extends MenuScreen {
    private static final int PLAIN_COLOR = 0x000000;
    private static final int COMMAND_COLOR = 0x1B5775;
    private static final int KEY_COLOR = 0x333333;
    private static final int TIP_COLOR = 0x2D7CBB;

    private HelpScreen(TextStyle style, String text) {
        this.display = style;
        ScreenManager.appConfig.configureTitles(this, style, "Help", null, null, "OK");
        addLines(text);
    }

    /** Pushes a help screen with the given text. */
    public static void show(String text) {
        HelpScreen screen = new HelpScreen(new ScreenStyle(true), text);
        ScreenManager.pushScreen(screen);
        ScreenManager.repaintRegion(null);
    }

    private void addLines(String text) {
        TextMeasurer font = TextRenderer.styleFor(0);
        if (text == null) {
            return;
        }
        int start = 0;
        // Empty lines between two newlines become blank rows, but an empty piece after the final
        // '\n' is dropped; for example "a\n" gives one row.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            if (end < text.length() || line.length() > 0) {
                addLine(line, font);
            }
            start = end + 1;
        }
    }

    private void addLine(String line, TextMeasurer font) {
        if (line.length() == 0) {
            addText(" ", PLAIN_COLOR, font);
            return;
        }
        char mark = line.charAt(0);
        // The marker is dropped and the rest trimmed; for example "> Save" shows as "* Save".
        String rest = line.substring(1).trim();
        if (mark == '>') {
            addText("* " + rest, COMMAND_COLOR, font);
        } else if (mark == '-') {
            addText("  - " + rest, KEY_COLOR, font);
        } else if (mark == '~') {
            addText("  Tip: " + rest, TIP_COLOR, font);
        } else {
            addText(line, PLAIN_COLOR, font);
        }
    }

    public boolean onKey(int keyCode) {
        // 121 is treated like 129, and both close the screen, as 120 does.
        if (keyCode == 121) {
            keyCode = 129;
        }
        if (keyCode == 129 || keyCode == 120) {
            ScreenManager.popScreen();
            ScreenManager.repaintRegion(null);
            return true;
        }
        return super.onKey(keyCode);
    }
}

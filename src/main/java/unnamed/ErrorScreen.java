package unnamed;

import javax.microedition.lcdui.Graphics;

/** The fatal error screen: a themed frame with a restart message and the error code; any soft key exits. */
public final class ErrorScreen extends UiComponent {
    /** Frame (soft-key bar) of the screen, themed by ScreenManager.showFatalError. */
    public ScreenFrame layer;
    private ScrollPanel body;

    public ErrorScreen() {
        layer = new ScreenFrame(this);
        body = new ScrollPanel();
        focused = true;
        layoutBody();
    }

    /** Sets the text after the restart message, e.g. " [code]". */
    public void setDetail(String detail) {
        // The body bounds are settled before its text is added.
        layoutBody();
        body.clear();
        body.addText(ErrorMessages.getRestartMessage() + detail, 0, theme.getItem(0));
    }

    private void layoutBody() {
        Rect content = layer.getContentBounds().offset(-5, -5);
        // Bounds change only when the content area moved, so repeated paints keep the same layout.
        if (body.bounds == null || !content.matches(body.bounds.x, body.bounds.y, body.bounds.width, body.bounds.height)) {
            body.setBounds(content.x, content.y, content.width, content.height);
        }
    }

    public void paint(Graphics graphics, Rect clipRect) {
        layoutBody();
        Rect screen = ScreenManager.getScreenBounds();
        screen.fill(graphics, 0xFFFFFF);
        layer.paintAll(graphics, clipRect);
        body.paint(graphics, clipRect);
    }

    public boolean onKey(int keyCode) {
        // Any of these keys exits the application; every other key is left unhandled.
        if (keyCode == 120 || keyCode == 121 || keyCode == 122 || keyCode == 129 || keyCode == 115) {
            AppContext.requestExit();
            return true;
        }
        return false;
    }
}

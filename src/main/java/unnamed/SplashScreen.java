package unnamed;

import javax.microedition.lcdui.Graphics;

/** Start-up screen shown while the application initialises: a plain fill with the version line below the middle
 * (the download progress box takes the middle). */
public final class SplashScreen extends UiComponent {
    /** Version line drawn in the lower part of the screen. */
    public String version;

    public SplashScreen() {
        version = "";
        // paintRegion starts at the topmost enabled screen: the splash must be one
        focused = true;
    }

    public void paint(Graphics graphics, Rect clipRect) {
        Rect screen = ScreenManager.getScreenBounds();
        // The whole screen is filled, not just the clip area.
        screen.fill(graphics, 0xFFD200);
        // With no version text, only the fill is drawn.
        if (!ByteUtils.isEmpty(version)) {
            theme.select(0);
            theme.color = 0;
            // The version is centred at 7/8 of the height, e.g. y = 280 on a 320-pixel screen.
            theme.drawText(graphics, version, screen.x + screen.width / 2, screen.y + screen.height * 7 / 8,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}

/*
 * Works out the content area of a themed frame with Mode, Options and Zoom soft keys, and can make
 * room for the GPS status icon. The frame is built only to be measured, and its icon is removed
 * before the bounds are read.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ScreenLayout {
    private static int measureGpsIconHeight() {
        Image goodIcon = null;
        Image badIcon = null;

        try {
            goodIcon = Image.createImage("/res/com/syvalio/gps_good.png");
            badIcon = Image.createImage("/res/com/syvalio/gps_bad.png");
        } catch (IOException e) {
            // a missing icon leaves its image null
        }

        // Uses the taller of the two icons plus one.
        return Math.max(goodIcon.getHeight(), badIcon.getHeight()) + 1;
    }

    public static Rect createMenuLayout(boolean reserveGpsIcon) {
        ScreenFrame row = new ScreenFrame(null);
        ScreenManager.appConfig.applyTheme(row, new ThemeDefaults(), "Mode", "Options", "Zoom");
        row.icon = null;
        Rect bounds = row.getContentBounds();
        if(reserveGpsIcon) {
            int iconHeight = measureGpsIconHeight();
            // Example: bounds with y 20 and height 10 and an icon height of 15 give y 15 and
            // height 15, so the bottom edge stays at 30.
            if(iconHeight > bounds.height) {
                int top = bounds.y;
                int minHeight = iconHeight;
                int remaining = top + bounds.height - iconHeight;
                bounds = new Rect(bounds.x, minHeight, bounds.width, remaining);
            }
        }

        return bounds;
    }
}

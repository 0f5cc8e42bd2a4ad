/*
 * Holds the application's shared UI images in static fields, fills them in one loadImages call,
 * and exposes them through getters and painting helpers. getScrollbarWidth, drawScrollbar and
 * paintTransparentTile read scrollDown, scrollUp and transparentTile without null checks, so
 * loadImages must run before them. The background image is optional: tileBackground skips painting
 * when it is absent. The class also opens modal screens through ScreenManager, namely notices,
 * prompts and a help menu, whose chosen item handleCommand turns into a help screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiImages {
    /**
     * Stays null when loadImages gets a null path or loading fails; hasBackground then reports
     * false and background tiling draws nothing.
     */
    private static Image backgroundImage;
    private static Image sb1Arrow;
    private static Image sb2Arrow;
    private static Image counterSmall;
    private static Image counterLarge;
    private static Image scrollbarTop;
    private static Image scrollbarBottom;
    private static Image scrollUp;
    private static Image scrollDown;
    /**
     * Ten images in keypad order 1 to 9 then 0, filled by loadImages from the button prefix.
     */
    private static Image[] numberedImages;
    private static Image transparentTile;

    private static Image tabLeftArrow;        // tc_l_arrow.png
    private static Image tabLeftArrowHot;     // tc_l_arrow_hot.png
    private static Image tabRightArrowHot;    // tc_r_arrow_hot.png
    private static Image tabUpArrowHot;       // tc_u_arrow_hot.png
    private static Image tabDownArrowHot;     // tc_d_arrow_hot.png
    private static Image transparentPixel;    // transparent_1x1.png
    private static Image headerBackground;    // header_background.png

    public static Image[] checkboxImages;            // [unchecked, checked]
    public static Image[] radioImages;               // [off, on]

    public static boolean hasBackground()
    {
        return (backgroundImage != null) ? true : false;
    }

    public static Image loadImage(String path)
    {
        // A null or empty path returns null without calling the platform; an IOException is
        // printed and also ends in null, so a missing resource leaves its field null instead of
        // stopping the load.
        if (path != null && path.length() != 0) {
            try {
                return Image.createImage(path);
            } catch (IOException e) {
                e.printStackTrace();
            } 
        }
        return null;
    }

    public static Image getSb1Arrow()
    {
        return sb1Arrow;
    }

    public static Image getSb2Arrow()
    {
        return sb2Arrow;
    }

    public static int getScrollbarWidth()
    {
        // The arrow width plus one column for the border, the same formula drawScrollbar uses for
        // the box it draws.
        return scrollDown.getWidth() + 1;
    }

    public static Image[] getNumberedImages()
    {
        return numberedImages;
    }

    /**
     * Paints only the tiled background image over r; when no background was loaded nothing is
     * drawn.
     */
    public static void paintBackground(Graphics g, Rect r, int color)
    {
        tileBackground(g, r);
    }

    /**
     * Saves the current clip, narrows it to r, repeats the image along one axis, then restores the
     * saved clip so the caller's clipping is unchanged.
     */
    private static void tileBackground(Graphics g, Rect r)
    {
        if (backgroundImage == null) {
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        int imgW = backgroundImage.getWidth();
        int imgH = backgroundImage.getHeight();

        g.clipRect(r.x, r.y, r.width, r.height);
        // An image wider than tall is stacked downward at x 0; otherwise it is repeated rightward
        // along r.y. The first tile starts less than one tile before r's edge: with r.y 23 and
        // height 10 the offset is 3 - 10 = -7, so tiles land at 16, 26, 36, and the loop stops
        // once a tile would start below r.
        if (imgH < imgW) {
            int y = (r.y % backgroundImage.getHeight()) - backgroundImage.getHeight();
            if ((r.y % imgH)== 0) {
                y = 0;
            }
            for ( ; y < r.height; y += imgH) {
                g.drawImage(backgroundImage, 0, r.y + y, Graphics.TOP | Graphics.LEFT);
            }
        }
        else {
            int x = (r.x % imgW) - imgW;
            if (r.x % imgW == 0) {
                x = 0;
            }
            for ( ; x < r.width; x += imgW) {
                g.drawImage(backgroundImage, r.x + x, r.y, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    private static void loadBackground(String path)
    {
        if (path != null) {
            // A null path keeps any background already loaded instead of clearing it.
            backgroundImage = loadImage(path);
        } 
    }

    /**
     * Replaces every image field in one pass: numbered images come from buttonPrefix, all others
     * from fixed resource paths.
     */
    public static void loadImages(String backgroundPath, String buttonPrefix)
    {
        loadBackground(backgroundPath);
        scrollbarTop = loadImage("/res/com/syvalio/scrollbartop.png");
        scrollbarBottom = loadImage("/res/com/syvalio/scrollbarbottom.png");
        scrollUp = loadImage("/res/com/syvalio/scrollup.png");
        scrollDown = loadImage("/res/com/syvalio/scrolldown.png");
        sb1Arrow = loadImage("/res/com/syvalio/sb1_arrow.png");
        sb2Arrow = loadImage("/res/com/syvalio/sb2_arrow.png");
        counterSmall = loadImage("/res/com/syvalio/cntsmr.png");
        counterLarge = loadImage("/res/com/syvalio/cntlgr.png");
        transparentTile = loadImage("/res/com/syvalio/transparent.png");
        numberedImages = new Image[10];
        for (int i = 0; i < numberedImages.length; ++i) {
            // Slot 9 gets the "0" image so the array follows keypad order; slot 0 loads prefix +
            // "1.png" and slot 8 loads prefix + "9.png".
            if (i == 9) {
                numberedImages[i] = loadImage(buttonPrefix + "0.png");
            } else {
                numberedImages[i] = loadImage(buttonPrefix + (i + 1) + ".png");
            }
        }
        checkboxImages = new Image[] {
            loadImage("/res/com/syvalio/uncheckbox.png"),
            loadImage("/res/com/syvalio/checkbox.png")
        };
        radioImages = new Image[] {
            loadImage("/res/com/syvalio/radio_off.png"),
            loadImage("/res/com/syvalio/radio_on.png")
        };
        tabLeftArrow     = loadImage("/res/com/syvalio/tc_l_arrow.png");
        tabLeftArrowHot  = loadImage("/res/com/syvalio/tc_l_arrow_hot.png");
        tabRightArrowHot = loadImage("/res/com/syvalio/tc_r_arrow_hot.png");
        tabUpArrowHot    = loadImage("/res/com/syvalio/tc_u_arrow_hot.png");
        tabDownArrowHot  = loadImage("/res/com/syvalio/tc_d_arrow_hot.png");
        transparentPixel = loadImage("/res/com/syvalio/transparent_1x1.png");
        headerBackground = loadImage("/res/com/syvalio/header_background.png");
    }

    /**
     * Draws a white box with a black outline, the up and down arrows inside its one-pixel border,
     * and a thumb whose offset and length are proportional to topItem and pageItems over
     * totalItems. totalItems must be non-zero, since both ratios divide by it.
     */
    public static void drawScrollbar(Graphics g, int x, int y, int h, int topItem, int pageItems, int totalItems)
    {
        int scrollbarW = scrollDown.getWidth() + 1;
        int scrollbarH = h;

        g.setColor(0x00FFFFFF);
        g.fillRect(x, y, scrollbarW, scrollbarH);
        g.setColor(0x00000000);
        g.drawRect(x, y, scrollbarW, scrollbarH);
        x += 1;
        y += 1;

        g.drawRegion(scrollUp, 0, 0, scrollUp.getWidth(), scrollUp.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(scrollDown, 0, 0, scrollDown.getWidth(), scrollDown.getHeight(), 0, x, y + h - 1, Graphics.BOTTOM | Graphics.LEFT);
        int tempY = y + scrollUp.getHeight();
        // h becomes the track length between the arrows; for example h 100 with two 10-pixel
        // arrows leaves 80.
        h -= (scrollUp.getHeight() + scrollDown.getHeight());

        // With track 80, topItem 20, pageItems 10 and totalItems 100, the thumb starts 16 pixels
        // below the up arrow and is 8 + 1 = 9 pixels long; the +1 and the minimum of 5 keep a tiny
        // page visible, and the clamp that follows stops the thumb at the down arrow.
        int memoryY = tempY + (topItem * h / totalItems);
        int memoryH = Math.max((pageItems * h / totalItems) + 1, 5);
        // the lower limit is measured from the original top, before the border offset
        memoryY = Math.min(memoryY, (y - 1) + scrollbarH - scrollDown.getHeight() - memoryH);

        // The thumb is ten columns of vertical stripes, shaded from white through dark grey and
        // grey to black left to right, capped by the top image and by the bottom image, which is
        // bottom-anchored so it ends where the thumb ends.
        g.setColor(0x00FFFFFF);
        g.fillRect(x + 0, memoryY, 1, memoryH);
        g.setColor(0x00666666);
        g.fillRect(x + 1, memoryY, 2, memoryH);
        g.setColor(0x00999999);
        g.fillRect(x + 3, memoryY, 3, memoryH);
        g.setColor(0x00999999);
        g.fillRect(x + 6, memoryY, 2, memoryH);
        g.setColor(0x00000000);
        g.fillRect(x + 8, memoryY, 2, memoryH);
        g.drawImage(scrollbarTop, x, memoryY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(scrollbarBottom, x, memoryY + memoryH, Graphics.BOTTOM | Graphics.LEFT);
    }

    // shadow under a map label box: the translucent tile over that area
    public static void drawShadow(Graphics g, Rect r)
    {
        paintTransparentTile(g, r);
    }

    /**
     * Uses the same tiling and clip handling as tileBackground but with the translucent tile, and
     * has no null check, so the tile must already be loaded.
     */
    public static void paintTransparentTile(Graphics g, Rect r)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        g.clipRect(r.x, r.y, r.width, r.height);
        if (transparentTile.getHeight() < transparentTile.getWidth()) {
            int y = (r.y % transparentTile.getHeight()) - transparentTile.getHeight();
            if ((r.y % transparentTile.getHeight())== 0) {
                y = 0;
            }
            for ( ; y < r.height; y += transparentTile.getHeight()) {
                g.drawImage(transparentTile, 0, r.y + y, Graphics.TOP | Graphics.LEFT);
            }
        }
        else {
            int x = (r.x % transparentTile.getWidth()) - transparentTile.getWidth();
            if (r.x % transparentTile.getWidth() == 0) {
                x = 0;
            }
            for ( ; x < r.width; x += transparentTile.getWidth()) {
                g.drawImage(transparentTile, r.x + x, r.y, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Shows a notice with message id -1 and no callback.
     */
    public static void showDialog(TextStyle parent, String title, String body)
    {
        showNotice(-1, title, body, null);
    }

    /**
     * Builds a message screen and lets the app configuration style it as a dialog before pushing
     * it, so the screen is set up when it first appears; a repaint with a null region follows.
     */
    public static void showNotice(int messageId, String title, String body, ResultCallback callback)
    {
        MessageScreen notice = new MessageScreen(body);
        notice.title = title;
        notice.listener = callback;
        notice.messageId = messageId;
        ScreenManager.appConfig.setupDialog(notice, new ScreenStyle(false));
        ScreenManager.pushScreen(notice);
        ScreenManager.repaintRegion(null);
    }

    /**
     * Same steps as showNotice, except that the style's icon is cleared before setupDialog, so the
     * prompt is styled without an icon.
     */
    public static void showPrompt(int messageId, TextStyle parent, String title, String body, ResultCallback callback)
    {
        MessageScreen n = new MessageScreen(body);
        n.title = title;
        n.listener = callback;
        n.messageId = messageId;
        ScreenStyle style = new ScreenStyle(false);
        style.icon = null;
        ScreenManager.appConfig.setupDialog(n, style);
        ScreenManager.pushScreen(n);
        ScreenManager.repaintRegion(null);
    }

    /**
     * Fills r.inset(-1, 1, false) with black, then outlines r in frameColor or, when a background
     * image exists, tiles it over r; the two solid fills that follow paint over the earlier steps
     * wherever they overlap.
     */
    public static void paintFrame(Graphics g, Rect r, int frameColor)
    {
        r.inset(-1, 1, false).fill(g, 0x00000000);

        if (backgroundImage == null) {
            r.drawFrame(g, frameColor);
        } else {
            tileBackground(g, r);
        }
        r.fill(g, 0x00780ADC);
        r.inset(-1, -1).fill(g, 0x0064C800);
    }

    public static Image getTabLeftArrow()       { return tabLeftArrow; }
    public static Image getTabLeftArrowHot()    { return tabLeftArrowHot; }
    public static Image getTabRightArrowHot()   { return tabRightArrowHot; }
    public static Image getTabUpArrowHot()      { return tabUpArrowHot; }
    public static Image getTabDownArrowHot()    { return tabDownArrowHot; }
    public static Image getTransparentPixel()   { return transparentPixel; }
    public static Image getHeaderBackground()   { return headerBackground; }
    public static Image getCounterSmall()       { return counterSmall; }
    public static Image getCounterLarge()       { return counterLarge; }

    /** Icon of a themed title row: the header background image. */
    public static Image defaultIcon()
    {
        return headerBackground;
    }

    /** Header image name of a themed title row: none. */
    public static String defaultHeader()
    {
        return null;
    }

    /** Title of a themed title row before the screen sets its own: empty. */
    public static String defaultTitle()
    {
        return "";
    }

    public static String getOptionsLabel()
    {
        return "Options";
    }

    /**
     * Builds a list screen with command id 122, styled as a menu for parent. It offers Help with
     * code 1000, plus Exit with code 12 only when the fixed string tested below starts with "SE".
     * The listener is attached and item 0 preselected before the menu is pushed, and the method
     * always returns true.
     */
    public static boolean showHelpMenu(TextStyle parent, ResultListener result)
    {
        ListScreen menu = new ListScreen(null);
        menu.setCommandId(122);
        ScreenManager.appConfig.setupMenu(menu, parent);
        menu.addItem(new ListItem("Help", 1000));
        if ("NOK.Tarpon".startsWith("SE")) {
            menu.addItem(new ListItem("Exit", 12));
        }
        menu.addListener(result);
        menu.selectItem(0);
        ScreenManager.pushScreen(menu);
        ScreenManager.repaintRegion(null);
        return true;
    }

    public static void handleCommand(ListItem item)
    {
        // Pops the top screen before acting, so the menu is gone when the help screen appears;
        // code 1000 shows help, and any other code, 12 included, only pops.
        ScreenManager.popScreen();
        switch (item.code) {
        case 1000:
            // The text depends on the same "SE" prefix test as the Exit item; the two texts differ
            // in which soft key they name for Options and in extra search hints.
            HelpScreen.show("NOK.Tarpon".startsWith("SE")
            ? "The BIZFINDER.EXAMPLE Mobile Search Application helps you find businesses and places of interest quickly and easily.\n\nOverview:\n>Use 'Find' to find nearby places of interest. This includes restaurants, gas stations, ATMs, and more.\n>Use 'Map Location' to find where you are or get a map of an address, favorite place, airport or intersection.\n>Use 'My Places' to store your favorite places and access places you recently found.\n>Press the 'Options' left soft key to view Preferences, place a call, and view info about the application, including version number.\n\nUsing Phone Keys:\n- Left and Right soft keys are in the upper corners of the keypad and are used to select commands shown at the lower Left and Right corners of the screen.\n- Use the C Key to erase entered text or to cancel downloads.\n\nTips:\n~ For help with any feature, press the 'Options' left soft key from any screen and select 'Help' to find descriptions of features on that screen.\n"
            : "The BIZFINDER.EXAMPLE Mobile Search Application helps you find businesses and places of interest quickly and easily.\n\nOverview:\n>Use 'Find' to find nearby places of interest. This includes restaurants, gas stations, ATMs, and more. Enter a search term and start typing in an address or select Locale to set the location to search around.\n>Use 'Map Location' to find where you are or get a map of an address, recent search, favorite place, airport or intersection.\n>Use 'My Places' to store your favorite places and access places you recently found.\n>Press the 'Options' right soft key to view Preferences, place a call, and view info about the application, including version number.\n\nUsing Phone Keys:\n- Left and Right soft keys are in the upper corners of the keypad and are used to select commands shown at the lower Left and Right corners of the screen.\n- Use the C or Back Key to erase entered text or to cancel downloads.\n\nTips:\n~ For help with any feature, press the 'Options' soft key from any screen and select 'Help' to find descriptions of features on that screen.\n");
            break;
        }
    }
}

/*
 * A popup for picking a level from 0 to 9, drawn as a background image with a level marker placed
 * by the chosen level. Keys step the level, jump to a digit's level, confirm or cancel. Each
 * change goes to the map screen through setLevelText, and confirming pops the screen and passes
 * the level to setZoomLevelFrom. The area above the button is covered with a transparent tile.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelector extends UiComponent {
    public TextMeasurer font;
    public int textColor;
    public int alignment;
    public int selectedLevel;
    public String title;
    public Rect bounds;
    public Image backImage = UiImages.loadImage("/res/com/syvalio/level_back.png");
    public Image levelImage = UiImages.loadImage("/res/com/syvalio/level_on.png");
    public MapScreen listener;
    /**
     * Created as a field, before the constructor body that themes it and reads its content bounds.
     */
    public ScreenFrame view = new ScreenFrame(this);

    public LevelSelector(MapScreen mapScreen, int level) {
        ScreenManager.appConfig.applyTheme(this.view, new ScreenStyle(false), null, null, "OK");
        this.view.icon = null;
        // Starting at -1 makes the final setLevel call a change for any level from 0 up, so the
        // listener, assigned just before, hears the initial level.
        this.selectedLevel = -1;
        this.bounds = this.view.getContentBounds();
        this.alignment = 2;
        this.font = ScreenManager.getFontManager().getFont(0);
        this.textColor = 16777215;
        this.listener = mapScreen;
        this.setLevel(level);
    }

    /**
     * Alignment 2 puts the image bottom at the bottom of bounds, 1 centres it, and 0 or any other
     * value keeps the top edge; the height stays that of bounds. Example: bounds y 20, height 200,
     * image 60 gives a top of 160 for 2 and 90 for 1.
     */
    private Rect computeButtonRect() {
        int top = this.bounds.y;
        switch (this.alignment) {
            default: {
                return new Rect(this.bounds.x, top, this.bounds.width, this.bounds.height);
            }
            case 2: {
                top = this.bounds.y + this.bounds.height - this.backImage.getHeight();
                break;
            }
            case 1: {
                top = this.bounds.y + (this.bounds.height - this.backImage.getHeight()) / 2;
            }
            case 0: 
        }
        return new Rect(this.bounds.x, top, this.bounds.width, this.bounds.height);
    }

    /**
     * Strip from the top of bounds down to the button's top: 140 high in the example above, 0 when
     * top-aligned.
     */
    private Rect computeFullRect() {
        Rect rect = this.computeButtonRect();
        int x = this.bounds.x;
        int y = this.bounds.y;
        int width = this.bounds.width;
        return new Rect(x, y, width, rect.y - this.bounds.y);
    }

    public final boolean onCommand(Rect rect) {
        return this.computeButtonRect().contains(rect);
    }

    public final void paint(Graphics graphics, Rect rect) {
        Rect buttonRect = this.computeButtonRect();
        // The clip is saved because clipRect only narrows it, and it is restored before the frame
        // paints.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.clipRect(rect.x, rect.y, rect.width, rect.height);
        Rect fullRect = this.computeFullRect();
        if (fullRect.overlaps(rect)) {
            UiImages.paintTransparentTile(graphics, fullRect);
        }
        if (this.backImage != null && rect.overlaps(buttonRect)) {
            graphics.drawImage(this.backImage, (ScreenManager.getScreenWidth() - this.backImage.getWidth()) / 2, buttonRect.y, 20);
            TextRenderer.setFont(this.font);
            TextRenderer.color = this.textColor;
            if (this.title != null) {
                TextRenderer.drawText(graphics, this.title, ScreenManager.getScreenWidth() / 2, buttonRect.y + Layout.titleOffset / 2, 3);
            }
            int levelTop = buttonRect.y + this.backImage.getHeight() - Layout.bottomMargin - this.levelImage.getHeight();
            int left = (this.bounds.x + this.bounds.width - this.backImage.getWidth()) / 2 + Layout.leftPadding + Layout.centerOffset;
            // Each level moves the marker by one image width plus spacing, leftward as the level
            // rises, so level 9 sits at left. Example: width 10, spacing 2, level 7 gives left +
            // 24.
            int levelX = left + (9 - this.selectedLevel) * (this.levelImage.getWidth() + Layout.levelSpacing);
            graphics.drawRegion(this.levelImage, 0, this.levelImage.getHeight() - Layout.bottomSliceHeight, this.levelImage.getWidth(), Layout.bottomSliceHeight, 0, levelX, levelTop + this.levelImage.getHeight() - Layout.bottomSliceHeight, 20);
            // The top slice is lowered by 9 minus the level, one pixel per step below 9.
            graphics.drawRegion(this.levelImage, 0, 0, this.levelImage.getWidth(), Layout.topSliceHeight, 0, levelX, levelTop + 9 - this.selectedLevel, 20);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        if (this.view != null) {
            this.view.paint(graphics, rect);
        }
    }

    private void setLevel(int level) {
        // Only a real change notifies the listener.
        if (level != this.selectedLevel) {
            this.selectedLevel = level;
            if (this.listener != null) {
                this.listener.setLevelText(this, level);
            }
        }
    }

    private void confirmSelection() {
        ScreenManager.popScreen();
        if (this.listener != null) {
            this.listener.setZoomLevelFrom(this.selectedLevel);
        }
    }

    public final boolean onKey(int key) {
        boolean handled = false;
        // Key 121 takes the same cancel path as 129.
        if (key == 121) {
            key = 129;
        }
        switch (key) {
            case 112: 
            case 119: {
                handled = true;
                // At the limit the key is still consumed, but nothing changes.
                if (this.selectedLevel <= 0) break;
                this.setLevel(this.selectedLevel - 1);
                handled = true;
                break;
            }
            case 111: 
            case 118: {
                handled = true;
                if (this.selectedLevel + 1 >= 10) break;
                this.setLevel(this.selectedLevel + 1);
                handled = true;
                break;
            }
            // Keys 102 to 110 select levels 0 to 8, and the bound check passes for each of them.
            // With no break, each digit then falls into case 120 and confirms at once.
            case 102: 
            case 103: 
            case 104: 
            case 105: 
            case 106: 
            case 107: 
            case 108: 
            case 109: 
            case 110: {
                handled = true;
                if (key - 102 < 10) {
                    this.setLevel(key - 102);
                }
            }
            case 120: {
                this.confirmSelection();
                handled = true;
                break;
            }
            case 101: {
                this.setLevel(9);
                this.confirmSelection();
                handled = true;
                break;
            }
            // Cancels without telling the listener.
            case 129: {
                ScreenManager.popScreen();
                ScreenManager.repaintRegion(null);
                handled = true;
            }
        }
        boolean result = handled;
        // Handled keys repaint bounds, even after the screen has been popped.
        if (!handled) {
            result = super.onKey(key);
        } else {
            ScreenManager.repaintRegion(this.bounds);
        }
        return result;
    }
}

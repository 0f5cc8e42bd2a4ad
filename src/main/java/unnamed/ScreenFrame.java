/*
 * Draws the frame around a screen as stacked bands from the top of its bounds. These are an
 * optional top row with a title or icons, an optional accessory tab bar, and an optional middle
 * row with subtitle text, small icons, arrows and a side label. The content area takes whatever
 * height remains, and a bottom soft-key row is always present. Each band's height comes from what
 * it currently holds, so the getters that derive positions from these heights shift as fields
 * change. The title and subtitle are ScrollingLabel children whose bounds are computed when their
 * text is set and again in setBounds. paint redraws only the bands that the clip rectangle
 * touches.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenFrame extends UiComponent {
    private Image centerIcon;
    private Image leftSideIcon;
    private Image rightSideIcon;
    private String leftText;
    private String rightSideText;
    public Image icon;
    private Image rightIcon;
    private Image rightIconSmall;
    public Image leftIconSmall;
    public Rect bounds;
    private String text;
    private String rightText;
    public String footerText;
    public int textColor;
    private int arrowColor;
    public int bottomLineColor;
    public int bottomColor;
    public int emptyColor;
    public int backgroundColor;
    public int rightTextColor;
    public int highlightColor;
    public int separatorColor;
    /**
     * Negative means no fixed position. Zero or more places the middle icon at that offset from
     * the left. A value above zero also ends the subtitle text at the icon.
     */
    public int rightIconX;
    public boolean hasLeftArrow;
    public boolean hasRightArrow;
    public boolean showSeparator;
    public boolean showTopLine;
    public boolean hasBottomLine;
    public TabBar accessory;
    public int accessoryIndex;
    public boolean fillBackground;
    private ScrollingLabel textBlock;
    private ScrollingLabel rightTextBlock;
    public boolean centerImage;
    /**
     * Lower limit for the top row height, without its one-pixel line.
     */
    private int minHeight;
    public boolean centerRight;
    public boolean useBackgroundImage;
    public String label;
    public int labelWidth;
    public int titleColor;
    public int baseColor;
    private TextMeasurer textFont;
    private TextMeasurer rightStyle;
    private TextMeasurer textStyle;
    private Image backgroundImage;
    /**
     * Width reserved before the subtitle text. When it is 0 or less, the small left icon's width
     * plus 2 is used instead.
     */
    public int rightTextWidth;
    public boolean showRightText;
    private UiComponent owner;
    public boolean hasPrevious; // shows the "previous" arrow in the middle row
    public boolean hasNext; // shows the "next" arrow in the middle row
    public boolean scrollable;
    public int maxScroll;
    public int focusIndex;
    public boolean bordered;
    public Image statusIcon;

    public ScreenFrame(UiComponent control) {
        // Called before any label exists, so here it only records the full-screen bounds.
        setBounds(0, 0, ScreenManager.getScreenWidth(), ScreenManager.getScreenHeight());
        textFont = TextRenderer.getFont(0);
        showTopLine = true;
        minHeight = LayoutConstants.baseHeight;
        rightStyle = TextRenderer.getFont(0);
        hasBottomLine = true;
        fillBackground = true;
        textStyle = TextRenderer.getFont(1);
        showSeparator = true;
        rightIconX = -1;
        owner = control;
    }

    public final boolean onCommand(Rect rect) {
        // True for a rectangle inside the frame that does not touch the content area, that is, one
        // lying in the surrounding rows.
        return bounds.contains(rect) && !getContentBounds().intersects(rect);
    }

    private int getAccessoryHeight() {
        if(accessory != null) {
            return accessory.getHeight();
        }
        else {
            return 0;
        }
    }

    /**
     * For example, a height of 320 with a 25-pixel top row, no accessory, no middle row and a
     * 20-pixel bottom row leaves 275. This can go negative if the rows add up to more than the
     * height.
     */
    public final int getContentHeight() {
        return bounds.height - (getTopRowHeight() + getAccessoryHeight() + getMiddleRowHeight() + getBottomRowHeight());
    }

    public final int getWidth() {
        return bounds.width;
    }

    public final int getX() {
        return bounds.x;
    }

    public final int getContentY() {
        return bounds.y + getTopRowHeight() + getAccessoryHeight() + getMiddleRowHeight();
    }

    public final Rect getContentBounds() {
        return new Rect(getX(), getContentY(), getWidth(), getContentHeight());
    }

    public final Rect getTopBounds() {
        // Covers the middle row plus the content area, starting where the middle row starts.
        return new Rect(getX(), getContentY() - getMiddleRowHeight(), getWidth(), getContentHeight() + getMiddleRowHeight());
    }

    public final Rect getBottomBounds() {
        return new Rect(bounds.x, getContentY() + getContentHeight(), bounds.width, getBottomRowHeight());
    }

    public final int getBottomRowHeight() {
        // hasBottomRow always returns true, so the bottom row always takes
        // LayoutConstants.labelHeight.
        return !hasBottomRow() ? 0 : LayoutConstants.labelHeight;
    }

    public final int getTopRowHeight() {
        if(!hasTopRow()) {
            return 0;
        }
        // One extra pixel for the line that paintTopRow draws on the row's last pixel.
        int i = showTopLine ? 1 : 0;
        if(icon == null) {
            return minHeight + i;
        }
        else {
            // For example, a 30-pixel icon with a minHeight of 24 and the line shown gives 31.
            return Math.max(icon.getHeight(), minHeight) + i;
        }
    }

    private Rect getTopRowBounds() {
        return new Rect(bounds.x, bounds.y, bounds.width, getTopRowHeight());
    }

    private int getAccessoryWidth() {
        if(accessory != null) {
            return accessory.getWidth();
        }
        else {
            return 0;
        }
    }

    private Rect getAccessoryBounds() {
        return new Rect(bounds.x, bounds.y + getTopRowHeight(), getAccessoryWidth(), getAccessoryHeight());
    }

    public final int getMiddleRowHeight() {
        if(!hasMiddleRow()) {
            return 0;
        }
        if(rightIcon == null) {
            // The row is labelWidth high, or as tall as the middle icon if that is taller, plus
            // one pixel. It is 0 when the row has nothing to show.
            return LayoutConstants.labelWidth + 1;
        }
        else {
            return Math.max(rightIcon.getHeight(), LayoutConstants.labelWidth) + 1;
        }
    }

    private Rect getMiddleRowBounds() {
        return new Rect(bounds.x, bounds.y + getTopRowHeight() + getAccessoryHeight(), bounds.width, getMiddleRowHeight());
    }

    public final String getLeftText() {
        return TextUtil.nullToEmpty(leftText);
    }

    private static boolean hasBottomRow() {
        return true;
    }

    private boolean hasTopRow() {
        return !ByteUtils.isEmpty(text) || centerIcon != null || icon != null;
    }

    private boolean hasAccessory() {
        return accessory != null;
    }

    private boolean hasMiddleRow() {
        return !ByteUtils.isEmpty(rightText) || rightIcon != null || leftIconSmall != null || rightIconSmall != null;
    }

    public final void paint(Graphics graphics, Rect rect) {
        // Each band is painted only when the clip touches it. The content area is not painted
        // here.
        if(rect.intersects(getTopRowBounds())) {
            paintTopRow(graphics);
        }
        if(rect.intersects(getAccessoryBounds())) {
            paintAccessory(graphics);
        }
        if(rect.intersects(getMiddleRowBounds())) {
            paintMiddleRow(graphics);
        }
        if(rect.intersects(getBottomBounds())) {
            paintBottomRow(graphics, rect);
        }
    }

    private void paintBottomRow(Graphics g, Rect clip) {
        if(!hasBottomRow()) {
            return;
        }
        // Top of the bottom row, which is the content area's top plus its height.
        int bottomY = getContentY() + getContentHeight();
        int bottomHeight = getBottomRowHeight();
        if(!clip.intersects(bounds.x, bottomY, bounds.width, bottomHeight)) {
            return;
        }
        g.setColor(backgroundColor);
        g.fillRect(bounds.x, bottomY, bounds.width, bottomHeight);
        if(backgroundImage != null) {
            if(backgroundImage.getWidth() > 1) {
                // Anchor 36 is BOTTOM|LEFT, pinning the image to the frame's bottom-left corner.
                // An image 1 pixel wide is instead repeated at every x across the screen width.
                g.drawImage(backgroundImage, bounds.x, bounds.y + bounds.height, 36);
            }
            else {
                for(int i = 0; i < ScreenManager.getScreenWidth(); i++) {
                    g.drawImage(backgroundImage, bounds.x + i, bounds.y + bounds.height, 36);
                }

            }
        }
        if(showSeparator) {
            g.setColor(separatorColor);
            g.drawLine(bounds.x, bottomY, bounds.x + bounds.width, bottomY);
        }
        // On a full-screen, non-modal owner, the soft-key text is replaced by "Back" on every
        // paint, overriding any text that was set. The literal tested here does not start with
        // "SE", so the left side is the one set.
        if(owner.isFullScreen() && !owner.isModal()) {
            // builds whose platform name starts with "SE" swap the soft key sides
            if("NOK.Tarpon".startsWith("SE")) {
                rightSideText = "Back";
            }
            else {
                leftText = "Back";
            }
        }
        if(!ByteUtils.isEmpty(leftText)) {
            // The text starts 1 pixel in, or just after the left icon when there is one, and is
            // centred vertically on the bottom row.
            int leftX = bounds.x + 1;
            if(leftSideIcon != null) {
                g.drawImage(leftSideIcon, bounds.x, bounds.y + bounds.height, 36);
                leftX += leftSideIcon.getWidth();
            }
            TextRenderer.color = textColor;
            TextRenderer.setFont(textStyle);
            TextRenderer.drawText(g, leftText, leftX, bounds.y + bounds.height - getBottomRowHeight() / 2, 6);
        }
        if(!ByteUtils.isEmpty(rightSideText)) {
            int rightX = bounds.x + bounds.width;
            if(rightSideIcon != null) {
                g.drawImage(rightSideIcon, rightX, bounds.y + bounds.height, 40);
                rightX -= rightSideIcon.getWidth();
            }
            TextRenderer.color = textColor;
            TextRenderer.setFont(textStyle);
            TextRenderer.drawText(g, rightSideText, rightX, bounds.y + bounds.height - getBottomRowHeight() / 2, 10);
        }
        if(!ByteUtils.isEmpty(footerText)) {
            TextRenderer.color = 0;
            TextRenderer.setFont(textStyle);
            Image counter = null;
            // A footer longer than two characters, such as "123", gets the large counter image
            // behind it, while "12" gets the small one. Both the image and the upper-cased text
            // are centred (anchor 3 is HCENTER|VCENTER).
            if(footerText.length() > 2) {
                counter = UiImages.getCounterLarge();
            }
            else {
                counter = UiImages.getCounterSmall();
            }
            if(counter != null) {
                g.drawImage(counter, bounds.x + bounds.width / 2, bounds.y + bounds.height - getBottomRowHeight() / 2, 3);
            }
            TextRenderer.drawText(g, footerText.toUpperCase(), bounds.x + bounds.width / 2, bounds.y + bounds.height - getBottomRowHeight() / 2, 3);
        }
    }

    private void paintTopRow(Graphics graphics) {
        if(!hasTopRow()) {
            return;
        }
        int j = bounds.y + getTopRowHeight() / 2;
        if(icon == null) {
            graphics.setColor(emptyColor);
            graphics.fillRect(bounds.x, bounds.y, bounds.width, getTopRowHeight());
        }
        else {
            if(centerImage) {
                graphics.drawImage(icon, bounds.x + bounds.width / 2, j, 3);
            }
            else {
                graphics.drawImage(icon, bounds.x, bounds.y + getTopRowHeight() / 2, 6);
            }
        }
        if(centerIcon != null) {
            graphics.drawImage(centerIcon, bounds.x + bounds.width / 2, j, 3);
        }
        if(showTopLine) {
            // The line sits on the top row's last pixel, the extra one counted in getTopRowHeight.
            graphics.setColor(highlightColor);
            graphics.drawLine(bounds.x, (bounds.y + getTopRowHeight()) - 1, bounds.x + bounds.width, (bounds.y + getTopRowHeight()) - 1);
        }
    }

    private void paintAccessory(Graphics graphics) {
        if(!hasAccessory()) {
            return;
        }
        else {
            accessory.paint(graphics, accessoryIndex, bounds.x, bounds.y + getTopRowHeight());
            return;
        }
    }

    private void paintMiddleRow(Graphics g) {
        if(!hasMiddleRow()) {
            return;
        }
        int j = bounds.y + getTopRowHeight() + getAccessoryHeight() + getMiddleRowHeight() / 2;
        // The middle row's background is filled only when fillBackground is false.
        if(!fillBackground) {
            g.setColor(bottomColor);
            g.fillRect(bounds.x, bounds.y + getTopRowHeight() + getAccessoryHeight(), bounds.width, getMiddleRowHeight());
        }
        if(rightIcon != null) {
            // A fixed x takes precedence over centring. Without either, the icon is drawn at the
            // row's top-left corner (anchor 20 is TOP|LEFT).
            if(rightIconX >= 0) {
                g.drawImage(rightIcon, bounds.x + rightIconX, j, 6);
            }
            else if(centerRight) {
                g.drawImage(rightIcon, bounds.x + bounds.width / 2, bounds.y + getTopRowHeight() + getAccessoryHeight(), 17);
            }
            else {
                g.drawImage(rightIcon, bounds.x, bounds.y + getTopRowHeight() + getAccessoryHeight(), 20);
            }
        }
        if(hasLeftArrow || hasPrevious) {
            g.setColor(arrowColor);
            // Each arrow is a triangle 6 pixels wide and 12 high with its point 2 pixels from the
            // edge, centred on the middle row.
            g.fillTriangle(2, j, 8, j - 6, 8, j + 6);
        }
        if(hasRightArrow || hasNext) {
            g.setColor(arrowColor);
            g.fillTriangle(bounds.width - 2, j, bounds.width - 8, j - 6, bounds.width - 8, j + 6);
        }
        if(hasBottomLine) {
            g.setColor(bottomLineColor);
            g.drawLine(bounds.x, bounds.y + getTopRowHeight() + getAccessoryHeight() + getMiddleRowHeight(), bounds.x + bounds.width, bounds.y + getTopRowHeight() + getAccessoryHeight() + getMiddleRowHeight());
        }
        if(leftIconSmall != null) {
            g.drawImage(leftIconSmall, bounds.x + 4, j, 6);
        }
        if(rightIconSmall != null) {
            // Right-aligned, 4 pixels in from the frame's right edge.
            g.drawImage(rightIconSmall, (bounds.x + bounds.width) - 4 - rightIconSmall.getWidth(), j, 6);
        }
        TextRenderer.setFont(rightStyle);
        TextRenderer.color = rightTextColor;
        if(!centerRight) {
            if(rightTextWidth <= 0 && leftIconSmall != null) {
                leftIconSmall.getWidth();
            }
            // The label is centred in a cell labelWidth wide at the left, with a black vertical
            // divider drawn at the cell's right edge.
            if(showRightText) {
                TextRenderer.reset();
                TextRenderer.drawText(g, label, bounds.x + labelWidth / 2, bounds.y + getTopRowHeight() + getAccessoryHeight() + LayoutConstants.labelWidth / 2, 3);
                g.setColor(0);
                g.drawLine(bounds.x + labelWidth, bounds.y + getTopRowHeight() + getAccessoryHeight(), bounds.x + labelWidth, bounds.y + getTopRowHeight() + getAccessoryHeight() + LayoutConstants.labelWidth);
            }
        }
    }

    /**
     * For example, with a width of 240, no rightTextWidth, a 16-pixel left icon, no label and a
     * right arrow, x is 4+16+2=22 and the width is 240-22-4-6=208. A middle icon with rightIconX
     * above 0 instead sets the width to rightIconX minus x.
     */
    private Rect getRightTextBounds() {
        int i = bounds.y + getTopRowHeight() + getAccessoryHeight();
        int j = 4;
        if(rightTextWidth > 0) {
            j += rightTextWidth;
        }
        else if(leftIconSmall != null) {
            j += leftIconSmall.getWidth() + 2;
        }
        if(showRightText) {
            j += labelWidth;
        }
        int k = bounds.width - j - 4;
        k -= hasRightArrow ? 6 : 0;
        if(rightIcon != null && rightIconX > 0) {
            k = rightIconX - j;
        }
        return new Rect(j, i, k, getMiddleRowHeight());
    }

    public final void setBackgroundImage(String s) {
        backgroundImage = UiImages.loadImage(s);
    }

    public final void setTopIcon(String s) {
        // The title label is removed, and setText later skips re-adding it for as long as
        // centerIcon is set.
        removeChild(textBlock);
        centerIcon = UiImages.loadImage(s);
    }

    public final void setText(String text) {
        // Stored even when a center icon is set, because hasTopRow and the row height depend on
        // it.
        this.text = text;
        if(centerIcon != null) {
            return;
        }
        removeChild(textBlock);
        // The existing label is reconfigured when there is one. Its height is read after the text
        // is stored, so a first non-empty title gets a non-zero row.
        if(textBlock == null) {
            textBlock = new ScrollingLabel(bounds.x + 1, bounds.y, bounds.width, getTopRowHeight(), text, (short)0, textFont, titleColor, emptyColor, centerImage, true);
        }
        else {
            textBlock.configure(bounds.x + 1, bounds.y, bounds.width, getTopRowHeight(), text, (short)0, textFont, titleColor, emptyColor, centerImage, true);
        }
        addChild(textBlock);
    }

    public final void setMiddleIcon(Image image) {
        rightIcon = image;
        // The subtitle's width depends on a fixed-position icon, so the text is re-laid out when
        // the icon changes.
        if(rightText != null && rightIconX > 0) {
            setRightText(rightText);
        }
    }

    public final void setMiddleIconByName(String s) {
        // Unlike setMiddleIcon, this does not re-lay out the subtitle.
        rightIcon = UiImages.loadImage(s);
    }

    public final void setRightText(String text) {
        rightText = text;
        // The bounds are computed after the text is stored, because the middle row height is 0
        // until rightText is non-empty.
        Rect rect = getRightTextBounds();
        removeChild(rightTextBlock);
        if(rightTextBlock == null) {
            rightTextBlock = new ScrollingLabel(rect.x, rect.y, rect.width, rect.height, text, (short)0, rightStyle, rightTextColor, bottomColor, centerRight, !fillBackground);
        }
        else
        {
            rightTextBlock.configure(rect.x, rect.y, rect.width, rect.height, text, (short)0, rightStyle, rightTextColor, bottomColor, centerRight, !fillBackground);
        }
        addChild(rightTextBlock);
    }

    public final void setBounds(int x, int y, int width, int height) {
        // Each call replaces the bounds and moves any existing labels to fit them.
        bounds = new Rect(x, y, width, height);
        if(textBlock != null) {
            textBlock.setBounds(getTopRowBounds());
        }
        if(rightTextBlock != null) {
            rightTextBlock.setBounds(getRightTextBounds());
        }
    }

    public final int getHeight() {
        return bounds.height;
    }

    public final UiComponent getScreen() {
        return owner;
    }

    /** Header image of the top row, by resource name (null removes it). */
    public final void setHeader(String s) {
        // An empty name clears the center icon but does not restore the title label removed by
        // setTopIcon.
        if(ByteUtils.isEmpty(s)) {
            centerIcon = null;
        }
        else {
            setTopIcon(s);
        }
    }

    /** Small icon at the left of the middle row. */
    public final void setIcon(Image image) {
        // The subtitle's x depends on this icon's width, so set it before setSubtitle for the text
        // to be placed after it.
        leftIconSmall = image;
    }

    /** Text of the middle row. */
    public final void setSubtitle(String s) {
        setRightText(s);
    }

    public final void setLeftSideIcon(Image image) {
        // Each side setter swaps sides when the platform string starts with "SE". With this
        // literal, every setter writes the side it is named for.
        if("NOK.Tarpon".startsWith("SE")) {
            rightSideIcon = image;
        }
        else {
            leftSideIcon = image;
        }
    }

    public final void setLeftSideText(String s) {
        if("NOK.Tarpon".startsWith("SE")) {
            rightSideText = s;
        }
        else {
            leftText = s;
        }
    }

    public final void setRightSideIcon(Image image) {
        if("NOK.Tarpon".startsWith("SE")) {
            leftSideIcon = image;
        }
        else {
            rightSideIcon = image;
        }
    }

    public final void setRightSideText(String s) {
        if("NOK.Tarpon".startsWith("SE")) {
            leftText = s;
        }
        else {
            rightSideText = s;
        }
    }
}

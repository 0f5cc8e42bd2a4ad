package unnamed;

/** Theme of the local search tab (tab 0). */
public final class LocalSearchStyle extends TextStyle {
    /**
     * Colours are 0xRRGGBB. The theme has a yellow background, darker C8A000 separators, bottom
     * line and rows, and black text.
     */
    public LocalSearchStyle() {
        this.baseColor = 0xFFFFFF;
        this.useBackgroundImage = false;
        this.emptyColor = 0xFFD200;
        this.titleColor = 0x000000;
        this.centerImage = true;
        this.showIcon = true;
        this.pannable = false;
        this.showTopLine = false;
        this.highlightColor = 0x000000;
        this.bottomColor = 0xFFFFFF;
        this.rightText = "";
        this.rightTextColor = 0x000000;
        this.centerRight = false;
        this.hasBottomLine = true;
        this.bottomLineColor = 0xC8A000;
        this.fillBackground = false;
        this.backgroundColor = 0xFFD200;
        this.backgroundImage = "/res/com/syvalio/footer.png";
        this.textColor = 0x000000;
        this.showSeparator = true;
        this.separatorColor = 0xC8A000;
        this.selectionColor = 0xFFFFFF;
        this.rowColor = 0xC8A000;
        this.altRowColor = 0xFFFFFF;
    }
}

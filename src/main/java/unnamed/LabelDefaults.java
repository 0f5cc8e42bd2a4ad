package unnamed;

/** Theme of the title/soft-key bar of option menus. */
public final class LabelDefaults extends TextStyle {
    /**
     * Colours are 0xRRGGBB without alpha. Unlike LocalSearchStyle, no background image path is
     * set, and pannable keeps whatever TextStyle gives it.
     */
    public LabelDefaults() {
        this.baseColor = 0xFFFFFF;
        this.useBackgroundImage = false;
        this.emptyColor = 0x1B5775;
        this.titleColor = 0xFFFFFF;
        this.centerImage = true;
        this.showIcon = false;
        this.showTopLine = false;
        this.highlightColor = 0x000000;
        this.bottomColor = 0x1B5775;
        this.rightText = "";
        this.rightTextColor = 0xFFFFFF;
        this.centerRight = false;
        this.hasBottomLine = false;
        this.bottomLineColor = 0x000000;
        this.fillBackground = false;
        this.backgroundColor = 0x2D7CBB;
        this.textColor = 0xFFFFFF;
        this.showSeparator = true;
        this.separatorColor = 0x1B5775;
        this.selectionColor = 0xFFFFFF;
        this.rowColor = 0x2A94D1;
        this.altRowColor = 0xFFFFFF;
    }
}

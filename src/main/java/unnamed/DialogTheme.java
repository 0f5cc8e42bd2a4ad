package unnamed;

/** Compact theme of screens shown as dialogs (search as a dialog, compact My Places). */
public final class DialogTheme extends TextStyle {
    /**
     * Colours are 24-bit RGB: white panels, blue text and separators, with no icon, top line or
     * panning.
     */
    public DialogTheme() {
        this.baseColor = 0xFFFFFF;
        this.useBackgroundImage = false;
        this.emptyColor = 0x2D7CBB;
        this.titleColor = 0xFFFFFF;
        this.centerImage = false;
        this.showIcon = false;
        this.pannable = false;
        this.showTopLine = false;
        this.highlightColor = 0x000000;
        this.bottomColor = 0xFFFFFF;
        this.rightText = "";
        this.rightTextColor = 0x000000;
        this.centerRight = false;
        this.hasBottomLine = true;
        this.bottomLineColor = 0x1B5775;
        this.fillBackground = false;
        this.backgroundColor = 0xFFFFFF;
        this.backgroundImage = "/res/com/syvalio/footer.png";
        this.textColor = 0x2D7CBB;
        this.showSeparator = true;
        this.separatorColor = 0x1B5775;
        this.selectionColor = 0xFFFFFF;
        this.rowColor = 0x2A94D1;
        this.altRowColor = 0xFFFFFF;
    }
}

/*
 * A fixed TextStyle preset, used by ScreenLayout to measure a themed frame. Colours are plain
 * integers as TextStyle stores them. Fields not assigned here keep whatever values TextStyle
 * itself gives them.
 */
package unnamed;

public final class ThemeDefaults extends TextStyle {
   public ThemeDefaults() {
      this.useBackgroundImage = false;
      this.emptyColor = 0;
      this.centerImage = true;
      this.titleColor = 16777215;
      this.showIcon = true;
      this.pannable = false;
      this.showTopLine = false;
      this.highlightColor = 0;
      this.centerRight = false;
      this.rightText = "";
      this.rightTextColor = 0;
      this.bottomLineColor = 0;
      this.backgroundColor = 2981051;
      this.backgroundImage = "/res/com/syvalio/footer.png";
      this.textColor = 16777215;
      this.separatorColor = 6723840;
      this.rowColor = 2790609;
      this.altRowColor = 2790609;
      this.selectionColor = 16777215;
      this.baseColor = 0;
   }
}

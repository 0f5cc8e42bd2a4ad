/*
 * List screen whose rows are TextItems, each carrying a ListRow with a checked flag and colours.
 * Selection changes recolour every row's ListRow through onSelectionChanged. paintItem draws the
 * focus bar and optional neighbour arrows, then hands the row to its ListRow. onUpdate flips the
 * selected row's checkbox and then either opens the row's target screen or repaints only that row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckboxList extends FramedListScreen {

  /**
   * Width by which the focus bar extends left of the content area; it is also the starting value
   * of itemWidth.
   */
  private static int markerWidth = 5;

  private static int itemHeightPad = 4;

  /**
   * RGB value given to the selected row's highlightColor; every other row gets 16777215 instead.
   */
  private int focusColor = 16777113;

  public int itemWidth = markerWidth;

  public CheckboxList(TextStyle style) {
    super(style);
    this.showTooltip = false;
  }

  public final void addItem(TextItem item) {
    super.addItem(item);

    // Row positions come from their index, so all rows are laid out again after each add.
    layoutItems();
  }

  public final TextItem getSelectedItem() {
    return (TextItem) items.elementAt(this.selectedIndex);
  }

  public final ListRow getSelectedPanel() {
    TextItem item = getSelectedItem();
    return item.style;
  }

  public final TextItem getTextItem(int i) {
    return (TextItem) items.elementAt(i);
  }

  /**
   * Row pitch is the font height plus 4 pixels of padding; for example, a 14-pixel font gives 18.
   */
  public final int getRowHeight() {
    return this.font.getHeight() + itemHeightPad;
  }

  public final int getExtraOffset() {
    return itemWidth;
  }

  /**
   * Linear search by item code that returns the first matching row's ListRow, or null when no row
   * has that code.
   */
  public final ListRow findPanel(int id) {
    for (int i = 0; i < this.items.size(); i++) {
      TextItem item = getTextItem(i);
      if (item.code == id) {
        return item.style;
      }
    }
    return null;
  }

  public final int getSelectedIndex() {
    return this.selectedIndex;
  }

  public final void paintItem(Graphics gr, Rect wrc, int i) {
    int x = getContentX();
    int y = getRowY(i);
    int w = getContentWidth();
    int h = getRowHeight();

    // clip rectangle
    if (!wrc.intersects(x, y, w, h)) {
      return;
    }

    TextItem item = getTextItem(i);
    // The selected row takes its selectedColor for the focus bar; only the selected branch below
    // uses fg.
    int fg = (i == this.selectedIndex) ? item.style.selectedColor : item.style.highlightColor;

    if (i == this.selectedIndex) {
      gr.setColor(fg);
      // The bar starts markerWidth pixels left of the content so it also covers the margin.
      gr.fillRect(x - markerWidth, y, w + 1, h);
    }

    // arrow
    if (showsArrows()) {
      Image arrow = null;
      // Arrows mark the selection and its neighbours: the row above it gets the up arrow, the
      // selected row the left arrow and the row below the down arrow.
      if (this.selectedIndex == i + 1) {
        arrow = UiImages.getTabUpArrowHot();
      } else if (this.selectedIndex == i) {
        arrow = UiImages.getTabLeftArrowHot();
      } else if (this.selectedIndex == i - 1) {
        arrow = UiImages.getTabDownArrowHot();
      }

      if (arrow != null) {
        gr.drawImage(arrow, x - 2, y + h / 2, Graphics.VCENTER | Graphics.LEFT);
      }
      // Content shifts right by the arrow width plus 3 on every row, with or without an arrow, so
      // the text stays aligned.
      x += UiImages.getTabLeftArrow().getWidth() + 3;
      w -= UiImages.getTabLeftArrow().getWidth() + 3;
    }

    item.style.setRowBounds(x + 3, y, w);
    item.style.paint(gr, wrc);
  }

  public final void setSelectedIndex(int i, boolean fire) {
    if (i < getItemCount()) {
      // Only the upper bound is checked. The fire argument is not used, super is always told
      // false, and onSelectionChanged runs here instead.
      super.setSelectedIndex(i, false);
      onSelectionChanged();
      ScreenManager.repaintRegion(null);
    }
  }

  public final void setFont(TextMeasurer f) {
    super.setFont(f);
  }

  public final void onSelectionChanged() {
    for (int i = 0; i < this.items.size(); i++) {
      TextItem item = getTextItem(i);
      if (this.selectedIndex == i) {
        item.style.selected = true;
        item.style.highlightColor = focusColor;
      } else {
        item.style.selected = false;
        item.style.highlightColor = 16777215;
      }
    }
  }

  public final void layoutItems() {
    for (int i = 0; i < this.items.size(); i++) {
      int x = getContentX();
      int y = getRowY(i);
      int w = getContentWidth();
      TextItem item = getTextItem(i);
      // Rows are placed one font height below their row top; paintItem sets its own bounds again
      // before each paint.
      item.style.setRowBounds(x, y + this.font.getHeight(), w);
    }
  }

  public final void onUpdate() {
    ListRow pnl = getSelectedPanel();
    // The checkbox is toggled before the target is checked, so opening a target screen also flips
    // it.
    pnl.checked = !pnl.checked;
    if (pnl.target != null) {
      ScreenManager.pushScreen(pnl.target);
    } else {
      ScreenManager.repaintRegion(pnl.bounds);
    }
  }
}

/*
 * Scrollable, selectable list of ListItem rows laid out from topIndex downward inside bounds; it
 * handles key input, paints each row and reports clicks, selection and focus to registered
 * ResultListener objects. Row geometry comes from getRowHeight, getRowY and getVisibleCount, which
 * painting, scrolling and the tooltip all reuse, so changing itemPadding, itemSpacing, showIcons
 * or bounds moves everything together. onKey turns a key into a new index, and setSelectedIndex
 * then scrolls topIndex to keep that row visible, rebuilds the scrolling caption and notifies
 * listeners. Theme values arrive in separate fields and take effect only after applyThemeFields
 * copies them into the paint fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemList extends UiComponent implements ResultListener {
  /**
   * Defaults to the full screen; setBounds replaces the whole Rect rather than mutating it.
   */
  public Rect bounds = new Rect(0, 0, ScreenManager.getScreenWidth(),
      ScreenManager.getScreenHeight());
  /**
   * Index of the first painted row; getRowY and getVisibleCount both count from here.
   */
  public int topIndex;
  /**
   * -1 means no row is selected; setSelectedIndex accepts -1 only when allowNoSelection is set,
   * but onKey also writes -1 directly when the handler takes focus at either end.
   */
  public int selectedIndex;
  public int pageSize;
  public boolean hasHeader; // add extra space at top
  public Vector items = new Vector();
  public boolean allowNoSelection;
  public boolean hideBackground;
  public int commandId;
  public MainTabScreen handler;
  public int normalColor;
  public int normalTextColor;
  public int selectedColor;
  public int selectedTextColor;
  public int separatorColor;
  public int background;
  public int footerColor;
  public TextMeasurer font;
  public Image[] icons;
  public boolean useBackgroundImage;
  /**
   * Created lazily by addListener; while null, the notify methods do nothing.
   */
  public Vector listeners;
  public boolean showIcons;
  public boolean showDivider;
  public int dividerWidth;
  public int dividerFillColor;
  /**
   * Sticky OR of every added item's marked flag (clearItems does not reset it); together with
   * isModal it decides showsArrows.
   */
  public boolean hasSelectableItems;
  public boolean showTooltip;
  /**
   * Child label that draws the selected row's caption; while it exists, paintItem draws it in
   * place of truncated text for that row.
   */
  public ScrollingLabel tooltip;
  public boolean numberShortcuts;
  public boolean hasTrailingIcons;
  public int itemPadding;
  public int itemSpacing;
  public boolean wrapAround = true; // up on the first row / down on the last row wraps
  // theme fields written by ScreenInitializer, taken over by applyThemeFields()
  public boolean showHeader;
  public boolean opaque;
  public int themeBackground;
  public int indent;
  public int selectionColor;
  public int rowColor;
  public int altRowColor;
  public int lineHeight;
  public int rowPadding;
  public int labelBackground;

  /**
   * Nothing is selected until selectItem or a key moves the selection; icons supplies the numbered
   * fallback images used when number shortcuts are on.
   */
  public ItemList() {
    this.pageSize = 10;
    this.topIndex = 0;
    this.selectedIndex = -1;
    icons = UiImages.getNumberedImages();
    this.useBackgroundImage = UiImages.hasBackground();
    showIcons = true;
    showTooltip = true;
    setFont(TextRenderer.getFont(0));
  }

  /**
   * Updates the sticky hasSelectableItems and hasTrailingIcons flags before the subclass hook
   * runs.
   */
  public void addItem(ListItem item) {
    items.addElement(item);
    hasSelectableItems = hasSelectableItems || item.marked;
    hasTrailingIcons = hasTrailingIcons || item.isActive();
    onItemsChanged();
  }

  public final void clearItems() {
    items.removeAllElements();
    selectedIndex = -1;
    onItemsChanged();
  }

  /**
   * For example, itemPadding 20 and itemSpacing 2 give a 23-pixel row.
   */
  public int getRowHeight() {
    return itemPadding + itemSpacing + 1;
  }

  public final int getContentWidth() {
    int sbw;
    // scrollbar is present if we have more items than we can render
    sbw = items.size() > getVisibleCount() ? UiImages
        .getScrollbarWidth() : 0;
    return bounds.width - sbw - 1;
  }

  public final int getContentX() {
    return bounds.x + getExtraOffset();
  }

  /**
   * Adds 1 for a header and 5 for icons, then steps one row height per row from topIndex; with
   * bounds.y 10, both flags, height 23, topIndex 2 and index 4 this gives 10+1+5+2*23 = 62. An
   * index above topIndex yields the first row's y, and one past the end yields the y below the
   * last row.
   */
  public final int getRowY(int index) {
    int y = bounds.y;
    if (hasHeader) {
      y++;
    }
    if (showIcons) {
      y += 5;
    }
    int h = getRowHeight();
    for (int i = topIndex; i <= index && i < items.size(); i++) {
      if (i == index) {
        return y;
      }
      y += h;
    }
    return y;
  }

  public final Rect getRowRect(int index) {
    return new Rect(getContentX(), getRowY(index), getContentWidth(),
        getRowHeight());
  }

  public final ListItem getItemById(int id) {
    int size = items.size();
    for (int i = 0; i < size; i++) {
      ListItem item = (ListItem) items.elementAt(i);
      if (item != null && item.code == id) {
        return item;
      }
    }
    return null;
  }

  public final int getItemCount() {
    return items.size();
  }

  public int getExtraOffset() {
    return 0;
  }

  /**
   * Counts only rows that end strictly inside the height: height 100 with icons leaves 95, and
   * 23-pixel rows leave 72, 49, 26, 3, so 4 rows; a row ending exactly on the bottom edge is not
   * counted.
   */
  public final int getVisibleCount() {
    int visibleItems = 0;
    int h = getRowHeight();
    int bh = bounds.height;
    if (showIcons) {
      bh -= 5;
    }
    for (int i = topIndex; i < items.size(); i++) {
      bh -= h;
      if (bh <= 0) {
        break;
      }
      visibleItems++;
    }
    return visibleItems;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public final int getSelectedId() {
    if (selectedIndex >= 0 && selectedIndex < items.size()) {
      ListItem item = (ListItem) items.elementAt(selectedIndex);
      return item.code;
    }
    return -1;
  }

  public final ListItem getItem(int index) {
    if (index >= 0 && index < items.size()) {
      return (ListItem) items.elementAt(index);
    }
    return null;
  }

  public boolean isItemEnabled(int index, ListItem item) {
    return false;
  }

  /**
   * Maps a key to a move, a click or a focus event, applies the move through setSelectedIndex,
   * then notifies listeners; the returned flag tells the caller whether the key was consumed.
   */
  public boolean onKey(int key) {
    int newIndex = -1;
    boolean notify = false;
    boolean click = false;
    boolean handled = false;
    // Key 121 is treated exactly like 129, which closes this screen.
    if (key == 121) {
      key = 129;
    }
    if (key == 129) {
      ScreenManager.popScreen();
      ScreenManager.repaintRegion(null);
      handled = true;
    }
    // previous item
    if (key == 116) {
      if (items.size() > 0) {
        if (selectedIndex > 0) {
          newIndex = selectedIndex - 1;
        } else if (selectedIndex == 0) {
          if (handler != null) {
            handled = handler.resetState();
          }
          if (handled) {
            selectedIndex = -1;
          } else if (wrapAround) {
            newIndex = items.size() - 1;
          }
        }
      }
      // Up and down are always reported as handled, even on an empty list.
      handled = true;
    // next item
    } else if (key == 117) {
      if (items.size() > 0) {
        if (selectedIndex < (items.size() - 1)) {
          newIndex = selectedIndex + 1;
        } else if (selectedIndex == (items.size() - 1)) {
          if (handler != null) {
            handled = handler.deactivate();
          }
          if (handled) {
            selectedIndex = -1;
          } else if (wrapAround) {
            newIndex = 0;
          }
        }
      }
      handled = true;
    } else if (key == 118) {
      if (selectedIndex != -1) {
        ListItem item = (ListItem) items.elementAt(selectedIndex);
        // With arrows shown, a marked row re-dispatches the key as 115, or as 129 when the literal
        // check passes and the caption is empty.
        if (showsArrows() && item.marked) {
          return onKey("NOK.Tarpon".startsWith("SE")
              && item.getCaption().length() == 0 ? 129 : 115);
        }
      }
      if (!handled && handler != null) {
        handled = handler.goPrevious();
      }
    } else if (key == 119) {
      if (selectedIndex != -1) {
        ListItem item = (ListItem) items.elementAt(selectedIndex);
        // A hidden row triggers onUpdate and a focus notification; a locked row behaves as a click
        // (key 120).
        if (item.hidden) {
          onUpdate();
          notify = true;
          handled = true;
        } else if (item.locked) {
          return onKey(120);
        }
      }
      if (!handled && handler != null) {
        handled = handler.goNext();
      }
    } else if (key == 120) {
      click = true;
      handled = true;
    } else if (key == 115) {
      if (!"NOK.Tarpon".startsWith("SE")) {
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
      }
      handled = true;
    } else if (this.numberShortcuts && (key >= 101) && (key <= 110)) {
      // number keys select and click the matching row, 0 is the tenth row
      int index;
      // Key 101 maps to row 9 and keys 102 to 110 map to rows 0 to 8, so each digit key picks its
      // row and clicks it.
      if (key == 101) {
        index = 9;
      } else {
        index = key - 102;
      }
      if ((index >= 0) && (index < items.size())) {
        newIndex = index;
        click = true;
      }
      handled = true;
    }

    if (newIndex != -1) {
      setSelectedIndex(newIndex, true);
    }

    // When isItemEnabled returns true the click is swallowed and no listener hears of it; the base
    // version returns false, so every click is reported.
    if (click && ((selectedIndex >= 0) && (selectedIndex < items.size()))
        && isItemEnabled(selectedIndex,
        (ListItem) items.elementAt(selectedIndex))) {
      return handled;
    }

    if (click && ((selectedIndex >= 0) && (selectedIndex < items.size()))) {
      notifyItemClicked(this, selectedIndex,
          (ListItem) items.elementAt(selectedIndex));
    }
    if (notify && ((selectedIndex >= 0) && (selectedIndex < items.size()))) {
      notifyItemFocused(this, selectedIndex, (ListItem) items
          .elementAt(selectedIndex));
    }
    // After a handler takes focus the caption label is removed and the whole screen repainted,
    // since no single row rectangle can be derived from index -1.
    if (selectedIndex == -1) {
      showTooltip(null);
      onSelectionChanged();
      ScreenManager.repaintRegion(null);
    }
    return handled;
  }

  /**
   * Clicks reach listeners through onItemRemoved, which is where TripSettingsMenu reacts to a
   * chosen entry.
   */
  public final void notifyItemClicked(ItemList source, int id,
                                      ListItem item) {
    if (listeners != null) {
      for (int i = 0; i < listeners.size(); i++) {
        ResultListener listener = (ResultListener) listeners
            .elementAt(i);
        listener.onItemRemoved(source, id, item);
      }
    }
  }

  /**
   * Selection changes reach listeners through onItemAdded.
   */
  public final void notifyItemSelected(ItemList source, int id,
                                       ListItem item) {
    if (listeners != null) {
      for (int i = 0; i < listeners.size(); i++) {
        ResultListener listener = (ResultListener) listeners
            .elementAt(i);
        listener.onItemAdded(source, id, item);
      }
    }
  }

  /**
   * Focus events pass only the row index, through onStatus.
   */
  public final void notifyItemFocused(ItemList source, int id,
                                      ListItem item) {
    if (listeners != null) {
      for (int i = 0; i < listeners.size(); i++) {
        ResultListener listener = (ResultListener) listeners
            .elementAt(i);
        listener.onStatus(id);
      }
    }
  }

  public void paint(Graphics g, Rect f) {
    // Skips all work when the dirty rectangle doesn't touch the list.
    if (!f.intersects(bounds)) {
      return;
    }
    // clear background
    if (!hideBackground) {
      if (useBackgroundImage) {
        UiImages.paintBackground(g, bounds, background);
      } else {
        bounds.fill(g, background);
      }
    }
    // The end bound topIndex + getVisibleCount is one past the last visible row; paintItems stops
    // earlier on its own visible-count check.
    paintItems(g, f, topIndex, topIndex + getVisibleCount());
    if (hasHeader) {
      paintFooter(g);
    }
  }

  public final void paintFooter(Graphics g) {
    bounds.fillFooter(g, footerColor);
  }

  /**
   * Consumes the row width from left to right: a 3-pixel inset, then the divider, the arrow
   * column, the icon and finally the trailing arrow. showTooltip repeats the same steps to place
   * its label, so both must change together.
   */
  public void paintItem(Graphics g, Rect cursor, int pos) {
    int x = getContentX();
    int y = getRowY(pos);
    int w = getContentWidth();
    int h = getRowHeight();
    if (!cursor.intersects(x, y, w, h)) {
      return;
    }
    int bgColor = (pos == selectedIndex) ? selectedColor : normalColor;
    int textColor = (pos == selectedIndex) ? selectedTextColor
        : normalTextColor;
    TextRenderer.setFont(font);
    if (pos == selectedIndex) {
      g.setColor(bgColor);
      g.fillRect(x, y, w, h);
      // Separator lines are drawn only when they would differ from the fill colour.
      if (bgColor != separatorColor) {
        g.setColor(separatorColor);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y + h - 1, x + w, y + h - 1);
      }
    }
    x += 3;
    w -= 3;
    ListItem item = (ListItem) items.elementAt(pos);
    TextRenderer.color = textColor;
    if (showDivider) {
      TextRenderer
          .drawText(g, item.text, bounds.x + dividerWidth
          / 2, y + h
          / 2, Graphics.HCENTER | Graphics.VCENTER);
      g.setColor(pos == selectedIndex ? 0xffffff : 0);
      g.drawLine(bounds.x + dividerWidth, y, bounds.x
          + dividerWidth, y + h);
      x += dividerWidth;
      w -= dividerWidth;
    }

    // draw arrows
    if (showsArrows()) {
      Image arrow = null;
      // The arrow marks the selection's neighbours: up on the row above it, left on the selected
      // row and down on the row below it.
      if (selectedIndex == (pos + 1)) {
        arrow = UiImages.getTabUpArrowHot();
      } else if (selectedIndex == pos) {
        arrow = UiImages.getTabLeftArrowHot();
      } else if (selectedIndex == (pos - 1)) {
        arrow = UiImages.getTabDownArrowHot();
      }
      if (arrow != null) {
        g.drawImage(arrow, x, y + h / 2, Graphics.VCENTER
            | Graphics.LEFT);
      }
      // The arrow column is reserved on every row, even those without an arrow, so captions stay
      // aligned.
      x += UiImages.getTabUpArrowHot().getWidth() + 3;
      w -= UiImages.getTabUpArrowHot().getWidth() + 3;
    }
    // draw icon
    if ((item.icon != null) || (numberShortcuts && (pos < 10)
        && (items.size() <= 10))) {
      Image image;
      // The selected row uses item.getIcon() and others use item.icon, falling back to the
      // numbered image when that is null.
      image = (selectedIndex == pos) ? item.getIcon() : item.icon;
      if (image == null) {
        image = getIcon(pos);
      }

      g.drawImage(image, x, y + h / 2, Graphics.VCENTER
          | Graphics.LEFT);
      x += image.getWidth() + 4;
      w -= image.getWidth() + 4;
    }
    if (item.isActive()) {
      Image image = null;
      if (selectedIndex == pos) {
        image = UiImages.getTabRightArrowHot();
      }
      if (image != null) {
        g.drawImage(image, getContentX() + getContentWidth()
            - image.getWidth() - 3, y + h
            / 2, Graphics.VCENTER | Graphics.LEFT);
        w -= image.getWidth() + 6;
      }
    }
    // draw text
    if (pos == selectedIndex && tooltip != null) {
      tooltip.paint(g, cursor);
      return;
    } else {
      // The current clip is saved and restored around the caption so that later rows and the
      // scrollbar are not clipped to this row.
      int sx = g.getClipX();
      int sy = g.getClipY();
      int sw = g.getClipWidth();
      int sh = g.getClipHeight();
      g.clipRect(x, y, w, h);
      paintTruncatedText(g, item.getCaption(), x, y + h / 2, w);
      g.setClip(sx, sy, sw, sh);
    }
  }

  public final Image getIcon(int index) {
    return icons[index];
  }

  /**
   * Measures with TextRenderer.font, which paintItem sets just before. If only 12 of 20 characters
   * fit in 60 pixels, it refits within 60 minus the width of "..." (for example 10 characters) and
   * appends the dots.
   */
  public final void paintTruncatedText(Graphics g, String text, int x, int y,
                                       int width) {
    String DOTS = "...";
    TextMeasurer m = TextRenderer.font;
    if ((text == null) || (text.length() == 0)) {
      return;
    }
    int textLength = text.length();
    String displayText = text;
    int fittingChars = m.charsFitting(text, width);
    if (fittingChars < textLength) {
      fittingChars = m.charsFitting(text, width - m.stringWidth(DOTS));
      displayText = text.substring(0, fittingChars) + DOTS;
    }
    TextRenderer.drawText(g, displayText, x, y, Graphics.LEFT | Graphics.VCENTER);
  }

  /**
   * Paints the divider strip first, then rows from first until either the visible count or lastOn
   * is passed, and then the scrollbar when not every row fits.
   */
  public final void paintItems(Graphics g, Rect f, int first, int lastOn) {
    if (showDivider) {
      g.setColor(dividerFillColor);
      g.fillRect(bounds.x, bounds.y, dividerWidth, bounds.height);
      g.setColor(0);
      g.drawLine(bounds.x + dividerWidth, bounds.y, bounds.x
          + dividerWidth, bounds.y + bounds.height);
    }

    int maxVis = getVisibleCount();
    for (int i = first; i < items.size(); i++) {
      if ((i - topIndex) >= maxVis) {
        break;
      }
      if (i > lastOn) {
        break;
      }
      paintItem(g, f, i);
    }
    if (items.size() > maxVis) {
      UiImages
          .drawScrollbar(g, bounds.x + bounds.width
          - UiImages.getScrollbarWidth() - 1, bounds.y,
          bounds.height, topIndex, maxVis, items
          .size());
    }
  }

  public final void selectItem(int index) {
    setSelectedIndex(index, false);
  }

  /**
   * Selects every matching row in turn, so the last match stays selected and listeners are
   * notified once per match.
   */
  public final void selectItemsWithId(int id) {
    for (int i = 0; i < items.size(); i++) {
      if (getItem(i).code == id) {
        selectItem(i);
      }
    }
  }

  /**
   * Throws on an index outside the list, or on -1 when allowNoSelection is off. It then scrolls
   * minimally: with 4 visible rows and topIndex 0, selecting 5 sets topIndex to 2, and selecting
   * above topIndex puts that row on top.
   */
  public void setSelectedIndex(int index, boolean notify) {
    int old = selectedIndex;
    boolean old_hidden = false;
    boolean old_select = false;
    if (index == -1) {
      if (!allowNoSelection) {
        throw new IllegalArgumentException("no selection not allowed");
      }
    } else if ((index < 0) || (index >= items.size())) {
      throw new IllegalArgumentException("invalid index: " + index);
    }
    old_select = selectedIndex == -1;
    selectedIndex = index;
    if (selectedIndex == -1) {
      topIndex = 0;
      return;
    }
    int maxVis = getVisibleCount();
    if (selectedIndex >= (topIndex + maxVis)) {
      topIndex = selectedIndex - maxVis + 1;
      old_hidden = true;
    }
    if (selectedIndex < topIndex) {
      topIndex = selectedIndex;
      old_hidden = true;
    }
    ListItem item = (ListItem) items.elementAt(selectedIndex);
    if (showsArrows()) {
      // keep a neighbour row visible around the selection
      if ((topIndex == selectedIndex) && (topIndex != 0)) {
        topIndex = selectedIndex - 1;
      } else if ((topIndex == (selectedIndex - maxVis
          + 1)) && (selectedIndex != (items.size() - 1))) {
        topIndex = topIndex + 1;
      }
    }
    onSelectionChanged();
    if (showTooltip) {
      showTooltip(item);
    }
    if (notify) {
      // Repaints just the old and new rows only when nothing scrolled, a row was selected before
      // and no arrows are drawn; otherwise it repaints the whole screen.
      ScreenManager
          .repaintRegion((old_select || old_hidden || showsArrows()) ? null
          : getRowRect(old).union(getRowRect(selectedIndex)));
    }
    // Listeners are told even when notify is false; that flag only controls repainting.
    notifyItemSelected(this, selectedIndex, item);
  }

  public void onUpdate() {
  }

  /**
   * Stops at the first matching code and does not repaint.
   */
  public final void selectById(int id) {
    for (int i = 0; i < items.size(); i++) {
      ListItem item = (ListItem) items.elementAt(i);
      if (item.code == id) {
        setSelectedIndex(i, false);
        return;
      }
    }
  }

  public void setFont(TextMeasurer newFont) {
    font = newFont;
  }

  public void setCommandId(int id) {
    commandId = id;
  }

  public final void addListener(ResultListener listener) {
    if (listeners == null) {
      listeners = new Vector();
    }
    listeners.addElement(listener);
  }

  public void setPageSize(int newSize) {
    pageSize = newSize;
  }

  public void setBounds(int x, int y, int width, int height) {
    bounds = new Rect(x, y, width, height);
  }

  /** Row inset: the padding around each row's text. */
  public void setInset(int inset) {
    // Requires font to be set; a 14-pixel font with inset 3 gives itemPadding 20.
    itemPadding = font.getHeight() + 2 * inset;
  }

  /** Takes over the theme fields ScreenInitializer writes into the paint fields. */
  public void applyThemeFields() {
    hasHeader = showHeader;
    hideBackground = !opaque;
    background = themeBackground;
    // Selected rows take rowColor, separators take altRowColor and unselected rows take
    // selectionColor.
    selectedColor = rowColor;
    separatorColor = altRowColor;
    normalColor = selectionColor;
    footerColor = labelBackground;
    // Row height then becomes lineHeight + indent + rowPadding + 1 through getRowHeight.
    itemPadding = lineHeight + indent;
    itemSpacing = rowPadding;
  }

  public void onSelectionChanged() {
  }

  public void onItemsChanged() {
  }

  /**
   * A null item drops the label. Otherwise the label takes the text area paintItem would give the
   * selected row, vertically centred: itemPadding 20 with a 14-pixel font moves it down
   * (20-14)/2+1 = 4 pixels. An existing label is detached, reconfigured and reattached rather than
   * rebuilt.
   */
  public void showTooltip(ListItem item) {
    if (item == null) {
      removeChild(tooltip);
      tooltip = null;
      return;
    }
    int x = getContentX();
    int y = getRowY(selectedIndex) + (itemPadding - font.getHeight())
        / 2 + 1;
    int width = getContentWidth();
    x += 3;
    width -= 3;
    if (showsArrows()) {
      x += UiImages.getTabUpArrowHot().getWidth() + 3;
      width -= UiImages.getTabUpArrowHot().getWidth()
          + 3;
    }
    if ((item.icon != null)
        || (numberShortcuts && (selectedIndex < 10) && (items.size() <= 10))) {
      Image image = item.icon != null ? item.icon
          : icons[selectedIndex];
      x += image.getWidth() + 4;
      width -= image.getWidth() + 4;
    }
    if (item.isActive() && (selectedIndex != -1) && (item == items.elementAt(selectedIndex))) {
      width -= UiImages.getTabRightArrowHot().getWidth() + 6;
    }
    if (showDivider) {
      x += dividerWidth;
      width -= dividerWidth;
    }
    if (tooltip == null) {
      tooltip = new ScrollingLabel(x, y, width, font.getHeight(),
          item.getCaption(), (short) 0, font, selectedTextColor,
          selectedColor, false, false);
    } else {
      removeChild(tooltip);
      tooltip.configure(x, y, width, font.getHeight(), item.getCaption(),
          (short) 0, font, selectedTextColor, selectedColor, false, false);
    }
    addChild(tooltip);
  }

  public final boolean showsArrows() {
    // Arrows appear only outside modal use and once some item is marked.
    return (!isModal() && hasSelectableItems);
  }

  /**
   * Listener callbacks are empty here; subclasses such as TripSettingsMenu override the ones they
   * need.
   */
  public void onItemRemoved(ItemList source, int id,
                            ListItem item) {
  }

  public void onItemAdded(ItemList source, int id, ListItem item) {
  }

  public void onStatus(int id) {
  }
}

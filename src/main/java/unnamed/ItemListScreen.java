/*
 * List screen whose rows are OptionItems, each owning a ListRow that paints itself and gets keys
 * before the list's own navigation. onSelectionChanged keeps each row's selected flag in step with
 * selectedIndex. layoutItems sets row bounds after every addition, and paintItem sets them again
 * before painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Класс отображения списка.
 */
public class ItemListScreen extends FramedListScreen {


	private static int defaultRowHeight = 5;
	private static int padding = 4;
	private int backgroundColor = 0xFFFF99;
	public int rowHeight = defaultRowHeight;

	/**
	 * Конструктор
	 */
	public ItemListScreen(TextStyle layer) {
		super(layer);
		wrapAround = false;
		showTooltip = false; // the row's ListRow paints its own text
	}

	/**
	 * Добавление нового элемента в список.
	 * Первый добавленный элемент становится выделенным.
	 * 
	 * @param item
	 */
	public final void addItem(OptionItem item) {
		super.addItem(item);
		// Only the first item added is marked selected; later additions keep the earlier
		// selection.
		if (items.size() == 1) {
			item.content.selected = true;
		}
		layoutItems();
	}

	public final OptionItem getCurrentItem() {
		return (OptionItem) items.elementAt(selectedIndex);
	}

	public final ListRow getCurrentContent() {
		return getCurrentItem().content;
	}


	public final OptionItem getItemAt(int i) {
		return (OptionItem) items.elementAt(i);
	}

	/**
	 * Font height plus 4 pixels of padding, e.g. 16 for a 12-pixel font.
	 */
	public final int getRowHeight() {
		return font.getHeight() + padding;
	}
	
	public final int getExtraOffset() {
		return rowHeight;
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	public boolean onKey(int i) {
		boolean consumed = false;
		ListRow content;
		
		// The current row gets the key first; the list's own handling runs only if the row leaves
		// it unconsumed.
		content = getCurrentContent();
		if (content != null)
			consumed = content.onKey(i);
		if (!consumed)
			consumed = super.onKey(i);
		return consumed;
	}

	public final void paintItem(Graphics graphics, Rect rect, int i) {
		Rect rowRect;
		if (!(rowRect = getRowRect(i)).intersects(rect))
			return;
		
		OptionItem optionItem = getItemAt(i);
		// When there are more items than fit, the row is narrowed by 20 pixels instead of 10.
		if (items.size() > getVisibleCount()) {
			optionItem.content.setRowBounds(rowRect.x, rowRect.y, rowRect.width - 20);
			
		} else {
			optionItem.content.setRowBounds(rowRect.x, rowRect.y, rowRect.width - 10);
		}
		optionItem.content.paint(graphics, rect);
	}

	/**
	 * An index not below getItemCount is ignored. The superclass always gets false, then every
	 * row's selected flag is resynced and the screen repainted.
	 */
	public final void setSelectedIndex(int i, boolean animate) {
		if (i < super.getItemCount()) {
			super.setSelectedIndex(i, false);
			onSelectionChanged();
			ScreenManager.repaintRegion(null);
		}
	}

	/**
	 * Установка шрифта
	 *
	 * @param f
	 */
	public final void setFont(TextMeasurer f) {
		super.setFont(f);

	}

	public final void onSelectionChanged() {
		for (int i = 0; i < items.size(); i++) {
			OptionItem optionItem;
			optionItem = getItemAt(i);
			ListRow t = optionItem.content;
			boolean selected;
			if (selectedIndex == i) {
				selected = true;
			} else {
				selected = false;
			}
			t.selected = selected;
		}
	}

	public final void layoutItems() {
		for (int i = 0; i < items.size(); i++) {
			int x = getContentX();
			int y = getRowY(i);
			int w = getContentWidth();
			// Each row is placed one font height below its row y.
			getItemAt(i).content.setRowBounds(x, y + font.getHeight(), w);
		}
	}
}

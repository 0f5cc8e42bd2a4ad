package unnamed;

import com.syvalio.app.YellowPagesMidlet;

/**
 * Category browser screen.
 */
public final class CategoryScreen extends FramedListScreen {

  // receives the chosen category
  private SearchScreen listener;

  // current
  private TreeNode selectedCategory;

  public CategoryScreen(TextStyle style, SearchScreen lsn) {
    super(style);

    String optionsTitle = UiImages.getOptionsLabel();
    ScreenManager.appConfig.setupScreen(this, style, "SEARCH > CATEGORY", null, null, optionsTitle, "OK");
    addListener(this);
    this.listener = lsn;
  }

  /**
   * Shows the children of a category.
   */
  public final void showCategory(TreeNode category) {

    // default category
    if (category == null) {
      // A null category falls back to the root, so callers can open the browser at the top.
      category = AppContext.getCategoryConfig().rootCategory;
    }

    // track
    selectedCategory = category;

    // root?
    String title = (category == AppContext.getCategoryConfig().rootCategory) ? AppContext.getCategoryConfig().getRootName() : category.name;
    // The root shows its configured name rather than its node name.
    this.view.setText(title + ":");

    // fill
    clearItems();
    for (int i = 0; i < category.childCount; i++) {
      addItem(new CategoryItem(category.childAt(i), i));
    }
    // The selection always starts at the first child.
    selectItem(0);
  }

  /**
   * Invoked when a menu, dialog or category item was chosen.
   * 
   * @param source
   *          the list the item came from.
   * @param command
   *          the index of the item.
   * @param resultBox
   *          the chosen item.
   */
  public final void onItemRemoved(ItemList source, int command, final ListItem resultBox) {
    // Command id 122 is the menu this screen opens. Item code 1000 goes to the shared handler, and
    // any other code asks for exit confirmation.
    if (source.commandId == 122) {
      if (resultBox.code == 1000) {
        UiImages.handleCommand(resultBox);
      } else {
        AlertDialog.show(new ScreenStyle(false), "Exit LISTINGS.EXAMPLE Mobile?", "", -2147483646, this);
      }
      return;
    }

    // The exit dialog uses Integer.MIN_VALUE. Only code -2147483647 quits, and any other answer
    // just closes the dialog.
    if (source.commandId == Integer.MIN_VALUE) {
      if (resultBox.code == -2147483647) {
        ((YellowPagesMidlet) ScreenManager.getMidlet()).quit();
      } else {
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
      }
      return;
    }

    // Any other source is this category list, so the item is a CategoryItem.
    TreeNode category = ((CategoryItem) resultBox).source;

    // leaf category?
    if (category.childCount == 0) {
      // A leaf ends browsing: this screen is popped before the category goes to the listener.
      // Inner nodes just drill down.
      ScreenManager.popScreen();

      // return to caller
      if (listener != null) {
        listener.setLocale(category);
      }
    } else {
      showCategory(category);
    }
    ScreenManager.repaintRegion(null);
  }

  /**
   * Handle key.
   */
  public final boolean onKey(int key) {
    boolean captured = false;
    switch (key) {

    case 115: {
      // already at root
      if (selectedCategory == AppContext.getCategoryConfig().rootCategory) {
        // The root has no parent to show, so the key is left to the base handler.
        break;
      }

      showCategory(selectedCategory.parent);
      ScreenManager.repaintRegion(null);
      captured = true;
      break;
    }
    // menu
    case 122: {
      captured = UiImages.showHelpMenu(display, this);
      break;
    }
    }
    if (!captured) {
      captured = super.onKey(key);
    }
    return captured;
  }

  /**
   * Select category.
   */
  public final void selectCategory(TreeNode category) {
    // Compares by identity. If the category is not listed, the selection stays unchanged.
    for (int i = 0; i < this.items.size(); i++) {
      CategoryItem item = (CategoryItem) items.elementAt(i);
      if (item.source == category) {
        selectItem(i);
        break;
      }
    }
  }

}

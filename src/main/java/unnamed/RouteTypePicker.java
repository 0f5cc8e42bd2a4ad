package unnamed;

import com.syvalio.app.YellowPagesMidlet;

/** Picks the route optimization (Fastest / Shortest / Simplest) of the trip settings. */
public final class RouteTypePicker extends ItemListScreen {
  private RouteOptions options;

  public RouteTypePicker(TextStyle layer, RouteOptions options) {
    super(layer);

    this.options = options;

    String softKey = UiImages.getOptionsLabel();
    ScreenManager.appConfig.setupScreen(this, layer, "TRIP SETTINGS", "Route Type", null, softKey, "OK");

    // Indices 0..2, matching the clamp below.
    for (int i = 0; i < 3; i++) {
      addItem(new OptionItem(RouteOptions.optimizationLabel(i), i, 1, 0));
    }

    int optimization = this.options.optimization;
    // An out-of-range stored value only changes the selection shown, not the options.
    if (optimization < 0 || optimization > 2) {
      optimization = 0;
    }
    selectItem(optimization);
  }

  public final boolean onKey(int keyCode) {
    // Key 121 is handled exactly as 129: the screen closes without saving.
    if (keyCode == 121) {
      keyCode = 129;
    }

    boolean result;
    switch (keyCode) {
      case 129:
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
        result = true;
        break;
      case 120:
        // Saves the highlighted index before closing.
        options.setOptimization(getSelectedIndex());
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
        result = true;
        break;
      case 122:
        result = UiImages.showHelpMenu(display, this);
        break;
      default:
        result = super.onKey(keyCode);
        break;
    }
    return result;
  }

  public final void onItemRemoved(ItemList items, int action, ListItem item) {
    if (items.commandId == 122) {
      ScreenManager.popScreen();

      // Item code 1000 runs its command; any other help item asks whether to exit.
      if (item.code == 1000) {
        UiImages.handleCommand(item);
      } else {
        AlertDialog.show(new ScreenStyle(false), "Exit LISTINGS.EXAMPLE Mobile?", "", -2147483646, this);
      }
    } else if (items.commandId == Integer.MIN_VALUE) {
      // Only code -2147483647 quits; any other choice just closes the dialog.
      if (item.code == -2147483647) {
        ((YellowPagesMidlet) ScreenManager.getMidlet()).quit();
      } else {
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
      }
    } else {
      super.onItemRemoved(items, action, item);
    }
  }
}

/*
 * Checkbox screen for editing the three avoid bits of a RouteOptions object. The constructor turns
 * bits 1, 2 and 4 of avoidFlags into checked rows. The user toggles rows through the inherited
 * onUpdate, and key code 120 folds the checked rows back into a new flag value before popping the
 * screen. Results from the options menu and the exit dialog come back through onItemRemoved.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

/**
 * Trip settings screen listing the route avoid options.
 */
public final class AvoidOptionsScreen extends CheckboxList {

  /**
   * The object passed in is modified in place, so the caller sees the new flags without a return
   * value.
   */
  private RouteOptions settings;

  /**
   * Builds the avoid options list.
   */
  public AvoidOptionsScreen(TextStyle style, RouteOptions settings) {
    super(style);

    // commands
    String optionsTitle = UiImages.getOptionsLabel();
    ScreenManager.appConfig.setupScreen(this, style, "TRIP SETTINGS", "Avoid", "Set", optionsTitle, "OK");

    // settings
    this.settings = settings;

    // panels
    boolean firstPanel = (settings.avoidFlags & 1) == 1;
    boolean secondPanel = (settings.avoidFlags & 2) == 2;
    boolean thirdPanel = (settings.avoidFlags & 4) == 4;

    // names
    String firstPanelName = RouteOptions.describeAvoid(1);
    String secondPanelName = RouteOptions.describeAvoid(2);
    String thirdPanelName = RouteOptions.describeAvoid(4);

    // Each row's id equals its flag bit, which lets findPanel read the checkbox back by that bit
    // later.
    addItem(new TextItem(firstPanelName, 1, firstPanel, 1, 4));
    addItem(new TextItem(secondPanelName, 2, secondPanel, 1, 4));
    addItem(new TextItem(thirdPanelName, 4, thirdPanel, 1, 4));

    // done
    this.wrapAround = false;
    selectItem(0);
  }

  /**
   * Handles keys.
   */
  public final boolean onKey(int key) {
    boolean captured;
    switch (key) {

    // store settings
    case 120: {
      // The mask is rebuilt from zero, so an unchecked row clears its bit and any old bits above 4
      // are dropped; for example, rows 1 and 4 checked give 5.
      int newBits = 0;
      if (findPanel(1).checked) {
        newBits = 1;
      }
      if (findPanel(2).checked) {
        newBits |= 2;
      }
      if (findPanel(4).checked) {
        newBits |= 4;
      }

      // update settings
      settings.avoidFlags = newBits;

      // return to caller
      ScreenManager.popScreen();
      ScreenManager.repaintRegion(null);
      captured = true;
      break;
    }

    // key: ok
    case 121: {
      onUpdate();
      captured = true;
      break;
    }

    // menu
    case 122:
      captured = UiImages.showHelpMenu(display, this);
      break;

    default:
      captured = super.onKey(key);
      break;
    }
    return captured;
  }

  /**
   * Handle command result.
   */
  public final void onItemRemoved(ItemList src, int cmd, final ListItem item) {
    if (src.commandId == 122) {
      ScreenManager.popScreen();
      // Code 1000 goes to the shared command handler; any other menu item opens the exit
      // confirmation.
      if (item.code == 1000) {
        UiImages.handleCommand(item);
      } else {
        AlertDialog.show(new ScreenStyle(false), "Exit LISTINGS.EXAMPLE Mobile?", "", -2147483646, this);
      }
      return;
    }
    if (src.commandId == Integer.MIN_VALUE) {
      if (item.code == -2147483647) {
        ((YellowPagesMidlet) ScreenManager.getMidlet()).quit();
      } else {
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
      }
      return;
    }
    super.onItemRemoved(src, cmd, item);
  }

}

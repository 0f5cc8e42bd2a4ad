package unnamed;

import com.syvalio.app.YellowPagesMidlet;

/**
 * Row index equals vehicle type because rows are added for types 0 to 3 in order. Choosing writes
 * directly into the RouteOptions passed in.
 */
public final class VehicleTypePicker extends ItemListScreen {
  private RouteOptions options;

  public VehicleTypePicker(TextStyle layer, RouteOptions options) {
    super(layer);

    this.options = options;

    String softKey = UiImages.getOptionsLabel();
    ScreenManager.appConfig.setupScreen(this, layer, "TRIP SETTINGS", "Vehicle Type", null, softKey, "OK");

    // Add items
    addItem(new OptionItem(RouteOptions.vehicleTypeLabel(0), 0, 1, 0));
    addItem(new OptionItem(RouteOptions.vehicleTypeLabel(1), 1, 1, 0));
    addItem(new OptionItem(RouteOptions.vehicleTypeLabel(2), 2, 1, 0));
    addItem(new OptionItem(RouteOptions.vehicleTypeLabel(3), 3, 1, 0));

    // Every value outside 0 to 2, negatives included, selects row 3.
    int vehicleType = 0;
    if (this.options.vehicleType == 0) {
      vehicleType = 0;
    } else if (this.options.vehicleType == 1) {
      vehicleType = 1;
    } else if (this.options.vehicleType == 2) {
      vehicleType = 2;
    } else {
      vehicleType = 3;
    }
    selectItem(vehicleType);
  }

  public final boolean onKey(int keyCode) {
    if (keyCode == 121) {
      // Treat 121 the same as 129
      keyCode = 129;
    }

    boolean result;
    switch (keyCode) {
      case 129:
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
        result = true;
        break;
      case 121:
        result = false;
        break;
      case 120:
        // The selected row index is stored as the vehicle type.
        options.setVehicleType(getSelectedIndex());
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
    // For 122, item 1000 goes to handleCommand and any other item asks to exit. That dialog's
    // answer id -2147483647 quits the midlet, and anything else just closes it.
    if (items.commandId == 122) {
      ScreenManager.popScreen();

      int id = item.code;
      if (id == 1000) {
        UiImages.handleCommand(item);
      } else {
        AlertDialog.show(new ScreenStyle(false), "Exit LISTINGS.EXAMPLE Mobile?", "", -2147483646, this);
      }
    } else if (items.commandId == -2147483648) {
      int id = item.code;
      if (id == -2147483647) {
        YellowPagesMidlet midlet = (YellowPagesMidlet) ScreenManager.getMidlet();
        midlet.quit();
      } else {
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
      }
    } else {
      super.onItemRemoved(items, action, item);
    }
  }
}

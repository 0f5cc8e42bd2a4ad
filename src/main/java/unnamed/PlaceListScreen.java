package unnamed;

import com.syvalio.app.YellowPagesMidlet;

import javax.microedition.lcdui.Image;

/**
 * List of favorites or recent places that is also a PlaceCursor over the same places.
 */
public final class PlaceListScreen
  extends FramedListScreen
  implements PlaceCursor, Listener {
  private static final int ITEM_ADD = 9;

  private int kind;
  private int mode;
  private PlaceList places;
  private PlaceActions list;

  private int placeIndex;
  private long lastVersion;

  private ResultCallback callback;

  private int sortOrder;

  /**
   * Maps the calling screen to a kind code, which then selects how this screen behaves.
   */
  public PlaceListScreen(TextStyle parent, UiComponent caller, int mode, String title, ResultCallback callback) {
    this(parent, kindOf(caller), mode, title, callback);
  }

  /**
   * Kinds: 0 navigation and fallback, 1 search, 2 my places, 3 map search, 4 directions, 6 place
   * source or favorite editor.
   */
  private static int kindOf(UiComponent component) {
    if (component instanceof NavigationScreen) {
      return 0;
    } else if (component instanceof SearchScreen) {
      return 1;
    } else if (component instanceof MyPlacesScreen) {
      return 2;
    } else if (component instanceof MapSearchForm) {
      return 3;
    } else if (component instanceof DirectionsScreen) {
      return 4;
    } else if (component instanceof PlaceSourceScreen || component instanceof FavoriteEditor) {
      return 6;
    } else {
      return 0;
    }
  }

  private PlaceListScreen(TextStyle parent, int kind, int mode, String title, ResultCallback callback) {
    super(parent);
    this.kind = kind;
    this.mode = mode;
    this.callback = callback;

    list = new PlaceActions(kind, parent, mode);

    String softKey = softKeyLabel();
    ScreenManager.appConfig.setupScreen(this, parent, title, null, "Sort", "Options", softKey);
    onItemsChanged();

    sortOrder = 0;

    // Mode 1 works on the shared favorites list itself; others on recents.copy(), so deletions
    // must also reach the shared recents (see handleAction).
    places = (mode == 1) ? AppContext.getFavorites() : AppContext.getRecents().copy();
    places.sort(sortOrder);

    // Lets setVisible detect changes made while another screen was on top.
    lastVersion = places.lastModified;
    addListener(this);

    populateList();

    updateSoftKeys();
  }

  public final void setVisible(boolean visible) {
    super.setVisible(visible);

    view.setVisible(visible);

    // An empty shared recents list replaces the local list, so later additions to it show up in
    // the version check below.
    if (kind == 2 && mode == 0 &&
      AppContext.getRecents().count == 0) {
      places = AppContext.getRecents();
    }

    if (lastVersion != places.lastModified) {
      lastVersion = places.lastModified;
      int index;
      // showPlace clamps -1 to row 0.
      if (sortOrder == 1) {
        index = -1;
      } else if (kind == 2) {
        index = 1;
      } else {
        index = 0;
      }
      this.showPlace(index);
    }
  }

  private String softKeyLabel() {
    String label;
    if (kind == 0) {
      label = "Nav".toUpperCase();
    } else if (kind == 3) {
      label = "Map".toUpperCase();
    } else if (kind == 2) {
      if (mode == 1) {
        label = "OK".toUpperCase();
      } else {
        label = "View".toUpperCase();
      }
    } else {
      label = "OK".toUpperCase();
    }
    return label;
  }

  /**
   * In my places, row 0 in favorites mode is Add New and opens the editor. Elsewhere, navigation
   * does nothing, map search opens the map, and other kinds pass the place to the callback.
   */
  private void handleResult(int scrollIndex, Listing place) {
    if (kind == 2) {
      if (scrollIndex == 0 && mode == 1) {
        list.editPlace(this, null, false);
        return;
      } else if (place != null) {
        PlaceUtil.addToRecents(place);
        openPlaceDialog();
      }
    } else if (place != null) {
      if (kind == 0) {
        return;
      } else if (kind == 3) {
        MapScreen.openLocation(display, place);
        return;
      }

      callback.accept(place);
    } else {
      // No place selected: close the screen
      ScreenManager.popScreen();
    }
  }

  private void handleMenuResult(ListItem item) {
    int id = item.code;
    // Menu id 7 is Most Recent (order 0); any other id sorts by name (order 1).
    sortOrder = (id == 7) ? 0 : 1;
    places.sort(sortOrder);
    clearItems();
    populateList();

    // Remove the menu
    ScreenManager.popScreen();
    ScreenManager.repaintRegion(null);
  }

  private void handleAction(ListItem item) {
    int location = 0;
    int id = item.code;

    // Only the item with code -2147483647 performs the pending action; any other item just closes
    // the alert.
    if (id == -2147483647) {
      if (list.action == 10) {
        // Skip the Add New row that precedes places in favorites under my places.
        location = this.getSelectedIndex() - ((mode == 1 && kind == 2) ? 1 : 0);
        Listing place = places.getPlaceAt(location);

        try {
          // Remove from both the local list and the shared source, because the local list may be a
          // copy.
          places.remove(place);
          ((mode == 1) ? AppContext.getFavorites() : AppContext.getRecents()).removePlaceAndSave(place);
        } catch (Exception ignored) {
        }
      } else if (list.action == 6 || list.action == 5) {
        try {
          if (mode == 1) {
            places.clear();
            places.save();
          } else {
            AppContext.getRecents().clear();
            AppContext.getRecents().save();
            // Re-copy so the local list matches the cleared shared recents.
            places = AppContext.getRecents().copy();
          }
        } catch (Exception ignored) {
        }
      }
    }

    // After a delete, reselect the same row, clamped to the new end; clearing leaves location at
    // 0.
    this.showPlace(location);
    // Pop the alert
    ScreenManager.popScreen();
    ScreenManager.repaintRegion(null);
  }

  public final void onItemAdded(ItemList list, int action, ListItem item) {
    if (list == this) {
      String softLabel = null;

      // The Add New row always shows OK; an empty place list shows no label.
      if (item.code == ITEM_ADD) {
        softLabel = "OK";
      } else if (places.count > 0) {
        softLabel = softKeyLabel();
      }

      view.label = softLabel;

      Rect rect = view.bounds;
      ScreenManager.repaintRegion(rect);
    }
  }

  public final void onItemRemoved(ItemList list, int action, ListItem item) {
    // Command 96 dialogs: code -2147483647 quits through the midlet; any other item only closes
    // the dialog.
    if (list.commandId == 96) {
      if (item.code == -2147483647) {
        YellowPagesMidlet midlet = (YellowPagesMidlet) ScreenManager.getMidlet();
        midlet.quit();
      } else {
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
      }
    } else if (list instanceof AlertDialog) {
      handleAction(item);
    } else if (list instanceof ItemListScreen) {
      handleMenuResult(item);
    } else {
      Listing place = currentPlace();

      if (list.commandId == 122) {
        this.list.dispatchCommand(this, this, item, place, this);
      } else {
        handleResult(action, place);
      }
    }

    ScreenManager.repaintRegion(null);
  }

  public final void onStatus(int status) {
    // Status 0 in favorites under my places opens the new-favorite editor; anything else opens the
    // detail screen.
    if (mode == 1 && kind == 2 && status == 0) {
      list.editPlace(this, null, false);
    } else {
      openPlaceDialog();
    }
  }

  public final boolean onKey(int keyCode) {
    if (keyCode == 121) {
      // Treat 121 the same as 129
      keyCode = 129;
    }

    boolean result;
    // Both 121 and 129 go back. The options key 122 only acts when there is at least one place.
    if (keyCode == 129) {
      // GO BACK
      ScreenManager.popScreen();
      ScreenManager.repaintRegion(null);
      result = true;
    } else if (keyCode == 121) {
      // OPEN SORT MENU
      result = this.openSortMenu();
    } else if (keyCode == 122 && places.count != 0) {
      // OPEN OPTIONS MENU
      result = list.dispatchKey(this, keyCode, currentPlace());
    } else {
      result = false;
    }

    if (!result) {
      // Allow the default command to handle
      result = super.onKey(keyCode);
    }
    return result;
  }

  /**
   * Rebuilds the rows, then clamps location into 0..itemCount-1; e.g. 5 with 3 rows selects row 2.
   */
  private void showPlace(int location) {
    // Update items
    clearItems();
    populateList();

    // Update softkeys
    updateSoftKeys();

    // Select the appropriate list item
    if (location >= this.getItemCount()) {
      location = this.getItemCount() - 1;
    } else if (location < 0) {
      location = 0;
    }
    this.selectItem(location);
  }

  private void openPlaceDialog() {
    int index = this.getSelectedIndex();

    if (mode == 1 && kind == 2) {
      // Offset because of the title 'add new'
      index -= 1;
    }

    PlaceDetailScreen screen = new PlaceDetailScreen(this, kind, mode, display, buildTitle(), this, index, this.callback);

    // Push to the screen manager
    ScreenManager.pushScreen(screen);
    ScreenManager.repaintRegion(null);
  }

  private String buildTitle() {
    String header = "";

    if (kind == 0 || kind == 4) {
      header = "DIR... > ";
    } else if (kind == 1 || kind == 5) {
      header = "SEARCH... > ";
    } else if (kind == 2) {
      header = "MY ... > ";
    } else if (kind == 3) {
      header = "MAPS... > ";
    }

    if (mode == 1) {
      header += "FAVORITES";
    } else {
      header += "RECENT";
    }
    return header;
  }

  private boolean openSortMenu() {
    ItemListScreen result = new ItemListScreen(display);

    ScreenManager.appConfig.setupScreen(result, display, "MY PLACES", "Sort by", null, null, "OK");

    result.addListener(this);

    result.addItem(new OptionItem("Most Recent", 7, 1, 2));
    result.addItem(new OptionItem("Name - Alphabetical", 8, 1, 2));

    result.selectById((sortOrder == 0) ? 7 : 8);

    // Push to the screen manager
    ScreenManager.pushScreen(result);

    ScreenManager.repaintRegion(null);
    return true;
  }

  private void updateSoftKeys() {
    String softLabel = null;
    // Safe to index: populateList always adds a place row or the "No matches found" row.
    ListItem item = (ListItem) items.elementAt(this.getSelectedIndex());

    if (item.code == ITEM_ADD) {
      softLabel = "OK";
    } else if (places.count > 0) {
      softLabel = softKeyLabel();
    }

    view.label = softLabel;

    if (places.count == 0) {
      view.setRightSideText(null);
    }
  }

  /**
   * Fills the table with items corresponding to the current places.
   */
  private void populateList() {
    // Rebuilding resets the cursor; getPlace and the move methods throw until firstPlace runs
    // again.
    placeIndex = -1;

    if (mode == 1 && kind == 2) {
      addItem(new ListItem("Add New Favorite...", ITEM_ADD, 1, 4));
    }

    if (places.count == 0) {
      addItem(new ListItem("No matches found", 1, 0));
    } else {
      // Populate the list with place items
      int count = places.count;
      for (int i = 0; i < count; i++) {
        Listing place = places.getPlaceAt(i);

        Image icon = PlaceUtil.iconFor(place, true);
        // The item code is the place's index in places and stays valid only until the next sort.
        addItem(new ListItem(PlaceUtil.describeResultShort(place, false), i, icon, 1, 4));
      }
    }

    // Select the first item in the list
    if (getItemCount() > 0) {
      this.selectItem(0);
    }
  }

  public final Listing getPlace() {
    if (placeIndex == -1) {
      throw new IllegalStateException("getFirstPlace must be called");
    }
    return places.getPlaceAt(placeIndex);
  }

  public final double getDistance() {
    if (placeIndex == -1) {
      throw new IllegalStateException("getFirstPlace must be called");
    }

    return -1;
  }

  /**
   * An empty list returns null and leaves the cursor unset.
   */
  public final Listing firstPlace() {
    if (places.count == 0) {
      return null;
    }

    placeIndex = 0;
    return getPlace();
  }

  public final Listing nextPlace() {
    if (placeIndex == -1) {
      throw new IllegalStateException("getFirstPlace must be called");
    } else if (!hasNext()) {
      return null;
    }

    placeIndex++;
    return getPlace();
  }

  public final Listing previousPlace() {
    if (placeIndex == -1) {
      throw new IllegalStateException("getFirstPlace must be called");
    } else if (!hasPrevious()) {
      return null;
    }

    placeIndex--;
    return getPlace();
  }

  public final boolean hasNext() {
    if (placeIndex == -1) {
      throw new IllegalStateException("getFirstPlace must be called");
    }
    // With 3 places, hasNext is false at index 2.
    return placeIndex < places.count - 1;
  }

  public final boolean hasPrevious() {
    if (placeIndex == -1) {
      throw new IllegalStateException("getFirstPlace must be called");
    }
    return placeIndex > 0;
  }

  /**
   * Returns null when the Add New row is selected, because the index becomes -1.
   */
  private Listing currentPlace() {
    int index = this.getSelectedIndex();
    if (mode == 1 && kind == 2) {
      // Offset because of the title 'add new'
      index -= 1;
    }

    // Check that there are items in the list
    return (index < 0) ? null : places.getPlaceAt(index);
  }

  public final void onPlaceSelected(Listing place) {
    if (place != null) {
      selectPlace(place);
    }
  }

  public final void selectPlace(Listing place) {
    // Re-sort first so indexOf matches the row order that populateList builds.
    places.sort(sortOrder);

    int index = places.indexOf(place);
    int location = index;
    if (mode == 1 && kind == 2) {
      // Offset because of the title 'add new'
      location += 1;
    }

    this.showPlace(location);
    // Set after showPlace, because populateList inside it resets placeIndex to -1.
    placeIndex = index;

    // Matching versions stop the next setVisible from rebuilding and losing this selection.
    lastVersion = places.lastModified;

    ScreenManager.repaintRegion(null);
  }
}

/*
 * Navigation list screen that acts as its own listener for menus, dialogs, the voice picker and
 * voice downloads. Rows coded 0 and 1 open a text search or directions, while rows 2 and 3 stand
 * for the stored places named Home and Work. For those two rows onUpdate navigates to the place
 * and key 121 opens a favorites editor. Menu actions edit a copy of the global AppSettings held in
 * editedSettings; a changed voice is downloaded first, and the download callbacks commit the copy.
 * As a PlaceCursor it exposes at most one place, the favorite named by locationName.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

/**
 * Navigation activator screen.
 */
public final class NavigationScreen extends FramedListScreen implements PlaceVisitor, PlaceCursor, Listener, DownloadListener {

  /**
   * Working copy of the global settings, created fresh for each voice or trip edit; the download
   * callbacks copy it back into AppSettings.
   */
  private AppSettings editedSettings;

  /**
   * Name that getPlace looks up among the favorites; set by key 121, by navigateTo and by a place
   * selection while this screen is on top.
   */
  private String locationName;

  public NavigationScreen(TextStyle display) {
    super(display);
  }

  public final void setVisible(boolean visible) {
    super.setVisible(visible);
    if (!visible) {
      // When hidden, the soft key labels are refreshed for the id that getSelectedId returns.
      updateSoftKeys(getSelectedId());
    }
  }

  public final Listing getPlace() {
    return AppContext.getFavorites().findByName(locationName);
  }

  public final double getDistance() {
    return -1;
  }

  /**
   * The cursor never moves: firstPlace is the only place, nextPlace and previousPlace return null,
   * and hasNext and hasPrevious are false.
   */
  public final Listing firstPlace() {
    return getPlace();
  }

  public final Listing nextPlace() {
    return null;
  }

  public final Listing previousPlace() {
    return null;
  }

  public final boolean hasNext() {
    return false;
  }

  public final boolean hasPrevious() {
    return false;
  }

  private void updateSoftKeys(int id) {
    // Codes 0 and 1 show OK with no right label, codes 2 and 3 show NAV and Edit, and any other
    // code leaves the labels as they are.
    if (id == 0 || id == 1) {
      view.setLeftSideText("OK".toUpperCase());
      view.setRightSideText(null);
    }
    if (id == 2 || id == 3) {
      view.setLeftSideText("Nav".toUpperCase());

      view.setRightSideText("Edit");
    }
  }

  // ///////////////////////////////////////////
  // ItemList.Listener implementation
  // ///////////////////////////////////////////

  public final void onItemAdded(ItemList list, int index, ListItem item) {
    // Matches the soft keys to the added item's code, then pushes the view's screen on every such
    // notice.
    updateSoftKeys(item.code);
    ScreenManager.pushScreen(view.getScreen());
  }

  /**
   * Invoked when action item was clicked.
   */
  public final void onItemRemoved(ItemList list, int index, final ListItem item) {
    // Reply from the list with command id Integer.MIN_VALUE: item code -2147483647 quits the
    // midlet, and any other code pops the dialog and repaints.
    if (list.commandId == Integer.MIN_VALUE) {
      if (item.code == -2147483647) {
        ((YellowPagesMidlet) ScreenManager.getMidlet()).quit();
      } else {
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
      }
      return;
    }
    if (list.commandId == 122) {
      // The menu is popped before acting, so each chosen screen is pushed on top of this one
      // rather than on the menu.
      ScreenManager.popScreen();
      switch (item.code) {
      case 0: {
        // Edits a copy so the global settings stay unchanged until a download callback commits it.
        editedSettings = new AppSettings();
        editedSettings.copyFrom(AppSettings.getInstance());
        ScreenManager.pushScreen(new VoiceTypeScreen(display, editedSettings, this));
        break;
      }
      case 1:
        ScreenManager.pushScreen(new NavPreferencesScreen(display));
        break;
      case 2:
        editedSettings = new AppSettings();
        editedSettings.copyFrom(AppSettings.getInstance());
        ScreenManager.pushScreen(new TripSettingsMenu(display, editedSettings));
        break;
      case 3:
        String helpText;
        if ("NOK.Tarpon".startsWith("SE")) {
          helpText = "The LISTINGS.EXAMPLE " + "Mobile Search Application helps you find businesses and places of "
                  + "interest quickly and easily.\n" + "\n" + "Overview:\n" + ">Use 'Find' to find nearby places of"
                  + " interest. This includes restaurants,"
                  + " gas stations, ATMs, and more.\n"
                  + ">Use 'Map Location' to find where you are or get a map of an address," + " favorite place, airport or intersection.\n"
                  + ">Use 'My Places' to store your favorite places and access places you recently found.\n" + ">Press the "
                  + "'Options' left soft key to view Preferences, place a call, and view info" + " about the application, including version number.\n" + "\n" + "Using Phone Keys:\n"
                  + "- Left and Right soft keys are in the upper corners " + "of the keypad and are used to select commands shown at the lower "
                  + "Left and Right corners of the screen.\n"
                  + "- Use the C Key to erase entered text or to cancel downloads.\n" + "\n" + "Tips:\n"
                  + "~ For help with any feature, press the 'Options' left " + "soft key from any screen and select 'Help' to find descriptions "
                  + "of features on that screen.\n";
        } else {
          helpText = "The LISTINGS.EXAMPLE " + "Mobile Search Application helps you find businesses and places of "
                  + "interest quickly and easily.\n" + "\n" + "Overview:\n" + ">Use 'Find' to find nearby places of"
                  + " interest. This includes restaurants,"
                  + " gas stations, ATMs, and more. Enter a search term and start typing in an address or " + "select Locale to set the location to search around.\n"
                  + ">Use 'Map Location' to find where you are or get a map of an address," + " recent search, favorite place, airport or intersection.\n"
                  + ">Use 'My Places' to store your favorite places and access places you recently found.\n" + ">Press the "
                  + "'Options' right soft key to view Preferences, place a call, and view info" + " about the application, including version number.\n" + "\n"
                  + "Using Phone Keys:\n" + "- Left and Right soft keys are in the upper corners " + "of the keypad and are used to select commands shown at the lower "
                  + "Left and Right corners of the screen.\n"
                  + "- Use the C or Back Key to erase entered text or to cancel downloads.\n" + "\n" + "Tips:\n"
                  + "~ For help with any feature, press the 'Options' soft " + "key from any screen and select 'Help' to find descriptions "
                  + "of features on that screen.\n";
        }
        // Both help texts go to the same help screen.
        HelpScreen.show(helpText);

        break;
      case 4:
        AlertDialog.show(new ScreenStyle(false), "Exit LISTINGS.EXAMPLE Mobile?", "", -2147483646, this);
        break;
      }
      // One repaint follows every menu pick, including codes that match no case.
      ScreenManager.repaintRegion(null);
      return;
    }
    if (list instanceof VoiceTypeScreen) {
      // Voice picker result: a new voice name starts a download that reports back to this screen,
      // while an unchanged voice commits nothing here.
      if (editedSettings != null && !editedSettings.voiceName.equals(AppSettings.getInstance().voiceName)) {
        SettingDownloader downloader = new SettingDownloader(display, editedSettings.voiceName, false, this);
        downloader.start();
        return;
      }
    } else {
      String name;
      // The row code decides the action: 0 opens text input, 1 opens directions, 2 and 3 map to
      // Home and Work, and any other code does nothing.
      switch (item.code) {
      case 0:
        AddressForm.showTextInput(display, "NAV > FIND", "NAV... > ", 1, this);
        return;
      case 1:
        showDirections();
        return;
      case 2:
        name = "Home";
        break;
      case 3:
        name = "Work";
        break;
      default:
        return;
      }
      // openNamedPlace opens the editor only when no favorite with this name is stored; a stored
      // place leads to no action here.
      openNamedPlace(name);
    }
  }

  /**
   * Key handler. Side list has a callback, so "options" keys are handled by
   * custom handlers.
   */
  public final boolean onKey(int key) {
    boolean captured = false;
    switch (key) {
    case 121: {
      // Reads the item at the current selection; only codes 2 and 3 capture the key, and the rest
      // fall through to super.onKey.
      ListItem item = (ListItem) items.elementAt(getSelectedIndex());
      int id = item.code;
      if (id == 2 || id == 3) {
        locationName = (id == 2) ? "Home" : "Work";
        Listing place = getPlace();
        boolean existingPlace = true;
        // A place not yet stored is edited as a new Listing with a null second argument and is
        // flagged as not existing.
        if (place == null) {
          place = new Listing(locationName, null);
          existingPlace = false;
        }
        openEditor(place, existingPlace);
        captured = true;
      }
      break;
    }
    case 122:
      // The menu result returns through onItemRemoved under command id 122.
      captured = showNavMenu();
      break;
    }
    if (!captured) {
      captured = super.onKey(key);
    }
    return captured;
  }

  /**
   * Opens the editor for a named place unless it is already stored.
   */
  private void openNamedPlace(String name) {
    Listing place = AppContext.getFavorites().findByName(name);
    if (place != null) {
      return;
    }
    openEditor(new Listing(name, null), false);
  }

  // ////////////////////////////////////////////
  // PlaceVisitor implementation
  // ////////////////////////////////////////////

  /**
   * Listing visited by place detail screen.
   */
  public final void onPlaceSelected(final Listing item) {
    // A null place ends the selection: if this screen is on top, the active screen is cleared;
    // otherwise ScreenManager.popUntil is asked to return to this screen.
    if (item == null) {
      if (ScreenManager.currentScreen() == this) {
        ScreenManager.setActiveScreen(null);
        return;
      }
      ScreenManager.popUntil(this);
      return;
    }

    // A detail screen opens only while this screen is on top; otherwise a non-null place causes no
    // action.
    if (ScreenManager.currentScreen() == this) {
      locationName = item.name;
      PlaceDetailScreen detail = new PlaceDetailScreen(this, 0, 1, display, "NAV... > " + item.name.toUpperCase(), this, 0, null, true);
      ScreenManager.pushScreen(detail);
    }
  }

  public final void onDownloadCancelled() {

    // locale setting
    editedSettings.voiceName = AppSettings.getInstance().voiceName;

    AppSettings.getInstance().copyFrom(editedSettings);

    ScreenManager.repaintRegion(null);
  }

  public final void onDownloadComplete() {

    // On success the whole copy is committed, including the new voice.
    AppSettings.getInstance().copyFrom(editedSettings);

    ScreenManager.repaintRegion(null);
  }

  public final void onDownloadFailed(String newValue) {
    // locale setting
    editedSettings.voiceName = AppSettings.getInstance().voiceName;

    AppSettings.getInstance().copyFrom(editedSettings);

    ScreenManager.repaintRegion(null);
  }

  /**
   * Listing selected/visited by a generic place list handler.
   */
  public final void visit(Listing place) {
    // nop
  }

  // editor

  /**
   * Opens a favorites editor.
   */
  private void openEditor(Listing place, boolean existing) {
    // The title is the upper-cased place name followed by " > EDIT"; for example, "Home" gives
    // "HOME > EDIT".
    FavoriteEditor edit = new FavoriteEditor(display, place.name.toUpperCase() + " > " + "EDIT", place, true, existing);
    // The callback is set before the push, so the editor reports back to this screen.
    edit.callback = this;
    ScreenManager.pushScreen(edit);
    ScreenManager.repaintRegion(null);
  }

  // navigation

  /**
   * Navigates to a place; opens the editor if it is not stored yet.
   */
  private void navigateTo(String name) {
    locationName = name;
    Listing place = getPlace();
    // A favorite not yet stored goes to the editor instead of a detail screen.
    if (place == null) {
      openEditor(new Listing(name, null), false);
      return;
    }
    PlaceDetailScreen detail = new PlaceDetailScreen(this, 0, 1, display, "NAV... > " + name.toUpperCase(), this, 0, null, true);
    ScreenManager.pushScreen(detail);
    ScreenManager.repaintRegion(null);
  }

  /**
   * Show navigation Options/Menu
   */
  private boolean showNavMenu() {
    final ListScreen list = new ListScreen(null);
    // Command id 122 lets onItemRemoved tell menu picks apart from list rows; the item codes below
    // are the cases of its switch.
    list.setCommandId(122);
    ScreenManager.appConfig.setupMenu(list, display);
    list.addListener(this);
    {
      list.addItem(new ListItem("Navigation Voices", 0));
      list.addItem(new ListItem("Navigation Preferences", 1));
      list.addItem(new ListItem("Help", 3));

      if ("NOK.Tarpon".startsWith("SE")) {
        list.addItem(new ListItem("Exit", 4));
      }
    }
    list.selectItem(0);
    ScreenManager.pushScreen(list);
    ScreenManager.repaintRegion(null);
    return true;
  }

  /**
   * Show the directions screen
   */
  private void showDirections() {
    DirectionsScreen screen = new DirectionsScreen(display);
    ScreenManager.pushScreen(screen);
    ScreenManager.repaintRegion(null);
  }

  /**
   * When activated by users.
   */
  public final void onUpdate() {
    ListItem item = (ListItem) items.elementAt(getSelectedIndex());
    int id = item.code;
    // Only the Home and Work rows act on update; the other rows do nothing here.
    if (id == 2 || id == 3) {
      String dst = (id == 2) ? "Home" : "Work";
      navigateTo(dst);
    }
  }
}

/*
 * Search entry screen: a list with a Find field and a Location field, plus an options menu, help,
 * exit confirmation, preferences and about screens. Keys arrive at onKey. Codes 101 to 110 on the
 * Location field open an address form. Key 120 validates the typed term and location and hands
 * them to the SearchFlow. Key 121 opens a picker or editor for the selected item, and 122 opens
 * the options menu. Pickers and dialogs report back through visit, setLocale and onItemRemoved,
 * which update location or locale, relabel the fields and pop screens. saveState and restoreState
 * round-trip the typed text, selected index and location through SearchState.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

/**
 * This panel allows the user to specify a category, search
 * location, and search term, and then invokes <b>SearchFlow</b> to
 * manage the actual search.
 */

public final class SearchScreen
    extends ItemListView
    implements Listener, PlaceVisitor {

  // Choices:

  /** Chosen category, locale, or template. */
  private TreeNode locale;

  /**
   * Search location: the given place, or an empty listing when the place or its address is null.
   */
  private Listing location;

  /** Search manager. */
  private SearchFlow searchController;

  /** Owner tab screen and back behaviour, set by SearchScreenHolder. */
  public MainTabScreen parentScreen;
  public MainTabScreen resultScreen;
  public boolean allowBack;

  // ------------------------------------------------------------
  // Lifecycle:
  // ------------------------------------------------------------

  /**
   * Creates new panel.
   * @pre searcher!=NULL
   */
  public SearchScreen
      (final TextStyle row,
       final Listing place,
       final SearchFlow searcher, final boolean displayAsDialog,
       final int state, final TabBar id, final int seriesColor) {

    // Dialog mode swaps the given row style for a dialog theme, and setupScreen below receives the
    // same choice.
    super(displayAsDialog ? new DialogTheme() : row);
    searchController = searcher;
    view.accessory = id;
    view.accessoryIndex = seriesColor;
    ScreenManager.appConfig.setupScreen
        (this, displayAsDialog
        ? new DialogTheme() : row,
        "Local Search".toUpperCase(),
        null,
        "Locale",
        "Options",
        "Find".toUpperCase());

    view.setMiddleIcon(UiImages.getTransparentPixel());
    super.setSticky(true);
    // The screen is modal only when shown as a dialog, and is always sticky.
    super.setModal(displayAsDialog);

    // -- Controller-related fields. --

    this.locale = AppContext.getCategoryConfig().defaultLocale;

    // Replaces a null place, or a place with a null address, with an empty listing, so later code
    // can read location.address.
    this.location = place != null
        && place.address != null
        ? place
        : new Listing
        ("", new PostalAddress());

    // -- Create items. --

    super.attachItem
        (new FieldItem
         ("Find",
          1, null,
          ScreenManager.getLocalizedString(10050),
          1, false,
          1,
          0,
          searchController,
          1, false));

    // The Location field starts with the short description of the location. Its hint depends on
    // dialog mode, and its last argument is 4 without a tab bar and 0 with one.
    super.attachItem
        (new FieldItem
         ("Location",
          2,
          PlaceUtil.describeResultShort(location, false),
          displayAsDialog
          ? ScreenManager.getLocalizedString(10060)
          : "\"Right\" to select location",
          1, true,
          1,
          id == null ? 4 : 0));

    // Allows selectedIndex to be -1, a state that onKey and ensureStarted handle.
    super.allowNoSelection = true;

    // state picks the item highlighted first.
    selectItem(state);
  }

  // ------------------------------------------------------------
  // State change:
  // ------------------------------------------------------------

  /**
   * @override super.onIdleTick();
   */
  public final void onIdleTick() {
    super.onIdleTick();

    // Soft-key labels are refreshed on every idle tick, and settings are saved only when
    // something, such as visit, has set the dirty flag.
    updateSoftKeys();

    // Save any preferences that have changed.
    if (AppSettings.getInstance().dirty) {
      AppSettings.save();
    }
  }

  /**
   * @override Sets the visibility of this panel.
   */
  public final void setVisible(boolean visible) {
    super.setVisible(visible);

    updateSoftKeys();
  }

  private String getLocaleName() {
    String localeName;
    // A null or default locale shows the config's current locale value; any other chosen node
    // shows its own value.
    localeName = (locale == null || locale == AppContext.getCategoryConfig().defaultLocale)
        ? AppContext.getCategoryConfig().currentLocale.value
        : locale.value;
    return localeName;
  }

  private void handleMenuCommand(int cmdCode) {

    // Codes match the ListItem codes built in showMenu: 0 clear all, 2 categories, 3 preferences,
    // 4 about, 1 help, 6 exit.
    if (cmdCode == 0) {
      // The answer returns through onItemRemoved, which clears the fields when the chosen item's
      // code equals the value passed here.
      AlertDialog.show(new ScreenStyle
          (false), null, "Are you sure you want to clear all fields?",
          -2147483647, this);
    } else if (cmdCode == 2) {
      openLocale();
    } else if (cmdCode == 3) {
      openPreferences();
    } else if (cmdCode == 4) {
      openAbout();
    } else if (cmdCode == 1) {
      String helpText =
          "The YELLOWPAGES.COM Mobile Search Application helps you find businesses and places of interest quickly and easily.\n"
          + "\n" + "Overview:\n"
          + ">Use 'Find' to find nearby places of interest. This includes restaurants, gas stations, ATMs, and more. Enter a search term and start typing in an address or select Locale to set the location to search around.\n"
          + ">Use 'Map Location' to find where you are or get a map of an address, recent search, favorite place, airport or intersection.\n"
          + ">Use 'My Places' to store your favorite places and access places you recently found.\n"
          + ">Press the 'Options' right soft key to view Preferences, place a call, and view info about the application, including version number.\n"
          + "\n" + "Using Phone Keys:\n"
          + "- Left and Right soft keys are in the upper corners of the keypad and are used to select commands shown at the lower Left and Right corners of the screen.\n"
          + "- Use the C or Back Key to erase entered text or to cancel downloads.\n"
          + "\n" + "Tips:\n"
          + "~ For help with any feature, press the 'Options' soft key from any screen and select 'Help' to find descriptions of features on that screen.\n";
      if ("NOK.Tarpon".startsWith("SE")) {
        helpText =
            "The YELLOWPAGES.COM Mobile Search Application helps you find businesses and places of interest quickly and easily.\n"
            + "\n" + "Overview:\n"
            + ">Use 'Find' to find nearby places of interest. This includes restaurants, gas stations, ATMs, and more.\n"
            + ">Use 'Map Location' to find where you are or get a map of an address, favorite place, airport or intersection.\n"
            + ">Use 'My Places' to store your favorite places and access places you recently found.\n"
            + ">Press the 'Options' left soft key to view Preferences, place a call, and view info about the application, including version number.\n"
            + "\n" + "Using Phone Keys:\n"
            + "- Left and Right soft keys are in the upper corners of the keypad and are used to select commands shown at the lower Left and Right corners of the screen.\n"
            + "- Use the C Key to erase entered text or to cancel downloads.\n"
            + "\n" + "Tips:\n"
            + "~ For help with any feature, press the 'Options' left soft key from any screen and select 'Help' to find descriptions of features on that screen.\n";
      }

      HelpScreen.show(helpText);
    } else if (cmdCode == 6) {
      // Options menu for exit.
      AlertDialog.showDialog
          (7, new ScreenStyle
          (false),
           "Exit YELLOWPAGES.COM Mobile?", "",
           -2147483646, this);
    }
  }

  /**
   * @override super.onItemAdded(...);
   */
  public final void onItemAdded
      (ItemList scene, int index, ListItem item) {
    int itemId = item.code;
    // Codes 0 and 2 label the left soft key Set and skip the repaint while the screen is not yet
    // shown. Other items get Back in full screen and Exit otherwise.
    if (itemId == 0 || itemId == 2) {
      view.setLeftSideText("Set");
      if (!shown) {
        return;
      }
    } else {
      view.setLeftSideText(isFullScreen()
          ? "Back" : "Exit");
    }

    ScreenManager.repaintRegion(view.bounds);
  }

  /**
   * @override super.onItemRemoved(...);
   */
  public final void onItemRemoved
      (ItemList scene, int index, ListItem item) {
    // Command id 7 is the exit confirmation opened by handleMenuCommand. Its confirm code quits
    // the midlet, and any other answer pops the dialog and repaints the whole screen.
    final int sceneId = scene.commandId;
    // Exit confirmation dialog.
    if (sceneId == 7) {
      final int dialogId = item.code;
      if (dialogId == -2147483647) {
        // getMidlet must return the app's midlet type, or this cast throws ClassCastException.
        YellowPagesMidlet mid = (YellowPagesMidlet) ScreenManager.getMidlet();
        mid.quit();
      } else {
        // Pop confirmation dialog, back to
        // useful destination.
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
      }
      return;
    }

    Rect dirty;

    // handle soft key options list
    if (scene instanceof ListScreen) {
      // Pop the options scene.
      ScreenManager.popScreen();

      // Command id 122 is the menu built by showMenu, whose chosen item code is dispatched through
      // handleMenuCommand.
      int scbdId = scene.commandId;

      if (scbdId == 121) {
        super.onItemRemoved(scene, index, item);
        view.setLeftSideText(getSelectedStateName());
      } else if (scbdId == 122) {
        handleMenuCommand(item.code);
      }

      dirty = null;

    } else {

      // Act on result of confirmation dialog.

      if (item.code == -2147483647) {
        // Clearing replaces the location with an empty listing, blanks the title of item 1 and
        // resets its command id to 1, then relabels the Location field.
        PostalAddress address = new PostalAddress();
        location = new Listing("", address);

        // Clear text:
        getDataAt(1).setTitle(null);
        getDataAt(1).commandId = 1;

        refreshLocationLabel();
      } else if (item.code != -2147483646) {
        return;
      }

      // Pop confirmation dialog, back to
      // useful destination.
      ScreenManager.popScreen();
      dirty = null;
    }
    ScreenManager.repaintRegion(dirty);
  }

  private void ensureStarted() {
    // Picks the first item when nothing is selected, so the getSelectedItem calls that follow have
    // an item.
    if (selectedIndex == -1) {
      selectedIndex = 0;
    }
  }

  /**
   * @override super.onKey(...);
   */
  public final boolean onKey(final int code) {
    boolean handled = false;

    // With nothing selected, every key except 117 and 115 is swallowed here; those two fall
    // through the switch to super.onKey.
    if (selectedIndex == -1
        && code != 117
        && code != 115) {
      return true;
    }

    int activeCode = code;

    // Select on the Find field is passed on as key 129.
    if (activeCode == 121
        && getSelectedItem().code == 1) {
      activeCode = 129;
    }

    switch (activeCode) {

    // Text entry.

      case 101:
      case 102:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 109:
      case 110: {
        // Only the Location field reacts, opening the address form with the pressed key code and
        // current address. handled stays false, so the key also goes to super.onKey.
        ensureStarted();
        int id = getSelectedItem().code;
        if (id == 2) {
          AddressForm.openWithKey
              (display,
               "SEARCH... > ",
               activeCode, location.address, this, true);
        }
        break;
      }

      // Reads the typed text and validates it together with the location. Only a valid pair starts
      // the search, after which the controller's history is reset.
      case 120: {
        String typedText = getItemAt(1).attributes.text;
        PostalAddress searchLocality = location.address;

        if (isValidSearch(typedText, searchLocality)) {
          searchController.search
              (typedText, locale, searchLocality);
          searchController.resetHistory();
        }

        break;
      }

      case 121: {
        ensureStarted();
        // The selected item's code picks the action. The locale and location pickers mark the key
        // handled; the editor case leaves it for super.onKey as well.
        int refId = getSelectedItem().code;

        switch (refId) {

          case 0: {
            openLocale();
            handled = true;
            break;
          }

          case 1: {
            openEditor();
            break;
          }

          case 2: {
            openWhereSearch();
            handled = true;
            break;
          }
        }
        break;
      }

      case 122: {

        showMenu();
        break;
      }

      default: {
      }
    }

    // Keys not consumed above, including a 121 rewritten to 129, go to the superclass.
    if (!handled) {
      handled = super.onKey(activeCode);
    }

    return handled;
  }

  private static boolean isValidSearch
      (String typedText, final PostalAddress localeProvider) {

    // The empty term and unset location are checked together first, so one dialog names both. For
    // example, text "pizza" with location type 0 shows only the location message.
    if ((typedText == null || typedText.length() == 0)
        && localeProvider.type == 0) {

      UiImages.showDialog(
          new ScreenStyle(false),
          null,
          "PLEASE ENTER A BUSINESS NAME OR CATEGORY IN 'FIND' AND SPECIFY A LOCATION.");
      return false;

    } else if (typedText == null || typedText.length() == 0) {
      UiImages.showDialog(
          new ScreenStyle(false),
          null,
          "PLEASE ENTER A BUSINESS NAME OR CATEGORY IN 'FIND'.");
      return false;
    } else if (localeProvider.type == 0) {
      UiImages.showDialog(
          new ScreenStyle(false),
          null,
          "PLEASE SPECIFY A LOCATION TO SEARCH.");
      return false;
    } else {
      return true;
    }
  }

  /**
   * Sets the locale, updates the display.
   */
  public final void setLocale(TreeNode locale) {
    this.locale = locale;

    // Item 1 is relabelled with getLocaleName, then the whole screen is repainted.
    updateItemText(1, getLocaleName());
    ScreenManager.repaintRegion(null);
  }

  /**
   * Sets the search location, updates the display.
   */
  public final void visit(Listing place) {
    // Setting dirty makes the next onIdleTick save the new formatted name. Selection then moves to
    // the item with code 2.
    AppSettings.getInstance().formattedName = PlaceUtil.describeResultShort(place, false);
    AppSettings.getInstance().dirty = true;
    this.location = place;
    refreshLocationLabel();
    selectItemsWithId(2);
    ScreenManager.repaintRegion(null);
  }

  public final void onPlaceSelected(Listing place) {
    // A null place is ignored, leaving the current location unchanged.
    if (place != null) {
      visit(place);
    }
  }

  private boolean showsSettings() {
    // Preferences and About are offered in the menu only when a handler is set.
    return handler != null;
  }

  private void refreshLocationLabel() {
    updateItemText(2,
                   PlaceUtil.describeResultShort(location, false));
  }

  /**
   * @override super.onUpdate();
   */
  public final void onUpdate() {

    // Code 0 opens the category picker on the locale's parent with the locale preselected. This
    // reads locale.parent, so locale must be non-null here, whereas openLocale accepts null.
    int sr = getSelectedItem().code;
    switch (sr) {
      case 0: {

        // Show a scene for picking a category or template.

        TreeNode topcat = locale.parent;
        CategoryScreen categoryPicker =
            new CategoryScreen(display, this);
        categoryPicker.showCategory(topcat);

        categoryPicker.selectCategory(locale);
        ScreenManager.pushScreen(categoryPicker);

        ScreenManager.repaintRegion(null);
        break;
      }

      case 2: {
        openWhereSearch();
        break;
      }
    }
  }

  private void openWhereSearch() {

    int filter = 0;
    int inputMode = 1;
    // The address form opens with input mode 1, or 17 when the search controller reports a route.
    if (searchController.hasRoute()) {
      inputMode = 17;
    }

    // Launch an edit box.
    AddressForm.open
        (display,
         "SEARCH > WHERE",
         "SEARCH... > ",
         inputMode,
         location != null ? location.address : null, this);
  }

  /**
   * Item codes here are the cmdCode values that handleMenuCommand dispatches on. The picker's
   * final command id is 122, which onItemRemoved uses to recognise it.
   */
  private void showMenu() {
    ListScreen commandPicker;

    commandPicker = new ListScreen(null);
    final int msprId = 122;
    ScreenManager.appConfig.setupMenu(commandPicker, display);
    // With item code 1 selected, the case options are added to the picker before the commands.
    if (getSelectedItem().code == 1) {
      commandPicker.setCommandId(121);
      ItemListView.addCaseOptions(commandPicker);
    }

    commandPicker.setCommandId(msprId);

    commandPicker.addListener(this);
    commandPicker.addItem
        (new ListItem
         ("Clear All Fields", 0));
    commandPicker.addItem(new ListItem("Categories", 2));

    if (showsSettings()) {
      commandPicker.addItem
          (new ListItem
           ("Preferences", 3));
      commandPicker.addItem
          (new ListItem
           ("About", 4));
    }

    String helpLabel = "Help";
    commandPicker.addItem(new ListItem(helpLabel, 1));

    if ("NOK.Tarpon".startsWith("SE")) {
      commandPicker.addItem(new ListItem
                            ("Exit", 6));
    }

    // Highlight the first command.
    commandPicker.selectItem(0);

    // Display the created dialog.
    ScreenManager.pushScreen(commandPicker);

    ScreenManager.repaintRegion(null);
  }

  private void openLocale() {
    CategoryScreen categoryPicker =
        new CategoryScreen(display, this);

    final TreeNode currentNode = locale;
    // A null locale opens the picker at the top level with nothing preselected.
    if (currentNode != null) {
      TreeNode topcat = locale.parent;
      categoryPicker.showCategory(topcat);
      categoryPicker.selectCategory(locale);
    } else {
      categoryPicker.showCategory(null);
    }

    ScreenManager.pushScreen(categoryPicker);
    ScreenManager.repaintRegion(null);
  }

  private static void openPreferences() {
    PreferencesMenu menu =
        new PreferencesMenu(new ScreenStyle
        (true));
    ScreenManager.pushScreen(menu);

    ScreenManager.repaintRegion(null);
  }

  // ------------------------------------------------------------

  /**
   * Updates the soft-key button labels depending on what item is
   * selected.
   */
  private void updateSoftKeys() {
    // status records whether a label changed, so the soft-key area is repainted only then.
    int status = 0;
    FieldItem atItem = getSelectedItem();
    if (atItem.code == 1) {

      // When code 1 is selected and the left label is not already Back, it becomes Back in full
      // screen or Exit otherwise. Any other item shows Locale.
      if (!view.getLeftText().equals("Back")) {
        view.setLeftSideText(isFullScreen()
            ? "Back" : "Exit");
        status = 1;
      }
    } else {
      if (!view.getLeftText().equals("Locale")) {
        view.setLeftSideText("Locale");
        status = 1;
      }
    }

    if (status != 0) {
      ScreenManager.repaintRegion(view.bounds);
    }
  }

  private static void openAbout() {

    ScreenManager.pushScreen
        (new AboutScreen
         (new ScreenStyle(true),
          "YELLOWPAGES.COM"));

    ScreenManager.repaintRegion(null);
  }

  public final Object saveState() {
    // Captures the text of item 1, the selected index and the location for restoreState.
    String typedText = getItemAt(1).attributes.text;
    return new SearchState
        (this, typedText, selectedIndex, location);
  }

  public final void restoreState(Object savedState) {
    SearchState state = (SearchState) savedState;

    // Null or empty saved text leaves item 1 as it is.
    if (state.text != null && !state.text.equals("")) {
      updateItemText(1, state.text);
    }

    location = state.location;
    refreshLocationLabel();
    selectItem(state.searchMode);
    // A searchMode of 0 gives Back or Exit depending on full-screen mode, and any other value
    // gives Set; for example, a saved index of 1 yields Set.
    view.setLeftSideText(state.searchMode == 0
        ? isFullScreen()
        ? "Back" : "Exit" : "Set");
  }
}

package unnamed;

import com.syvalio.app.YellowPagesMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * Tabbed screen.
 */
public final class MainTabScreen extends UiComponent implements ResultListener, InputListener {

  // appearance
  public TabBar headerImage;

  // screens
  public RotatingList tabs;

  // tab state
  public boolean tabKeysEnabled;

  /**
   * These name the boolean passed to setActive and stored in tabKeysEnabled.
   */
  private static boolean INACTIVE = false;

  private static boolean ACTIVE = true;

  /**
   * Displays the main screen.
   */
  public static final void showMainScreen() {
    MainTabScreen tabbed = new MainTabScreen();
    // The pushed screen is the current tab's component, not this object, and tab keys start
    // disabled.
    ScreenManager.pushScreen(tabbed.prepareTab(INACTIVE));
    ScreenManager.paintRegion(null);
  }

  // ////////////////////////////////////////////////
  // UiComponent implementation
  // ////////////////////////////////////////////////

  /**
   * Creates a tabbed screen.
   */
  public MainTabScreen() {
    super();

    // create tabs
    headerImage = new TabBar(UiImages.loadImage("/res/com/syvalio/bghdr.png"));

    // The header tabs and the rotating list below must be added in the same order, since both use
    // indices 0 to 2.
    headerImage.addTab(UiImages.loadImage("/res/com/syvalio/yphdr.png"), getHeaderIcon(0)); // 0
    headerImage.addTab(UiImages.loadImage("/res/com/syvalio/mapshdr.png"), getHeaderIcon(1)); // 1
    headerImage.addTab(UiImages.loadImage("/res/com/syvalio/myplaceshdr.png"), getHeaderIcon(2)); // 2

    tabs = new RotatingList();
    // Each holder shares the header bar and gets its own index.
    tabs.addItem(createFirstTab(new LocalSearchStyle(), headerImage, 0));
    tabs.addItem(createSecondTab(new ThemeDefaults(), headerImage, 1));
    tabs.addItem(createThirdTab(new FooterStyle(), headerImage, 2));

  }

  /**
   * Set/unset visible.
   */
  public final void setVisible(boolean value) {
    super.setVisible(value);
  }

  /**
   * Set active.
   */
  public final void setActive(boolean active) {
    super.setActive(active);
  }

  /**
   * When hidden.
   */
  public final void onHide() {
    super.onHide();
  }

  /**
   * Paint tabs.
   */
  public final void paint(Graphics gr, Rect wrc) {
    // none
  }

  /**
   * Change the active tab, and the active state.
   */
  private UiComponent prepareTab(boolean active) {
    // Only a tab that is not yet visible gets its active state set.
    Widget current = (Widget) tabs.current();
    if (!current.isVisible()) {
      current.setActive(active);
    }
    this.tabKeysEnabled = active;
    return current.createItem();
  }

  /**
   * Handles the key event.
   */
  public final boolean handleKey(int key) {
    boolean accept = false;
    if (tabKeysEnabled) {
      // Keys 118 and 119 switch tabs only while tab keys are enabled; otherwise the key is
      // reported unused.
      if (key == 118) {
        accept = showPreviousTab();
      } else if (key == 119) {
        accept = showNextTab();
      }
    }
    return accept;
  }

  /**
   * Readiness always false.
   */
  public final boolean isReady() {
    return false;
  }

  /**
   * Resets the active state.
   */
  public final boolean deactivate() {
    // Like resetState, this disables tab keys and returns the new value, which is always false.
    tabKeysEnabled = INACTIVE;
    return tabKeysEnabled;
  }

  /**
   * Resets the active state.
   */
  public final boolean resetState() {
    tabKeysEnabled = INACTIVE;
    return tabKeysEnabled;
  }

  /**
   * Switch to previous tab.
   */
  public final boolean goPrevious() {
    return showPreviousTab();
  }

  /**
   * Switch to next tab.
   */
  public final boolean goNext() {
    return showNextTab();
  }

  // ////////////////////////////////////////////////
  // specific methods
  // ////////////////////////////////////////////////

  /**
   * Creates the first tab.
   */
  private Widget createFirstTab(TextStyle style, TabBar tabs, int tabIndex) {
    return new SearchScreenHolder(this, style, tabs, tabIndex);
  }

  /**
   * Creates the second tab.
   */
  private Widget createSecondTab(TextStyle style, TabBar tabs, int tabIndex) {
    return new MapSearchHolder(this, style, tabs, tabIndex);
  }

  /**
   * Creates the third tab.
   */
  private Widget createThirdTab(TextStyle style, TabBar tabs, int tabIndex) {
    return new MyPlacesScreenHolder(this, style, tabs, tabIndex);
  }

  // ////////////////////////////////////////////////
  // ItemList.Listener implementation
  // ////////////////////////////////////////////////

  /**
   * Invoked when a item was added.
   */
  public final void onItemAdded(ItemList list, int index, ListItem item) {

    // deactivate unless it is the exit dialog
    if (list.commandId != Integer.MIN_VALUE) {
      // Any list other than the exit dialog takes over the keys, so tab switching is turned off.
      tabKeysEnabled = false;
    }
  }

  /**
   * Invoked on a status change.
   */
  public final void onStatus(int status) {
    // A status change also turns tab switching off.
    tabKeysEnabled = false;
  }

  /**
   * Dialog closed, or menu item chosen.
   */
  public final void onItemRemoved(ItemList list, int index, final ListItem item) {

    // handle "yes" answer to exit
    if (list.commandId == Integer.MIN_VALUE) {
      // Only code -2147483647 quits; any other answer just closes the dialog.
      if (item.code == -2147483647) {
        ((YellowPagesMidlet) ScreenManager.getMidlet()).quit();
      } else {
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
      }
      return;
    }

    // handle other command
    tabKeysEnabled = false;
  }

  // ////////////////////////////////////////////////
  // specific UI methods (passed to sub-tabs)
  // ////////////////////////////////////////////////

  /**
   * Ask for exit confirmation.
   */
  public final boolean confirmExit() {
    AlertDialog.show(new ScreenStyle(false), "Exit LISTINGS.EXAMPLE Mobile?", "", -2147483646, this);
    // Returns true so callers treat the key as handled.
    return true;
  }

  // ////////////////////////////////////////////////
  // specific content methods
  // ////////////////////////////////////////////////

  /**
   * Switch to previous tab.
   */
  private boolean showPreviousTab() {

    boolean goNext = false;
    Widget current = tabs.current();
    Widget pre = tabs.getPrevious(ACTIVE);
    // If the previous tab is the current one, nothing changes and false is returned.
    if (current != pre) {

      // remove current sub-screen
      ScreenManager.popScreen();
      // The old sub-screen is popped and updated before the list moves, and the new one is pushed
      // after. This keeps one tab screen on the stack.
      current.update();
      tabs.retreat(ACTIVE);

      // add and activate previous sub-screen
      pre.setActive(INACTIVE);
      UiComponent up = pre.createItem();
      ScreenManager.pushScreen(up);
      ScreenManager.repaintRegion(null);

      goNext = true;
    }
    return goNext;
  }

  /**
   * Switch to next tab.
   */
  private boolean showNextTab() {

    boolean goNext = false;
    Widget current = (Widget) tabs.current();
    Widget next = tabs.getNext(ACTIVE);
    // Same steps as showPreviousTab, moving forward.
    if (current != next) {

      // remove current sub-screen
      ScreenManager.popScreen();
      current.update();
      tabs.advance(ACTIVE);

      // add and activate next sub-screen
      next.setActive(INACTIVE);
      UiComponent nt = next.createItem();
      ScreenManager.pushScreen(nt);
      ScreenManager.repaintRegion(null);

      goNext = true;
    }
    return goNext;
  }

  private static int getHeaderIcon(int tabNum) {
    // The first tab always uses 0; the others read their value from storage.
    if (tabNum == 0) {
      return 0;
    }
    return AppContext.storage.getTabColumnDx(tabNum);
  }

}

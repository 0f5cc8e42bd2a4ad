/*
 * Shows the four My Places entries and sends each choice to a list, detail or editor screen pushed
 * on ScreenManager. The screen is its own list listener. onItemRemoved handles both its own
 * entries and the options menu it builds, and tells them apart by the menu's command id 122. It
 * also acts as a one-place cursor for the detail screens it opens, looking the place up by the
 * name in placeName each time it is asked. onKey filters keys before the base list handles them.
 */
package unnamed;

public final class MyPlacesScreen extends FramedListScreen implements PlaceCursor, Listener {
   private String placeName;

   /**
    * compact picks a dialog theme and makes the screen modal. Each entry's last argument is 2
    * without a tab bar and 0 with one.
    */
   public MyPlacesScreen(TextStyle style, boolean compact, int selection, TabBar tabBar, int tabIndex) {
      super(style);
      this.view.accessory = tabBar;
      this.view.accessoryIndex = tabIndex;
      String optionsLabel = UiImages.getOptionsLabel();
      ScreenManager.appConfig.setupScreen(this, compact?new DialogTheme():style, "My Places".toUpperCase(), "My Places", null, optionsLabel, "OK");
      this.setModal(compact);
      this.addItem(new ListItem("Recent Searches", 0, 1, tabBar == null?2:0));
      this.addItem(new ListItem("Favorites", 1, 1, tabBar == null?2:0));
      this.addItem(new ListItem("Home", 2, 1, tabBar == null?2:0));
      this.addItem(new ListItem("Work", 3, 1, tabBar == null?2:0));
      this.wrapAround = true;
      this.selectItem(selection);
      // The listener is registered after the entries and the starting selection are in place.
      this.addListener(this);
   }

   /**
    * Used for Home and Work. A name with no stored place opens the add editor; otherwise the
    * stored place opens in the edit editor.
    */
   private void openSelected() {
      String caption = ((ListItem)this.items.elementAt(this.getSelectedIndex())).getCaption();
      Listing place = AppContext.getPlaces().findByName(caption);
      if(place == null) {
         this.addFavorite(caption);
      } else {
         this.editFavorite(place);
      }

   }

   public final void setVisible(boolean visible) {
      super.setVisible(visible);
      this.view.setVisible(visible);
   }

   /**
    * Sets the soft-key texts and label from the item's code. Recent Searches and Favorites get OK
    * with no left text; Home and Work get Edit and View. The frame area is then repainted.
    */
   public final void onItemAdded(ItemList list, int index, ListItem item) {
      switch(item.code) {
         case 0:
         case 1:
            this.view.setLeftSideText(null);
            this.view.setRightSideText(UiImages.getOptionsLabel());
            this.view.label = "OK";
            break;
         case 2:
         case 3:
            this.view.setLeftSideText("Edit");
            this.view.setRightSideText(UiImages.getOptionsLabel());
            this.view.label = "View";
      }

      Rect bounds = this.view.bounds;
      ScreenManager.repaintRegion(bounds);
   }

   public final void onItemRemoved(ItemList list, int index, ListItem item) {
      // Command id 122 marks the options menu from showMainMenu, which also reports to this
      // listener. The menu is popped before its action runs, so any new screen goes on top of this
      // one.
      if(list.commandId == 122) {
         ScreenManager.popScreen();
         switch(item.code) {
            case 4:
               HelpScreen.show("NOK.Tarpon".startsWith("SE")?"The LISTINGS.EXAMPLE Mobile Search Application helps you find businesses and places of interest quickly and easily.\n\nOverview:\n>Use 'Find' to find nearby places of interest. This includes restaurants, gas stations, ATMs, and more.\n>Use 'Map Location' to find where you are or get a map of an address, favorite place, airport or intersection.\n>Use 'My Places' to store your favorite places and access places you recently found.\n>Press the 'Options' left soft key to view Preferences, place a call, and view info about the application, including version number.\n\nUsing Phone Keys:\n- Left and Right soft keys are in the upper corners of the keypad and are used to select commands shown at the lower Left and Right corners of the screen.\n- Use the C Key to erase entered text or to cancel downloads.\n\nTips:\n~ For help with any feature, press the 'Options' left soft key from any screen and select 'Help' to find descriptions of features on that screen.\n":"The LISTINGS.EXAMPLE Mobile Search Application helps you find businesses and places of interest quickly and easily.\n\nOverview:\n>Use 'Find' to find nearby places of interest. This includes restaurants, gas stations, ATMs, and more. Enter a search term and start typing in an address or select Locale to set the location to search around.\n>Use 'Map Location' to find where you are or get a map of an address, recent search, favorite place, airport or intersection.\n>Use 'My Places' to store your favorite places and access places you recently found.\n>Press the 'Options' right soft key to view Preferences, place a call, and view info about the application, including version number.\n\nUsing Phone Keys:\n- Left and Right soft keys are in the upper corners of the keypad and are used to select commands shown at the lower Left and Right corners of the screen.\n- Use the C or Back Key to erase entered text or to cancel downloads.\n\nTips:\n~ For help with any feature, press the 'Options' soft key from any screen and select 'Help' to find descriptions of features on that screen.\n");
               break;
            case 5:
               ScreenManager.pushScreen(new PreferencesMenu(new ScreenStyle(true)));
               ScreenManager.repaintRegion(null);
               break;
            case 6:
               ScreenManager.pushScreen(new AboutScreen(new ScreenStyle(true), "LISTINGS.EXAMPLE"));
               ScreenManager.repaintRegion(null);
               break;
            // Exit quits through the MIDlet held by ScreenManager.
            case 7:
               ((com.syvalio.app.YellowPagesMidlet)ScreenManager.getMidlet()).quit();
            }
      } else {
         // Entries of this screen: 0 is recent searches, 1 is favorites, and 2 and 3 are the fixed
         // Home and Work names.
         switch(item.code) {
            case 0:
               this.openRecent();
               break;
            case 1:
               this.openFavorites();
               break;
            case 2:
               this.openFavorite("Home");
               break;
            case 3:
               this.openFavorite("Work");
         }
      }

   }

   public final boolean onKey(int keyCode) {
      boolean handled = false;
      // With nothing selected, every key except 117 and 115 is consumed here and reaches no other
      // handler.
      if(this.selectedIndex == -1 && keyCode != 117 && keyCode != 115) {
         return true;
      } else {
         switch(keyCode) {
            // On entries other than Home and Work, the key is rewritten to 99 and left unhandled,
            // so the base class receives 99 instead. On Home and Work it opens the editor.
            case 121:
               if(this.getSelectedIndex() != 2 && this.getSelectedIndex() != 3) {
                  keyCode = 99;
                  break;
               }

               if(this.getSelectedIndex() == 2 || this.getSelectedIndex() == 3) {
                  this.openSelected();
               }

               handled = true;
               break;
            case 122:
               this.showMainMenu();
               handled = true;
               break;
            // Whether 129 is consumed depends on the same fixed-string test used for the help text
            // and the Exit entry. When it is not consumed, it goes to the base class.
            case 129:
               handled = !"NOK.Tarpon".startsWith("SE");
               break;
         }

         if(!handled) {
            handled = super.onKey(keyCode);
         }

         return handled;
      }
   }

   /**
    * Creates an unsaved Listing with the given name and opens the editor in add mode. The editor
    * reports back through callback, and its last flag is false here but true in editFavorite.
    */
   private void addFavorite(String name) {
      Listing place = new Listing(name, null);
      FavoriteEditor editor;
      (editor = new FavoriteEditor(this.display, "MY ... > ADD FAVORITE", place, true, false)).callback = this;
      ScreenManager.pushScreen(editor);
      ScreenManager.repaintRegion(null);
   }

   private void editFavorite(Listing place) {
      FavoriteEditor editor;
      (editor = new FavoriteEditor(this.display, "MY ... > EDIT FAVORITE", place, true, true)).callback = this;
      ScreenManager.pushScreen(editor);
      ScreenManager.repaintRegion(null);
   }

   /**
    * placeName must be set before getPlace, which reads it. An unknown name leads to the add
    * editor; a known one leads to the detail screen, with this screen as its cursor.
    */
   private void openFavorite(String name) {
      this.placeName = name;
      Listing place = this.getPlace();
      if(place == null) {
         this.addFavorite(name);
      } else {
         ScreenManager.pushScreen(new PlaceDetailScreen(this, 2, 1, this.display, new StringBuffer().append("MY ... > ").append(name.toUpperCase()).toString(), this, 0, null));
         ScreenManager.repaintRegion(null);
      }

   }

   private void openFavorites() {
      ScreenManager.pushScreen(new PlaceListScreen(this.display, this, 1, "MY ... > FAVORITES", null));
      ScreenManager.repaintRegion(null);
   }

   private void openRecent() {
      ScreenManager.pushScreen(new PlaceListScreen(this.display, this, 0, "MY ... > RECENT", null));
      ScreenManager.repaintRegion(null);
   }

   /**
    * Looked up anew on each call, so a place edited or saved in the meantime is returned as it is
    * stored now. Returns null when no place has that name.
    */
   public final Listing getPlace() {
      return AppContext.getPlaces().findByName(this.placeName);
   }

   /**
    * The cursor holds a single place, so it reports no distance (-1) and has no neighbours.
    */
   public final double getDistance() {
      return -1.0D;
   }

   public final Listing firstPlace() {
      return this.getPlace();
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

   /**
    * null pops every screen above this one. A real place opens its details only while this screen
    * is on top; a place chosen while another screen is on top is ignored.
    */
   public final void onPlaceSelected(Listing place) {
      if(place == null) {
         ScreenManager.popUntil(this);
      } else if(ScreenManager.currentScreen() == this) {
         this.placeName = place.name;
         ScreenManager.pushScreen(new PlaceDetailScreen(this, 2, 1, this.display, new StringBuffer().append("MY ... > ").append(place.name.toUpperCase()).toString(), this, 0, null, false));
         ScreenManager.repaintRegion(null);
      }

   }

   /**
    * The state is the selected index boxed as an Integer. restoreState expects exactly that object
    * and casts it.
    */
   public final Object saveState() {
      return new Integer(this.selectedIndex);
   }

   public final void restoreState(Object state) {
      this.selectItem(((Integer)state).intValue());
   }

   /**
    * Top level means a handler is attached. Only then does the options menu offer Preferences and
    * About.
    */
   private boolean isTopLevel() {
      return this.handler != null;
   }

   private void showMainMenu() {
      ListScreen menu = new ListScreen(null);
      ScreenManager.appConfig.setupMenu(menu, this.display);
      // Command id 122 is what onItemRemoved checks to tell this menu apart from the screen's own
      // list.
      menu.setCommandId(122);
      menu.addListener(this);
      if(this.isTopLevel()) {
         menu.addItem(new ListItem("Preferences", 5));
         menu.addItem(new ListItem("About", 6));
      }

      menu.addItem(new ListItem("Help", 4));
      if("NOK.Tarpon".startsWith("SE")) {
         menu.addItem(new ListItem("Exit", 7));
      }

      menu.selectItem(0);
      ScreenManager.pushScreen(menu);
      ScreenManager.repaintRegion(null);
   }
}

/*
 * Copies TextStyle values onto screen frames and list screens so each kind of screen gets a
 * matching look. applyTheme is the shared step. It sizes a ScreenFrame to the full display, copies
 * the style fields, then sets the default header and title, the soft-key texts and the label. The
 * setup methods call it on whatever frame a screen holds, when that frame is not null. They then
 * set list colours and metrics and call the screen's own refresh method last, so the screen works
 * from the new values.
 */
package unnamed;

public final class ScreenInitializer {
   public final void applyTheme(ScreenFrame row, TextStyle style, String leftText, String rightText, String label) {
      row.setBounds(0, 0, ScreenManager.getScreenWidth(), ScreenManager.getScreenHeight());
      row.baseColor = style.baseColor;
      row.useBackgroundImage = style.useBackgroundImage;
      row.emptyColor = style.emptyColor;
      row.titleColor = style.titleColor;
      row.centerImage = style.centerImage;
      row.setHeader(style.header);
      // The icon is the default one only when the style asks for an icon; otherwise there is none.
      row.icon = style.showIcon?UiImages.defaultIcon():null;
      row.setText(style.title);
      row.showTopLine = style.showTopLine;
      row.highlightColor = style.highlightColor;
      row.bottomColor = style.bottomColor;
      row.setRightText(style.rightText);
      row.rightTextColor = style.rightTextColor;
      row.centerRight = style.centerRight;
      row.setMiddleIconByName(style.middleIconName);
      row.hasBottomLine = style.hasBottomLine;
      row.bottomLineColor = style.bottomLineColor;
      row.fillBackground = style.fillBackground;
      row.backgroundColor = style.backgroundColor;
      row.setBackgroundImage(style.backgroundImage);
      row.textColor = style.textColor;
      row.showSeparator = style.showSeparator;
      row.separatorColor = style.separatorColor;
      // These overwrite the header and title set from the style above, so callers that need their
      // own title set it after applyTheme.
      row.setHeader(UiImages.defaultHeader());
      row.setText(UiImages.defaultTitle());
      row.setLeftSideText(leftText);
      row.setRightSideText(rightText);
      row.label = label;
   }

   /**
    * Sets the same list fields as setupScreen, but hides the header and themes no frame.
    */
   public final void applyBaseStyle(ItemList screen, TextStyle style) {
      screen.showHeader = false;
      screen.opaque = true;
      screen.themeBackground = 16777215;
      screen.indent = 0;
      screen.selectionColor = style.selectionColor;
      screen.selectedTextColor = 16777215;
      screen.rowColor = style.rowColor;
      screen.altRowColor = style.altRowColor;
      screen.lineHeight = Metrics.lineHeight;
      screen.rowPadding = Metrics.padding;
      screen.applyThemeFields();
   }

   public final void setupScreen(ItemList screen, TextStyle style, String title, String rightTitle, String leftText, String rightText, String label) {
      ScreenFrame view;
      // Only a FramedListScreen with a frame gets the frame themed. Any other ItemList receives
      // just the list settings below.
      if(screen instanceof FramedListScreen) {
         FramedListScreen routeScreen = (FramedListScreen)screen;
         if((view = routeScreen.view) != null) {
            this.applyTheme(view, style, leftText, rightText, label);
            if(title != null) {
               view.setText(title);
            }

            // Set after applyTheme, which copied the style's bottom-line flag, so these frames
            // never show a bottom line.
            view.hasBottomLine = false;
            if(rightTitle != null) {
               view.setRightText(rightTitle);
            }
         }
      }

      screen.showHeader = true;
      screen.opaque = true;
      screen.themeBackground = 16777215;
      screen.indent = 0;
      screen.selectionColor = style.selectionColor;
      screen.selectedTextColor = 16777215;
      screen.rowColor = style.rowColor;
      screen.altRowColor = style.altRowColor;
      screen.lineHeight = Metrics.lineHeight;
      screen.rowPadding = Metrics.padding;
      screen.applyThemeFields();
   }

   public final void setupDialog(MessageScreen dialog, TextStyle style) {
      ScreenFrame contentView;
      if((contentView = dialog.contentView) != null) {
         this.applyTheme(contentView, style, null, null, "OK");
         // Clears the default title that applyTheme just set. The footer is rebuilt only in this
         // branch, but its spacing of 10 is set either way.
         contentView.setText(null);
         dialog.footer.rebuildVisible();
      }

      dialog.footer.setSpacing(10);
   }

   public final void setupPage(ListDialog page, TextStyle style) {
      ScreenFrame menu;
      if((menu = page.menu) != null) {
         // Uses empty strings rather than null for the soft-key texts. labelBackground copies the
         // frame colour after applyTheme has set it from the style.
         this.applyTheme(menu, style, "", "", "OK");
         page.labelBackground = menu.backgroundColor;
         menu.setHeader(null);
      }

      page.showHeader = true;
      page.opaque = true;
      page.themeBackground = 16777215;
      page.indent = 0;
      page.selectionColor = style.selectionColor;
      page.selectedTextColor = 16777215;
      page.rowColor = style.rowColor;
      page.altRowColor = style.altRowColor;
      page.lineHeight = Metrics.lineHeight;
      page.rowPadding = Metrics.padding;
      page.useBackgroundImage = false;
      page.applyThemeFields();
   }

   public final void setupMenu(ListScreen menu, TextStyle style) {
      this.setupOptionsMenu(menu, style, false);
   }

   public final void setupOptionsMenu(ListScreen menu, TextStyle style, boolean cancelOnLeft) {
      String title = "Options";
      // Cancel sits on the left when cancelOnLeft is true and on the right otherwise, which is the
      // layout setupMenu gets.
      String leftText = cancelOnLeft?"Cancel":null;
      String rightText = cancelOnLeft?null:"Cancel";
      this.applyMenuStyle(menu, style, title, leftText, rightText, "OK");
   }

   private void applyMenuStyle(ListScreen menu, TextStyle style, String title, String leftText, String rightText, String label) {
      ScreenFrame layout;
      if((layout = menu.layout) != null) {
         // The frame takes a new LabelDefaults style, not the style passed in. The passed style
         // only colours the list, and its base colour is used for the background, the selected
         // text and the alternate rows.
         LabelDefaults labelStyle = new LabelDefaults();
         this.applyTheme(layout, labelStyle, leftText, rightText, label);
         if(title != null) {
            layout.setText(title);
         }

         menu.labelBackground = layout.backgroundColor;
      }

      menu.themeBackground = style.baseColor;
      menu.indent = 0;
      menu.selectionColor = style.selectionColor;
      menu.selectedTextColor = style.baseColor;
      menu.rowColor = style.rowColor;
      menu.altRowColor = style.baseColor;
      menu.lineHeight = Metrics.lineHeight;
      menu.rowPadding = Metrics.padding;
      menu.setModal(true);
      menu.useBackgroundImage = style.useBackgroundImage;
      menu.showHeader = true;
      menu.applyThemeFields();
      menu.onItemsChanged();
   }

   /**
    * Unlike the ListScreen variant, the frame here uses the given style. layoutBody runs even when
    * there is no frame.
    */
   public final void applyMenuStyle(MenuScreen screen, TextStyle style, String title, String leftText, String rightText, String label) {
      ScreenFrame frame;
      if((frame = screen.menu) != null) {
         this.applyTheme(frame, style, leftText, rightText, label);
         if(title != null) {
            frame.setText(title);
         }
      }

      screen.layoutBody();
   }

   public final void configureTitles(MenuScreen screen, TextStyle style, String title, String leftText, String rightText, String label) {
      this.applyMenuStyle(screen, style, title, leftText, rightText, label);
      // Must follow applyMenuStyle, whose applyTheme sets the bottom line from the style.
      screen.menu.hasBottomLine = false;
   }

   public final void setupAndShow(ItemList screen, TextStyle style, String title, String rightTitle, String leftText, String rightText, String label) {
      this.setupScreen(screen, style, title, rightTitle, leftText, rightText, label);
      // Runs the full setupScreen, then overrides it with an inset of 5 and hides the header
      // again.
      screen.setInset(5);
      screen.selectionColor = style.selectionColor;
      screen.showHeader = false;
   }

   public final void setupTabs(CheckboxList tabs, TextStyle style, String title, String leftText, String rightText, String label) {
      ScreenFrame menu;
      if((menu = tabs.view) != null) {
         this.applyTheme(menu, style, leftText, rightText, label);
         if(title != null) {
            menu.setText(title);
         }

         // Items are laid out again only when the tabs have a frame.
         tabs.layoutItems();
      }

   }
}

/*
 * Shows the route type, vehicle type and avoid options from the shared RouteOptions, and opens a
 * picker screen for the selected row. The constructor records the values in force when the screen
 * opens. The pickers edit the settings object directly, and setVisible(false) refreshes the
 * selected row's text from it. When the user leaves, hasChanges compares current labels with the
 * recorded ones and shows a confirmation dialog if any differ. The dialog's choice returns through
 * onItemRemoved, which either writes the recorded values back into settings or simply closes.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

public final class TripSettingsForm extends ItemListView {
    private RouteOptions settings;       // route options edited by this screen
    public int routeType;           // route type when the screen was opened
    public int vehicleType;         // vehicle type when the screen was opened
    public int avoidType;           // avoid flags when the screen was opened

    public TripSettingsForm(TextStyle layer, AppSettings appSettings) {
        super(layer);
        String s = UiImages.getOptionsLabel();
        // The screen gets the "TRIP SETTINGS" title, a "Set" button, the options label from
        // UiImages and an upper-cased "Save" label.
        ScreenManager.appConfig.setupScreen(this, layer, "TRIP SETTINGS", null, "Set", s, "Save".toUpperCase());
        AppSettings config;
        // A null argument means the shared singleton settings are edited; tests or callers can
        // pass their own AppSettings instead.
        if (appSettings == null) {
            config = AppSettings.getInstance();
        } else {
            config = appSettings;
        }
        // initialize our 'settings' pointer
        settings = config.routeOptions;

        // Initialize our data from the saved settings
        int routeTypeVal  = settings.optimization;
        int vehicleTypeVal= settings.vehicleType;
        int avoidTypeVal   = settings.avoidFlags;
        // Grab the labels shown for the current values
        String s1 = RouteOptions.optimizationLabel(routeTypeVal);
        String s2 = RouteOptions.vehicleTypeLabel(vehicleTypeVal);
        String s3 = RouteOptions.describeAvoid(avoidTypeVal);
        // store initial values in screen object, so we can check whether they change
        routeType = routeTypeVal;
        vehicleType = vehicleTypeVal;
        avoidType = avoidTypeVal;

        // add the list elements
        attachItem(new FieldItem("Route Type", 0, s1, null, 1, true, 1, 4));
        attachItem(new FieldItem("Vehicle Type", 1, s2, null, 1, true, 1, 4));
        attachItem(new FieldItem("Avoid", 2, s3, null, 3, true, 1, 4));
        selectItem(0); // select the first item by default
    }

    /**
     * Called with false when this screen is covered, the selected row's text is re-read from
     * settings, so a value changed in a picker shows once the list is back. A code outside 0 to 2
     * passes null as the text.
     */
    public final void setVisible(boolean gainedFocus) {
        String text;
        super.setVisible(gainedFocus);
        if(!gainedFocus) {
            text = null;
            switch(getSelectedItem().code) {
                case 0:
                    {
                        text = RouteOptions.optimizationLabel(settings.optimization);
                        break;
                    }
                case 1:
                    {
                        text = RouteOptions.vehicleTypeLabel(settings.vehicleType);
                        break;
                    }
                case 2:
                    {
                        text = RouteOptions.describeAvoid(settings.avoidFlags);
                        break;
                    }
            }
            setSelectedText(text);
        }
    }

    // Handle keys
    public final boolean onKey(int keyPressed) {
        // 0x79 is remapped before the switch, so it takes the same changes check as 0x81.
        if(keyPressed == 0x79) {
            keyPressed = 0x81;
        }
        switch(keyPressed) {
            case 0x76:
                // the platform id decides which of 0x73 / 0x76 runs the save check
                if("NOK.Tarpon".startsWith("SE")) {
                    if(hasChanges()) {
                        AlertDialog.show(display, null, ScreenManager.getLocalizedString(10000), -0x7fffffff, this);
                    }
                    else {
                        ScreenManager.popScreen();
                        ScreenManager.repaintRegion(null);
                    }
                    return true;
                }
                return false;
            case 0x73:
                if(!"NOK.Tarpon".startsWith("SE")) {
                    if(hasChanges()) {
                        AlertDialog.show(display, null, ScreenManager.getLocalizedString(10000), -0x7fffffff, this);
                    }
                    else {
                        ScreenManager.popScreen();
                        ScreenManager.repaintRegion(null);
                    }
                }
                return true;
            // 0x78 resets the selection to the first row and closes the screen without checking
            // for changes or showing a dialog.
            case 0x78:
                selectItem(0);
                ScreenManager.popScreen();
                ScreenManager.repaintRegion(null);
                return true;
            case 0x79:
                onUpdate();
                return true;
            // The help menu's result is returned, so whether the key counts as handled is decided
            // by UiImages.showHelpMenu.
            case 0x7a:
                return UiImages.showHelpMenu(display, this);
            // With changes, the dialog is shown with this screen as listener and result
            // -0x7fffffff, and the answer arrives in onItemRemoved; without changes, the screen
            // closes at once.
            case 0x81:
                if(hasChanges()) {
                    AlertDialog.show(display, null, ScreenManager.getLocalizedString(10000), -0x7fffffff, this);
                }
                else {
                    ScreenManager.popScreen();
                    ScreenManager.repaintRegion(null);
                }
                return true;
            default:
                return super.onKey(keyPressed);
        }
    }

    // Has 'model' options been modified?
    private boolean hasChanges() {
        boolean dirty = false; // any modifications?
        String s1 = "";
        String s2 = "";
        String s3 = "";
        // iterate over our entries
        for(int i0 = 0; i0<items.size(); i0++) {
            FieldItem item = getFieldItem(i0);
            int code = item.code;
            String simpleValue = item.attributes.text;
            // Rows with empty text are skipped, so only rows showing a value take part in the
            // comparison.
            if(simpleValue.length() <= 0) {
                continue;
            }
            dirty = true;
            switch(code) {
                case 0:
                    {
                        // The current label of each option is taken from settings, not from the
                        // row text, so the check sees edits made in the pickers.
                        int optimization = settings.optimization;
                        s1 = RouteOptions.optimizationLabel(optimization);
                        break;
                    }
                case 1:
                    {
                        int vehicleType = settings.vehicleType;
                        s2 = RouteOptions.vehicleTypeLabel(vehicleType);
                        break;
                    }
                case 2:
                    {
                        int avoidFlags = settings.avoidFlags;
                        s3 = RouteOptions.describeAvoid(avoidFlags);
                        break;
                    }
            }
        }
        // When settings is non-null, the dirty value set in the loop is discarded and replaced by
        // the label comparison.
        if(settings != null) {
            // Labels are compared ignoring case. For example, a recorded route type whose label
            // equals s1, a matching vehicle label, and a differing avoid label end with dirty set
            // to true.
            dirty = (RouteOptions.optimizationLabel(routeType).equalsIgnoreCase(s1) &&
                    RouteOptions.vehicleTypeLabel(vehicleType).equalsIgnoreCase(s2)) ? false : true;
            if(!dirty && RouteOptions.describeAvoid(avoidType).equalsIgnoreCase(s3)) {
                dirty = false;
            } else {
                dirty = true;
            }
        }
        return dirty;
    }

    private void openAvoidOptions() {
        AvoidOptionsScreen avoidScreen = new AvoidOptionsScreen(display, settings);
        ScreenManager.pushScreen(avoidScreen);
        ScreenManager.repaintRegion(null);
    }

    // Bring up a ListView with a list of types of routes to allow the user to select
    // one of these types
    private void openRouteTypePicker() {
        ItemList list = new RouteTypePicker(display, settings);
        // The current optimization value is used directly as the index of the item preselected in
        // the picker; the same applies to the vehicle type below.
        list.selectItem(settings.optimization);
        ScreenManager.pushScreen(list);
        ScreenManager.repaintRegion(null);
    }

    // Bring up a ListView with a list of types of vehicles to allow the user to select
    // one of these types
    private void openVehicleTypePicker() {
        ItemList list = new VehicleTypePicker(display, settings);
        list.selectItem(settings.vehicleType);
        ScreenManager.pushScreen(list);
        ScreenManager.repaintRegion(null);
    }

    public final void onUpdate() {
        FieldItem item = getSelectedItem();
        // Codes other than 0, 1 and 2 open nothing.
        switch(item.code) {
            case 0:
                openRouteTypePicker();
                return;
            case 1:
                openVehicleTypePicker();
                break;
            case 2:
                openAvoidOptions();
                break;
        }
    }

    // Handle actions finished by this View
    public final void onItemRemoved(ItemList list, int commandGot, ListItem item) {
        int itemId = item.code;
        // We got a command from a menu
        if(list.commandId == 0x7a) {
            ScreenManager.popScreen();
            if(itemId == 0x3e8) {
                HelpScreen.show("Adjust trip settings:\n" +
                    ">'Route Type' - Specify fastest, shortest, or simplest route type.\n" +
                    ">'Vehicle Type' - Optimize routes by specifying vehicle type. Example: " +
                    "Choose Pedestrian to get walking directions.\n" +
                    ">'Avoid' - Select the road types you want to avoid, such as HOV " +
                    "(carpool lanes), toll roads, or highways.\n");
            } else {
                AlertDialog.showDialog(3, new ScreenStyle(false),
                    "Exit DIRECTORY.EXAMPLE Mobile?", "", -0x7ffffffe, this);
            }
        }
        else if(list.commandId == 3) { // From Exit Program dialog
            // In the exit dialog, -0x7fffffff quits the application through its midlet, and any
            // other answer just closes the dialog.
            if(-0x7fffffff == itemId) {
                ((YellowPagesMidlet)ScreenManager.getMidlet()).quit();
            } else {
                ScreenManager.popScreen();
                ScreenManager.repaintRegion(null);
            }
        } else {
            switch(itemId) {
                // This answer writes the values recorded at construction back into settings, which
                // undoes the picker edits. The two pops then remove the dialog and this form.
                case -0x7fffffff:
                    settings.setOptimization(routeType);
                    settings.setVehicleType(vehicleType);
                    settings.avoidFlags = avoidType;
                    ScreenManager.popScreen();
                    ScreenManager.popScreen();
                    ScreenManager.repaintRegion(null);
                    return;
                // -0x7ffffffe closes only the dialog and leaves the form and the edited settings
                // as they are.
                case -0x7ffffffe:
                    ScreenManager.popScreen();
                    ScreenManager.repaintRegion(null);
                    return;
                default:
                    super.onItemRemoved(list, commandGot, item);
            }
        }
    }
}

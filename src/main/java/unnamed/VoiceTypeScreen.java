/*
 * Lists the voice types from AppSettings and preselects the one whose code matches
 * settings.voiceName. Confirming the list stores the selected type's code back into the settings,
 * closes the screen and passes the event on to the listener. Two command ids lead elsewhere. One
 * opens the options menu, whose choices either run a command or show an exit dialog. The other
 * handles the exit dialog's answer.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

public final class VoiceTypeScreen extends ItemListScreen {

    private AppSettings settings;
	private String[] voiceTypes;
    private String[] voiceValues;
    private ResultListener listener;

    public VoiceTypeScreen(TextStyle textStyle, AppSettings appSettings, ResultListener listener) {
        super(textStyle);
        settings = appSettings;
        String s = UiImages.getOptionsLabel();
        ScreenManager.appConfig.setupScreen(this, textStyle, "NAV... > TRIP SETTINGS", "Voice Type", null, s, "OK");
        addListener(this);
        this.listener = listener;
        voiceTypes = AppSettings.getNames();
        voiceValues = AppSettings.getCodes();
        // Names and codes are parallel arrays, so index j pairs a name with its code. If several
        // codes match, the last match stays selected.
        for(int j = 0; j < voiceTypes.length; j++) {
            addItem(new OptionItem(voiceTypes[j], j, 1, 0));
            if (voiceValues[j].equals(settings.voiceName)) {
                selectItem(j);
            }
        }
    }

    public final void onItemRemoved(ItemList itemList, int i, ListItem listItem) {
        // Options menu: the screen is popped first, and code 1000 runs the menu command while any
        // other code asks whether to exit.
        if (itemList.commandId == 122) {
            ScreenManager.popScreen();
            if (listItem.code == 1000) {
                UiImages.handleCommand(listItem);
            } else {
                AlertDialog.show(new ScreenStyle(false), "Exit CITYGUIDE.EXAMPLE Mobile?", "", -2147483646, this);
            }
            return;
        } else if (itemList.commandId == Integer.MIN_VALUE) {
            // Exit dialog: code -2147483647 quits the application, and any other answer only pops
            // the dialog before the repaint below.
            if (listItem.code == -2147483647) {
                ((YellowPagesMidlet)ScreenManager.getMidlet()).quit();
                return;
            } else {
                ScreenManager.popScreen();
            }
        } else {
            // The selected name is read before the arrays are reloaded, then looked up by name in
            // the fresh arrays. If the name is no longer present, voiceName is left unchanged.
            String s = voiceTypes[getSelectedIndex()];
            voiceTypes = AppSettings.getNames();
            voiceValues = AppSettings.getCodes();
            for (int j = 0; j < voiceTypes.length; j++) {
                if (voiceTypes[j].equals(s)) {
                    settings.voiceName = voiceValues[j];
                    break;
                }
            }
            ScreenManager.popScreen();
            if(listener != null)
                listener.onItemRemoved(itemList, i, listItem);
        }
        ScreenManager.repaintRegion(null);
    }

    public final boolean onKey(int i) {
        switch(i) {
            // Key 121 is reported as not handled and does not reach the superclass, while key 122
            // opens the help menu.
            case 121:
                return false;

            case 122:
                return UiImages.showHelpMenu(display, this);
        }
        return super.onKey(i);
    }
}

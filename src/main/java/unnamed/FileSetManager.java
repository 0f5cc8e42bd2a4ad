/*
 * Builds one FileSet per set bit of a flags byte and downloads them in three passes, one per group
 * (data, images, voices), then reads configuration from the sets' elements. start stores the
 * listener, and begin either finishes at once or sets pass to 0. startDownload then either issues
 * a FileSetRequest for the current group or moves pass forward. The request's callbacks lead back
 * into startDownload or finishDownload. FileSetRequest reads and changes the shared state,
 * downloadAll, pass, task and dialog fields. Most getters load the admin, airports or
 * poi-categories set and walk its element tree.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FileSetManager implements Cancellable, ResultCallback {

    // Name and id pairs, one per flag bit; a null name falls back to the configured default
    private static final String[] fileSetKeys = {
            "admin", "n0",
            "airports", "n8",
            "directions", "n1",
            "poi-categories", "n4",
            "routing-images", "n5",
            null, "n7"
    };

    /**
     * Group being downloaded, 0, 1 or 2 as returned by flagsToGroup; FileSetRequest.populateQuery
     * filters on it.
     */
    short state;
    /**
     * Filled once in the constructor in ascending bit order; both lookups return the first match.
     */
    FileSet[] fileSets;
    /**
     * When true, the pass requests every set of its group, not only those needing download; later
     * passes always pass false, so only the first call can set it.
     */
    boolean downloadAll;

    /**
     * Next group to process; -1 until begin runs, and reaching 3 ends the download. FileSetRequest
     * increments it after each completed download.
     */
    short pass = -1;

    private DownloadListener listener;
    /**
     * Pushed by the first pass that has work and reused by later passes; popped and cleared on
     * completion or cancellation, and cleared in accept after an error.
     */
    ProgressScreen dialog;
    /**
     * Error message kept from finishDownload so accept can hand it to the listener when the notice
     * calls back.
     */
    private String completionKey;

    /**
     * Outstanding request or null; each terminal callback of FileSetRequest clears it, so cancel
     * only releases a live request.
     */
    FileSetRequest task;

    /**
     * Two passes over the eight bits: the first sizes the array, the second fills it. Example:
     * flags 35 (bits 0, 1, 5) gives admin with flag 1, airports with flag 2, then the set named by
     * AppSettings.voiceName with flag 32.
     */
    public FileSetManager(byte flags) {
        int count = 0;
        for (int i = 0; i < 8; i++) {
            if ((flags & (1 << i)) != 0) {
                count++;
            }
        }
        fileSets = new FileSet[count];

        int index = 0;
        for (int i = 0; i < 8; i++) {
            if ((flags & (1 << i)) != 0) {
                String specificKey = fileSetKeys[i * 2];
                String keyToUse = (specificKey != null) ? specificKey : AppSettings.getInstance().voiceName;
                fileSets[index++] = new FileSet(keyToUse, fileSetKeys[i * 2 + 1], (byte) (1 << i));
            }
        }
    }

    public final void resetFileSets() {
        for (int i = 0; i < fileSets.length; i++) {
            fileSets[i].reset();
        }
    }

    /**
     * Runs one pass for the given group. hasWork starts as downloadAll, so a forced download
     * always sends a request; otherwise the loop stops at the first set of this group that needs
     * download. With no work it advances pass and recurses, so empty groups send nothing, and
     * after the third group it finishes with status 0.
     */
    void startDownload(short state, boolean downloadAll) {
        boolean hasWork = downloadAll;
        this.state = state;
        this.downloadAll = downloadAll;

        for (int i = 0; i < fileSets.length && !hasWork; i++) {
            if (flagsToGroup(fileSets[i].flag) == state) {
                hasWork |= fileSets[i].needsDownload();
            }
        }

        if (hasWork) {
            // Mode 0 asks for the group's file sets; the request's callbacks continue the pass
            // chain.
            task = new FileSetRequest(this, 0);
            // The first pass with work pushes the progress screen; later passes only retitle it
            // and reset progress to 0.
            if (dialog == null) {
                String title = getGroupTitle(state);
                dialog = new ProgressScreen(null, title, "Loading...", this);
                dialog.mode = 1;
                ScreenManager.pushScreen(dialog);
                ScreenManager.repaintRegion(null);
            } else {
                String title = getGroupTitle(state);
                dialog.setText(title);
                dialog.setProgress(0);
            }
            task.finish();
        } else {
            // Example: at pass 0 with admin up to date this moves to pass 1, and if no set belongs
            // to the images group it recurses again to pass 2.
            pass++;
            if (pass < 3) {
                startDownload(pass, false);
            } else {
                finishDownload((short) 0, null);
            }
        }
    }

    /**
     * A non-null error shows a notice and defers the listener call to accept; status 1 pops the
     * dialog and reports cancellation; anything else reloads initial data, pops the dialog and
     * reports completion. start must have set listener first.
     */
    void finishDownload(short status, String error) {
        if (error != null) {
            completionKey = error;
            UiImages.showNotice(1, null, error, this);
        } else if (status == 1) {
            if (dialog != null) {
                ScreenManager.popScreen();
                dialog = null;
            }
            listener.onDownloadCancelled();
        } else {
            AppContext.loadInitialData();
            // dialog is null when no pass had work, so nothing is popped then.
            if (dialog != null) {
                ScreenManager.popScreen();
                dialog = null;
            }
            listener.onDownloadComplete();
        }
    }

    /**
     * Builds one PostalAddress per airport child of config.tps in the airports set, in document
     * order.
     */
    public final Vector getAirports() {
        Vector result = new Vector();
        FileSet fileSet = getFileSet((byte) 2);
        Element root = fileSet.loadElement("config.tps", false);
        Enumeration en = root.findChildren("airport");

        while (en.hasMoreElements()) {
            Element ar = (Element) en.nextElement();
            String code = ElementAttributes.getAttribute(ar, "code");
            String name = ElementAttributes.getAttribute(ar, "name");
            String city = ElementAttributes.getAttribute(ar, "city");
            String state = ElementAttributes.getAttribute(ar, "state");
            String country = ElementAttributes.getAttribute(ar, "country");
            double lat = DoubleAttrs.getDouble(ar, "lat");
            double lon = DoubleAttrs.getDouble(ar, "lon");

            PostalAddress address = new PostalAddress();
            address.set(code, name, city, state, country, lat, lon);
            result.addElement(address);
        }
        return result;
    }

    /**
     * An ErrorCodeException from CatConfig yields null rather than propagating.
     */
    public final CatConfig getCategoryConfig() {
        FileSet fileSet = getFileSet((byte) 8);
        Element configNode = fileSet.loadElement("catconfig", false);
        try {
            return new CatConfig(configNode);
        } catch (ErrorCodeException e) {
            return null;
        }
    }

    /**
     * Images come from the poi-categories set; a ResourceException gives null, so callers must
     * handle a missing image.
     */
    public final Image loadImage(String filename) {
        try {
            byte[] data = getFileSet((byte) 8).loadBytes(filename, true);
            return Image.createImage(data, 0, data.length);
        } catch (ResourceException e) {
            return null;
        }
    }

    /**
     * Compares the exact flag, and each set holds one bit, so a mask of several bits such as 3
     * returns null.
     */
    public final FileSet getFileSet(byte flags) {
        for (int i = 0; i < fileSets.length; i++) {
            if (fileSets[i].flag == flags) {
                return fileSets[i];
            }
        }
        return null;
    }

    public final FileSet getFileSetByName(String name) {
        for (int i = 0; i < fileSets.length; i++) {
            if (fileSets[i].name.equals(name)) {
                return fileSets[i];
            }
        }
        return null;
    }

    /**
     * Only groups 0 to 2 are valid; the pass chain checks pass < 3 before calling startDownload.
     */
    private static String getGroupTitle(short group) {
        switch (group) {
            case 0:
                return "Downloading Data";
            case 1:
                return "Downloading Images";
            case 2:
                return "Downloading Voices";
            default:
                throw new IllegalStateException("Invalid fileset group.");
        }
    }

    /**
     * Flag 16 maps to group 1 and flag 32 to group 2; flags 1, 2, 4 and 8 map to group 0. Bit 16
     * is tested first.
     */
    static short flagsToGroup(byte flags) {
        return (flags & 16) != 0 ? (short) 1 : ((flags & 32) != 0 ? (short) 2 : (short) 0);
    }

    /**
     * Reads admin/key-map and binds TALK to 114 and PLAY to 130, case-insensitively; other names
     * are ignored. Every exception is swallowed: a missing admin set gives null, and a bad value
     * mid-list keeps the bindings added so far.
     */
    public final KeyMap getKeyMap() {
        KeyMap keyMap = null;
        try {
            FileSet fileSet = getFileSet((byte) 1);
            Element admin = fileSet.loadElement("admin", true);
            Element keyMapNode = XmlElements.findSingleChild(admin, "key-map");

            if (keyMapNode != null) {
                int size = (int) RecordIO.getNumber(keyMapNode, "size");
                keyMap = new KeyMap(size);
                Enumeration keys = keyMapNode.findChildren("key");

                while (keys.hasMoreElements()) {
                    Element keyNode = (Element) keys.nextElement();
                    String name = ElementAttributes.getAttribute(keyNode, "name");
                    String value = ElementAttributes.getAttribute(keyNode, "value");
                    int keyCode = Integer.parseInt(value);

                    if (name.equalsIgnoreCase("TALK")) {
                        keyMap.add(new KeyBinding(keyCode, 114));
                    }
                    if (name.equalsIgnoreCase("PLAY")) {
                        keyMap.add(new KeyBinding(keyCode, 130));
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return keyMap;
    }

    /**
     * Loads the admin element on every call, then looks up the named child.
     */
    private Element getAdminNode(String name) {
        FileSet fileSet = getFileSet((byte) 1);
        Element admin = fileSet.loadElement("admin", true);
        return XmlElements.findSingleChild(admin, name);
    }

    private Element getMapConfig() {
        return getAdminNode("map-config");
    }

    private Element getMapScales() {
        Element mapConfig = getMapConfig();
        return XmlElements.findSingleChild(mapConfig, "map-scales");
    }

    private Element getZoomToLevels() {
        Element mapConfig = getMapConfig();
        return XmlElements.findSingleChild(mapConfig, "zoom-to-levels");
    }

    /**
     * Starts from ten built-in values for levels 1 to 10 and overrides each level listed in
     * map-scales; level 0 and levels above 10 are skipped. Example: a scale with level 3 and mpp
     * 15 replaces 12.0 at index 2. Returns null without map-config, and the defaults alone without
     * map-scales.
     */
    public final float[] getScaleMpps() {
        float[] defaults = {3.0F, 8.0F, 12.0F, 45.0F, 61.0F, 200.0F, 800.0F, 2850.0F, 6100.0F, 12195.0F};
        Element mapConfig = getMapConfig();
        if (mapConfig == null) {
            return null;
        }

        Element mapScales = getMapScales();
        if (mapScales != null) {
            for (Enumeration scales = mapScales.children(); scales.hasMoreElements(); ) {
                Element scale = (Element) scales.nextElement();
                if (scale.getName().equals("scale")) {
                    int level = (int) RecordIO.getNumber(scale, "level");
                    if (level != 0 && level <= 10) {
                        float mpp = RecordFloats.readFloat(scale, "mpp");
                        defaults[level - 1] = mpp;
                    }
                }
            }
        }
        return defaults;
    }

    /**
     * Returns the name of the first scale whose level equals the argument, or null when
     * map-config, map-scales or a match is missing.
     */
    public final String getScaleName(int level) {
        Element mapConfig = getMapConfig();
        if (mapConfig == null) {
            return null;
        }

        Element mapScales = getMapScales();
        if (mapScales != null) {
            for (Enumeration scales = mapScales.children(); scales.hasMoreElements(); ) {
                Element scale = (Element) scales.nextElement();
                if (scale.getName().equals("scale")) {
                    int scaleLevel = (int) RecordIO.getNumber(scale, "level");
                    if (scaleLevel == level) {
                        return ElementAttributes.getAttribute(scale, "name");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the level stored under key in zoom-to-levels and returns that level's value from
     * getScaleMpps; 0 or above 10 falls back to level 1. Example with defaults: a stored 4 gives
     * 45.0. Without map-config or zoom-to-levels it returns 3.0.
     */
    public final float getZoomScale(String key) {
        Element mapConfig = getMapConfig();
        Element zoomToLevels = getZoomToLevels();
        if (mapConfig == null) {
            return 3.0F;
        }

        zoomToLevels = getZoomToLevels();
        if (zoomToLevels == null) {
            return 3.0F;
        }

        float[] mpps = getScaleMpps();
        if (zoomToLevels != null) {
            int level = (int) RecordIO.getNumber(zoomToLevels, key);
            if (level == 0 || level > 10) {
                level = 1;
            }
            return mpps[level - 1];
        }
        return 3.0F;
    }

    /**
     * The default of 100 applies only when map-config is absent.
     */
    public final float getMaxRotateMpp() {
        Element mapConfig = getMapConfig();
        return (mapConfig != null) ? RecordFloats.readFloat(mapConfig, "max-rotate-mpp") : 100.0F;
    }

    /**
     * The default of 45 applies only when map-config is absent.
     */
    public final float getMaxTurnIconMpp() {
        Element mapConfig = getMapConfig();
        return (mapConfig != null) ? RecordFloats.readFloat(mapConfig, "max-turn-icon-mpp") : 45.0F;
    }

    /**
     * Read from record-config with no default applied here.
     */
    public final int getRecentsLimit() {
        Element recordConfig = getAdminNode("record-config");
        return (int) RecordIO.getNumber(recordConfig, "recents");
    }

    public final int getFavoritesLimit() {
        Element recordConfig = getAdminNode("record-config");
        return (int) RecordIO.getNumber(recordConfig, "favorites");
    }

    /**
     * Maps mode case-insensitively: api 0, exit 1, suspend 2, disable 3; a missing call-config or
     * any other value gives 0.
     */
    public final int getCallMode() {
        Element callConfig = getAdminNode("call-config");
        if (callConfig == null) {
            return 0;
        }

        String mode = ElementAttributes.getAttributeValue(callConfig, "mode");
        if (mode.equalsIgnoreCase("api")) {
            return 0;
        } else if (mode.equalsIgnoreCase("exit")) {
            return 1;
        } else if (mode.equalsIgnoreCase("suspend")) {
            return 2;
        } else if (mode.equalsIgnoreCase("disable")) {
            return 3;
        }
        return 0;
    }

    /**
     * Only the disable mode turns calls off.
     */
    public final boolean isCallEnabled() {
        return getCallMode() != 3;
    }

    /**
     * Scans every child of tab-menu whatever its name and returns dx of the first whose col equals
     * column, or 0 when none does.
     */
    public final int getTabColumnDx(int column) {
        Element tabMenu = getAdminNode("tab-menu");
        for (Enumeration tabs = tabMenu.children(); tabs.hasMoreElements(); ) {
            Element tab = (Element) tabs.nextElement();
            int col = (int) RecordIO.getNumber(tab, "col");
            if (column == col) {
                return (int) RecordIO.getNumber(tab, "dx");
            }
        }
        return 0;
    }

    /**
     * Only scale children, in document order; getScaleNames and getScaleMppInts index this same
     * list, so their arrays line up.
     */
    private Vector getScaleElements() {
        FileSet fileSet = getFileSet((byte) 1);
        Element admin = fileSet.loadElement("admin", true);
        Element mapConfig = XmlElements.findSingleChild(admin, "map-config");
        Element mapScales = XmlElements.findSingleChild(mapConfig, "map-scales");

        Vector scales = new Vector(mapScales.getChildCount());
        for (Enumeration en = mapScales.findChildren("scale"); en.hasMoreElements(); ) {
            scales.addElement(en.nextElement());
        }
        return scales;
    }

    /**
     * Maps each target's key to its value; a repeated key keeps the later target's value.
     */
    public final Hashtable getTargetMap() {
        Hashtable targets = new Hashtable();
        FileSet fileSet = getFileSet((byte) 1);
        Element admin = fileSet.loadElement("admin", true);
        Element targetMap = XmlElements.findSingleChild(admin, "target-map");
        Enumeration targetList = targetMap.findChildren("target");

        while (targetList.hasMoreElements()) {
            Element target = (Element) targetList.nextElement();
            String key = ElementAttributes.getAttribute(target, "key");
            String value = ElementAttributes.getAttribute(target, "value");
            targets.put(key, value);
        }
        return targets;
    }

    public final String[] getScaleNames() {
        Vector scales = getScaleElements();
        String[] names = new String[scales.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ElementAttributes.getAttribute((Element) scales.elementAt(i), "name");
        }
        return names;
    }

    /**
     * The int cast truncates, so 2850.7 becomes 2850.
     */
    public final int[] getScaleMppInts() {
        Vector scales = getScaleElements();
        int[] mpps = new int[scales.size()];
        for (int i = 0; i < mpps.length; i++) {
            mpps[i] = (int) RecordFloats.readFloat((Element) scales.elementAt(i), "mpp");
        }
        return mpps;
    }

    /**
     * Covers sets of every group, unlike the per-group check in startDownload.
     */
    private boolean anyNeedsDownload() {
        for (int i = 0; i < fileSets.length; i++) {
            if (fileSets[i].needsDownload()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Releases the outstanding request, if any; always returns false.
     */
    public final boolean cancel() {
        if (task != null) {
            task.release();
        }
        return false;
    }

    private void startFirstPass() {
        pass = 0;
        startDownload(pass, false);
    }

    /**
     * Even with nothing to download, finishDownload with status 0 still loads initial data and
     * calls onDownloadComplete.
     */
    private void begin() {
        if (anyNeedsDownload()) {
            startFirstPass();
        } else {
            finishDownload((short) 0, null);
        }
    }

    /**
     * listener is set before begin because begin may call finishDownload at once.
     */
    public final void start(DownloadListener listener) {
        this.listener = listener;
        begin();
    }

    /**
     * A filter adds one fileset-request with that name; without one, each file set adds its own
     * request in array order.
     */
    public final void addRequests(DataNode parent, String filter) {
        DataNode target = null;
        if (filter != null) {
            target = new DataNode("fileset-request");
            ElementAttributes.setAttribute(target, "name", filter);
            parent.addChild(target);
        } else {
            for (int i = 0; i < fileSets.length; i++) {
                target = fileSets[i].createRequest();
                parent.addChild(target);
            }
        }
    }

    /**
     * Called back by the notice shown for an error; clears dialog and passes the stored message to
     * onDownloadFailed.
     */
    public final void accept(Object result) {
        dialog = null;
        listener.onDownloadFailed(completionKey);
    }

}

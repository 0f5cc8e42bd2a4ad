package unnamed;

/** One entry of the device key remap table (KeyMap.map). */
public class KeyBinding {
    /**
     * The key code reported by the device and the code it is remapped to.
     */
    public int deviceKey;
    public int appKey;

    public KeyBinding(int deviceKey, int appKey) {
        this.deviceKey = deviceKey;
        this.appKey = appKey;
    }
}

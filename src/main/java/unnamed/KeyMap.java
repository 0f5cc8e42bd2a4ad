/*
 * Maps device key codes to application key codes through a growable binding list, and gives the
 * characters an application key can type. Keys 101 to 112 use glyphs[0] to glyphs[11] and key 127
 * uses glyphs[12]; keys 1100 to 1125 give the single letters A to Z, and key 126 a space. Code 99
 * means no key.
 */
package unnamed;

public class KeyMap {
    public String[] glyphs = new String[13];
    /**
     * isPrimaryKey and isSecondaryKey reject 99 even when these fields hold it, so the default
     * values match no key.
     */
    public int primaryKey = 99;
    public int secondaryKey = 99;
    private KeyBinding[] bindings;
    private int bindingCount;

    public KeyMap() {
        this(0);
    }

    public KeyMap(int size) {
        // A non-positive size falls back to capacity 2, because the doubling in add could never
        // grow an empty array.
        bindings = new KeyBinding[size > 0 ? size : 2];
    }

    /** Adds a device key to application key binding. */
    public void add(KeyBinding binding) {
        if (bindingCount == bindings.length) {
            KeyBinding[] grown = new KeyBinding[bindings.length * 2];
            System.arraycopy(bindings, 0, grown, 0, bindingCount);
            bindings = grown;
        }
        bindings[bindingCount++] = binding;
    }

    /** Returns the application key bound to a device key code, or 99 when unbound. */
    public int map(int deviceKey) {
        // Linear scan in insertion order, so when a device key is bound more than once the
        // earliest binding wins.
        for (int i = 0; i < bindingCount; i++) {
            if (bindings[i].deviceKey == deviceKey) return bindings[i].appKey;
        }
        return 99;
    }

    public final int getGlyphCount(int key) {
        if (key >= 1100 && key < 1126) return 1;
        if (key == 126) return 1;
        return glyphs[key == 127 ? 12 : key - 101].length();
    }

    public final char getGlyphChar(int key, int index) {
        if (key >= 1100 && key < 1126) {
            return (char)('A' + (key - 1100));
        }
        if (key == 126) return ' ';
        // index is one-based and wraps around: with glyphs "abc", index 1 gives 'a', 3 gives 'c'
        // and 4 gives 'a' again.
        index--;
        if (key >= 101 && key <= 112 || key == 127) {
            int k = key - 101;
            if (key == 127) {
                k = 12;
            }
            int l = glyphs[k].length();
            if (l == 0) return 0;
            int j = index % l;
            return glyphs[k].charAt(j);
        } else {
            return 0;
        }
    }

    public final boolean isPrimaryKey(int key) {
        if (key == 99) return false;
        // Code 128 counts as primary whatever primaryKey holds, just as 126 always counts as
        // secondary.
        if (key == primaryKey || key == 128) return true;
        return false;
    }

    public final boolean isSecondaryKey(int key) {
        if (key == 99) return false;
        if (key == secondaryKey || key == 126) {
            return true;
        }
        return false;
    }

    public final char getLastGlyph(int key) {
        if (key >= 101 && key <= 112 || key == 127) {
            int k = key == 127 ? 12 : key - 101;
            int l = glyphs[k].length();
            if (l != 0) {
                return glyphs[k].charAt(l - 1);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}

package unnamed;

public abstract class KeyMap {
    public String[] glyphs = new String[13];
    public int primaryKey = 99;
    public int secondaryKey = 99;

    public final int getGlyphCount(int key) {
        if (key >= 1100 && key < 1126) return 1;
        if (key == 126) return 1;
        return glyphs[key - 101].length();
    }

    public final char getGlyphChar(int key, int index) {
        if (key >= 1100 && key < 1126) {
            return (char)('A' + (key - 1100));
        }
        if (key == 126) return ' ';
        index--;
        if (key >= 101 && key <= 112) {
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
        if (key >= 101 && key <= 112) {
            int k = key - 101;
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

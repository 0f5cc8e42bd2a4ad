/*
 * Fills the inherited glyphs table with the characters assigned to keys 0 to 9, letters first and
 * digit last (slot 2 is A, B, C then 2), three extra slots 10 to 12, and the two key codes
 * primaryKey and secondaryKey.
 */
package unnamed;

public class KeypadTable extends KeyMap {

    public KeypadTable() {
        glyphs[0] = new String("0");
        glyphs[1] = new String("'.,&!@-:\"1");
        glyphs[2] = new String("ABC2");
        glyphs[3] = new String("DEF3");
        glyphs[4] = new String("GHI4");
        glyphs[5] = new String("JKL5");
        glyphs[6] = new String("MNO6");
        glyphs[7] = new String("PQRS7");
        glyphs[8] = new String("TUV8");
        glyphs[9] = new String("WXYZ9");
        glyphs[10] = new String("");
        glyphs[11] = new String(" ");
        glyphs[12] = new String(",@.");
        primaryKey = 111;
        if ("NOK.Tarpon".startsWith("MOT")) {
            glyphs[10] = new String(" ");
            primaryKey = 112;
            secondaryKey = 111;
        } else {
            secondaryKey = 112;
        }
    }
}

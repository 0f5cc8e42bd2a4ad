package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import com.syvalio.app.YellowPagesMidlet;

import stubs.StubServer;

/**
 * Test helper: sets up MicroEmulator's headless emulator context and default device once (lcdui and
 * an in-memory RMS need them), then starts MIDlets in this class loader so tests see their statics.
 * Each test class runs in its own JVM (pom: reuseForks=false), so each starts the program afresh.
 */
final class Emulator {
    /**
     * Set only after every setup step succeeds, so a setup that throws is tried again on the next
     * call.
     */
    private static boolean ready;

    private Emulator() {
    }

    static synchronized void setUp() throws Exception {
        if (ready) {
            return;
        }
        Headless headless = new Headless();
        // Headless keeps its Common in the private field "emulator"; renaming that field makes
        // this throw NoSuchFieldException.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        List params = new ArrayList();
        // "--rms memory" keeps record stores in memory, so each JVM starts with no saved data.
        params.add("--rms");
        params.add("memory");
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        ready = true;
    }

    /**
     * Starts the stand-in server, points the client's server URL at it through the proxy properties,
     * starts the program and waits for the Search tab.
     */
    static SearchScreen startApp() throws Exception {
        // Port 0 lets the server pick a free port; the proxy must point at the port it actually
        // bound.
        int port = StubServer.start(0);
        // Set before the program starts so its HTTP connections go through the local server
        // whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        setUp();
        start(new YellowPagesMidlet());
        return (SearchScreen) await(SearchScreen.class, 30000);
    }

    /** Creates and starts a MIDlet the way the emulator's launcher does. */
    static MIDlet start(MIDlet midlet) throws Exception {
        // The bridge must know the current MIDlet before that MIDlet's startApp runs.
        MIDletBridge.setCurrentMIDlet(midlet);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return midlet;
    }

    /**
     * Presses and releases device keys on the program's canvas (MIDP codes: -6 left soft, -7 right soft,
     * -5 OK, -1..-4 up/down/left/right, -8 back, -10 TALK, -11 END, '0'..'9', '*', '#').
     */
    static void press(int[] keyCodes) throws InterruptedException {
        for (int i = 0; i < keyCodes.length; i++) {
            ScreenManager.canvas.keyPressed(keyCodes[i]);
            ScreenManager.canvas.keyReleased(keyCodes[i]);
            // Gives the program 150 ms to handle each key before the next one.
            Thread.sleep(150);
        }
    }

    static void press(int keyCode) throws InterruptedException {
        press(new int[] {keyCode});
    }

    /** Types letters, digits and spaces by multi-tap (KeypadTable glyphs), waiting for each letter to commit. */
    static void type(String text) throws InterruptedException {
        // Entry k belongs to digit key '0' + k, and a glyph's press count is its index plus one:
        // 'C' is index 2 in "ABC2", so '2' is pressed three times. Characters on no key are
        // skipped.
        String[] keys = {"0", "'.,&!@-:\"1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};
        for (int i = 0; i < text.length(); i++) {
            char c = Character.toUpperCase(text.charAt(i));
            for (int k = 0; k < keys.length; k++) {
                for (int n = 0; c != ' ' && n <= keys[k].indexOf(c); n++) {
                    press('0' + k);
                }
            }
            if (c == ' ') {
                press('#');
            }
            // Waits out the multi-tap timeout so the next letter on the same key starts a new
            // character instead of cycling the last one.
            Thread.sleep(1100);
        }
    }

    /** The text a scrolling text screen (About, Help, details) holds, its pieces joined by newlines. */
    static String text(ScrollPanel panel) throws Exception {
        Field field = ScrollPanel.class.getDeclaredField("items");
        field.setAccessible(true);
        java.util.Vector items = (java.util.Vector) field.get(panel);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // Only KeyedEntry items carry text; other items are skipped.
            if (items.elementAt(i) instanceof KeyedEntry) {
                text.append(((KeyedEntry) items.elementAt(i)).name).append('\n');
            }
        }
        return text.toString();
    }

    /** Waits until the top screen is of the given class, or fails after the timeout. */
    static UiComponent await(Class screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 50 ms; a timeout of zero or less fails without checking the screen.
        while (System.currentTimeMillis() < end) {
            UiComponent top = ScreenManager.currentScreen();
            if (screen.isInstance(top)) {
                return top;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("screen " + screen.getName() + " not shown; top is " + ScreenManager.currentScreen());
    }
}

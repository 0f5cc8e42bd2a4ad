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

/**
 * Test helper: sets up MicroEmulator's headless emulator context and default device once (lcdui and
 * an in-memory RMS need them), then starts MIDlets in this class loader so tests see their statics.
 */
final class Emulator {
    private static boolean ready;

    private Emulator() {
    }

    static synchronized void setUp() throws Exception {
        if (ready) {
            return;
        }
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        List params = new ArrayList();
        params.add("--rms");
        params.add("memory");
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        ready = true;
    }

    /** Creates and starts a MIDlet the way the emulator's launcher does. */
    static MIDlet start(MIDlet midlet) throws Exception {
        MIDletBridge.setCurrentMIDlet(midlet);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return midlet;
    }

    /** Presses and releases a device key on the program's canvas. */
    static void press(int keyCode) throws InterruptedException {
        ScreenManager.canvas.keyPressed(keyCode);
        ScreenManager.canvas.keyReleased(keyCode);
        Thread.sleep(150);
    }

    /** Waits until the top screen is of the given class, or fails after the timeout. */
    static UiComponent await(Class screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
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

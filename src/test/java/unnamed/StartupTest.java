package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start-up against the stand-in, tab switching, exit through the confirmation. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startApp();
    }

    /**
     * Tests share one running app and run in name order; c_ exits it, so it has to run last.
     */
    @Test
    public void a_firstStartStoresTheDownloadedFileSets() throws Exception {
        assertNotNull(AppContext.getCategoryConfig());
        assertFalse(AppContext.storage.getFileSetByName("admin").needsDownload());
        assertFalse(AppContext.storage.getFileSetByName("routing-images").needsDownload());
        assertEquals(20, AppContext.storage.getRecentsLimit());
    }

    @Test
    public void b_leftAndRightSwitchTabs() throws Exception {
        // Same codes as named in the other tests: -4 is RIGHT and cycles Search, Map, My Places,
        // then back to Search.
        Emulator.press(-4);
        Emulator.await(MapSearchForm.class, 2000);
        Emulator.press(-4);
        Emulator.await(MyPlacesScreen.class, 2000);
        Emulator.press(-4);
        Emulator.await(SearchScreen.class, 2000);
        // -3 is LEFT and moves the other way.
        Emulator.press(-3);
        Emulator.await(MyPlacesScreen.class, 2000);
        Emulator.press(-4);
        Emulator.await(SearchScreen.class, 2000);
    }

    @Test
    public void c_backAsksToExitAndYesQuits() throws Exception {
        Emulator.press(-8);
        Emulator.await(AlertDialog.class, 2000);
        // OK on the dialog as shown answers No; the program keeps running.
        Emulator.press(-5);
        Emulator.await(SearchScreen.class, 2000);
        assertNotNull(AppContext.requestQueue);
        // BACK, then UP to Yes and OK, exits; the pause gives the shutdown time to finish.
        Emulator.press(new int[] {-8, -1, -5});
        Thread.sleep(500);
        assertNull(AppContext.requestQueue);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syvalio.app.YellowPagesMidlet;

import stubs.StubServer;

/** J0: a first start downloads the file sets from the stand-in, stores them and reaches the Search tab. */
public class StartupTest {
    @BeforeClass
    public static void startServer() throws Exception {
        int port = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Emulator.setUp();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void firstStartDownloadsAndShowsSearchTab() throws Exception {
        Emulator.start(new YellowPagesMidlet());
        SearchScreen search = (SearchScreen) Emulator.await(SearchScreen.class, 30000);
        assertNotNull(AppContext.getSettings());
        assertFalse(AppContext.storage.getFileSetByName("admin").needsDownload());
        assertEquals(20, AppContext.storage.getRecentsLimit());
        assertNotNull(search);
    }
}

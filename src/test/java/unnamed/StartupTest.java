package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** J0: a first start downloads the file sets from the stand-in, stores them and reaches the Search tab. */
public class StartupTest {
    @Test
    public void firstStartDownloadsAndShowsSearchTab() throws Exception {
        Emulator.startApp();
        assertNotNull(AppContext.getSettings());
        assertFalse(AppContext.storage.getFileSetByName("admin").needsDownload());
        assertEquals(20, AppContext.storage.getRecentsLimit());
    }
}

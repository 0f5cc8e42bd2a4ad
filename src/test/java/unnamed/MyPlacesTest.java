package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** My Places: recents, favourites, Home/Work, add from details, erase history. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MyPlacesTest {
    /**
     * Key codes the emulator delivers: the soft keys, OK, the four arrows and Back.
     */
    private static final int LS = -6, RS = -7, OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, BACK = -8;

    /**
     * The app starts once for the whole class; the tests run in name order and each one starts
     * from the state the previous one left.
     */
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startApp();
    }

    /** Presses the keys, then waits for the screen. */
    private static UiComponent go(Class screen, int... keys) throws Exception {
        Emulator.press(keys);
        // Fails if the screen has not appeared within 5 seconds.
        return Emulator.await(screen, 5000);
    }

    /** Back to the main tabs, over to My Places, OK on a row (0 Recent Searches, 1 Favorites, 2 Home, 3 Work). */
    private static UiComponent open(int row, Class screen) throws Exception {
        // Pops until one of the main tabs is on top, so a row can be opened whatever the previous
        // test left open.
        while (!(ScreenManager.currentScreen() instanceof MyPlacesScreen || ScreenManager.currentScreen() instanceof SearchScreen)) {
            ScreenManager.popScreen();
        }
        // LEFT from the Search tab lands on My Places, as StartupTest checks.
        if (ScreenManager.currentScreen() instanceof SearchScreen) {
            ((SearchScreen) ScreenManager.currentScreen()).selectItem(0);
            Emulator.press(LEFT);
        }
        ((MyPlacesScreen) Emulator.await(MyPlacesScreen.class, 2000)).selectItem(row);
        return go(screen, OK);
    }

    /** Opens the Options menu and picks the item with this caption. */
    private static void choose(String caption) throws Exception {
        ListScreen menu = (ListScreen) go(ListScreen.class, RS);
        // Gives up after 12 moves and then presses OK on whatever is selected, so a missing
        // caption fails at the next wait rather than here.
        for (int i = 0; i < 12 && !menu.getItem(menu.getSelectedIndex()).getCaption().equals(caption); i++) {
            Emulator.press(DOWN);
        }
        Emulator.press(OK);
    }

    /** In the favourite editor's Location row: types a street (its first key opens the address form), OK, SAVE. */
    private static void saveAt(String street) throws Exception {
        Emulator.type(street);
        go(FavoriteEditor.class, OK);
        Emulator.press(OK);
    }

    /**
     * Names in list order, each followed by ';', e.g. "P5;P20;" for two places; an empty list
     * gives "".
     */
    private static String names(PlaceList list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.count; i++) {
            sb.append(list.getPlaceAt(i).name).append(';');
        }
        return sb.toString();
    }

    private static String stored(String store) throws Exception {
        // A fresh list loaded from the record store, so this reads what was saved, not the list in
        // memory.
        PlaceList list = new PlaceList(20, store);
        list.load();
        return names(list);
    }

    private static Listing place(String name, int i) {
        Listing place = new Listing(name, new PostalAddress());
        // Longitude moves by a thousandth per index, e.g. i = 5 gives -122.605, so each name is a
        // distinct place.
        place.address.setCoordinates(45.5, -122.6 - i / 1000.0);
        place.address.city = "Riverton";
        return place;
    }

    @Test
    public void a_j5TwoFoundBusinessesAreRecentNewestFirstAndOneCanBeDeleted() throws Exception {
        Emulator.type("pizza");
        go(AddressForm.class, DOWN, LS);
        Emulator.press(DOWN);
        Emulator.type("riverton");
        go(SearchScreen.class, OK);
        Emulator.press(OK);
        // Waits up to 300 × 50 ms = 15 s; only the exact class counts, not a subclass.
        for (int i = 0; i < 300 && ScreenManager.currentScreen().getClass() != FramedListScreen.class; i++) {
            Thread.sleep(50);
        }
        FramedListScreen results = (FramedListScreen) ScreenManager.currentScreen();
        go(PlaceDetailScreen.class, OK);
        // The first result was opened above; Back, then DOWN and OK open the second one, which
        // becomes the newest recent.
        go(PlaceDetailScreen.class, BACK, DOWN, OK);
        PlaceListScreen recent = (PlaceListScreen) open(0, PlaceListScreen.class);
        PlaceList recents = AppContext.getRecents();
        String newest = recents.getPlaceAt(0).name;
        assertEquals(2, recents.count);
        // Newest first: result 1 is recent 0 and result 0 is recent 1.
        assertTrue(results.getItem(1).getCaption().startsWith(newest));
        assertTrue(results.getItem(0).getCaption().startsWith(recents.getPlaceAt(1).name));
        assertTrue(recent.getItem(0).getCaption().startsWith(newest));
        // Selects the older entry, the second row, so deleting it must leave only the newest.
        Emulator.press(DOWN);
        choose("Delete");
        go(AlertDialog.class);
        // UP then OK answers the delete confirmation.
        go(PlaceListScreen.class, UP, OK);
        assertEquals(newest + ";", names(recents));
        assertEquals(1, recent.getItemCount());
        assertTrue(Emulator.text((PlaceDetailScreen) go(PlaceDetailScreen.class, OK)).startsWith(newest + "\n"));
    }

    @Test
    public void b_j6FavoriteTypedByAddressIsStoredBackAddsNothingItCanBeEditedAndDeleted() throws Exception {
        PlaceListScreen list = (PlaceListScreen) open(1, PlaceListScreen.class);
        go(FavoriteEditor.class, OK);
        Emulator.type("gym");
        Emulator.press(DOWN);
        saveAt("oak");
        go(PlaceListScreen.class);
        // The address typed as "oak" is stored with latitude 45.505.
        assertEquals(45.505, AppContext.getFavorites().findByName("gym").address.latitude, 1e-6);
        list.selectItem(0);
        go(FavoriteEditor.class, OK);
        Emulator.type("x");
        go(PlaceSourceScreen.class, DOWN, RIGHT);
        go(PlaceListScreen.class, DOWN, OK);
        assertTrue(((FavoriteEditor) go(FavoriteEditor.class, OK)).getDataAt(1).text.startsWith("Oak St, Riverton"));
        // Leaving the editor this way must not save anything, so the store still holds only the
        // first save.
        go(PlaceListScreen.class, LS);
        assertEquals("gym;", stored("favorites"));
        Emulator.press(DOWN);
        choose("Edit");
        go(FavoriteEditor.class);
        Emulator.type("s");
        // The name gets "s" appended, and the entry is renamed in the store rather than added.
        go(PlaceListScreen.class, OK);
        assertEquals("gyms;", stored("favorites"));
        go(PlaceDetailScreen.class, OK);
        choose("Delete");
        go(AlertDialog.class);
        go(PlaceListScreen.class, UP, OK);
        assertEquals("", stored("favorites"));
    }

    @Test
    public void c_j7HomeFirstOpensTheEditorThenItsDetailsAndEditChangesIt() throws Exception {
        // While no Home is saved, its row opens the editor with the name already filled in.
        assertEquals("Home", ((FavoriteEditor) open(2, FavoriteEditor.class)).getDataAt(0).text);
        saveAt("pine");
        go(PlaceDetailScreen.class);
        assertEquals("Pine St", AppContext.getFavorites().findByName("Home").address.street1);
        // Once Home is saved, the same row opens its details instead of the editor.
        go(PlaceDetailScreen.class, BACK, OK);
        go(FavoriteEditor.class, BACK, LS);
        saveAt("oak");
        go(PlaceDetailScreen.class);
        // Saving Home again replaces the entry; no second "Home" is added.
        assertEquals("Home;", names(AppContext.getFavorites()));
        assertEquals("Oak St", AppContext.getFavorites().findByName("Home").address.street1);
    }

    @Test
    public void d_j11AddToFavoritesFromDetails() throws Exception {
        open(0, PlaceListScreen.class);
        go(PlaceDetailScreen.class, OK);
        Listing shown = AppContext.getRecents().getPlaceAt(0);
        choose("Add to Favorites");
        // The editor opens with the shown place's name, and saving copies its coordinates.
        assertEquals(shown.name, ((FavoriteEditor) go(FavoriteEditor.class)).getDataAt(0).text);
        go(PlaceDetailScreen.class, OK);
        assertEquals(shown.address.latitude, AppContext.getFavorites().findByName(shown.name).address.latitude, 1e-9);
    }

    @Test
    public void e_j17EraseHistoryClearsOnlyTheCheckedListsAfterYes() throws Exception {
        // Recents must be untouched by erasing only favourites.
        int recents = AppContext.getRecents().count;
        open(0, PlaceListScreen.class);
        ScreenManager.popScreen();
        choose("Preferences");
        // History is the third row of Preferences.
        go(HistoryScreen.class, DOWN, DOWN, OK);
        // OK with nothing checked returns to the menu without asking.
        go(PreferencesMenu.class, OK);
        // Checks favourites (DOWN, LS) and asks to erase.
        go(AlertDialog.class, OK, DOWN, LS, OK);
        // Answering No returns to the history screen and keeps both favourites: Home from c_ and
        // the one added in d_.
        go(HistoryScreen.class, DOWN, OK);
        assertEquals(2, AppContext.getFavorites().count);
        go(AlertDialog.class, OK);
        go(PreferencesMenu.class, OK);
        assertEquals(0, AppContext.getFavorites().count);
        assertEquals(recents, AppContext.getRecents().count);
        assertEquals("No matches found", ((PlaceListScreen) open(1, PlaceListScreen.class)).getItem(1).getCaption());
    }

    @Test
    public void f_recentsKeepOneEntryPerPlaceDropTheOldestWhenFullAndReloadInOrder() throws Exception {
        PlaceList recents = AppContext.getRecents();
        // 21 places into a list limited to 20, so P0, the oldest, is dropped.
        for (int i = 0; i < 21; i++) {
            PlaceUtil.addToRecents(place("P" + i, i));
            Thread.sleep(3);
        }
        // An existing place moves to the front instead of being added twice.
        PlaceUtil.addToRecents(place("P5", 5));
        // A listing without coordinates is not added at all.
        PlaceUtil.addToRecents(new Listing("nowhere", new PostalAddress()));
        assertEquals(20, recents.count);
        assertNull(recents.findByName("P0"));
        assertNull(recents.findByName("nowhere"));
        assertEquals("P5;P20;P19;", names(recents).substring(0, 11));
        assertEquals(names(recents), stored("recents"));
    }

    @Test
    public void g_favoriteEditorRefusesAMissingLocationAndAFullList() throws Exception {
        open(1, PlaceListScreen.class);
        // Saving with no location set is refused with this message.
        assertEquals("PLEASE SPECIFY A LOCATION.", Emulator.text(((MessageScreen) go(MessageScreen.class, OK, OK)).footer).trim());
        go(FavoriteEditor.class, OK);
        // Favourites are empty after e_, so this fills the list to exactly 20.
        for (int i = 0; i < 20; i++) {
            AppContext.getFavorites().add(place("F" + i, i));
        }
        Emulator.press(DOWN);
        saveAt("oak");
        assertEquals("YOUR FAVORITES LIST IS FULL.", Emulator.text(((MessageScreen) go(MessageScreen.class)).footer).trim());
        // The refused save leaves the count at 20.
        assertEquals(20, AppContext.getFavorites().count);
    }
}

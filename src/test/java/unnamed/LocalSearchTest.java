package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** Local search, categories, clear fields, place details, call: driven from the Search tab. */
public class LocalSearchTest {
    /**
     * Key codes as listed for Emulator.press.
     */
    private static final int LS = -6, RS = -7, OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, BACK = -8, TALK = -10;
    private static SearchScreen search;
    /**
     * One element per emulator call: the URL for platformRequest, null for any other method.
     */
    private static final Vector calls = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        search = Emulator.startApp();
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        // Wraps the emulator after start-up, so every later call is recorded and still forwarded
        // to the real one.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    calls.addElement(method.getName().equals("platformRequest") ? args[0] : null);
                    return method.invoke(real, args);
                }));
    }

    /** Back to an empty Search tab with Find selected ("Clear All Fields" from the Location row, Yes). */
    private static void reset() throws Exception {
        // Pops every screen above the Search tab.
        while (ScreenManager.currentScreen() != search) {
            ScreenManager.popScreen();
        }
        // RS opens the Location row's menu, OK takes "Clear All Fields", and OK on the dialog
        // answers Yes.
        search.selectItem(1);
        Emulator.press(new int[] {RS, OK});
        Emulator.await(AlertDialog.class, 2000);
        Emulator.press(OK);
        search.selectItem(0);
    }

    private static String notice() throws Exception {
        return Emulator.text(((MessageScreen) Emulator.await(MessageScreen.class, 15000)).footer).trim();
    }

    /** Waits for the search flow's own list (a plain FramedListScreen) that is not old and does not start with old. */
    private static FramedListScreen list(Object old) throws Exception {
        // Up to 300 polls of 50 ms, about 15 seconds.
        for (int i = 0; i < 300; i++) {
            UiComponent top = ScreenManager.currentScreen();
            // Exact class, so subclasses of FramedListScreen are ignored. old may be a screen or a
            // list item; passing an item waits until the top list no longer starts with it.
            if (top.getClass() == FramedListScreen.class && top != old && ((FramedListScreen) top).getItem(0) != old) {
                return (FramedListScreen) top;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no list; top is " + ScreenManager.currentScreen());
    }

    /** Types the term into Find and the location into row 0 (Address) or 1 (City) of "SEARCH > WHERE", then FIND. */
    private static void find(String term, int row, String where) throws Exception {
        reset();
        Emulator.type(term);
        Emulator.press(new int[] {DOWN, LS});
        Emulator.await(AddressForm.class, 2000);
        // The City row is one DOWN below Address.
        Emulator.press(row == 1 ? new int[] {DOWN} : new int[0]);
        Emulator.type(where);
        Emulator.press(OK);
        Emulator.await(SearchScreen.class, 2000);
        // The first OK confirms the location form; this one runs FIND.
        Emulator.press(OK);
    }

    @Test
    public void j2PizzaInRivertonListsNearestFirstAndPages() throws Exception {
        find("pizza", 1, "riverton");
        FramedListScreen list = list(null);
        // Ten results plus the "Next 10" row.
        assertEquals(11, list.getItemCount());
        assertTrue(list.getItem(0).getCaption().startsWith("Slice of Heaven Pizzeria"));
        for (int i = 0, previous = 0; i < 10; i++) {
            String caption = list.getItem(i).getCaption();
            // Distance from a caption ending "(0.3 miles)", in tenths: 0.3 becomes 3, so
            // neighbours compare as ints and must not decrease.
            int miles = (int) (10 * Double.parseDouble(caption.substring(caption.lastIndexOf('(') + 1, caption.lastIndexOf(' '))));
            assertTrue(caption, miles >= previous);
            previous = miles;
        }
        assertEquals("Next 10", list.getItem(10).getCaption());
        assertEquals("pizza", RecentSearches.loadInstance().entries.elementAt(0));
        ListItem first = list.getItem(0);
        // UP from the first row wraps to "Next 10".
        Emulator.press(new int[] {UP, OK});
        list = list(first);
        assertEquals("Previous 10", list.getItem(0).getCaption());
        // The second page holds "Previous 10" and the results left over.
        assertEquals(3, list.getItemCount());
    }

    @Test
    public void j3CategoryPickerWritesTheLeafIntoFind() throws Exception {
        reset();
        // Five DOWNs in the options menu reach the category picker.
        Emulator.press(new int[] {RS, DOWN, DOWN, DOWN, DOWN, DOWN, OK});
        CategoryScreen categories = (CategoryScreen) Emulator.await(CategoryScreen.class, 2000);
        assertEquals("Restaurants", categories.getItem(0).getCaption());
        Emulator.press(OK);
        assertEquals("Pizza", categories.getItem(0).getCaption());
        Emulator.press(BACK);
        assertEquals("Restaurants", categories.getItem(0).getCaption());
        // OK opens Restaurants again; the second OK takes its first leaf, Pizza, into Find.
        Emulator.press(new int[] {OK, OK});
        Emulator.await(SearchScreen.class, 2000);
        assertEquals("Pizza", search.getItemAt(1).attributes.text);
    }

    @Test
    public void j4ClearAllFieldsAsksThenClearsBothRows() throws Exception {
        find("cafe", 1, "oakdale");
        list(null);
        Emulator.press(BACK);
        Emulator.await(SearchScreen.class, 2000);
        Emulator.press(new int[] {RS, OK});
        Emulator.await(AlertDialog.class, 2000);
        // BACK dismisses the dialog without clearing, so the term and the city-typed location
        // (type 1) stay.
        Emulator.press(BACK);
        assertEquals("CAFE", search.getItemAt(1).attributes.text.toUpperCase());
        assertEquals(1, ((SearchState) search.saveState()).location.address.type);
        Emulator.press(new int[] {RS, OK});
        Emulator.await(AlertDialog.class, 2000);
        // Yes clears both rows and resets the location type to 0.
        Emulator.press(OK);
        assertEquals("", search.getItemAt(1).attributes.text);
        assertEquals(0, ((SearchState) search.saveState()).location.address.type);
    }

    @Test
    public void j8DetailsShowTheFieldsAndStepThroughTheResults() throws Exception {
        find("pizza", 1, "riverton");
        list(null);
        Emulator.press(OK);
        PlaceDetailScreen details = (PlaceDetailScreen) Emulator.await(PlaceDetailScreen.class, 2000);
        String shown = Emulator.text(details);
        assertTrue(shown, shown.startsWith("Slice of Heaven Pizzeria\n \n(503) 555-0103\nPress \"Talk\" to call\n"));
        assertTrue(shown, shown.indexOf("205 2nd Ave\nRiverton, OR 97101") > 0 && shown.indexOf("Category: Pizza") > 0);
        assertTrue(shown, shown.indexOf("Hours: \n Mon-Sat 11am-9pm") > 0);
        assertEquals("0.0 miles", details.title);
        // Two steps right reach the third result; one step left returns to the second.
        Emulator.press(new int[] {RIGHT, RIGHT});
        assertTrue(Emulator.text(details).startsWith("Papa Gino's Pizza & Pasta"));
        assertTrue(Emulator.text(details).indexOf("Info: \nhttp://papaginos.example") > 0);
        Emulator.press(LEFT);
        assertTrue(Emulator.text(details).startsWith("Riverton Pizza Co."));
    }

    /** The screen or list painted into an image of the given size, as RGB pixels. */
    private static int[] paint(UiComponent screen, int w, int h) {
        Image image = Image.createImage(w, h);
        // Paints off screen; getRGB with scan length w gives row-major pixels, index y * w + x.
        screen.paintAll(image.getGraphics(), new Rect(0, 0, w, h));
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    @Test
    public void j8FeaturedIconSitsInTheDistanceRowAndLongDetailsShowTheScrollbar() throws Exception {
        find("pizza", 1, "riverton");
        list(null);
        Emulator.press(new int[] {DOWN, DOWN, DOWN, DOWN, OK});
        PlaceDetailScreen details = (PlaceDetailScreen) Emulator.await(PlaceDetailScreen.class, 2000);
        assertTrue(Emulator.text(details).startsWith("Tony's Pizza"));
        int w = ScreenManager.getScreenWidth(), h = ScreenManager.getScreenHeight();
        int[] shown = paint(details, w, h);
        Image star = details.menu.leftIconSmall, dot = Image.createImage(9, 9);
        dot.getGraphics().fillRect(0, 0, 9, 9);
        details.menu.setIcon(dot); // the shipped star is a blank placeholder
        // Only pixels the icon covers differ between the two paintings.
        int[] dotted = paint(details, w, h);
        details.menu.setIcon(star);
        int top = details.menu.getTopRowHeight(), rows = 0;
        for (int i = 0; i < shown.length; i++) {
            rows += shown[i] != dotted[i] && i / w >= top && i / w < top + details.menu.getMiddleRowHeight() ? 1 : 0;
            // No icon pixel may lie above the menu's top row, and some must fall inside its middle
            // row.
            assertTrue("icon pixel at y " + i / w, shown[i] == dotted[i] || i / w >= top);
        }
        assertTrue(rows > 0);
        // Left column of the scrollbar, at the inner right edge; every pixel there must be black,
        // with alpha masked off.
        int x = details.innerBounds.x + details.innerBounds.width - UiImages.getScrollbarWidth();
        for (int y = details.innerBounds.y; y < details.innerBounds.y + details.innerBounds.height; y++) {
            assertEquals("scrollbar frame at y " + y, 0, shown[y * w + x] & 0xFFFFFF);
        }
    }

    @Test
    public void listRowsPaintTheSelectedAndEmptyCaptionsBesideANarrowDivider() throws Exception {
        ItemList list = new ItemList();
        ScreenManager.appConfig.applyBaseStyle(list, new ScreenStyle(false));
        // The list spans x 20 to 120 of a 140-wide image, leaving a margin on both sides.
        list.setBounds(20, 0, 100, 80);
        list.showTooltip = false;
        list.showDivider = true;
        list.dividerWidth = 10;
        list.dividerFillColor = 0xFF0000;
        list.addItem(new ListItem("Pizza"));
        list.addItem(new ListItem(null));
        list.getItem(0).text = list.getItem(1).text = "";
        list.selectItem(0);
        int[] rgb = paint(list, 140, 80);
        assertEquals(0xFFFFFF, rgb[75 * 140 + 40] & 0xFFFFFF);
        int text = 0;
        // Counts pixels in the selected caption's colour within row 0, skipping its top and bottom
        // lines and the divider at its left.
        for (int y = list.getRowY(0) + 1; y < list.getRowY(0) + list.getRowHeight() - 1; y++) {
            for (int x = 34; x < 110; x++) {
                text += (rgb[y * 140 + x] & 0xFFFFFF) == list.selectedTextColor ? 1 : 0;
            }
        }
        assertTrue(text > 0);
    }

    @Test
    public void symbolKeyGlyphs() {
        KeypadTable keys = new KeypadTable();
        assertEquals(3, keys.getGlyphCount(127));
        assertEquals('@', keys.getGlyphChar(127, 2));
    }

    @Test
    public void j9TalkRequestsTheCall() throws Exception {
        find("hardware", 1, "oakdale");
        list(null);
        Emulator.press(OK);
        Emulator.await(PlaceDetailScreen.class, 2000);
        // Cleared just before TALK, so only the requests that key makes are checked.
        calls.removeAllElements();
        Emulator.press(TALK);
        assertTrue(calls.toString(), calls.contains("tel:+15035550204"));
    }

    @Test
    public void searchChecksTheFieldsAndShowsServerErrors() throws Exception {
        reset();
        // OK with both fields empty, and then with only Find filled, each gives its own notice.
        Emulator.press(OK);
        assertEquals("PLEASE ENTER A BUSINESS NAME OR CATEGORY IN 'FIND' AND SPECIFY A LOCATION.", notice());
        Emulator.await(SearchScreen.class, 5000);
        Emulator.type("pizza");
        Emulator.press(OK);
        assertEquals("PLEASE SPECIFY A LOCATION TO SEARCH.", notice());
        Emulator.await(SearchScreen.class, 5000);
        find("pizza", 1, "nowhere");
        assertEquals("Could not process your request. Please try again. [4030]", notice());
    }

    @Test
    public void severalMatchingLocationsLetTheUserPick() throws Exception {
        // Row 0 is Address; "main st" matches two places and the second is picked.
        find("pizza", 0, "main st");
        FramedListScreen matches = list(null);
        assertEquals(2, matches.getItemCount());
        assertTrue(matches.getItem(1).getCaption().indexOf("Oakdale") > 0);
        Emulator.press(new int[] {DOWN, OK});
        assertTrue(list(matches).getItem(0).getCaption().startsWith("Oakdale Pizza Palace"));
    }

    @Test
    public void caseModesFromTheFindOptionsMenu() throws Exception {
        reset();
        Emulator.press(new int[] {RS, DOWN, DOWN, OK});
        Emulator.type("pi");
        // One press each of '4' and '2' must give the digits themselves, as the expected text
        // shows.
        Emulator.press(new int[] {RS, DOWN, DOWN, DOWN, OK, '4', '2'});
        Emulator.press(new int[] {RS, OK});
        Emulator.type(" z");
        assertEquals("PI42 Z", search.getItemAt(1).attributes.text);
    }
}

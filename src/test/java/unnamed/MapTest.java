package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The "Map Location" tab, map of a searched place (pan, zoom, zoom picker) and the map menu's entries into
 * directions, local search and favourites; driven with keys from the main tabs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {
    /**
     * Key codes as listed for Emulator.press.
     */
    private static final int LS = -6, RS = -7, OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, BACK = -8;

    /**
     * Tests run in name order (a_, b_, bb_, c_, ...) and each starts on the screen the previous
     * one left, so renaming a test can break the ones after it.
     */
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startApp();
    }

    /** Waits for a screen of exactly this class (list screens share base classes). */
    private static UiComponent top(Class screen) throws InterruptedException {
        // Up to 100 polls of 50 ms; the class must match exactly because list screens share base
        // classes.
        for (int i = 0; i < 100 && ScreenManager.currentScreen().getClass() != screen; i++) {
            Thread.sleep(50);
        }
        assertSame(screen, ScreenManager.currentScreen().getClass());
        return ScreenManager.currentScreen();
    }

    /** The map once its load (reverse-geocode of the centre) is over. */
    private static MapScreen map() throws InterruptedException {
        MapScreen map = (MapScreen) top(MapScreen.class);
        // Waits up to 5 seconds for the reverse-geocode; a map still loading after that is
        // returned anyway.
        for (int i = 0; i < 100 && MapScreen.getMapView(map).isLoading(); i++) {
            Thread.sleep(50);
        }
        return (MapScreen) top(MapScreen.class);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Screen point of the map's place in the viewport MapScreen lays out. */
    private static IntPair marker(MapScreen map) {
        Listing place = map.getPlace();
        // Uses the same viewport MapScreen lays out, so the point matches where the marker is
        // painted.
        return MapScreen.getMapView(map).findAt(ScreenLayout.createMenuLayout(false), place.address.latitude, place.address.longitude);
    }

    private static String zoomName() throws InterruptedException {
        return ((LevelSelector) top(LevelSelector.class)).title;
    }

    @Test
    public void a_typedLocationIsGeocodedFirst() throws Exception {
        // nothing matches: the error message, no map
        Emulator.press(RIGHT);
        top(MapSearchForm.class);
        Emulator.press(LS);
        Emulator.type("xyz");
        Emulator.press(new int[] {OK, OK});
        MessageScreen message = (MessageScreen) top(MessageScreen.class);
        String text = Emulator.text(message.footer);
        // Either the server's error code or the no-match message is accepted.
        assertTrue(text, text.indexOf("[4030]") >= 0 || text.indexOf("NO MATCHING LOCATION") >= 0);
        top(MapSearchForm.class);
        // a street in two towns: the user picks the second match, which is mapped
        Emulator.press(LS);
        // Three BACKs erase the three letters typed before.
        Emulator.press(new int[] {BACK, BACK, BACK});
        Emulator.type("main");
        Emulator.press(new int[] {OK, OK});
        FramedListScreen matches = (FramedListScreen) top(FramedListScreen.class);
        assertEquals(2, matches.getItemCount());
        Emulator.press(new int[] {DOWN, OK});
        MapScreen map = map();
        assertEquals("Main St", map.getPlace().address.street1);
        // Whichever town the second match names is the one mapped.
        assertEquals(matches.getItem(1).getCaption().indexOf("Oakdale") >= 0 ? "Oakdale" : "Riverton", map.getPlace().address.city);
        Emulator.press(LS);
        top(MapSearchForm.class);
    }

    @Test
    public void b_mapLocationTabMapsAnAirportCode() throws Exception {
        // Six DOWNs reach the airport-code row.
        Emulator.press(new int[] {LS, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN});
        Emulator.type("rvt");
        Emulator.press(OK);
        top(MapSearchForm.class);
        Emulator.press(OK);
        MapScreen map = map();
        assertTrue(map.getPlace().address.airport, map.getPlace().address.airport.startsWith("Riverton Municipal Airport"));
        assertEquals(45.523, map.getPlace().address.latitude, 1e-6);
        assertEquals(45.523, MapScreen.getMapView(map).getLatitude(), 1e-6);
        Rect view = ScreenLayout.createMenuLayout(false);
        // The mapped airport sits at the viewport's centre column.
        assertEquals(view.x + view.width / 2, marker(map).x);
        Emulator.press(LS);
        top(MapSearchForm.class);
    }

    @Test
    public void bb_typedAddressWinsOverThePrefilledAirport() throws Exception {
        Emulator.press(LS);
        top(AddressForm.class);
        Emulator.type("300 oak st");
        Emulator.press(DOWN);
        Emulator.type("riverton");
        Emulator.press(new int[] {OK, OK});
        PostalAddress mapped = map().getPlace().address;
        assertEquals("300 Oak St, Riverton", mapped.number + " " + mapped.street1 + ", " + mapped.city);
        Emulator.press(LS);
        top(MapSearchForm.class);
    }

    @Test
    public void c_searchedBusinessShowsOnTheMapPansAndZooms() throws Exception {
        Emulator.press(LEFT);
        top(SearchScreen.class);
        Emulator.type("pizza");
        Emulator.press(new int[] {DOWN, LS, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN});
        Emulator.type("rvt");
        Emulator.press(new int[] {OK, OK});
        FramedListScreen results = (FramedListScreen) top(FramedListScreen.class);
        assertTrue(results.getItem(0).getCaption(), results.getItem(0).getCaption().startsWith("Tony's Pizza"));
        Emulator.press(OK);
        top(PlaceDetailScreen.class);
        Emulator.press(OK);
        MapScreen map = map();
        assertEquals("Tony's Pizza", map.getPlace().name);
        Rect view = ScreenLayout.createMenuLayout(false);
        // The searched place is mapped at the viewport centre.
        IntPair centre = new IntPair(view.x + view.width / 2, view.y + view.height / 2);
        assertEquals(centre.x, marker(map).x);
        assertEquals(centre.y, marker(map).y);
        // '6' pans right half a screen: the marker moves left; '1' pans up-left: it moves right and down
        Emulator.press('6');
        map = map();
        // One pixel of tolerance allows for rounding.
        assertEquals(centre.x - view.width / 2, marker(map).x, 1);
        assertEquals(centre.y, marker(map).y, 1);
        Emulator.press('1');
        map = map();
        // After '6' and then '1' the net pan is up by half a screen, so the marker is back in the
        // centre column and half a height lower.
        assertEquals(centre.x, marker(map).x, 1);
        assertEquals(centre.y + view.height / 2, marker(map).y, 1);
        assertNotNull(MapScreen.getMapView(map).getAddress());
        // the picker names the admin map-scales: '*' goes a level up, '#' down, OK sets the map's scale
        Emulator.press(OK);
        assertEquals("Zoom 2: Block", zoomName());
        Emulator.press('*');
        assertEquals("Zoom 3: Neighborhood", zoomName());
        Emulator.press(new int[] {'#', '#'});
        assertEquals("Zoom 1: Street", zoomName());
        Emulator.press(OK);
        // Level 1 is scale 3.0; level 2, set below, is 8.0.
        assertEquals(3.0F, MapScreen.getMapView(map()).getScale(), 0.0F);
        // '*' on the map goes one level up, to 2, as the reopened picker shows.
        Emulator.press('*');
        Emulator.press(OK);
        assertEquals("Zoom 2: Block", zoomName());
        // LS closes the picker and applies the level shown.
        Emulator.press(LS);
        assertEquals(8.0F, MapScreen.getMapView(map()).getScale(), 0.0F);
    }

    @Test
    public void d_zoomStopsAtTheEndsAndDigitsPickLevels() throws Exception {
        MapScreen map = map();
        Emulator.press(new int[] {OK, '0'});
        // '0' picks level 10 directly, at scale 12195.0, and closes the picker.
        assertEquals(12195.0F, MapScreen.getMapView(map()).getScale(), 0.0F);
        // '*' on the map at level 10 stays there, as the reopened picker shows.
        Emulator.press(new int[] {'*', OK});
        assertEquals("Zoom 10: Country", zoomName());
        Emulator.press('1');
        assertEquals(3.0F, MapScreen.getMapView(map()).getScale(), 0.0F);
        Emulator.press(new int[] {'#', OK});
        assertEquals("Zoom 1: Street", zoomName());
        Emulator.press('#');
        // '#' does not go below level 1.
        assertEquals("Zoom 1: Street", zoomName());
        Emulator.press(LS);
        // Closing the picker keeps the same map screen.
        assertSame(map, map());
    }

    @Test
    public void e_mapMenuHandsThePlaceToDirectionsAndFavorites() throws Exception {
        MapScreen map = map();
        Emulator.press(new int[] {RS, OK});
        // The first menu entry gives directions to the place.
        DirectionsScreen directions = (DirectionsScreen) top(DirectionsScreen.class);
        assertEquals("Tony's Pizza", ((Listing) field(directions, "endPoint")).name);
        Emulator.press(BACK);
        map();
        // The fifth entry gives directions from the place.
        Emulator.press(new int[] {RS, DOWN, DOWN, DOWN, DOWN, OK});
        directions = (DirectionsScreen) top(DirectionsScreen.class);
        assertEquals("Tony's Pizza", ((Listing) field(directions, "startPoint")).name);
        Emulator.press(BACK);
        map();
        // after panning the map shows the centre's address, which becomes the favourite
        PostalAddress centre = MapScreen.getMapView(map).getAddress();
        // The third entry saves a favourite, named "spot" here.
        Emulator.press(new int[] {RS, DOWN, DOWN, OK});
        top(FavoriteEditor.class);
        Emulator.type("spot");
        Emulator.press(OK);
        map();
        Listing saved = AppContext.getFavorites().findByName("spot");
        assertEquals(centre.latitude, saved.address.latitude, 1e-9);
        assertEquals(centre.longitude, saved.address.longitude, 1e-9);
    }

    @Test
    public void f_localSearchFromTheMapListsBusinessesAroundItsPoint() throws Exception {
        MapScreen map = map();
        PostalAddress centre = MapScreen.getMapView(map).getAddress();
        // The second entry opens local search around the map's point.
        Emulator.press(new int[] {RS, DOWN, OK});
        SearchScreen search = (SearchScreen) top(SearchScreen.class);
        assertEquals(centre.latitude, ((Listing) field(search, "location")).address.latitude, 1e-9);
        Emulator.type("pizza");
        Emulator.press(OK);
        FramedListScreen results = (FramedListScreen) top(FramedListScreen.class);
        assertTrue(results.getItem(0).getCaption(), results.getItem(0).getCaption().startsWith("Tony's Pizza"));
    }
}

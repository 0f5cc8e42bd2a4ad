package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Trip Settings, General ("Metric Units"), Help and About, reached from the Options of the
 * Search tab as a user would; the last test exits the program (its settings are saved on exit).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PreferencesTest {
    /**
     * Key codes the emulator delivers: the soft keys, OK, the arrows and Back.
     */
    private static final int LS = -6, RS = -7, OK = -5, UP = -1, DOWN = -2, RIGHT = -4, BACK = -8;

    /**
     * The tests share one running app and run in name order; z_ comes last because it exits the
     * program.
     */
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startApp();
    }

    /** Search tab: Options, "Preferences" (Clear All Fields, Preferences, About, Help — wraps upwards). */
    private static PreferencesMenu openPreferences() throws Exception {
        // The menu wraps: UP from the first row reaches Help, twice reaches About, three times
        // reaches Preferences.
        Emulator.press(new int[] {RS, UP, UP, UP, OK});
        return (PreferencesMenu) Emulator.await(PreferencesMenu.class, 2000);
    }

    /** Preferences: "Trip Settings" (the first row). */
    private static TripSettingsForm openTripSettings() throws Exception {
        openPreferences();
        Emulator.press(OK);
        return (TripSettingsForm) Emulator.await(TripSettingsForm.class, 2000);
    }

    @Test
    public void a_helpOfTheSearchTabShowsItsOverviewScrollsAndBackClosesIt() throws Exception {
        // One UP from the first Options row wraps to Help.
        Emulator.press(new int[] {RS, UP, OK});
        HelpScreen help = (HelpScreen) Emulator.await(HelpScreen.class, 2000);
        String text = Emulator.text(help);
        assertTrue(text, text.startsWith("The YELLOWPAGES.COM Mobile Search Application helps you find businesses"));
        assertTrue(text, text.contains("Overview:\n* Use 'Find' to find nearby places of interest."));
        assertTrue(text, text.contains("  - Use the C or Back Key to erase entered text"));
        assertTrue(text, text.contains("  Tip: For help with any feature"));
        Emulator.press(DOWN);
        // DOWN scrolls the text, so the first visible line is no longer 0.
        assertTrue(help.firstVisible > 0);
        Emulator.press(BACK);
        Emulator.await(SearchScreen.class, 2000);
    }

    @Test
    public void b_aboutShowsProductVersionDeviceAndCopyrightAndOkClosesIt() throws Exception {
        Emulator.press(new int[] {RS, UP, UP, OK});
        AboutScreen about = (AboutScreen) Emulator.await(AboutScreen.class, 2000);
        String text = Emulator.text(about);
        assertTrue(text, text.startsWith("YELLOWPAGES.COM\nVersion: 1.0.8 Build 180\nDevice: NOK.Tarpon\nCopyright (c) 2007"));
        Emulator.press(OK);
        Emulator.await(SearchScreen.class, 2000);
    }

    @Test
    public void c0_helpOfAPreferencesScreenShowsThatScreensText() throws Exception {
        openTripSettings();
        Emulator.press(new int[] {RS, OK});
        String text = Emulator.text((HelpScreen) Emulator.await(HelpScreen.class, 2000));
        assertTrue(text, text.startsWith("Adjust trip settings:\n* 'Route Type' - Specify fastest, shortest"));
        Emulator.press(BACK);
        Emulator.await(TripSettingsForm.class, 2000);
        Emulator.press(new int[] {BACK, BACK});
        Emulator.await(SearchScreen.class, 2000);
    }

    /** Types "pizza" into Find and zip code 97101 as the location, then searches (OK). */
    private static ItemList searchPizzaIn97101() throws Exception {
        // Each pair is a key and how many times to press it; the pause after each pair ends that
        // letter, which the two runs on '9' need.
        int[][] taps = {{'7', 1}, {'4', 3}, {'9', 4}, {'9', 4}, {'2', 1}};
        for (int i = 0; i < taps.length; i++) {
            for (int n = 0; n < taps[i][1]; n++) {
                Emulator.press(taps[i][0]);
            }
            Thread.sleep(1100);
        }
        Emulator.press(new int[] {DOWN, LS});
        Emulator.await(AddressForm.class, 2000);
        // The fourth row of the address form takes the zip code; the pause ends the last digit
        // before OK.
        Emulator.press(new int[] {DOWN, DOWN, DOWN, '9', '7', '1', '0', '1'});
        Thread.sleep(1100);
        Emulator.press(OK);
        Emulator.await(SearchScreen.class, 2000);
        return results();
    }

    /** Searches again with the fields of the Search tab and waits for the result list. */
    private static ItemList results() throws Exception {
        Emulator.press(OK);
        // Waits up to 10 s; the final await then fails with its own message if the list never
        // came.
        long end = System.currentTimeMillis() + 10000;
        while (ScreenManager.currentScreen().getClass() != FramedListScreen.class && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return (ItemList) Emulator.await(FramedListScreen.class, 100);
    }

    @Test
    public void c1_metricUnitsShowTheDistancesOfBusinessesInKilometresOtherwiseInMiles() throws Exception {
        openPreferences();
        Emulator.press(new int[] {DOWN, OK});
        Emulator.await(GeneralPreferencesForm.class, 2000);
        // LS toggles Metric Units and OK saves it.
        Emulator.press(new int[] {LS, OK});
        Emulator.await(PreferencesMenu.class, 2000);
        assertTrue(AppSettings.getInstance().metricUnits);
        Emulator.press(BACK);
        Emulator.await(SearchScreen.class, 2000);
        ItemList list = searchPizzaIn97101();
        assertEquals("Riverton Pizza Co., 310 Oak St, Riverton, OR 97101, US (0.4 km)", list.getItem(1).getCaption());

        Emulator.press(BACK);
        openPreferences();
        Emulator.press(new int[] {DOWN, OK});
        Emulator.await(GeneralPreferencesForm.class, 2000);
        // Toggles it back; BACK returns to the Search tab, whose fields still hold the last
        // search.
        Emulator.press(new int[] {LS, OK, BACK});
        assertFalse(AppSettings.getInstance().metricUnits);
        list = results();
        assertEquals("Riverton Pizza Co., 310 Oak St, Riverton, OR 97101, US (0.2 mi)", list.getItem(1).getCaption());
        Emulator.press(BACK);
        Emulator.await(SearchScreen.class, 2000);
    }

    @Test
    public void d_backAfterAChangeAsksAndYesRestoresTheOldValuesNoKeepsThem() throws Exception {
        RouteOptions options = AppSettings.getInstance().routeOptions;
        TripSettingsForm trip = openTripSettings();
        Emulator.press(new int[] {DOWN, RIGHT});
        Emulator.await(VehicleTypePicker.class, 2000);
        Emulator.press(new int[] {DOWN, DOWN, DOWN, OK});
        assertSame(trip, Emulator.await(TripSettingsForm.class, 2000));
        // The picked value is written to the shared options at once, before the form is left.
        assertEquals(3, options.vehicleType);
        assertEquals("Pedestrian", trip.getFieldItem(1).attributes.text);
        Emulator.press(BACK);
        Emulator.await(AlertDialog.class, 2000);
        // DOWN and OK answer No: stay on the form with the change kept.
        Emulator.press(new int[] {DOWN, OK});
        Emulator.await(TripSettingsForm.class, 2000);
        assertEquals(3, options.vehicleType);
        // BACK again and OK answers Yes: the old value, 0, is restored.
        Emulator.press(new int[] {BACK, OK});
        Emulator.await(PreferencesMenu.class, 2000);
        assertEquals(0, options.vehicleType);
        Emulator.press(OK);
        Emulator.await(TripSettingsForm.class, 2000);
        // With no change, BACK leaves without asking.
        Emulator.press(BACK);
        Emulator.await(PreferencesMenu.class, 2000);
        Emulator.press(BACK);
        Emulator.await(SearchScreen.class, 2000);
    }

    @Test
    public void e_avoidStoresTheCheckedRoadTypes() throws Exception {
        TripSettingsForm trip = openTripSettings();
        Emulator.press(new int[] {DOWN, DOWN, RIGHT});
        Emulator.await(AvoidOptionsScreen.class, 2000);
        Emulator.press(new int[] {LS, DOWN, LS, DOWN, LS, OK});
        assertSame(trip, Emulator.await(TripSettingsForm.class, 2000));
        // The stored flags are 1 and 2 together, that is 3, shown as "Highways, Toll Roads".
        assertEquals(1 | 2, AppSettings.getInstance().routeOptions.avoidFlags);
        assertEquals("Highways, Toll Roads", trip.getFieldItem(2).attributes.text);
        // OK saves and returns to the Preferences menu; BACK leaves it.
        Emulator.press(new int[] {OK, BACK});
        Emulator.await(SearchScreen.class, 2000);
    }

    @Test
    public void z_shortestRouteTypeIsSavedKeptAfterARestartAndSentWithTheNextRoute() throws Exception {
        TripSettingsForm trip = openTripSettings();
        Emulator.press(RIGHT);
        Emulator.await(RouteTypePicker.class, 2000);
        Emulator.press(new int[] {DOWN, OK});
        Emulator.await(TripSettingsForm.class, 2000);
        assertEquals("Shortest", trip.getFieldItem(0).attributes.text);
        Emulator.press(OK);
        Emulator.await(PreferencesMenu.class, 2000);
        // Shortest is stored as 1.
        assertEquals(1, AppSettings.getInstance().routeOptions.optimization);

        // Exit through the confirmation (saves record store n11), then read the settings as a new start does.
        Emulator.press(new int[] {BACK, BACK, UP, OK});
        Thread.sleep(500);
        // The request queue is gone once the program has exited.
        assertNull(AppContext.requestQueue);
        // Rereads the settings from the record store, as a new start would.
        AppSettings.init();
        RouteOptions options = AppSettings.getInstance().routeOptions;
        assertEquals(1, options.optimization);

        // The route request built as DirectionsController builds it carries them.
        PostalAddress address = new PostalAddress();
        RouteRequest request = new RouteRequest(new Listing("a", address), new Listing("b", address), options, "config.tps");
        request.setRouteData(1, null);
        DataNode query = new DataNode("nav");
        request.populateQuery(query);
        // Exactly one route-style element is expected, with optimization 1 sent as "shortest".
        Enumeration styles = query.findChildren("route-style");
        Element style = (Element) styles.nextElement();
        assertEquals("shortest", ElementAttributes.get(style, "optimize"));
        assertFalse(styles.hasMoreElements());
    }
}

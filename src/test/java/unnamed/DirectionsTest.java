package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Directions, trip and step maps, local search around a step, route rules and errors (stand-in roads). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DirectionsTest {
    /**
     * Key codes passed to Emulator.press.
     */
    private static final int LS = -6, RS = -7, OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, BACK = -8;

    /** Pizza in Riverton; three results' details are opened (so they are recent places), the last one's
     *  Options → "Get Directions To". */
    @BeforeClass
    public static void start() throws Exception {
        // Runs once; every test continues from the screen the previous one left.
        Emulator.startApp();
        Emulator.type("pizza");
        Emulator.press(new int[] {DOWN, LS});
        Emulator.await(AddressForm.class, 2000);
        Emulator.press(DOWN);
        Emulator.type("riverton");
        Emulator.press(OK);
        Emulator.await(SearchScreen.class, 2000);
        Emulator.press(OK);
        String[] places = {"Riverton Pizza Co.", "Oakdale Pizza Palace", "Tony's Pizza"};
        for (int i = 0; i < places.length; i++) {
            choose(awaitRow(places[i]), places[i]);
            Emulator.press(OK);
            Emulator.await(PlaceDetailScreen.class, 3000);
            // The first two places are only opened. RS, OK on the last one asks for directions to
            // it.
            Emulator.press(i < places.length - 1 ? new int[] {BACK} : new int[] {RS, OK});
        }
        Emulator.await(DirectionsScreen.class, 3000);
    }

    private static UiComponent top() {
        return ScreenManager.currentScreen();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The row of the top list whose caption starts with text, or -1. */
    private static int row(String text) {
        // top() is re-read on every pass because the screen can change while waiting.
        for (int i = 0; top() instanceof FramedListScreen && i < ((ItemList) top()).getItemCount(); i++) {
            if (((ItemList) top()).getItem(i).getCaption().startsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    private static ItemList awaitRow(String text) throws Exception {
        // Waits up to 200 × 50 ms = 10 s.
        for (int n = 0; n < 200 && row(text) < 0; n++) {
            Thread.sleep(50);
        }
        assertTrue(text + " not listed", row(text) >= 0);
        return (ItemList) top();
    }

    private static void choose(ItemList list, String text) throws Exception {
        while (list.getSelectedIndex() != row(text)) {
            Emulator.press(list.getSelectedIndex() < row(text) ? DOWN : UP);
        }
    }

    /** Selects row 0 Destination, 1 Start or 2 Trip Settings of the DIRECTIONS form. */
    private static void toRow(int rowCode) throws Exception {
        DirectionsScreen form = (DirectionsScreen) Emulator.await(DirectionsScreen.class, 3000);
        // Moves by row code, not position.
        while (form.getSelectedItem().code != rowCode) {
            Emulator.press(form.getSelectedItem().code < rowCode ? DOWN : UP);
        }
    }

    /** R on Destination (0) or Start (1): the address entry form; its row DOWNs lower (4 Recent Searches, 6 Airport). */
    private static void openEntry(int rowCode, int downs) throws Exception {
        toRow(rowCode);
        Emulator.press(RIGHT);
        Emulator.await(AddressForm.class, 2000);
        for (int i = 0; i < downs; i++) {
            Emulator.press(DOWN);
        }
    }

    private static void setFromRecent(int rowCode, String place) throws Exception {
        openEntry(rowCode, 4);
        Emulator.press(OK);
        Emulator.await(PlaceListScreen.class, 2000);
        choose(awaitRow(place), place);
        Emulator.press(OK);
        Emulator.await(DirectionsScreen.class, 2000);
    }

    /** DIR, then the road names of the trip's route. */
    private static String dir() throws Exception {
        Emulator.press(OK);
        TripSummaryScreen trip = (TripSummaryScreen) Emulator.await(TripSummaryScreen.class, 15000);
        // The trip keeps its route in the private field "source".
        Route route = ((RouteSegmentView) field(trip, "source")).getRoute();
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < route.getManeuverCount(); i++) {
            // Each name ends with ';', so endsWith("Main St;") checks the last step.
            names.append(route.getManeuver(i).currentRoad.getName()).append(';');
        }
        return names.toString();
    }

    /** BK on the trip → "Exit Trip?" → Yes: back at the DIRECTIONS form. */
    private static void exitTrip() throws Exception {
        Emulator.press(BACK);
        AlertDialog dialog = (AlertDialog) Emulator.await(AlertDialog.class, 2000);
        assertEquals("Exit Trip?", field(dialog.menu, "text"));
        Emulator.press(OK);
        Emulator.await(DirectionsScreen.class, 2000);
    }

    /** OK on the trip: the map holding its route, marking the step (getCount; -1 = whole route); then back. */
    private static int mapStep(TripSummaryScreen trip) throws Exception {
        Emulator.press(OK);
        MapView map = MapScreen.getMapView((MapScreen) Emulator.await(MapScreen.class, 5000));
        // Waits up to 100 × 50 ms = 5 s for the route.
        for (int n = 0; n < 100 && map.getRoute() == null; n++) {
            Thread.sleep(50);
        }
        assertEquals(field(trip, "source"), map.getRoute());
        Emulator.press(BACK);
        Emulator.await(TripSummaryScreen.class, 2000);
        return map.getStep();
    }

    private static String message() throws Exception {
        return Emulator.text(((MessageScreen) Emulator.await(MessageScreen.class, 15000)).footer).trim();
    }

    /**
     * NAME_ASCENDING runs j12, j13, j14, rules_, typed and x_ in that order. Each test depends on
     * the state left by the previous one.
     */
    @Test
    public void j12_routeBetweenTwoBusinessesOfOneTown() throws Exception {
        Emulator.press(OK);
        assertTrue(message().startsWith("YOU MUST SET BOTH"));
        // Tony's Pizza is already the destination, so this start must be rejected.
        setFromRecent(1, "Tony's Pizza");
        Emulator.press(OK);
        assertTrue(message().endsWith("MUST BE DIFFERENT."));
        setFromRecent(1, "Riverton Pizza Co.");
        assertTrue(dir().endsWith("Main St;"));
        TripSummaryScreen trip = (TripSummaryScreen) top();
        RouteSegmentView view = (RouteSegmentView) field(trip, "source");
        double sum = 0;
        for (int i = 0; i < view.getCount(); i++) {
            sum += view.getPointInfo(i, 0).distance;
        }
        // the summary's total is the sum of the steps' distances (2117 m)
        assertEquals("Total: 1.3 mi, about 5 min", view.statusItem.note);
        assertEquals("1.3 mi", TextUtil.formatDistance(sum, true, 50, true, false, true));
        assertTrue(trip.titleMode);
        // the route's ends are the trip's start and destination
        assertEquals("Riverton Pizza Co.", view.getRoute().origin.name);
        assertEquals("Tony's Pizza", view.getRoute().destination.name);
    }

    @Test
    public void j13_stepsStepMapsAndExit() throws Exception {
        TripSummaryScreen trip = (TripSummaryScreen) top();
        Emulator.press(RIGHT);
        // The first RIGHT leaves title mode at step 0. Three more RIGHTs stop at step 2, the last
        // of three steps.
        assertEquals(0, trip.selectedIndex);
        PointInfo step = (PointInfo) field(trip, "selectedItem");
        assertEquals("1st Ave", step.title);
        assertTrue(step.details.startsWith("Turn left onto 1st Ave") && step.image != null);
        Emulator.press(new int[] {RIGHT, RIGHT, RIGHT});
        assertEquals(2, trip.selectedIndex);
        assertTrue(((PointInfo) field(trip, "selectedItem")).details.startsWith("Arrive at your destination"));
        assertEquals(2, mapStep(trip));
        // 2 → 1 → 0 → title mode, where the map marks the whole route (-1).
        Emulator.press(new int[] {LEFT, LEFT, LEFT});
        assertTrue(trip.titleMode);
        assertEquals(-1, mapStep(trip));
    }

    @Test
    public void j14_localSearchAroundAStep() throws Exception {
        // Title → step 0 → step 1, announced 1-based as "Step 2 of 3".
        Emulator.press(new int[] {RIGHT, RIGHT, RS, OK});
        SearchScreen search = (SearchScreen) Emulator.await(SearchScreen.class, 3000);
        assertTrue(search.getDataAt(2).text, search.getDataAt(2).text.startsWith("Around Step 2 of 3"));
        Emulator.type("pizza");
        Emulator.press(OK);
        awaitRow("Slice of Heaven");
        // Backs out of the search screens to the trip before leaving it.
        while (!(top() instanceof TripSummaryScreen)) {
            Emulator.press(BACK);
        }
        exitTrip();
    }

    @Test
    public void rules_fastestShortestAndAvoidHighways() throws Exception {
        // Start is still Riverton Pizza Co., so the trip leaves town.
        setFromRecent(0, "Oakdale Pizza Palace");
        String fastest = dir();
        assertTrue(fastest, fastest.indexOf("I-205") >= 0);
        exitTrip();
        toRow(2); // Trip Settings → Route Type → Shortest → SAVE
        Emulator.press(new int[] {RIGHT, RIGHT, DOWN, OK, OK});
        String shortest = dir();
        assertTrue(shortest, shortest.indexOf("River Rd") >= 0 && shortest.indexOf("I-205") < 0);
        exitTrip();
        toRow(2); // back to Fastest; Avoid → Highways checked → SAVE
        Emulator.press(new int[] {RIGHT, RIGHT, UP, OK, DOWN, DOWN, RIGHT, LS, OK, OK});
        String avoiding = dir();
        assertEquals(0, AppSettings.getInstance().routeOptions.optimization);
        // Bit 0 of avoidFlags is the one the Highways check sets here.
        assertEquals(1, AppSettings.getInstance().routeOptions.avoidFlags & 1);
        assertTrue(avoiding, avoiding.indexOf("I-205") < 0 && !avoiding.equals(fastest));
        exitTrip();
    }

    @Test
    public void typedStartIsGeocodedBeforeItIsSet() throws Exception {
        DirectionsScreen form = (DirectionsScreen) top();
        String start = form.getDataAt(1).text;
        openEntry(1, 0);
        Emulator.type("xyz");
        Emulator.press(OK);
        String text = message();
        // Either the error code or the message text is accepted.
        assertTrue(text, text.indexOf("[4030]") >= 0 || text.indexOf("NO MATCHING LOCATION") >= 0);
        Emulator.await(DirectionsScreen.class, 5000);
        // A failed geocode leaves the previous start in place.
        assertEquals(start, form.getDataAt(1).text);
        // 200 Main St of Oakdale, not of Riverton: the route leaves town
        openEntry(1, 0);
        Emulator.type("200 main st");
        Emulator.press(DOWN);
        Emulator.type("oakdale");
        Emulator.press(OK);
        // Waits up to 5 s for the geocoded start to be shown.
        for (int n = 0; n < 100 && !form.getDataAt(1).text.startsWith("200 Main"); n++) {
            Thread.sleep(50);
        }
        assertEquals("Oakdale", ((Listing) field(form, "startPoint")).address.city);
        setFromRecent(0, "Riverton Pizza Co.");
        String roads = dir();
        assertTrue(roads, roads.indexOf("River Rd") >= 0 || roads.indexOf("I-205") >= 0);
        exitTrip();
    }

    @Test
    public void x_reverseClearAndAnEndOffTheGraph() throws Exception {
        DirectionsScreen form = (DirectionsScreen) top();
        String end = form.getDataAt(0).text;
        String start = form.getDataAt(1).text;
        // RS, OK swaps destination and start.
        Emulator.press(new int[] {RS, OK});
        assertEquals(start + "|" + end, form.getDataAt(0).text + "|" + form.getDataAt(1).text);
        Emulator.press(new int[] {RS, DOWN, OK, OK});
        assertEquals("", form.getDataAt(0).text + form.getDataAt(1).text);
        // cleared means both ends: reversing brings no old start back
        Emulator.press(new int[] {RS, OK});
        assertEquals("", form.getDataAt(0).text + form.getDataAt(1).text);
        // Start: airport SEA (Seattle) lies far from every road of the graph
        setFromRecent(0, "Tony's Pizza");
        // Six DOWNs reach the Airport row.
        openEntry(1, 6);
        Emulator.type("sea");
        Emulator.press(OK);
        assertTrue(form.getDataAt(1).text.startsWith("Seattle-Tacoma"));
        Emulator.press(OK);
        assertEquals("NO ROUTE AVAILABLE FOR THE CURRENT SELECTION.", message());
    }
}

/*
 * Drives the bus route list and its filter and boarding/dropping pickers against the test server's
 * routes. It checks listing, sorting, quick and screen filters, the saving of filters per city
 * pair, day navigation, modify search, and which store a chosen bus is written to for each leg.
 * open and list set the session as the home screen would, then start the list and wait for the
 * expected bus count. shown lays the RecyclerView out and reads each row's service name.
 * Robolectric only records activities started for a result, so applyFilterScreen and pick start
 * each child screen from the recorded intent and hand its result back with receiveResult.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.pelvemex.mba.humsafar.activity.AvailableRoutesActivityV2;
import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.pelvemex.mba.humsafar.activity.BoardingDroppingListActivityFilter;
import com.pelvemex.mba.humsafar.activity.FilterActivity;
import com.pelvemex.mba.humsafar.activity.PassengerDetailsOldActivity;
import com.pelvemex.mba.humsafar.activity.SeatArrangementActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import storage.AltReservationHelper;
import storage.BoardingRequestHelper;
import storage.DatabaseHelper;
import storage.DroppingRequestHelper;
import storage.SessionManager;

public class RoutesTest extends AppTestSupport {

    /**
     * Built on the application context, so it reads and writes the same session preferences the
     * screens use.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /** dd-MM-yyyy, days from today. */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // A fixed locale keeps the dd-MM-yyyy text independent of Locale.setDefault, which one
        // test changes. day(0) is today and day(-1) is yesterday.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
    }

    /** A one-way search as the home screen stores it, and the route list opened for it with its buses loaded. */
    private AvailableRoutesActivityV2 open(int from, String fromName, int to, String toName, int expected) {
        session.setFromCity(from, fromName);
        session.setToCity(to, toName);
        // Two days ahead, so next-day then two previous-day taps land on day(1), which is still a
        // future date.
        session.setJourneyDate(day(2), "");
        session.setTripType(1);
        session.setOpenedFromHome(true);
        return list(expected);
    }

    private AvailableRoutesActivityV2 list(int expected) {
        AvailableRoutesActivityV2 screen = start(AvailableRoutesActivityV2.class);
        // With expected 0 there is no wait, since a zero count is already true before loading.
        // Callers wait for the no-routes view themselves.
        if (expected > 0) {
            waitUntil(() -> shown(screen).size() == expected);
        }
        return screen;
    }

    /** The service names of the listed buses, top to bottom. */
    private static List<String> shown(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rvRoutes);
        List<String> names = new ArrayList<>();
        // A list with no adapter, or one that is hidden, reads as no buses, which is what the
        // no-routes and empty-result tests rely on.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return names;
        }
        list.measure(0, 0);
        // Rows exist as children only after measure and layout. The 20000-pixel height makes room
        // for every bus, so none is left off the read.
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row's second visible text line is its service name, so each row must show at least
            // two lines or this throws.
            names.add(visibleText(list.getChildAt(i)).split("\n")[1]);
        }
        return names;
    }

    /** A tap, after the screen's two-second guard against double taps has passed. */
    private static void click(Activity screen, int id) {
        // Advances the main looper's clock by three seconds, past the two-second guard, so the tap
        // is not ignored as a double tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        screen.findViewById(id).performClick();
    }

    private static void choose(Activity screen, int row) {
        // Called for its layout side effect, so the row children exist before getChildAt picks
        // one.
        shown(screen);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        ((RecyclerView) screen.findViewById(R.id.rvRoutes)).getChildAt(row).performClick();
    }

    /** The filter screen the route list opens, run to Apply with the given tiles ticked; its result goes back to the list. */
    private Intent applyFilterScreen(AvailableRoutesActivityV2 screen, int... tiles) {
        click(screen, R.id.llFilterTab);
        // The list only records its start request, so the filter screen is started here with the
        // very intent it asked for.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        FilterActivity filter = start(FilterActivity.class, request);
        for (int tile : tiles) {
            filter.findViewById(tile).performClick();
        }
        // Apply has to finish with RESULT_OK; the intent it sets is then delivered to the list
        // through onActivityResult.
        click(filter, R.id.btnApply);
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        // With no tiles given, Apply simply re-applies whatever the filter screen opened with
        // ticked.
        return result;
    }

    /** On the filter screen, the boarding or dropping picker its button opens, run to Done with these stops ticked. */
    private void pick(FilterActivity filter, int button, String... stops) {
        click(filter, button);
        Intent request = shadowOf(filter).getNextStartedActivityForResult().intent;
        BoardingDroppingListActivityFilter picker = start(BoardingDroppingListActivityFilter.class, request);
        ListView points = picker.findViewById(R.id.list_points);
        for (int i = 0; i < points.getCount(); i++) {
            for (String stop : stops) {
                // Items carry more text than the stop name, hence the prefix match. A name that
                // prefixes several rows ticks each of them.
                if (points.getItemAtPosition(i).toString().startsWith(stop)) {
                    points.setItemChecked(i, true);
                }
            }
        }
        click(picker, R.id.btn_done);
        shadowOf(filter).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The stand-in's own answer to the bus search of that date and city pair (for a test to change and serve). */
    private JsonObject routesAnswer(String date, int from, int to) throws Exception {
        // Posts the same body the app sends, so a test gets the exact answer for that date and
        // city pair, which it can edit and serve back through server.on.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "GetAvailableRoutes_STax").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = http.getOutputStream()) {
            body.write(("{\"JourneyDate\":\"" + date + "\",\"FromCityID\":" + from + ",\"ToCityID\":" + to + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The home search from Ahmedabad to Surat today, and the route list it opens with its buses loaded. */
    private AvailableRoutesActivityV2 searchFromHome(int expected) {
        BaseActivity home = start(BaseActivity.class);
        // Each triple holds the field to tap, the result code the home screen expects from that
        // city picker, and the city ID returned. Ahmedabad is 1 and Surat is 2.
        for (int[] field : new int[][]{{R.id.txtFromCity, 100, 1}, {R.id.txtToCity, 102, 2}}) {
            home.findViewById(field[0]).performClick();
            Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
            shadowOf(home).receiveResult(picker, field[1], new Intent().putExtra("CityID", String.valueOf(field[2]))
                    .putExtra("CityName", field[2] == 1 ? "Ahmedabad" : "Surat"));
        }
        home.findViewById(R.id.btnSearch).performClick();
        Intent opened = nextStarted(home);
        assertEquals(AvailableRoutesActivityV2.class.getName(), opened.getComponent().getClassName());
        AvailableRoutesActivityV2 screen = start(AvailableRoutesActivityV2.class, opened);
        // The route list is started from the intent the home screen fired, so the extras home
        // passes are exercised too.
        waitUntil(() -> shown(screen).size() == expected);
        return screen;
    }

    @Test
    public void homeSearchListsTheLegsBuses() {
        AvailableRoutesActivityV2 screen = searchFromHome(3);
        // With no sort or filter, the buses appear in the order the server sends them.
        assertEquals(Arrays.asList("AC Sleeper (2+1)", "Non AC Seater (2+2)", "AC Seater (2+2)"), shown(screen));
        String text = visibleText(screen.getWindow().getDecorView());
        // The header names the leg, and the departure and arrival of the first bus show in 12-hour
        // form.
        assertTrue(text, text.contains("Onward Trip | "));
        assertTrue(text, text.contains("9:30 PM - 2:00 AM"));
    }

    @Test
    public void aRouteWithNoBusesShowsTheNoRoutesView() {
        AvailableRoutesActivityV2 screen = open(2, "Surat", 5, "Vadodara", 0);
        waitUntil(() -> screen.findViewById(R.id.tvNoRoutes).getVisibility() == View.VISIBLE);
        // With no buses, the list itself is hidden, not just left empty.
        assertEquals(View.GONE, screen.findViewById(R.id.rvRoutes).getVisibility());
    }

    @Test
    public void sortsByFareDurationAndSeatsEachWay() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        // The first tap sorts ascending and a second tap on the same tab reverses it; the same
        // holds for duration and seats.
        click(screen, R.id.llSortFare);
        assertEquals(Arrays.asList("Non AC Seater (2+2)", "AC Seater (2+2)", "AC Sleeper (2+1)"), shown(screen));
        click(screen, R.id.llSortFare);
        assertEquals(Arrays.asList("AC Sleeper (2+1)", "AC Seater (2+2)", "Non AC Seater (2+2)"), shown(screen));
        click(screen, R.id.llSortDuration);
        assertEquals(Arrays.asList("AC Seater (2+2)", "AC Sleeper (2+1)", "Non AC Seater (2+2)"), shown(screen));
        click(screen, R.id.llSortDuration);
        assertEquals(Arrays.asList("Non AC Seater (2+2)", "AC Sleeper (2+1)", "AC Seater (2+2)"), shown(screen));
        click(screen, R.id.llSortSeats);
        // For seats, only the AC Sleeper's position is fixed, first then last, because the other
        // two buses' relative order is not asserted.
        assertEquals("AC Sleeper (2+1)", shown(screen).get(0));
        click(screen, R.id.llSortSeats);
        assertEquals("AC Sleeper (2+1)", shown(screen).get(2));
    }

    @Test
    public void quickFiltersNarrowTheListAndAreRestoredForTheCityPair() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        click(screen, R.id.llAcBus);
        // Quick filters combine: AC leaves two buses, and adding Sleeper leaves only the one that
        // is both.
        assertEquals(Arrays.asList("AC Sleeper (2+1)", "AC Seater (2+2)"), shown(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivAcBusTick).getVisibility());
        click(screen, R.id.llSleeper);
        assertEquals(Arrays.asList("AC Sleeper (2+1)"), shown(screen));
        DatabaseHelper database = new DatabaseHelper(screen);
        // The codes are saved under the from and to city IDs, here 1 and 2: "1" for AC bus type
        // and "2" for sleeper seats.
        assertEquals("1", database.getBusTypeFilter(1, 2));
        assertEquals("2", database.getSeatTypeFilter(1, 2));

        // Searched again from home: the restored filters are ticked and narrow the list.
        AvailableRoutesActivityV2 again = searchFromHome(1);
        assertEquals(Arrays.asList("AC Sleeper (2+1)"), shown(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivAcBusTick).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivSleeperTick).getVisibility());
        // Unticking both quick filters restores all three buses, hides the filter-applied badge
        // and deletes the saved filters for the pair.
        click(again, R.id.llSleeper);
        click(again, R.id.llAcBus);
        assertEquals(3, shown(again).size());
        assertEquals(View.GONE, again.findViewById(R.id.cbFilterApplied).getVisibility());
        assertFalse(database.hasSavedFilters(1, 2));
        database.close();
    }

    @Test
    public void noDinnerBreakAndClassFiltersKeepTheirBuses() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        click(screen, R.id.llNoDinnerBreak);
        assertEquals(Arrays.asList("AC Sleeper (2+1)", "AC Seater (2+2)"), shown(screen));
        // The second tap clears the filter before the next one is tried, so each filter is checked
        // on its own.
        click(screen, R.id.llNoDinnerBreak);
        click(screen, R.id.llPlatinum);
        assertEquals(Arrays.asList("AC Sleeper (2+1)"), shown(screen));
        click(screen, R.id.llPlatinum);
        click(screen, R.id.llSeater);
        assertEquals(Arrays.asList("Non AC Seater (2+2)", "AC Seater (2+2)"), shown(screen));
    }

    @Test
    public void classInfoDialogIsShownOnlyTheFirstTime() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        // The first Grand tap opens an info dialog and also applies the filter, as the one-bus
        // list shows.
        click(screen, R.id.llGrand);
        Dialog info = ShadowDialog.getLatestDialog();
        assertNotNull(info.findViewById(R.id.img_close));
        assertTrue(info.isShowing());
        assertEquals(Arrays.asList("AC Seater (2+2)"), shown(screen));
        info.findViewById(R.id.img_close).performClick();
        assertFalse(info.isShowing());
        // An untick then a re-tick must not open a new dialog; the session records that the info
        // is no longer pending.
        click(screen, R.id.llGrand);
        click(screen, R.id.llGrand);
        assertEquals(info, ShadowDialog.getLatestDialog());
        assertFalse(session.isGrandInfoPending());
    }

    @Test
    public void filterScreenCodesMatchTheListsFilters() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        // AC plus the twelve-to-six window leaves only the AC Seater, and saves bus type "1" and
        // timing "2".
        Intent result = applyFilterScreen(screen, R.id.cbAc, R.id.cbTimingTwelveToSix);
        assertEquals(Arrays.asList("1"), result.getStringArrayListExtra("ListSelectedBusType"));
        assertEquals(Arrays.asList("AC Seater (2+2)"), shown(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivAcBusTick).getVisibility());
        DatabaseHelper database = new DatabaseHelper(screen);
        assertEquals("1", database.getBusTypeFilter(1, 2));
        assertEquals("2", database.getTimingFilter(1, 2));
        database.close();

        // The screen reopens with AC and twelve-to-six ticked, so tapping them unticks them. That
        // leaves Non AC with six-to-twelve, which only the Non AC Seater matches.
        applyFilterScreen(screen, R.id.cbAc, R.id.cbTimingTwelveToSix, R.id.cbNonAc, R.id.cbTimingSixToTwelve);
        assertEquals(Arrays.asList("Non AC Seater (2+2)"), shown(screen));
    }

    @Test
    public void clearingTheFilterScreenDropsTheSavedFiltersAndShowsEveryBus() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        applyFilterScreen(screen, R.id.cbSleeper);
        assertEquals(Arrays.asList("AC Sleeper (2+1)"), shown(screen));
        click(screen, R.id.llFilterTab);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        FilterActivity filter = start(FilterActivity.class, request);
        assertTrue(((CheckBox) filter.findViewById(R.id.cbSleeper)).isChecked());
        // Clear returns empty selections, for example an empty ListSeatSleeper, and once applied
        // the list shows all three buses and the saved filters are gone.
        click(filter, R.id.btnClear);
        assertTrue(shadowOf(filter).getResultIntent().getStringArrayListExtra("ListSeatSleeper").isEmpty());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertEquals(3, shown(screen).size());
        DatabaseHelper database = new DatabaseHelper(screen);
        assertFalse(database.hasSavedFilters(1, 2));
        database.close();
    }

    @Test
    public void boardingPointPickerNarrowsTheListToItsBuses() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        click(screen, R.id.llFilterTab);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        FilterActivity filter = start(FilterActivity.class, request);
        click(filter, R.id.btnBoardingPoint);
        Intent pick = shadowOf(filter).getNextStartedActivityForResult().intent;
        BoardingDroppingListActivityFilter picker = start(BoardingDroppingListActivityFilter.class, pick);
        ListView points = picker.findViewById(R.id.list_points);
        int geetaMandir = -1;
        for (int i = 0; i < points.getCount(); i++) {
            // Scans the picker rows for the Geeta Mandir stop; if several rows match, the last one
            // wins.
            if (points.getItemAtPosition(i).toString().startsWith("Geeta Mandir")) {
                geetaMandir = i;
            }
        }
        // The picker lists three boarding points drawn from the route's buses.
        assertEquals(3, points.getCount());
        points.setItemChecked(geetaMandir, true);
        click(picker, R.id.btn_done);
        // The picker returns the chosen point's ID, "13", and it is these IDs that narrow the
        // list.
        assertEquals(Arrays.asList("13"), shadowOf(picker).getResultIntent().getStringArrayListExtra("SelectedID"));

        shadowOf(filter).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        click(filter, R.id.btnApply);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertEquals(Arrays.asList("Non AC Seater (2+2)"), shown(screen));
    }

    @Test
    public void nextAndPreviousDayReloadTheListForThatDate() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        click(screen, R.id.ivNextDay);
        // The next-day tap moves the session date to day(3) and reloads the list for it.
        assertEquals(day(3), session.getJourneyDate());
        waitUntil(() -> shown(screen).size() == 3);
        click(screen, R.id.ivPreviousDay);
        click(screen, R.id.ivPreviousDay);
        assertEquals(day(1), session.getJourneyDate());
        // Two previous-day taps reach day(1), and the previous-day button stays visible there.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivPreviousDay).getVisibility());
    }

    @Test
    public void modifySearchChangesTheCityAndSearchesAgain() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        click(screen, R.id.ivNextDay);
        click(screen, R.id.llModifySearch);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llModifyContainer).getVisibility());
        click(screen, R.id.llToCity);
        Intent cities = shadowOf(screen).getNextStartedActivityForResult().intent;
        // CitySelection "2" marks the picker as choosing the destination; result code 101 is what
        // the screen handles for it.
        assertEquals("2", cities.getStringExtra("CitySelection"));
        shadowOf(screen).receiveResult(cities, 101, new Intent().putExtra("CityName", "Vadodara").putExtra("CityID", "5"));
        click(screen, R.id.btnSearch);
        assertEquals(5, session.getToCityId());
        assertEquals("Vadodara", session.getToCityName());
        // Search keeps the date moved by the next-day tap, starts a new route list and finishes
        // this one.
        assertEquals(day(3), session.getJourneyDate());
        assertEquals(AvailableRoutesActivityV2.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void choosingABusSavesItInTheOnwardStoreAndOpensTheSeats() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        // Row 0 is the AC Sleeper, route and service 101.
        choose(screen, 0);
        assertEquals(SeatArrangementActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        BoardingRequestHelper store = new BoardingRequestHelper(screen);
        assertEquals(101, store.getRouteId());
        assertEquals(101, store.getServiceId());
        assertEquals("Ahmedabad", store.getOriginName());
        assertEquals("Surat", store.getDestinationName());
        assertEquals("Humsafar Travels Platinum", store.getServiceName());
        assertEquals("9:30 PM", store.getDepartureTime());
        // Stops are stored as "id|time|name" entries joined with '#'.
        assertEquals("11|9:30 PM|Paldi#12|9:50 PM|Nehrunagar", store.getBoardingPoints());
        assertEquals("21|2:00 AM|Varachha#22|2:20 AM|Adajan", store.getDroppingPoints());
        assertEquals(Arrays.asList("Water Bottle", "Blanket", "Charging Point"), store.getAmenityNames());
    }

    @Test
    public void returnLegListsTheReverseRouteAndSavesInTheReturnStore() {
        session.setFromCity(1, "Ahmedabad");
        session.setToCity(2, "Surat");
        session.setJourneyDate(day(2), "");
        session.setSecondTripDate(day(4), "");
        session.setTripType(2);
        // Trip type 2 with a second date opens the return leg, which lists one bus from the
        // reverse route.
        AvailableRoutesActivityV2 screen = list(1);
        assertTrue(visibleText(screen.getWindow().getDecorView()).contains("Return Trip | "));
        choose(screen, 0);
        // Back on the return bus's seat map opens the return list again, where the bus is chosen again.
        session.saveAppConfig("1,1,1,1,1,1,1,1,1,1,1,1,1,0,1,1,1,1".split(","));
        SeatArrangementActivity seats = start(SeatArrangementActivity.class, nextStarted(screen));
        seats.onBackPressed();
        AvailableRoutesActivityV2 again = start(AvailableRoutesActivityV2.class, nextStarted(seats));
        waitUntil(() -> shown(again).size() == 1);
        choose(again, 0);
        // The return bus goes to AltReservationHelper (route 104), while the onward store stays at
        // 0 because no onward bus was chosen in this test.
        assertEquals(104, new AltReservationHelper(screen).getRouteId());
        assertEquals(0, new BoardingRequestHelper(screen).getRouteId());

        click(screen, R.id.btnDiscardReturn);
        // Confirming the discard dialog drops the return leg, resets trip type to 0 and starts
        // passenger details. The loop skips the other recorded starts to find it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(0, session.getTripType());
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(PassengerDetailsOldActivity.class.getName())) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void thirdLegOfAMultiCityTripIsSavedInItsOwnStore() {
        session.setMultiCity(true);
        session.setTrip3FromCity(1, "Ahmedabad");
        session.setTrip3ToCity(5, "Vadodara");
        session.setTrip3Date(day(6), "");
        session.setSecondTripDate(day(4), "");
        // Trip type 3 with multi-city set lists the third leg, and the bus chosen there goes to
        // DroppingRequestHelper, route 105.
        session.setTripType(3);
        AvailableRoutesActivityV2 screen = list(1);
        assertTrue(visibleText(screen.getWindow().getDecorView()).contains("Trip 3 | "));
        choose(screen, 0);
        assertEquals(105, new DroppingRequestHelper(screen).getRouteId());
    }

    @Test
    public void severalTickedTimesAndStopsKeepTheBusesOfAnyOfThem() {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        // Ticked windows combine with OR, so the buses from either window are kept.
        applyFilterScreen(screen, R.id.cbTimingSixToTwelve, R.id.cbTimingTwelveToSix);
        assertEquals(Arrays.asList("Non AC Seater (2+2)", "AC Seater (2+2)"), shown(screen));
        // Searched again, the saved windows are applied to the new list the same way.
        AvailableRoutesActivityV2 again = searchFromHome(2);
        assertEquals(Arrays.asList("Non AC Seater (2+2)", "AC Seater (2+2)"), shown(again));

        click(again, R.id.llFilterTab);
        Intent request = shadowOf(again).getNextStartedActivityForResult().intent;
        FilterActivity filter = start(FilterActivity.class, request);
        // Unticking both windows leaves only the stops. A bus stays if it has any ticked boarding
        // point and any ticked dropping point: the AC Sleeper for Paldi and Varachha, the Non AC
        // Seater for Geeta Mandir.
        filter.findViewById(R.id.cbTimingSixToTwelve).performClick();
        filter.findViewById(R.id.cbTimingTwelveToSix).performClick();
        pick(filter, R.id.btnBoardingPoint, "Geeta Mandir", "Paldi");
        pick(filter, R.id.btnDroppingPoint, "Surat Station", "Varachha");
        click(filter, R.id.btnApply);
        shadowOf(again).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertEquals(Arrays.asList("AC Sleeper (2+1)", "Non AC Seater (2+2)"), shown(again));
        assertEquals(Arrays.asList("AC Sleeper (2+1)", "Non AC Seater (2+2)"), shown(searchFromHome(2)));
    }

    @Test
    public void timeFiltersKeepBusesWhoseTimeIsNotInTwelveHourFormAndWorkInAnotherLanguage() throws Exception {
        Locale language = Locale.getDefault();
        try {
            // A Korean default locale checks that parsing the listed 12-hour times does not depend
            // on the device language.
            Locale.setDefault(Locale.KOREA);
            AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
            applyFilterScreen(screen, R.id.cbTimingTwelveToSix);
            assertEquals(Arrays.asList("AC Seater (2+2)"), shown(screen));
        } finally {
            Locale.setDefault(language);
        }

        // The server gives one bus's departure in 24-hour form: the saved afternoon window keeps it.
        JsonObject answer = routesAnswer(day(2), 1, 2);
        // Routes index 1, the second bus served, gets its departure in 24-hour form.
        answer.getAsJsonObject("Data").getAsJsonArray("Routes").get(1).getAsJsonObject().addProperty("DepartureTime", "07:15");
        server.on("GetAvailableRoutes_STax", request -> answer);
        // The saved twelve-to-six window is restored, and it now keeps that bus along with the AC
        // Seater, so two buses are expected.
        AvailableRoutesActivityV2 again = open(1, "Ahmedabad", 2, "Surat", 2);
        assertEquals(Arrays.asList("Non AC Seater (2+2)", "AC Seater (2+2)"), shown(again));
        // Applying with nothing newly ticked re-applies the restored window and gives the same two
        // buses.
        applyFilterScreen(again);
        assertEquals(Arrays.asList("Non AC Seater (2+2)", "AC Seater (2+2)"), shown(again));
    }

    @Test
    public void aSearchWithNoBusesOrAFailedOneNoLongerShowsTheEarlierBuses() throws Exception {
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        JsonObject none = routesAnswer(day(3), 1, 2);
        // The next day's answer is emptied and given Status 1, so the no-routes view must appear
        // and no earlier bus may stay listed, even after a sort.
        none.getAsJsonObject("Data").add("Routes", new JsonArray());
        none.addProperty("Status", 1);
        server.on("GetAvailableRoutes_STax", request -> none);
        click(screen, R.id.ivNextDay);
        waitUntil(() -> screen.findViewById(R.id.tvNoRoutes).getVisibility() == View.VISIBLE);
        assertTrue(shown(screen).isEmpty());
        click(screen, R.id.llSortFare);
        assertTrue(shown(screen).isEmpty());

        // A throwing handler makes the next load fail; saysSomethingWentWrong checks the error the
        // screen reports.
        server.on("GetAvailableRoutes_STax", request -> {
            throw new Exception("down");
        });
        saysSomethingWentWrong(() -> click(screen, R.id.ivNextDay));
    }

    @Test
    public void sortingByFareKeepsABusWithNoFare() {
        // Service 102's fare is set to 0 before the list opens. The fare sort must still list all
        // three buses rather than drop that one.
        server.state.find("services", "ServiceID", 102).addProperty("Fare", 0);
        AvailableRoutesActivityV2 screen = open(1, "Ahmedabad", 2, "Surat", 3);
        click(screen, R.id.llSortFare);
        assertEquals(Arrays.asList("Non AC Seater (2+2)", "AC Seater (2+2)", "AC Sleeper (2+1)"), shown(screen));
    }

    @Test
    public void theFilterScreenOfARouteWithNoBusesOpensItsPickersAndApplies() {
        AvailableRoutesActivityV2 screen = open(2, "Surat", 5, "Vadodara", 0);
        waitUntil(() -> screen.findViewById(R.id.tvNoRoutes).getVisibility() == View.VISIBLE);
        click(screen, R.id.llFilterTab);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        FilterActivity filter = start(FilterActivity.class, request);
        // With no buses, the boarding picker still opens, and Done with nothing ticked returns a
        // result.
        pick(filter, R.id.btnBoardingPoint);
        filter.findViewById(R.id.cbSleeper).performClick();
        click(filter, R.id.btnApply);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoRoutes).getVisibility());
        // The no-routes view stays, while the sleeper tick shows that the applied selection was
        // still taken over from the filter screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivSleeperTick).getVisibility());
    }
}

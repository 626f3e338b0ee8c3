/*
 * Drives the trip search screens under Robolectric against the server from AppTestSupport, whose
 * default data has three source cities and destinations for each source, and whose replies a test
 * can replace with server.on. The home screen opens the city picker and the calendar for a result,
 * and each picker answers with its own result code, which the home screen reads when the result
 * comes back. The pick and pickDate helpers skip the pickers by replaying such a result for the
 * activity the home screen just started. A search copies the form into SessionManager, which the
 * session field reads back. DatabaseHelper holds the recent searches and the cached city list.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvemex.mba.humsafar.activity.Activity_RecentSearchList;
import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.pelvemex.mba.humsafar.activity.CitySelectionActivity;
import com.pelvemex.mba.humsafar.activity.CustomCalenderActivity;
import com.pelvemex.mba.humsafar.util.CityUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import model.RecentSearch;
import storage.DatabaseHelper;
import storage.SessionManager;

public class SearchTest extends AppTestSupport {

    /**
     * New instances over the test application, reading the same preferences and database the
     * screens under test write, so an assertion sees what a click stored.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
    private final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void fromCityIsPickedFromTheSourcesFilteredAsTyped() {
        BaseActivity home = start(BaseActivity.class);
        home.findViewById(R.id.txtFromCity).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // Mode "1" asks the picker for from-cities; the destination test below uses "3" together
        // with SelectedFromCityId.
        assertEquals("1", picker.getStringExtra("CitySelection"));

        CitySelectionActivity cities = start(CitySelectionActivity.class, picker);
        RecyclerView list = cities.findViewById(R.id.citiesList);
        // The adapter is set only once the cities have loaded, so rows read before this would be
        // empty.
        waitUntil(() -> list.getAdapter() != null);
        // rows joins the laid-out row texts, each ending in a newline, so both the order and the
        // count are checked.
        assertEquals("Ahmedabad\nSurat\nVadodara\n", rows(list));
        ((EditText) cities.findViewById(R.id.searchInput)).setText("sur");
        // The lower-case "sur" still matches "Surat", so the filter ignores case, and the other
        // two cities drop out.
        waitUntil(() -> rows(list).equals("Surat\n"));
        clickRow(list, "Surat");

        assertTrue(cities.isFinishing());
        // 100 is the from-city result code; the to-city picker answers 102, as the next test
        // shows.
        assertEquals(100, shadowOf(cities).getResultCode());
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("2", result.getStringExtra("CityID"));
        // The picker writes the from-city id to the session itself, before the home screen has
        // seen the result.
        assertEquals(2, session.getFromCityId());
        // Replays the picker's result into the home screen, which then shows the chosen name in
        // the field that was clicked.
        shadowOf(home).receiveResult(picker, 100, result);
        assertEquals("Surat", ((TextView) home.findViewById(R.id.txtFromCity)).getText().toString());
    }

    @Test
    public void toCityListsTheDestinationsOfTheFromCity() {
        session.setFromCityId(1);
        // Destinations are listed for the city passed in SelectedFromCityId, so only Surat and
        // Udaipur appear, not the full source list.
        Intent picker = new Intent().putExtra("CitySelection", "3").putExtra("SelectedFromCityId", 1);
        CitySelectionActivity cities = start(CitySelectionActivity.class, picker);
        RecyclerView list = cities.findViewById(R.id.citiesList);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Surat\nUdaipur\n", rows(list));
        clickRow(list, "Udaipur");

        assertEquals(102, shadowOf(cities).getResultCode());
        assertEquals("Udaipur", shadowOf(cities).getResultIntent().getStringExtra("CityName"));
        // Udaipur's id 5 is stored as the to-city by the picker itself.
        assertEquals(5, session.getToCityId());
    }

    @Test
    public void fromCityListLeavesOutTheChosenToCity() {
        Intent picker = new Intent().putExtra("CitySelection", "1").putExtra("SelectedToCityId", 2);
        RecyclerView list = start(CitySelectionActivity.class, picker).findViewById(R.id.citiesList);
        waitUntil(() -> list.getAdapter() != null);
        // SelectedToCityId 2 is Surat's id, so Surat drops out of the three sources and the rest
        // keep their order.
        assertEquals("Ahmedabad\nVadodara\n", rows(list));
    }

    @Test
    public void calendarReturnsTheDateUnderItsDateTypeAndRefusesEarlierDays() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 15);
        // The selected date is the 15th of next month, so it lies after today, and Locale.US keeps
        // the digits in the form the calendar writes back.
        String month = new SimpleDateFormat("MM-yyyy", Locale.US).format(next.getTime());
        // DateType "2" makes the calendar answer with result code 151 and put the date under
        // DateOnward, in dd-MM-yyyy form.
        Intent intent = new Intent().putExtra("SelectedDate", "15-" + month).putExtra("DateType", "2").putExtra("Redirect", "0");
        CustomCalenderActivity calendar = start(CustomCalenderActivity.class, intent);
        View days = calendar.findViewById(R.id.robotoCalendarPicker);

        // Day 10 comes before the selected 15th, so it is refused with a toast naming the minimum
        // date, and the calendar stays open.
        dayCell(days, "10").performClick();
        assertEquals("Can't Select Less Than 15-" + month, ShadowToast.getTextOfLatestToast());
        assertFalse(calendar.isFinishing());

        // Day 20 is accepted and closes the calendar, returning that day in the same month.
        dayCell(days, "20").performClick();
        assertTrue(calendar.isFinishing());
        assertEquals(151, shadowOf(calendar).getResultCode());
        assertEquals("20-" + month, shadowOf(calendar).getResultIntent().getStringExtra("DateOnward"));
    }

    @Test
    public void roundTripSearchStoresBothLegsForTheRouteScreen() {
        BaseActivity home = start(BaseActivity.class);
        pick(home, R.id.txtFromCity, 100, "1", "Ahmedabad");
        pick(home, R.id.txtToCity, 102, "2", "Surat");
        home.findViewById(R.id.rbRoundTrip).performClick();
        // The return date field must be visible here before pickDate clicks it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtReturnDate).getVisibility());
        // The home screen fills in the onward date on its own, so the stored journey date is
        // compared with whatever it shows.
        String onward = ((TextView) home.findViewById(R.id.txtJourneyDate)).getText().toString();
        // 151 matches the calendar's answer for DateType "2", as seen in the calendar test.
        pickDate(home, R.id.txtReturnDate, 151, "01-01-2099");
        home.findViewById(R.id.btnSearch).performClick();

        assertEquals(1, session.getFromCityId());
        assertEquals("Surat", session.getToCityName());
        assertEquals(onward, session.getJourneyDate());
        assertEquals("01-01-2099", session.getSecondTripDate());
        assertFalse(session.isMultiCity());
        // A round trip is stored as trip type 1 with two legs, and not as multi-city.
        assertEquals(1, session.getTripType());
        assertEquals(2, session.getTotalLegs());
    }

    @Test
    public void multiCitySearchStoresEachLegAndTrip3StartsWhereTrip2Ends() {
        BaseActivity home = start(BaseActivity.class);
        // Multi-city is chosen first so that the trip 2 and trip 3 fields are in use before they
        // are clicked.
        home.findViewById(R.id.rbMultiCity).performClick();
        pick(home, R.id.txtFromCity, 100, "1", "Ahmedabad");
        pick(home, R.id.txtToCity, 102, "2", "Surat");
        // Each multi-city field has its own result code: 104 for trip 2's source, 103 for its
        // destination and 105 for trip 3's destination.
        pick(home, R.id.txtTrip2FromCity, 104, "3", "Vadodara");
        pick(home, R.id.txtTrip2ToCity, 103, "6", "Mumbai");
        // Trip 3's source is never picked; it is taken from trip 2's destination, as the assertion
        // on Mumbai below shows.
        pick(home, R.id.txtTrip3ToCity, 105, "1", "Ahmedabad");
        pickDate(home, R.id.txtTrip2Date, 152, "02-01-2099");
        home.findViewById(R.id.btnSearch).performClick();
        // While trip 3's date is still missing, the search is refused with the journey date toast.
        assertEquals("Please select the journey date", ShadowToast.getTextOfLatestToast());

        pickDate(home, R.id.txtTrip3Date, 153, "03-01-2099");
        home.findViewById(R.id.btnSearch).performClick();
        assertTrue(session.isMultiCity());
        assertEquals(3, session.getTrip2FromCityId());
        assertEquals(6, session.getTrip2ToCityId());
        assertEquals("02-01-2099", session.getSecondTripDate());
        assertEquals("Mumbai", session.getTrip3FromCityName());
        assertEquals(1, session.getTrip3ToCityId());
        assertEquals("03-01-2099", session.getTrip3Date());
        assertEquals(3, session.getTotalLegs());
    }

    @Test
    public void searchWithTheSameCityTwiceStoresNothing() {
        BaseActivity home = start(BaseActivity.class);
        home.findViewById(R.id.btnSearch).performClick();
        // An empty form is checked for the source city first.
        assertEquals("Please select your source city", ShadowToast.getTextOfLatestToast());
        pick(home, R.id.txtFromCity, 100, "2", "Surat");
        pick(home, R.id.txtToCity, 102, "2", "Surat");
        home.findViewById(R.id.btnSearch).performClick();
        assertEquals("From city and to city cannot be the same", ShadowToast.getTextOfLatestToast());
        // The trip type stays 0, the value before any search is stored, which shows the refused
        // search saved nothing.
        assertEquals(0, session.getTripType());
    }

    @Test
    public void recentSearchTappedComesBackIntoTheHomeForm() {
        RecentSearch search = new RecentSearch();
        search.setFromCityId("1");
        search.setFromCityName("Ahmedabad");
        search.setToCityId("5");
        search.setToCityName("Udaipur");
        // The saved date is in the past, and the assertions below show the search does not reuse
        // it.
        search.setDate("01-01-2000");
        database.saveRecentSearch(search);

        Activity_RecentSearchList recent = start(Activity_RecentSearchList.class);
        // A recent row starts with "from → to", and clickRow matches by prefix, so any text after
        // the route does not matter.
        clickRow(recent.findViewById(R.id.recyclerView), "Ahmedabad → Udaipur");
        // The tap starts the home screen with the search in its intent, and starting the screen
        // from that intent fills the form.
        Intent home = nextStarted(recent);
        BaseActivity form = start(BaseActivity.class, home);
        assertEquals("Ahmedabad", ((TextView) form.findViewById(R.id.txtFromCity)).getText().toString());
        assertEquals("Udaipur", ((TextView) form.findViewById(R.id.txtToCity)).getText().toString());
        form.findViewById(R.id.btnSearch).performClick();
        assertEquals(5, session.getToCityId());
        // The stored journey date is today's date in dd-MM-yyyy form, not the saved past date.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new java.util.Date()), session.getJourneyDate());
    }

    @Test
    public void noRecentSearchesShowsTheEmptyToastAndCloses() {
        Activity_RecentSearchList recent = start(Activity_RecentSearchList.class);
        // With an empty recent-search table, the screen shows a toast and finishes at once.
        assertEquals("No recent searches yet.", ShadowToast.getTextOfLatestToast());
        assertTrue(recent.isFinishing());
    }

    @Test
    public void homeStartsTheCityCacheWhichStoresTheServersCities() {
        BaseActivity home = start(BaseActivity.class);
        // Opening the home screen starts CityUpdateService; the service is then run by hand with
        // that same intent.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(CityUpdateService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(CityUpdateService.class, service).create().startCommand(0, 1);
        // The service stores the server's sources in the database without blocking, so the test
        // waits for the first row to appear.
        waitUntil(() -> !database.getSources().isEmpty());
        assertEquals("Ahmedabad", database.getSources().get(0).getName());
        assertEquals(3, database.getSources().size());
    }

    @Test
    public void cityCacheRefusedByTheServerSaysWhyInAToast() {
        JsonObject refusal = new JsonObject();
        refusal.addProperty("Status", 0);
        refusal.addProperty("Message", "Cities are being updated");
        // A reply with Status 0 makes the service show the server's Message as a toast and store
        // no cities.
        server.on("GetSources_B2CV2", request -> refusal);
        Robolectric.buildService(CityUpdateService.class).create().startCommand(0, 1);
        waitUntil(() -> "Cities are being updated".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(database.getSources().isEmpty());
    }

    @Test
    public void cityPickerClosesItsLoadingAndSaysSoWhenTheServerFails() {
        // Both city calls fail, so picker modes "1" and "3" each meet an error whichever call they
        // make; each mode is then checked to report the failure.
        for (String call : new String[]{"GetSources_B2CV2", "GetDestinationsBasedOnSource"}) {
            server.on(call, request -> {
                throw new Exception("down");
            });
        }
        for (String mode : new String[]{"1", "3"}) {
            saysSomethingWentWrong(() -> start(CitySelectionActivity.class, new Intent().putExtra("CitySelection", mode)));
        }
    }

    /**
     * Clicks the field so it starts its picker for a result, then hands the home screen a CityID
     * and CityName as the picker would; resultCode must be the one the home screen expects for
     * that field.
     */
    private static void pick(Activity home, int field, int resultCode, String id, String name) {
        home.findViewById(field).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(picker, resultCode, new Intent().putExtra("CityID", id).putExtra("CityName", name));
    }

    /**
     * Works like pick, but the reply carries only DateOnward, under the code the home screen
     * expects for that date field.
     */
    private static void pickDate(Activity home, int field, int resultCode, String date) {
        home.findViewById(field).performClick();
        Intent calendar = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(calendar, resultCode, new Intent().putExtra("DateOnward", date));
    }

    private static String rows(RecyclerView list) {
        // A RecyclerView creates its row views only during layout, so the list is laid out before
        // it is read.
        layOut(list);
        return visibleText(list);
    }

    private static void layOut(RecyclerView list) {
        // An exact size of 1080 by 4000 pixels is tall enough to lay out every row in these tests;
        // in a longer list, rows past the bottom would have no view and would be missed by rows
        // and clickRow.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static void clickRow(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks the first row whose text begins with text; if no row matches, the test fails
            // and lists what was shown.
            if (visibleText(list.getChildAt(i)).startsWith(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + text + " in " + visibleText(list));
    }

    private static View dayCell(View view, String day) {
        // Searches depth-first and returns the first TextView whose text equals day, or null when
        // none matches, in which case the caller's performClick throws.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(day)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

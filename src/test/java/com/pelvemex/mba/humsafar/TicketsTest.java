/*
 * Robolectric tests of the ticket screens against the test server's seed booking HT1001. They
 * cover finding it from the home menu, changing its boarding point and mobile, the modify menu,
 * rescheduling through the route search, the print page, the boarding point details with and
 * without location, and how each screen answers a failing server. The helpers drive screens only
 * through their views: findTicket fills the find form and copies the captcha from its own label,
 * and boardingPointWithoutLocation refuses the location request. Tests change the booking row or
 * register handlers with server.on before the screen makes its call.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvemex.mba.humsafar.activity.AvailableRoutesActivityV2;
import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.pelvemex.mba.humsafar.activity.BoardingPointDetailsActivity;
import com.pelvemex.mba.humsafar.activity.CancellationActivity;
import com.pelvemex.mba.humsafar.activity.GetTicketDetailsActivity;
import com.pelvemex.mba.humsafar.activity.ModifyTicketActivity;
import com.pelvemex.mba.humsafar.activity.ModifyTicketOptionActivity;
import com.pelvemex.mba.humsafar.activity.RatingAndReviewActivity;
import com.pelvemex.mba.humsafar.activity.TicketPrintActivity;
import com.pelvemex.mba.humsafar.activity.UpdateTicketDetailsActivity;
import com.pelvemex.mba.humsafar.util.WorkaroundMapFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import config.AppConstants;
import playhost.StandInMap;
import storage.SessionManager;

/** Tickets: finding one, changing its boarding point and mobile, rescheduling, its print page, its boarding point. */
public class TicketsTest extends AppTestSupport {

    /**
     * PNR and mobile of the seed booking; a search with any other mobile is refused by the server.
     */
    private static final String PNR = "HT1001";
    private static final String MOBILE = "9876543210";

    /**
     * Returns the live server row, so addProperty on it changes what later requests are answered.
     */
    private JsonObject booking() {
        return server.state.find("bookings", "PNR", PNR);
    }

    /** The seed booking's journey date as the screens show it (dd-MM-yyyy). */
    private String shownDate() {
        // LocalDate.parse expects the stored date in ISO form, so "2030-03-05" becomes
        // "05-03-2030"; a stored date in another form throws here.
        return LocalDate.parse(booking().get("JourneyDate").getAsString()).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /**
     * Casts, so passing a view that is not an EditText throws ClassCastException.
     */
    private static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The last dialog that is not the progress dialog. */
    private static AlertDialog latestAlert() {
        // ProgressDialog is a subclass of AlertDialog, so without the instanceof check the loading
        // indicator would be returned instead of the answer.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The boarding point screen of the ticket with location refused: the details load without the map. */
    private BoardingPointDetailsActivity boardingPointWithoutLocation() {
        BoardingPointDetailsActivity screen = start(BoardingPointDetailsActivity.class,
                new Intent().putExtra("PnrNumber", PNR));
        // The screen asks for both location permissions with request code 509 at start; the result
        // is fed back with the same code, both denied.
        assertEquals(509, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(509, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        // Closes the alert raised after the refusal through its positive button.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    private GetTicketDetailsActivity findTicket(String mobile) {
        BaseActivity home = start(BaseActivity.class);
        // The home menu item starts the find screen; nextStarted(home) gives the intent it was
        // started with.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_find_ticket));
        GetTicketDetailsActivity screen = start(GetTicketDetailsActivity.class, nextStarted(home));
        type(screen.findViewById(R.id.pnrInput), PNR);
        type(screen.findViewById(R.id.mobileInput), mobile);
        // The captcha is copied from the screen's own label, so it matches unless the label is
        // refreshed after typing.
        type(screen.findViewById(R.id.captchaInput), text(screen.findViewById(R.id.captchaText)));
        // Only the click is made here; callers wait for the answer or the alert themselves.
        screen.findViewById(R.id.searchButton).performClick();
        return screen;
    }

    @Test
    public void homeMenuFindsTheTicketAndShowsItsTripPassengerAndSeats() {
        GetTicketDetailsActivity screen = findTicket(MOBILE);
        // The ticket is fetched in the background, so the test waits until the ticket area turns
        // visible.
        waitUntil(() -> screen.findViewById(R.id.ticketLayout).getVisibility() == View.VISIBLE);
        assertEquals("Humsafar Travels AC Sleeper (2+1)", text(screen.findViewById(R.id.busNameView)));
        assertEquals(PNR, text(screen.findViewById(R.id.pnrView)));
        assertEquals("5001", text(screen.findViewById(R.id.referenceNoView)));
        // The ticket id is the PNR, a slash and the trip id 101, the same id later kept for
        // rescheduling.
        assertEquals(PNR + "/101", text(screen.findViewById(R.id.ticketIdView)));
        assertEquals("Paldi", text(screen.findViewById(R.id.boardingPointView)));
        RecyclerView seats = screen.findViewById(R.id.ticketList);
        // The seed booking has two seats, one list row each.
        assertEquals(2, seats.getAdapter().getItemCount());

        // Modify and rate start with this ticket's PNR, date, mobile and cities.
        screen.findViewById(R.id.modifyButton).performClick();
        Intent modify = nextStarted(screen);
        assertEquals(ModifyTicketOptionActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals(PNR, modify.getStringExtra("PNRNumber"));
        assertEquals(shownDate(), modify.getStringExtra("JourneyDate"));
        assertEquals(MOBILE, modify.getStringExtra("MobileNumber"));
        screen.findViewById(R.id.rateButton).performClick();
        Intent rate = nextStarted(screen);
        assertEquals(RatingAndReviewActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("Ahmedabad", rate.getStringExtra("FromCity"));
        assertEquals(PNR, rate.getStringExtra("PNRNumber"));

        // Its boarding point opens for this PNR.
        screen.findViewById(R.id.boardingPointButton).performClick();
        Intent boarding = nextStarted(screen);
        assertEquals(BoardingPointDetailsActivity.class.getName(), boarding.getComponent().getClassName());
        assertEquals(PNR, boarding.getStringExtra("PnrNumber"));

        // Share: the storage permission first, then the ticket area as a JPEG to the chooser.
        screen.findViewById(R.id.shareButton).performClick();
        // With storage not yet granted the first share click only asks for permission, with
        // request code 523, and starts nothing.
        assertEquals(523, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // After the grant the same click builds the image and starts the chooser.
        screen.findViewById(R.id.shareButton).performClick();
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The shared image is passed as a content URI, not a file path.
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void findTicketChecksItsFieldsInOrderAndShowsTheServersRefusal() {
        BaseActivity home = start(BaseActivity.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_find_ticket));
        GetTicketDetailsActivity screen = start(GetTicketDetailsActivity.class, nextStarted(home));
        View search = screen.findViewById(R.id.searchButton);
        // Empty form: the PNR check comes first.
        search.performClick();
        assertEquals("Enter PNR No", ShadowToast.getTextOfLatestToast());
        type(screen.findViewById(R.id.pnrInput), PNR);
        type(screen.findViewById(R.id.mobileInput), "98765");
        // A mobile of only five digits fails the mobile check, which comes before the captcha
        // checks.
        search.performClick();
        assertEquals("Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        type(screen.findViewById(R.id.mobileInput), MOBILE);
        search.performClick();
        assertEquals("Enter Captcha Code", ShadowToast.getTextOfLatestToast());
        type(screen.findViewById(R.id.captchaInput), text(screen.findViewById(R.id.captchaText)));
        // Refreshing after typing changes the captcha, so the typed code no longer matches.
        screen.findViewById(R.id.captchaRefreshButton).performClick();
        search.performClick();
        assertEquals("Enter Valid Captcha Code", ShadowToast.getTextOfLatestToast());
        // No alert, not even the loading one, since none of the failed checks reaches the server.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A mobile that does not belong to the PNR reaches the server, whose refusal appears in an
        // alert while the ticket area stays hidden.
        GetTicketDetailsActivity other = findTicket("9000000000");
        assertEquals("No ticket matches this PNR and mobile number", shadowOf(latestAlert()).getMessage().toString());
        assertEquals(View.GONE, other.findViewById(R.id.ticketLayout).getVisibility());
    }

    @Test
    public void changesTheBoardingPointAndMobileOfTheTicket() {
        BaseActivity home = start(BaseActivity.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_change_boarding_point));
        ModifyTicketActivity screen = start(ModifyTicketActivity.class, nextStarted(home));
        type(screen.findViewById(R.id.pnrEditText), PNR);
        screen.findViewById(R.id.searchButton).performClick();
        waitUntil(() -> screen.findViewById(R.id.detailsLayout).getVisibility() == View.VISIBLE);
        assertEquals("Ahmedabad", text(screen.findViewById(R.id.sourceCityText)));
        // The mobile field starts with the ticket's mobile (not its journey date).
        assertEquals(MOBILE, text(screen.findViewById(R.id.mobileEditText)));
        Spinner points = screen.findViewById(R.id.boardingPointSpinner);
        // The spinner starts on the ticket's current point, Paldi, at index 0; Nehrunagar at index
        // 1 has BoardingID 12.
        assertEquals(0, points.getSelectedItemPosition());
        assertEquals("Nehrunagar", points.getAdapter().getItem(1));
        points.setSelection(1);
        // Idling the main looper runs the spinner's selection callback before the update click
        // reads the choice.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(screen.findViewById(R.id.mobileEditText), "9123456780");
        screen.findViewById(R.id.updateButton).performClick();
        AlertDialog done = latestAlert();
        assertEquals("Boarding point changed to Nehrunagar; mobile number 9123456780",
                shadowOf(done).getMessage().toString());
        // The server row is changed: BoardingID 12 and the new mobile, as the alert says.
        assertEquals(12, booking().get("BoardingID").getAsInt());
        assertEquals("9123456780", booking().get("Mobile").getAsString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the done alert finishes the screen.
        waitUntil(screen::isFinishing);
    }

    @Test
    public void boardingPointIsFixedOnTheDayOfTheJourney() {
        // A journey dated today turns the spinner into fixed text for the current point.
        booking().addProperty("JourneyDate", LocalDate.now().toString());
        ModifyTicketActivity screen = start(ModifyTicketActivity.class);
        type(screen.findViewById(R.id.pnrEditText), PNR);
        screen.findViewById(R.id.searchButton).performClick();
        waitUntil(() -> screen.findViewById(R.id.detailsLayout).getVisibility() == View.VISIBLE);
        TextView fixed = screen.findViewById(R.id.boardingPointText);
        assertEquals(View.VISIBLE, fixed.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.boardingPointLayout).getVisibility());
        assertEquals("Paldi", fixed.getText().toString());
        fixed.performClick();
        // Tapping the fixed point explains in an alert why it cannot change.
        assertTrue(shadowOf(latestAlert()).getMessage().toString().startsWith("You Cannot Change Boarding Point"));
    }

    @Test
    public void modifyMenuLeadsToCancelOrRescheduleWithTheTicket() {
        // The extras use the names ModifyTicketOptionActivity reads; it passes them on to the
        // screen each button opens.
        Intent ticket = new Intent().putExtra("PNRNumber", PNR).putExtra("JourneyDate", "05-03-2030")
                .putExtra("MobileNumber", MOBILE);
        ModifyTicketOptionActivity menu = start(ModifyTicketOptionActivity.class, ticket);
        menu.findViewById(R.id.cancelTicketButton).performClick();
        Intent cancel = nextStarted(menu);
        assertEquals(CancellationActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(PNR, cancel.getStringExtra("PNRNumber"));
        menu.findViewById(R.id.updateDetailsButton).performClick();
        Intent update = nextStarted(menu);
        assertEquals(UpdateTicketDetailsActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("05-03-2030", update.getStringExtra("JourneyDate"));
        assertEquals(MOBILE, update.getStringExtra("MobileNumber"));
    }

    @Test
    public void reschedulesTheTicketToANewDateThroughTheRouteSearch() {
        // An earlier round-trip search left its return leg in the session.
        SessionManager earlier = new SessionManager(RuntimeEnvironment.getApplication());
        earlier.setSecondTripDate("22-05-2030", "Wednesday");
        // Trip type 2 and a second date stay in the session; the route title checked below must
        // still be the onward one.
        earlier.setTripType(2);
        UpdateTicketDetailsActivity screen = start(UpdateTicketDetailsActivity.class, new Intent()
                .putExtra("PNRNumber", PNR).putExtra("JourneyDate", shownDate()).putExtra("MobileNumber", MOBILE));
        // Reschedule details load on start; the button shows once they arrive, with the search
        // area hidden.
        waitUntil(() -> screen.findViewById(R.id.btnReschedule).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSearch).getVisibility());
        android.content.SharedPreferences session = screen.getSharedPreferences("humsafar_session", 0);
        // The screen keeps the ticket's trip id, 101, in the "humsafar_session" preferences.
        assertEquals("101", session.getString("reschedule_trip_id", ""));

        screen.findViewById(R.id.btnReschedule).performClick();
        // Without a date the click only shows a toast and starts nothing.
        assertEquals("Select Reschedule Date", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.layoutRescheduleDate).performClick();
        Intent calendar = nextStarted(screen);
        // The calendar is opened with DateType "2", used here for the reschedule date.
        assertEquals("2", calendar.getStringExtra("DateType"));
        // The result must carry the request code 151 the screen used and the date under
        // "DateOnward".
        shadowOf(screen).receiveResult(calendar, 151, new Intent().putExtra("DateOnward", "20-05-2030"));
        assertEquals("20-05-2030", text(screen.findViewById(R.id.txtRescheduleDate)));
        screen.findViewById(R.id.btnReschedule).performClick();
        // The second click sets reschedule_enabled in the session before opening the route list.
        assertTrue(session.getBoolean("reschedule_enabled", false));
        Intent opened = nextStarted(screen);
        assertEquals(AvailableRoutesActivityV2.class.getName(), opened.getComponent().getClassName());
        // The bus list of the ticket's own cities on the chosen date.
        AvailableRoutesActivityV2 routes = start(AvailableRoutesActivityV2.class, opened);
        RecyclerView buses = routes.findViewById(R.id.rvRoutes);
        // The seed data has three buses from Ahmedabad to Surat, loaded after start.
        waitUntil(() -> buses.getAdapter() != null && buses.getAdapter().getItemCount() == 3);
        assertEquals("Ahmedabad", text(routes.findViewById(R.id.tvHeaderFrom)));
        assertEquals("Surat", text(routes.findViewById(R.id.tvHeaderTo)));
        // Despite the round trip left in the session, the title shows an onward trip on the chosen
        // date.
        assertEquals("Onward Trip | Mon, 20 May", text(routes.findViewById(R.id.tvTripTitle)));
    }

    @Test
    public void rescheduleIsRefusedOnTheDayOfTheJourney() {
        // A journey dated today makes the server answer refuse rescheduling.
        booking().addProperty("JourneyDate", LocalDate.now().toString());
        UpdateTicketDetailsActivity screen = start(UpdateTicketDetailsActivity.class, new Intent()
                .putExtra("PNRNumber", PNR).putExtra("JourneyDate", shownDate()).putExtra("MobileNumber", MOBILE));
        assertEquals("A ticket can be rescheduled only until the day before the journey",
                shadowOf(latestAlert()).getMessage().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnReschedule).getVisibility());
    }

    @Test
    public void ticketPrintOpensTheBookingsPageAndRetriesItAfterALoadError() {
        // The ticket print screen takes its PNR from the session, so the id is stored before it
        // starts.
        new SessionManager(RuntimeEnvironment.getApplication()).setTicketPrintId(PNR);
        TicketPrintActivity screen = start(TicketPrintActivity.class);
        WebView page = screen.findViewById(R.id.webView);
        String url = AppConstants.BASE_URL + "TicketPrint?PNR=" + PNR;
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // A load error (code -2) followed by the finish of a blank page makes the screen show its
        // no-connection dialog.
        client.onReceivedError(page, -2, "offline", url);
        client.onPageFinished(page, "about:blank");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.nointernetconnection), text(dialog.findViewById(R.id.txtTitle)));
        ((Button) dialog.findViewById(R.id.btnPositive)).performClick();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void boardingPointDetailsWithoutLocationShowThePointAndCallItsContact() {
        BoardingPointDetailsActivity screen = boardingPointWithoutLocation();
        // The details arrive after the refusal is handled, so the test waits until the name is
        // filled.
        waitUntil(() -> text(screen.findViewById(R.id.txtBoardingPointName)).length() > 0);
        assertEquals("Paldi", text(screen.findViewById(R.id.txtBoardingPointName)));
        assertEquals("Boarding Point Details", text(screen.findViewById(R.id.txt_toolbar_title)));
        assertEquals("Paldi Char Rasta, Ahmedabad", text(screen.findViewById(R.id.txtAddress)));
        assertEquals("21:15", text(screen.findViewById(R.id.txtReportingTime)));
        assertEquals("CRO Phone", text(screen.findViewById(R.id.txtContactLabel)));

        // CALL_PHONE is granted first, so the tap starts ACTION_CALL with the point's contact
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.layoutCall).performClick();
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9898000011", call.getDataString());

        // Without a location there is no route to navigate: the button opens nothing.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the screens started so far (the permission request) are passed over
        }
        // With every earlier intent drained, any intent found after this tap would come from the
        // navigate button.
        tap(screen.findViewById(R.id.btnNavigate));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void boardingPointDetailsWithLocationShowTheRouteDistanceAndArrivalAndNavigate() {
        // Points directions requests at the test server, which answers them.
        AppConstants.MAPS_URL = server.baseUrl() + "maps/api/";
        // 0.09 degrees of latitude south of Paldi (23.012, 72.5626): 10008 m, so "10.0 km", 15 min 1 s at the
        // stand-in's 40 km/h, and an arrival of 901 s from now (the same day, so no date).
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.922);
        here.setLongitude(72.5626);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Before and after bracket the screen's load, so the arrival text is checked against both
        // ends in case the minute changes in between.
        long before = System.currentTimeMillis();
        // Built with buildActivity so the controller is kept for the pause, stop and destroy at
        // the end.
        ActivityController<BoardingPointDetailsActivity> controller = Robolectric.buildActivity(
                BoardingPointDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        BoardingPointDetailsActivity.class).putExtra("PnrNumber", PNR)).setup();
        BoardingPointDetailsActivity screen = controller.get();
        // The map fragment hands over the StandInMap object, which records the markers and
        // polylines drawn on it.
        StandInMap map = ((WorkaroundMapFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_map)).getStandInMap();
        // The route and the distance row both come after the directions answer, so the test waits
        // for both.
        waitUntil(() -> map.polylines.size() == 1 && screen.findViewById(R.id.layoutDistance).getVisibility() == View.VISIBLE);
        long after = System.currentTimeMillis();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutCurrentLocation).getVisibility());
        assertEquals("Current Location", map.markers.get(0).getTitle());
        assertEquals("Paldi", map.markers.get(1).getTitle());
        java.util.List<com.google.android.gms.maps.model.LatLng> route = map.polylines.get(0).getPoints();
        // The route starts at the current location marker and ends at Paldi's latitude 23.012.
        assertEquals(map.markers.get(0).getPosition(), route.get(0));
        assertEquals(23.012, route.get(route.size() - 1).latitude, 1e-5);
        // 901 s is shown as "15 mins", the seconds dropped.
        assertEquals("15 mins", text(screen.findViewById(R.id.txtDuration)));
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("hh:mm aa");
        String distance = text(screen.findViewById(R.id.txtDistance));
        // The distance row is the distance, a bullet and the arrival time in "hh:mm aa" format,
        // 901000 ms after load.
        assertTrue(distance, distance.equals("10.0 km \u2022 " + time.format(new java.util.Date(before + 901_000)))
                || distance.equals("10.0 km \u2022 " + time.format(new java.util.Date(after + 901_000))));

        screen.findViewById(R.id.btnNavigate).performClick();
        Intent navigate = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
        // The navigation link goes to the Google Maps app with saddr set to the current position
        // and daddr to Paldi.
        assertEquals("http://maps.google.com/maps?saddr=22.922,72.5626&daddr=23.012,72.5626", navigate.getDataString());

        // Leaving the screen ends its location updates.
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Location updates are registered while the screen is alive.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        screen.findViewById(R.id.imgBack).performClick();
        assertTrue(screen.isFinishing());
        // Only after the full pause, stop and destroy must no listener be left.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void ticketScreensCloseTheLoadingAndSaySoWhenTheServerFails() {
        // Finding a ticket.
        server.on("GetALLTicketPrint", request -> {
            throw new Exception("down");
        });
        int toasts = ShadowToast.shownToastCount();
        findTicket(MOBILE);
        saysSomethingWentWrong(toasts);

        // Rescheduling.
        server.on("GetRescheduleDetails", request -> {
            throw new Exception("down");
        });
        toasts = ShadowToast.shownToastCount();
        start(UpdateTicketDetailsActivity.class, new Intent()
                .putExtra("PNRNumber", PNR).putExtra("JourneyDate", shownDate()).putExtra("MobileNumber", MOBILE));
        saysSomethingWentWrong(toasts);

        // Changing the boarding point: the update, then the lookup.
        ModifyTicketActivity modify = start(ModifyTicketActivity.class);
        type(modify.findViewById(R.id.pnrEditText), PNR);
        modify.findViewById(R.id.searchButton).performClick();
        waitUntil(() -> modify.findViewById(R.id.detailsLayout).getVisibility() == View.VISIBLE);
        ((Spinner) modify.findViewById(R.id.boardingPointSpinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.on("UpdateBoardingPoint", request -> {
            throw new Exception("down");
        });
        toasts = ShadowToast.shownToastCount();
        modify.findViewById(R.id.updateButton).performClick();
        saysSomethingWentWrong(toasts);
        // The lookup itself is made to fail only now, on a fresh screen, after the update case is
        // done.
        server.on("GetPickupListForModify", request -> {
            throw new Exception("down");
        });
        ModifyTicketActivity again = start(ModifyTicketActivity.class);
        type(again.findViewById(R.id.pnrEditText), PNR);
        // Counted after typing, just before the search, so only the search's toasts are newer.
        toasts = ShadowToast.shownToastCount();
        again.findViewById(R.id.searchButton).performClick();
        saysSomethingWentWrong(toasts);

        // The boarding point: an error status, then an answer without any row, which shows its message.
        server.on("GetBoardingPointDetails", request -> {
            throw new Exception("down");
        });
        toasts = ShadowToast.shownToastCount();
        boardingPointWithoutLocation();
        saysSomethingWentWrong(toasts);
        // Code 1 with an empty Result is an answer without a row; its Message must appear in an
        // alert.
        server.on("GetBoardingPointDetails", request -> JsonParser.parseString(
                "{\"Code\":1,\"Message\":\"No boarding point for this PNR\",\"Result\":[]}"));
        BoardingPointDetailsActivity empty = boardingPointWithoutLocation();
        waitUntil(() -> "No boarding point for this PNR".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // With no row the name stays empty.
        assertEquals("", text(empty.findViewById(R.id.txtBoardingPointName)));
    }

    @Test
    public void changeBoardingPointLeavesOutAPointListEntryWithoutItsName() {
        // The point list of the ticket's bus as the server gives it, its second entry without a name.
        server.on("GetPickupListForModify", request -> JsonParser.parseString("{\"Status\":1,\"Message\":\"\","
                + "\"Pickups\":[{\"ID\":11,\"Name\":\"Paldi\",\"SourceCity\":\"Ahmedabad\","
                + "\"DestinationCity\":\"Surat\",\"BoardingPointName\":\"Paldi\",\"JourneyDate\":\"" + shownDate()
                + "\",\"Mobile\":\"" + MOBILE + "\",\"CurrentBoardingPointID\":11,"
                + "\"BoardingPointList\":\"11,Paldi*12\",\"BoardingPointEditable\":1}]}"));
        ModifyTicketActivity screen = start(ModifyTicketActivity.class);
        type(screen.findViewById(R.id.pnrEditText), PNR);
        screen.findViewById(R.id.searchButton).performClick();
        waitUntil(() -> screen.findViewById(R.id.detailsLayout).getVisibility() == View.VISIBLE);
        assertEquals("Ahmedabad", text(screen.findViewById(R.id.sourceCityText)));
        RecyclerView points = screen.findViewById(R.id.pickupRecyclerView);
        // The pickup list shows the one Pickups row.
        assertEquals(1, points.getAdapter().getItemCount());
        // The spinner still selects the ticket's current point, Paldi.
        assertEquals("Paldi", ((Spinner) screen.findViewById(R.id.boardingPointSpinner)).getSelectedItem());
    }
}

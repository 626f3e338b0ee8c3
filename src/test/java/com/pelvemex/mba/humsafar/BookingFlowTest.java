/*
 * Walks one guest booking through every screen the app opens, in order. The flow is splash, home,
 * city pickers, calendar, routes, seats, boarding and dropping points, passenger details,
 * saved-card payment, gateway and ticket. Each screen is built from the very intent the screen
 * before it started, through next(), so the extras arrive as the app passes them. Pickers that
 * return a result are fed back to home with receiveResult. The payment is completed by marking the
 * order paid in the server's state and reporting the gateway's response page. Finally the stored
 * booking and the ticket URL are checked against every choice made on the way.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvemex.mba.humsafar.activity.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

/** The whole booking as one user goes through it, each screen started from the intent the one before started. */
public class BookingFlowTest extends AppTestSupport {

    @Test
    public void aGuestBooksASeatFromTheHomeSearchToItsTicket() {
        // The app starts at the splash, which stores the app's settings and opens the home screen.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR");
        // The splash is only started; next() checks that the screen it opens is BaseActivity and
        // builds that screen.
        BaseActivity home = next(start(SplashScreen.class), BaseActivity.class);
        pickCity(home, R.id.txtFromCity, "Ahmedabad");
        pickCity(home, R.id.txtToCity, "Surat");
        // Two days ahead can fall in the next month, for example on the 30th. The calendar then
        // has to move one month on with its ">" button before the day number is looked up.
        LocalDate day = LocalDate.now().plusDays(2);
        home.findViewById(R.id.txtJourneyDate).performClick();
        Intent calendarIntent = nextStarted(home);
        CustomCalenderActivity calendar = next(calendarIntent, CustomCalenderActivity.class);
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            find(calendar.getWindow().getDecorView(), ">").performClick();
        }
        // The day is found by its number shown as text under the picker, so find() returns the
        // first cell with that number.
        find(calendar.findViewById(R.id.robotoCalendarPicker), String.valueOf(day.getDayOfMonth())).performClick();
        // The calendar screen only sets its result. receiveResult passes that result back to home,
        // so home's date field is filled before the search.
        shadowOf(home).receiveResult(calendarIntent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        home.findViewById(R.id.btnSearch).performClick();

        AvailableRoutesActivityV2 routes = next(home, AvailableRoutesActivityV2.class);
        RecyclerView buses = routes.findViewById(R.id.rvRoutes);
        // A RecyclerView creates row views only when laid out, so each poll lays the list out
        // first. The server data gives three buses.
        waitUntil(() -> layOut(buses).getChildCount() == 3);
        String hint = text(routes, R.id.tvNextDate);
        // The hint repeats the date exactly as home shows it, which ties the search to the chosen
        // day.
        assertTrue(hint, hint.startsWith("No seats on " + text(home, R.id.txtJourneyDate) + "? Try "));
        // Runs three seconds of delayed main-thread work before the first bus row is clicked.
        idle(3);
        buses.getChildAt(0).performClick();

        SeatArrangementActivity seats = next(routes, SeatArrangementActivity.class);
        View[] seat = new View[1];
        // The seat map is built only after the server's seat layout arrives, so the test polls
        // until a view showing "L3" is there.
        waitUntil(() -> (seat[0] = find(seats.findViewById(R.id.scrollView1), "L3")) != null);
        seat[0].performClick();
        // The app's settings ask a gender for each seat: the seat is a woman's.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idleFor of zero runs only the tasks due now, here the work the gender choice and the
        // continue click posted.
        idle(0);
        seats.findViewById(R.id.btn_Continue).performClick();
        idle(0);

        DroppingBoardingSelectionActivity points = next(seats, DroppingBoardingSelectionActivity.class);
        // Boarding and dropping points are both found under the same view pager. row() waits for
        // each, so the second is only clicked once it is shown.
        row(points.findViewById(R.id.viewpager), "Paldi @ 21:30").performClick();
        row(points.findViewById(R.id.viewpager), "Varachha @ 02:00").performClick();

        PassengerDetailsOldActivity details = next(points, PassengerDetailsOldActivity.class);
        // The fields and typed values are paired by index, so both arrays must keep the same
        // order.
        int[] fields = {R.id.edt_passenger_name, R.id.edt_passenger_age, R.id.edt_contact_name, R.id.edt_contact_mobile,
            R.id.edt_contact_email};
        String[] typed = {"Asha Patel", "34", "Asha Patel", "9876543210", "asha@example.com"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) details.findViewById(fields[i])).setText(typed[i]);
        }
        details.findViewById(R.id.btn_proceed).performClick();

        SavedCardPaymentActivity payment = next(details, SavedCardPaymentActivity.class);
        Intent toGateway = nextStarted(payment);
        PayCCAvenueActivity gateway = next(toGateway, PayCCAvenueActivity.class);
        // Exactly one order must exist, so the payment screen created one order for the whole
        // booking. Its Amount is read back as the string "850.0".
        List<JsonObject> orders = server.state.rows("orders", r -> true);
        assertEquals(1, orders.size());
        assertEquals("850.0", orders.get(0).get("Amount").getAsString());
        // Marks the order paid in the server's state, so the app's check after the gateway finds
        // it paid.
        orders.get(0).addProperty("GatewayStatus", "paid");
        WebView page = gateway.findViewById(R.id.web_view_gateway);
        // Reports the gateway's response page for this order id, taken from the intent's
        // EcommerceOrderId. The app then confirms the booking and opens the ticket.
        shadowOf(page).getWebViewClient().onPageFinished(page,
                server.baseUrl() + "PaymentResponse?OrderID=" + toGateway.getStringExtra("EcommerceOrderId"));

        TicketPrintActivity ticket = next(gateway, TicketPrintActivity.class);
        List<JsonObject> bookings = server.state.rows("bookings", r -> true);
        // The newest booking is last in the table, after the seeded ones.
        JsonObject booking = bookings.get(bookings.size() - 1);
        JsonObject seated = booking.getAsJsonArray("Seats").get(0).getAsJsonObject();
        // Status, bus, date, points and mobile must all match what was picked and typed above. The
        // date is the ISO form of the chosen day.
        String[][] held = {{"Status", "CONFIRMED"}, {"ServiceID", "101"}, {"JourneyDate", day.toString()},
            {"BoardingID", "11"}, {"DroppingID", "21"}, {"Mobile", "9876543210"}};
        for (String[] field : held) {
            assertEquals(field[0], field[1], booking.get(field[0]).getAsString());
        }
        // The seat's number, name and gender joined with spaces; "F" comes from the negative
        // button in the gender dialog.
        assertEquals("L3 Asha Patel F", seated.get("SeatNo").getAsString() + " " + seated.get("Name").getAsString()
                + " " + seated.get("Gender").getAsString());
        String url = shadowOf((WebView) ticket.findViewById(R.id.webView)).getLastLoadedUrl();
        // The ticket page is loaded by URL, and that URL ends with the stored booking's PNR.
        assertTrue(url, url.endsWith("TicketPrint?PNR=" + booking.get("PNR").getAsString()));
    }

    /** The screen the activity started next, checked to be the expected one and started with that very intent. */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        return next(nextStarted(from), screen);
    }

    private <T extends Activity> T next(Intent intent, Class<T> screen) {
        // Compares class names, so a wrong next screen fails here before it is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Opens the city picker from the field and picks the named city there; the picker's result goes back home. */
    private void pickCity(BaseActivity home, int field, String city) {
        home.findViewById(field).performClick();
        Intent request = nextStarted(home);
        CitySelectionActivity cities = next(request, CitySelectionActivity.class);
        row(cities.findViewById(R.id.citiesList), city).performClick();
        // Only after the result is passed back does home show the picked city; the from and to
        // cities take one round each.
        shadowOf(home).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    /** The list row under the root that shows the text, once the list has it. */
    private static View row(View root, String text) {
        View[] found = new View[1];
        // The list is laid out on every poll, since rows only exist after layout.
        waitUntil(() -> (found[0] = find(layOut(root), text)) != null);
        View row = found[0];
        // The matching TextView sits inside a row. The loop climbs to the list's direct child,
        // which is the row that takes the click, so the text must be inside a RecyclerView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static <T extends View> T layOut(T view) {
        // A fixed 1080 by 20000 EXACTLY measure gives the view room for all of its rows, so every
        // row is laid out and bound at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        return view;
    }

    /** The first view under the root whose text is exactly the given one. */
    private static View find(View view, String text) {
        // contentEquals compares the shown CharSequence, so styled text matches too. The walk is
        // depth first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

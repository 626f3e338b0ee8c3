/*
 * Drives the steps after a bus is chosen against AppTestSupport's server, whose state holds seeded
 * bookings and co-passengers that tests read and add to. chooseTheBus runs before each test: it
 * writes bus 101's route into the onward leg store, sets the app configuration to ask a gender for
 * each seat, and stores a one-way trip of one leg, so each test changes only what differs. Screens
 * are then started, and their saves are read back through BoardingRequestHelper for the onward leg
 * and AltReservationHelper for the return leg. The next screen is checked through the intent each
 * screen starts. Alert buttons are pressed through press, which idles the main looper so their
 * listeners have run before the next assertion.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvemex.mba.humsafar.activity.AddCoPassengerActivityV2;
import com.pelvemex.mba.humsafar.activity.AvailableRoutesActivityV2;
import com.pelvemex.mba.humsafar.activity.DroppingBoardingSelectionActivity;
import com.pelvemex.mba.humsafar.activity.PassengerDetailsOldActivity;
import com.pelvemex.mba.humsafar.activity.SavedCardPaymentActivity;
import com.pelvemex.mba.humsafar.activity.SeatArrangementActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import model.LegendItem;
import standin.State;
import storage.AltReservationHelper;
import storage.BoardingRequestHelper;
import storage.RouteLegStore;
import storage.SessionManager;

/** Seats, boarding and dropping points, passenger details, co-passengers and the return leg. */
public class SeatsTest extends AppTestSupport {

    /** The day of the seed booking HT1001 on bus 101, whose L1 a woman and L2 a man hold. */
    private String date;

    @Before
    public void chooseTheBus() {
        // Reading the date from the seed booking ties the route to the day whose bookings the seat
        // map shows.
        date = State.text(server.state.find("bookings", "PNR", "HT1001"), "JourneyDate");
        // BoardingRequestHelper holds the onward leg; the return-leg tests pass
        // AltReservationHelper to the same leg helper.
        leg(new BoardingRequestHelper(RuntimeEnvironment.getApplication()), 101);
        gender("0");
        // A trip type of 1 with one leg; the round-trip test raises the leg count to 2 before
        // picking points.
        session().setTripType(1);
        session().setTotalLegs(1);
    }

    private static SessionManager session() {
        // A new SessionManager on every call, reading the same preferences the screens write.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** The route list's save of a bus into a leg's store. */
    private void leg(RouteLegStore store, int serviceId) {
        // The service id is passed twice, as the first argument and as text near the end. Boarding
        // points are "id|time|name" entries joined by '#', and the single dropping point has the
        // same form, which is why the points tests expect ids 11 and 21; 850 is the seat fare the
        // later tests expect.
        store.saveRoute(serviceId, "", 1, 2, "Ahmedabad", "Surat", date, "Humsafar Travels", "AC Sleeper (2+1)",
                "Ahmedabad - Surat", "21:30", "02:00", 1, 270, "", "", "", "0", "850", "0", "0", "0", "0",
                "11|21:30|Paldi#12|21:50|Nehrunagar", "21|02:00|Varachha", 34, 36, "0", "0", "0", "0", "0", "0", "0",
                "0", "0", "0", "0", "0", 2, "850", "850", "", String.valueOf(serviceId), "1");
    }

    /** The server's app configuration with its seat-gender field (13): "0" asks a gender per seat. */
    private static void gender(String mode) {
        // Every other field is "1" and only field 13 is replaced, so one call before starting the
        // seat map switches the gender prompt.
        session().saveAppConfig("1,1,1,1,1,1,1,1,1,1,1,1,1,x,1,1,1,1".replace("x", mode).split(","));
    }

    private static Button seat(Activity screen, String name) {
        Button[] found = new Button[1];
        // The seat map is built after the server answers, so the search is retried until a button
        // with that text exists; the one-element array lets the lambda hand the button out.
        waitUntil(() -> (found[0] = find(screen.findViewById(R.id.scrollView1), name)) != null);
        return found[0];
    }

    private static Button find(View view, String text) {
        // contentEquals compares the button's CharSequence directly; the first match in
        // depth-first order wins, and null means no such seat yet.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ColorFilter tint(String colour) {
        // PorterDuffColorFilter compares by colour and mode, so a filter built here can be checked
        // with assertEquals against a seat's filter.
        return new PorterDuffColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_IN);
    }

    /** The colour filter the seat map put on a seat's button. */
    private static ColorFilter tintOf(Button seat) {
        // The seat's background is a LayerDrawable whose first layer carries the tint for the
        // seat's state.
        return ((LayerDrawable) seat.getBackground()).getDrawable(0).getColorFilter();
    }

    /** Presses a button of the latest alert; its listener runs from the main looper. */
    private static void press(int which) {
        alert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog alert() {
        // The most recent alert shown in the test, which may come from an earlier step, or null if
        // none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(alert()).getMessage().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theSeatMapShowsBothDecksTheSeatStatesAndTheTabs() {
        SeatArrangementActivity seats = start(SeatArrangementActivity.class);
        // L1 and L2 come from the seed booking, and L3 is free.
        Button ladies = seat(seats, "L1");
        Button booked = seat(seats, "L2");
        Button free = seat(seats, "L3");
        assertFalse(ladies.isEnabled());
        assertFalse(booked.isEnabled());
        assertTrue(free.isEnabled());
        // Seats held by a woman, booked seats and free seats each get their own tint, and only the
        // free seat is enabled.
        assertEquals(tint("#EC407A"), tintOf(ladies));
        assertEquals(tint("#9E9E9E"), tintOf(booked));
        assertEquals(tint("#C8E6C9"), tintOf(free));
        assertEquals(View.VISIBLE, seats.findViewById(R.id.li_Arrangement).getVisibility());
        // The legend popup lists colour labels, and entry 3 is the ladies colour, the same as the
        // tint on L1.
        tap(seats.findViewById(R.id.img_seat_color));
        ListAdapter legend = ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getAdapter();
        assertEquals("Ladies(L)", ((LegendItem) legend.getItem(3)).getLabel());
        assertEquals(Color.parseColor("#EC407A"), ((LegendItem) legend.getItem(3)).getColor());

        // The upper deck is on a separate tab, where U18 is free.
        tap(seats.findViewById(R.id.btn_upper));
        assertEquals(View.VISIBLE, seats.findViewById(R.id.li_UpLower).getVisibility());
        assertTrue(seat(seats, "U18").isEnabled());

        // The cancellation policy and amenities tabs replace the seat layout, and the seats tab
        // brings it back.
        seats.findViewById(R.id.txt_cancellation_policy).performClick();
        assertEquals(View.VISIBLE, seats.findViewById(R.id.relative_cancellation_policy).getVisibility());
        assertEquals(View.GONE, seats.findViewById(R.id.li_UpLower).getVisibility());
        seats.findViewById(R.id.txt_amenities).performClick();
        assertEquals(View.VISIBLE, seats.findViewById(R.id.relative_no_amenities).getVisibility());
        seats.findViewById(R.id.txt_seats).performClick();
        assertEquals(View.VISIBLE, seats.findViewById(R.id.li_UpLower).getVisibility());
    }

    @Test
    public void aBusTheServerDoesNotRunShowsItsMessage() {
        // Bus 999 is unknown to the server, so the seat map shows the server's refusal in an alert
        // instead of seats.
        leg(new BoardingRequestHelper(RuntimeEnvironment.getApplication()), 999);
        start(SeatArrangementActivity.class);
        waitUntil(() -> alert() != null);
        assertEquals("This bus is not running.", message());
    }

    @Test
    public void aSeatTakesTheGenderGivenAndIsChangedOrDeselected() {
        SeatArrangementActivity seats = start(SeatArrangementActivity.class);
        seat(seats, "L3").performClick();
        // When a gender is asked for each seat, the negative button gives the seat to a woman and
        // the positive button to a man, as the saved codes "F,M" in the continue test show.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("L3", text(seats, R.id.txt_Seatname_list));
        // Each seat adds its fare of 850, and the total is shown as a double.
        assertEquals("850.0", text(seats, R.id.fare_total));
        assertEquals(View.VISIBLE, seats.findViewById(R.id.bottom_layout).getVisibility());

        // Tapping a chosen seat asks again; the positive answer changes it to male, and the
        // summary then lists it with its lower berth and fare.
        seat(seats, "L3").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        seats.findViewById(R.id.btn_ViewSeatSelection).performClick();
        assertTrue(message().contains("L3 - LB - Male - 850"));
        press(AlertDialog.BUTTON_POSITIVE);

        seat(seats, "L3").performClick();
        // The neutral button deselects the seat, and with no seat left the bottom bar is hidden.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(View.GONE, seats.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void withoutGendersSeatsArePickedAtOnceUpToEight() {
        // Config "1" selects seats at once, without asking a gender.
        gender("1");
        SeatArrangementActivity seats = start(SeatArrangementActivity.class);
        // Eight seats, L3 to L10, are selected in tap order.
        for (int n = 3; n <= 10; n++) {
            seat(seats, "L" + n).performClick();
        }
        assertEquals("L3,L4,L5,L6,L7,L8,L9,L10", text(seats, R.id.txt_Seatname_list));
        // A ninth seat is refused with the string resource's message and is not marked selected.
        seat(seats, "L11").performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.YoucannotselectmorethanTenSeats),
                message());
        assertFalse(seat(seats, "L11").isSelected());

        // Tapping a selected seat again removes it from the list.
        seat(seats, "L10").performClick();
        assertEquals("L3,L4,L5,L6,L7,L8,L9", text(seats, R.id.txt_Seatname_list));
    }

    @Test
    public void aSeatBesideAWomansBerthWarnsButCanStillBePicked() {
        JsonObject booking = new JsonObject();
        booking.addProperty("ServiceID", 101);
        booking.addProperty("JourneyDate", date);
        booking.addProperty("Status", "CONFIRMED");
        JsonArray held = new JsonArray();
        JsonObject berth = new JsonObject();
        berth.addProperty("SeatNo", "L5");
        berth.addProperty("Gender", "F");
        held.add(berth);
        booking.add("Seats", held);
        // Adds a confirmed booking on the same bus and day with L5 held by a woman, so the seat
        // map learns of it when it loads.
        server.state.add("bookings", booking);

        SeatArrangementActivity seats = start(SeatArrangementActivity.class);
        seat(seats, "L6").performClick();
        Dialog warning = null;
        // The last shown dialog that holds txt_alert_dialog is the warning; the other dialogs lack
        // that view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.txt_alert_dialog) != null) {
                warning = dialog;
            }
        }
        assertNotNull(warning);
        assertEquals("This seat can only be booked for female.",
                ((TextView) warning.findViewById(R.id.txt_alert_dialog)).getText().toString());
        // The warning does not block: answering the gender alert still adds L6.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("L6", text(seats, R.id.txt_Seatname_list));
    }

    @Test
    public void continueNeedsASeatThenSavesTheSelectionInTheLegsStore() {
        SeatArrangementActivity seats = start(SeatArrangementActivity.class);
        // Waits for the seat map first, so Continue is tested against an empty selection rather
        // than a map still loading.
        seat(seats, "L3");
        seats.findViewById(R.id.btn_Continue).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Pleaseselectatleastseat),
                message());

        seat(seats, "L3").performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        seats.findViewById(R.id.btn_upper).performClick();
        seat(seats, "U1").performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // btn_done ends a selection made on both decks; the leg store keeps comma lists in the
        // order the seats were picked.
        seats.findViewById(R.id.btn_done).performClick();

        BoardingRequestHelper onward = new BoardingRequestHelper(seats);
        assertEquals("L3,U1", onward.getSelectedSeats());
        assertEquals("F,M", onward.getGenderCodes());
        assertEquals("850,850", onward.getFares());
        assertEquals(1700.0, onward.getSeatFareTotal(), 0);
        // pax_details_star holds one entry per seat, made of the seat, gender code, fare, service
        // id and a final field, with the entries joined by '*'.
        assertEquals("L3,F,850,101,1*U1,M,850,101,1", seats.getSharedPreferences("onward_route", 0)
                .getString("pax_details_star", ""));
        // With the seats saved, the next screen is the boarding and dropping selection.
        assertEquals(DroppingBoardingSelectionActivity.class.getName(), screenOf(nextStarted(seats)));
    }

    @Test
    public void aServerErrorOnTheSeatPointAndCoPassengerScreensHidesTheLoadingDialogAndSaysSo() {
        // The seat map and co-passenger list calls throw, and the points and co-passenger save
        // calls answer null, so each screen meets one failure or the other.
        server.on("GetSeatArrangementDetails_STax", request -> {
            throw new Exception("down");
        });
        server.on("GetBoardingDropDetails", request -> null);
        server.on("SelectPassengersDetails", request -> {
            throw new Exception("down");
        });
        server.on("InsertPassengersDetails", request -> null);
        saysSomethingWentWrong(() -> start(SeatArrangementActivity.class));
        saysSomethingWentWrong(() -> start(DroppingBoardingSelectionActivity.class));
        // A user id is set so the co-passenger screen has a user to load for; the co-passenger
        // test checks that a saved record carries it.
        session().setUserId(1);
        AddCoPassengerActivityV2[] screen = new AddCoPassengerActivityV2[1];
        // The array carries the started screen out of the lambda, so the add dialog can still be
        // opened after the load fails.
        saysSomethingWentWrong(() -> screen[0] = start(AddCoPassengerActivityV2.class));
        screen[0].findViewById(R.id.add_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A complete co-passenger is entered so that the save passes its checks and reaches the
        // server call that answers null.
        type(dialog.getWindow().getDecorView(), R.id.edt_name, "Meera Shah");
        type(dialog.getWindow().getDecorView(), R.id.edt_age, "29");
        dialog.findViewById(R.id.img_female).performClick();
        saysSomethingWentWrong(() -> dialog.findViewById(R.id.btn_save).performClick());
    }

    /** Runs the boarding and dropping screen to a pick of Paldi and Varachha; returns the screen it opened. */
    private String pickPoints() {
        // One female seat, L3, is saved so that the points screen has a selection for this leg.
        new BoardingRequestHelper(RuntimeEnvironment.getApplication()).saveSeatSelection(1, "L3", "850.0", "0.0",
                "0.0", "L3,F", 0, 1, 0, "0.0", "850.0", "0.0", "850", "F", ",0", ",0", "", "", "0.0");
        DroppingBoardingSelectionActivity points = start(DroppingBoardingSelectionActivity.class);
        ViewPager pager = points.findViewById(R.id.viewpager);
        // The two pages, boarding then dropping, must exist before their rows are searched.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        // Taps the dropping tab before any boarding point is chosen.
        tap((View) DroppingBoardingSelectionActivity.droppingTitle.getParent().getParent());
        // A dropping point tapped first brings a toast, leaves the pager on the boarding page,
        // sets no subtitle and leaves the row white, not highlighted.
        tap(pointRow(pager, "Varachha @ 02:00"));
        assertEquals("Select boarding point", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("", DroppingBoardingSelectionActivity.droppingSubtitle.getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) pointRow(pager, "Varachha @ 02:00").getBackground()).getColor());
        // Choosing a boarding point sets its subtitle and moves the pager to the dropping page.
        tap(pointRow(pager, "Paldi @ 21:30"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Paldi", DroppingBoardingSelectionActivity.boardingSubtitle.getText().toString());
        // Choosing the dropping point completes the pick and starts the next screen, whose class
        // name is returned.
        pointRow(pager, "Varachha @ 02:00").performClick();
        return screenOf(nextStarted(points));
    }

    /**
     * Scans the rows of every page for a point name equal to label, keeping the last match, and
     * retries until one is found.
     */
    private static View pointRow(ViewPager pager, String label) {
        View[] row = new View[1];
        waitUntil(() -> {
            for (int page = 0; page < pager.getChildCount(); page++) {
                RecyclerView list = (RecyclerView) pager.getChildAt(page);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(R.id.txt_point_name);
                    if (label.contentEquals(name.getText())) {
                        row[0] = list.getChildAt(i);
                    }
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void theBoardingAndDroppingPointsArePickedAndSavedForTheLeg() {
        // With one leg, the next screen is passenger details, and the ids from the route's point
        // strings are saved.
        assertEquals(PassengerDetailsOldActivity.class.getName(), pickPoints());
        BoardingRequestHelper onward = new BoardingRequestHelper(RuntimeEnvironment.getApplication());
        assertEquals(11, onward.getBoardingPointId());
        assertEquals(21, onward.getDroppingPointId());
    }

    @Test
    public void aRoundTripGoesOnToTheReturnBusAndCanDropIt() {
        // With two legs, the points screen moves on to the route list for the return bus and sets
        // the trip type to 2.
        session().setTotalLegs(2);
        assertEquals(AvailableRoutesActivityV2.class.getName(), pickPoints());
        assertEquals(2, session().getTripType());

        // The return leg is bus 104 in AltReservationHelper; L1 is looked up only to wait until
        // the map has loaded.
        leg(new AltReservationHelper(RuntimeEnvironment.getApplication()), 104);
        SeatArrangementActivity seats = start(SeatArrangementActivity.class);
        seat(seats, "L1");
        // Discarding the return seat and confirming resets the trip type to 0 and goes on to
        // passenger details with the onward leg alone.
        seats.findViewById(R.id.btn_discardReturnTripSeat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(0, session().getTripType());
        assertEquals(PassengerDetailsOldActivity.class.getName(), screenOf(nextStarted(seats)));
    }

    @Test
    public void aOneWayTripDiscardedBeforeAnySeatIsSentBackWithTheSeatMessage() {
        // Even on a one-way trip with no seat picked, the discard still starts passenger details,
        // which shows the no-seat toast and finishes.
        SeatArrangementActivity seats = start(SeatArrangementActivity.class);
        seat(seats, "L1");
        tap(seats.findViewById(R.id.btn_discardReturnTripSeat));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        PassengerDetailsOldActivity details = start(PassengerDetailsOldActivity.class, nextStarted(seats));
        assertEquals(details.getString(R.string.Pleaseselectatleastseat), ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void passengerDetailsAreCheckedAndTheOrderGoesToPayment() {
        BoardingRequestHelper onward = new BoardingRequestHelper(RuntimeEnvironment.getApplication());
        // Two seats are saved with the genders "L3,F|L4,M", along with points 11 and 21.
        onward.saveSeatSelection(2, "L3,L4", "1700.0", "0.0", "0.0", "L3,F|L4,M", 0, 2, 0, "0.0", "1700.0", "0.0",
                "850,850", "F,M", ",0,0", ",0,0", "", "", "0.0");
        onward.savePoints(11, "Paldi", 21, "Varachha");
        PassengerDetailsOldActivity details = start(PassengerDetailsOldActivity.class);
        ViewGroup rows = details.findViewById(R.id.ll_passengers);
        assertEquals(2, rows.getChildCount());
        // Each passenger row starts with the gender saved for its seat already checked.
        assertTrue(((RadioButton) rows.getChildAt(0).findViewById(R.id.rb_female)).isChecked());
        assertTrue(((RadioButton) rows.getChildAt(1).findViewById(R.id.rb_male)).isChecked());
        assertEquals("Total fare: 1700.0", text(details, R.id.txt_total_fare));

        // The checks run seat by seat, name before age, then the contact name, a ten-digit mobile
        // number and an email; each click shows only the first failure.
        details.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Enter Passenger Name for seat L3", ShadowToast.getTextOfLatestToast());
        type(rows.getChildAt(0), R.id.edt_passenger_name, "Asha Patel");
        type(rows.getChildAt(0), R.id.edt_passenger_age, "34");
        type(rows.getChildAt(1), R.id.edt_passenger_name, "Ravi Patel");
        details.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Enter Age for seat L4", ShadowToast.getTextOfLatestToast());
        type(rows.getChildAt(1), R.id.edt_passenger_age, "37");
        details.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Enter Customer Name", ShadowToast.getTextOfLatestToast());
        type(details.getWindow().getDecorView(), R.id.edt_contact_name, "Asha Patel");
        type(details.getWindow().getDecorView(), R.id.edt_contact_mobile, "98765");
        details.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Enter a valid 10 digit Mobile Number", ShadowToast.getTextOfLatestToast());
        type(details.getWindow().getDecorView(), R.id.edt_contact_mobile, "9876543210");
        type(details.getWindow().getDecorView(), R.id.edt_contact_email, "asha@");
        details.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Enter a valid Email", ShadowToast.getTextOfLatestToast());
        type(details.getWindow().getDecorView(), R.id.edt_contact_email, "asha@example.com");
        details.findViewById(R.id.btn_proceed).performClick();

        // Payment receives the total, the mobile number and the order list as JSON; the first
        // order is the onward bus, with its dropping id and one entry per seat in seat order.
        Intent payment = nextStarted(details);
        assertEquals(SavedCardPaymentActivity.class.getName(), screenOf(payment));
        assertEquals(1700.0, payment.getDoubleExtra("total_payable_amount", 0), 0);
        assertEquals("9876543210", payment.getStringExtra("CustMobile"));
        JsonObject order = JsonParser.parseString(payment.getStringExtra("listOrderDetailsString")).getAsJsonArray()
                .get(0).getAsJsonObject();
        assertEquals(101, order.get("ServiceID").getAsInt());
        assertEquals(21, order.get("DroppingID").getAsInt());
        JsonObject second = order.getAsJsonArray("Seats").get(1).getAsJsonObject();
        assertEquals("L4", second.get("SeatNo").getAsString());
        assertEquals("Ravi Patel", second.get("Name").getAsString());
        assertEquals("M", second.get("Gender").getAsString());
    }

    @Test
    public void aReturnTripsPassengerDetailsHoldBothLegs() {
        // The onward seat L3 and the return seat U2 are saved in their own stores.
        new BoardingRequestHelper(RuntimeEnvironment.getApplication()).saveSeatSelection(1, "L3", "850.0", "0.0",
                "0.0", "L3,F", 0, 1, 0, "0.0", "850.0", "0.0", "850", "F", ",0", ",0", "", "", "0.0");
        AltReservationHelper back = new AltReservationHelper(RuntimeEnvironment.getApplication());
        leg(back, 104);
        back.saveSeatSelection(1, "U2", "850.0", "0.0", "0.0", "U2,F", 0, 1, 0, "0.0", "850.0", "0.0", "850", "F",
                ",0", ",0", "", "", "0.0");
        // Trip type 2 shows one row for each leg's seat, with the return row second; trip type 0
        // leaves only the onward row.
        session().setTripType(2);
        ViewGroup rows = start(PassengerDetailsOldActivity.class).findViewById(R.id.ll_passengers);
        assertEquals(2, rows.getChildCount());
        assertEquals("Seat U2", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_seat_label)).getText().toString());
        session().setTripType(0);
        rows = start(PassengerDetailsOldActivity.class).findViewById(R.id.ll_passengers);
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void coPassengersAreListedAndAddedWithTheirChecks() {
        session().setUserId(1);
        AddCoPassengerActivityV2 screen = start(AddCoPassengerActivityV2.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The server holds one co-passenger for user 1, and the list becomes visible once it
        // arrives.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertTrue(visibleText(list).contains("Ravi Patel"));

        screen.findViewById(R.id.add_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.btn_save);
        // Saving an empty form fails the first check, which is the name.
        save.performClick();
        assertEquals("Enter Customer Name", ShadowToast.getTextOfLatestToast());
        type(dialog.getWindow().getDecorView(), R.id.edt_name, "Meera Shah");
        save.performClick();
        assertEquals("Enter Age", ShadowToast.getTextOfLatestToast());
        // An age of 4 is below the minimum of 6 and is refused.
        type(dialog.getWindow().getDecorView(), R.id.edt_age, "4");
        save.performClick();
        assertEquals("Age must be at least 6 years!", ShadowToast.getTextOfLatestToast());
        type(dialog.getWindow().getDecorView(), R.id.edt_age, "29");
        save.performClick();
        assertEquals("Select Gender", ShadowToast.getTextOfLatestToast());
        // The gender is picked by tapping an image, not a radio button.
        dialog.findViewById(R.id.img_female).performClick();
        save.performClick();

        // A successful save adds a row to the list and stores the record on the server with gender
        // F and the user id.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Co-passenger saved.", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.state.find("coPassengers", "Name", "Meera Shah");
        assertEquals("F", State.text(saved, "Gender"));
        assertEquals(1, State.number(saved, "UserID"));
    }
}

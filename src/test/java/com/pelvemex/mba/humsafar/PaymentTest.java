/*
 * Exercises booking payment against the fake server. The payment screen places an order for the
 * seats in its intent, then starts the gateway screen with the server's order id and a hashed
 * reference. When the gateway reports its return page, it asks the server whether the order was
 * paid. Helpers build the intent the passenger screen hands on, either a normal booking (ApiCall
 * 1) or a pass booking (ApiCall 2), read rows from server tables and wait around clicks and
 * dialogs. Orders pile up in the server's tables during a test, so onlyOrder and row indexes
 * depend on the steps before them. The saved-cards screen tests cover listing, adding, deleting
 * and server failures.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.pelvemex.mba.humsafar.activity.InternetErrorActivity;
import com.pelvemex.mba.humsafar.activity.PayCCAvenueActivity;
import com.pelvemex.mba.humsafar.activity.SavedCardListActivity;
import com.pelvemex.mba.humsafar.activity.SavedCardPaymentActivity;
import com.pelvemex.mba.humsafar.activity.TicketPrintActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.List;

import storage.SessionManager;

/** Paying for a booking (saved card, new card, other modes, guest), the card gateway, the saved-cards screen. */
public class PaymentTest extends AppTestSupport {

    /**
     * Five days after the day of the run, so every journey lies in the future whenever the tests
     * run.
     */
    private static final String TRIP_DATE = LocalDate.now().plusDays(5).toString();

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets only user id 1 and the logged-in flag. Name, mobile and email come from the order
     * intent instead.
     */
    private static void logIn() {
        session().setUserId(1);
        session().setLoggedIn(true);
    }

    /** The extras the passenger-details screen hands on: one trip of service 101 with the given seat. */
    private static Intent order(String seat) {
        // The JSON is built by joining strings, so the seat code goes in unescaped and should be a
        // plain code like "U5". The single seat's fare of 850 matches total_payable_amount.
        return new Intent()
                .putExtra("ApiCall", 1)
                .putExtra("listOrderDetailsString", "[{\"ServiceID\":101,\"JourneyDate\":\"" + TRIP_DATE
                        + "\",\"BoardingID\":11,\"DroppingID\":21,\"Seats\":[{\"SeatNo\":\"" + seat
                        + "\",\"Name\":\"Asha Patel\",\"Age\":34,\"Gender\":\"F\",\"Fare\":850}]}]")
                .putExtra("APCouponCode", "").putExtra("IsSendWhatsappSMS", "0")
                .putExtra("total_payable_amount", 850.0).putExtra("CustName", "Asha Patel")
                .putExtra("CustMobile", "9876543210").putExtra("CustEmail", "asha@example.com");
    }

    /** A pass booking (ApiCall 2) of seat U3 with an amount left to pay. */
    private static Intent passOrder() {
        // Overrides the ApiCall of 1 set by order with 2. The master JSON carries the customer and
        // a payable amount of 300.
        Intent intent = order("U3").putExtra("ApiCall", 2);
        return intent.putExtra("ParaOrderMasterString", "{\"CustName\":\"Asha Patel\",\"CustMobile\":\"9876543210\","
                + "\"CustEmail\":\"asha@example.com\",\"PayableAmount\":300}");
    }

    private List<JsonObject> rows(String table) {
        // Every row of the named table, since the filter accepts all rows.
        return server.state.rows(table, r -> true);
    }

    private JsonObject onlyOrder() {
        // Fails unless exactly one order exists, which also catches a second submission of the
        // same payment.
        assertEquals(1, rows("orders").size());
        return rows("orders").get(0);
    }

    private static RecyclerView cards(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Waits until the adapter is set and at least one row is laid out, which means the cards
        // have arrived from the server.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static void click(Activity screen, int id) {
        // An always-true waitUntil on each side of the click gives the main thread a turn, so
        // pending work settles before and after the click.
        waitUntil(() -> true);
        screen.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /** Runs the action and waits for the dialog it shows (at once or on the server's answer), not the progress one. */
    private static AlertDialog dialogAfter(Runnable action) {
        // Remembers the current latest alert so that the wait compares by identity and can't
        // return a dialog shown before the action.
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String md5(String text) throws Exception {
        // Hex MD5 of the UTF-8 bytes. %032x pads with zeros to 32 digits, because BigInteger drops
        // leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    /** Selects the first saved card and types its CVV on the card. */
    private static void pickSavedCard(Activity screen, String cvv) {
        // Uses the first laid-out card row. Clicking its layout selects the card, and the CVV goes
        // into that row's own field.
        View card = cards(screen, R.id.recycler_view_card_save).getChildAt(0);
        card.findViewById(R.id.card_layout).performClick();
        ((EditText) card.findViewById(R.id.edt_card_cvv)).setText(cvv);
    }

    @Test
    public void savedCardPaymentHoldsTheSeatsAndOpensTheGateway() throws Exception {
        logIn();
        SavedCardPaymentActivity screen = start(SavedCardPaymentActivity.class, order("U5"));
        pickSavedCard(screen, "12");
        // A two-digit CVV must be refused with a toast before any order is placed. The three-digit
        // one that follows passes.
        click(screen, R.id.btn_pay_now);
        assertEquals("Enter Valid CVV", toast());

        pickSavedCard(screen, "123");
        click(screen, R.id.btn_pay_now);
        Intent gateway = nextStarted(screen);
        assertEquals(PayCCAvenueActivity.class.getName(), gateway.getComponent().getClassName());
        JsonObject order = onlyOrder();
        String id = order.get("OrderID").getAsString();
        assertEquals(id, gateway.getStringExtra("EcommerceOrderId"));
        // ORDER_ID must be the MD5 of the server's order id joined to a fixed suffix. The order
        // itself is held with card 1 and seat U5.
        assertEquals(md5(id + "|890"), gateway.getStringExtra("ORDER_ID"));
        assertEquals("HELD", order.get("Status").getAsString());
        assertEquals("1", order.get("CardID").getAsString());
        assertEquals("U5", order.getAsJsonArray("Trips").get(0).getAsJsonObject()
                .getAsJsonArray("Seats").get(0).getAsJsonObject().get("SeatNo").getAsString());
    }

    @Test
    public void passBookingSendsTheSavedCardInItsOwnFields() {
        logIn();
        SavedCardPaymentActivity screen = start(SavedCardPaymentActivity.class, passOrder());
        pickSavedCard(screen, "321");
        // For a pass booking the saved card goes only into CardID, and PaymentType and CardExpiry
        // stay empty.
        click(screen, R.id.btn_pay_now);

        assertEquals(PayCCAvenueActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        JsonObject order = onlyOrder();
        assertEquals("1", order.get("CardID").getAsString());
        assertEquals("", order.get("PaymentType").getAsString());
        assertEquals("", order.get("CardExpiry").getAsString());
    }

    @Test
    public void passBookingSendsANewCardAndAnotherModeInTheirOwnFields() {
        logIn();
        SavedCardPaymentActivity screen = start(SavedCardPaymentActivity.class, passOrder());
        RecyclerView carousel = cards(screen, R.id.recycler_view_card_save);
        // The second carousel item opens the new-card form. The scroll makes sure its view holder
        // exists before the click.
        carousel.scrollToPosition(1);
        waitUntil(() -> carousel.findViewHolderForAdapterPosition(1) != null);
        carousel.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) screen.findViewById(R.id.edt_card_number)).setText("4111111111111111");
        ((EditText) screen.findViewById(R.id.edt_card_name)).setText("Asha Patel");
        ((EditText) screen.findViewById(R.id.edt_cvv)).setText("456");
        ((Spinner) screen.findViewById(R.id.sp_expiry_month)).setSelection(8);
        ((Spinner) screen.findViewById(R.id.sp_expiry_year)).setSelection(11);
        click(screen, R.id.btn_pay_now);

        assertEquals(PayCCAvenueActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        JsonObject order = onlyOrder();
        // The number is kept in groups of four joined by dashes. Spinner indexes 8 and 11 read
        // back as 08/2030, and CardID stays empty.
        assertEquals("4111-1111-1111-1111", order.get("PaymentType").getAsString());
        assertEquals("08/2030", order.get("CardExpiry").getAsString());
        assertEquals("", order.get("CardID").getAsString());

        // A second pass order paid by UPI becomes orders row 1, with "upi" as its type and no
        // expiry.
        SavedCardPaymentActivity upi = start(SavedCardPaymentActivity.class, passOrder());
        cards(upi, R.id.recycler_view_card_save);
        click(upi, R.id.radio_btn_upi_bhim);
        click(upi, R.id.btn_pay_now);
        assertEquals(PayCCAvenueActivity.class.getName(), nextStarted(upi).getComponent().getClassName());
        assertEquals("upi", rows("orders").get(1).get("PaymentType").getAsString());
        assertEquals("", rows("orders").get(1).get("CardExpiry").getAsString());
    }

    @Test
    public void aServerErrorOrAnUnreadableAnswerHidesTheLoadingDialog() {
        // No user is logged in, so the order goes out as the screen starts and the thrown error is
        // met then.
        server.on("Insert_Order", request -> {
            throw new Exception("down");
        });
        saysSomethingWentWrong(() -> start(SavedCardPaymentActivity.class, order("U5")));

        // A plain string is not a readable answer. The pass screen must open the internet-error
        // screen, close its loading dialog and keep no order.
        server.on("Insert_ConfirmPassBooking", request -> "down");
        SavedCardPaymentActivity pass = start(SavedCardPaymentActivity.class, passOrder());
        assertEquals(InternetErrorActivity.class.getName(), nextStarted(pass).getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rows("orders").isEmpty());
    }

    @Test
    public void newCardFormChecksEachFieldThenPays() {
        logIn();
        SavedCardPaymentActivity screen = start(SavedCardPaymentActivity.class, order("U6"));
        View form = screen.findViewById(R.id.ll_save_card);
        RecyclerView carousel = cards(screen, R.id.recycler_view_card_save);
        assertEquals(View.GONE, form.getVisibility()); // the first saved card is taken once the cards come
        carousel.scrollToPosition(1);
        waitUntil(() -> carousel.findViewHolderForAdapterPosition(1) != null);
        carousel.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, form.getVisibility());

        // Each click must toast the first missing field in this order. The matching fill then
        // clears it for the next round, and the sixth click pays.
        String[] checks = {"Enter Card Number", "Enter Name On Card", "Enter CVV", "Select Expiry Month", "Select Expiry Year"};
        Runnable[] fills = {
            () -> ((EditText) screen.findViewById(R.id.edt_card_number)).setText("4111111111111111"),
            () -> ((EditText) screen.findViewById(R.id.edt_card_name)).setText("Asha Patel"),
            () -> ((EditText) screen.findViewById(R.id.edt_cvv)).setText("456"),
            () -> ((Spinner) screen.findViewById(R.id.sp_expiry_month)).setSelection(8),
            () -> ((Spinner) screen.findViewById(R.id.sp_expiry_year)).setSelection(11)};
        for (int i = 0; i < checks.length; i++) {
            click(screen, R.id.btn_pay_now);
            assertEquals(checks[i], toast());
            fills[i].run();
        }
        click(screen, R.id.btn_pay_now);

        assertEquals(PayCCAvenueActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        JsonObject order = onlyOrder();
        assertEquals("4111-1111-1111-1111", order.get("PaymentType").getAsString());
        assertEquals("08/2030", order.get("CardExpiry").getAsString());
    }

    @Test
    public void anotherModeProceedsWithoutACard() {
        logIn();
        SavedCardPaymentActivity screen = start(SavedCardPaymentActivity.class, order("U7"));
        cards(screen, R.id.recycler_view_card_save);
        click(screen, R.id.radio_btn_upi_bhim);
        // Choosing another mode relabels the button to Proceed, and the order is then placed with
        // no card id.
        assertEquals("Proceed", ((Button) screen.findViewById(R.id.btn_pay_now)).getText().toString());
        click(screen, R.id.btn_pay_now);

        assertEquals(PayCCAvenueActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        JsonObject order = onlyOrder();
        assertEquals("upi", order.get("PaymentType").getAsString());
        assertEquals("", order.get("CardID").getAsString());
    }

    @Test
    public void guestOrderIsSentStraightAwayAndTakenSeatsAreRefused() {
        // A guest's order goes out as the screen starts. Seat L1 is already booked on the fake
        // server, so an alert names it and no order is kept.
        AlertDialog refused = dialogAfter(() -> start(SavedCardPaymentActivity.class, order("L1")));
        assertTrue(shadowOf(refused).getMessage().toString().contains("Seat(s) L1 already booked"));
        assertTrue(rows("orders").isEmpty());

        SavedCardPaymentActivity free = start(SavedCardPaymentActivity.class, order("U8"));
        // A free seat is sent straight away and the gateway starts at once, with the order kept
        // under user id 0.
        assertEquals(PayCCAvenueActivity.class.getName(), nextStarted(free).getComponent().getClassName());
        assertEquals(0, onlyOrder().get("UserID").getAsInt());
    }

    @Test
    public void gatewayLeavesAnUnpaidOrderUnconfirmedAndAPaidOneOpensItsTicket() {
        logIn();
        SavedCardPaymentActivity payment = start(SavedCardPaymentActivity.class, order("U9"));
        cards(payment, R.id.recycler_view_card_save);
        click(payment, R.id.radio_btn_wallet);
        click(payment, R.id.btn_pay_now);
        Intent toGateway = nextStarted(payment);
        PayCCAvenueActivity gateway = start(PayCCAvenueActivity.class, toGateway);
        WebView page = gateway.findViewById(R.id.web_view_gateway);
        // The return page that the gateway WebView reports, built from the fake server's base and
        // the order id.
        String back = server.baseUrl() + "PaymentResponse?OrderID=" + toGateway.getStringExtra("EcommerceOrderId");
        int bookings = rows("bookings").size();

        // The first finish comes before payment. The order must stay HELD, the screen must say the
        // booking is not confirmed, and no booking row may be added.
        shadowOf(page).getWebViewClient().onPageFinished(page, back);
        waitUntil(() -> gateway.findViewById(R.id.txt_payment_status).getVisibility() == View.VISIBLE);
        assertTrue(visibleText(gateway.getWindow().getDecorView()).contains("Your booking is not confirmed"));
        assertEquals("HELD", onlyOrder().get("Status").getAsString());
        assertEquals(bookings, rows("bookings").size());

        // After marking the stored order paid, the same return page confirms a booking under the
        // order's first PNR. It also opens the ticket screen and keeps a ticket print URL ending
        // in that PNR.
        onlyOrder().addProperty("GatewayStatus", "paid");
        shadowOf(page).getWebViewClient().onPageFinished(page, back);
        assertEquals(TicketPrintActivity.class.getName(), nextStarted(gateway).getComponent().getClassName());
        JsonObject booking = rows("bookings").get(bookings);
        assertEquals("CONFIRMED", booking.get("Status").getAsString());
        assertEquals(onlyOrder().getAsJsonArray("PNRs").get(0).getAsString(), booking.get("PNR").getAsString());
        assertTrue(session().getTicketPrintUrl().endsWith(booking.get("PNR").getAsString()));
    }

    @Test
    public void backFromTheGatewayUnpaidTheUserRetriesWithAnotherModeWhileOthersStayBlocked() {
        logIn();
        SavedCardPaymentActivity payment = start(SavedCardPaymentActivity.class, order("U9"));
        cards(payment, R.id.recycler_view_card_save);
        click(payment, R.id.radio_btn_wallet);
        click(payment, R.id.btn_pay_now);
        PayCCAvenueActivity gateway = start(PayCCAvenueActivity.class, nextStarted(payment));
        // Back on the gateway finishes it. Paying again by UPI marks the first order REPLACED and
        // adds a second order.
        click(gateway, R.id.img_action_back);
        assertTrue(gateway.isFinishing());

        click(payment, R.id.radio_btn_upi_bhim);
        click(payment, R.id.btn_pay_now);
        assertEquals(PayCCAvenueActivity.class.getName(), nextStarted(payment).getComponent().getClassName());
        assertEquals("REPLACED", rows("orders").get(0).get("Status").getAsString());
        assertEquals("upi", rows("orders").get(1).get("PaymentType").getAsString());

        // Another user finds the seat still held by the user's new order.
        session().setUserId(2);
        // The second user's attempt on U9 must be refused while the new order holds the seat, and
        // it must add no third order row.
        AlertDialog refused = dialogAfter(() -> start(SavedCardPaymentActivity.class, order("U9")));
        assertTrue(shadowOf(refused).getMessage().toString().contains("Seat(s) U9 already booked"));
        assertEquals(2, rows("orders").size());
    }

    @Test
    public void savedCardsScreenListsAddsAndDeletesCards() {
        logIn();
        BaseActivity home = start(BaseActivity.class);
        // The saved-cards item opens its screen. That screen runs with no action bar, while the
        // home screen keeps its own.
        shadowOf(home).clickMenuItem(R.id.menu_saved_cards);
        assertEquals(SavedCardListActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        SavedCardListActivity screen = start(SavedCardListActivity.class);
        assertTrue(home.getSupportActionBar().isShowing());
        assertEquals(null, screen.getSupportActionBar());
        assertTrue(visibleText(cards(screen, R.id.rvCards)).contains("XXXX-XXXX-XXXX-1111"));
        // Unlike the payment form, this add form asks for no CVV. Its checks run in this order,
        // and each fill clears one check.
        String[] checks = {"Enter Card Number", "Enter Name", "Select Expiry Month", "Select Expiry Year"};
        Runnable[] fills = {
            () -> ((EditText) screen.findViewById(R.id.etCardNumber)).setText("5555444433331234"),
            () -> ((EditText) screen.findViewById(R.id.etCardName)).setText("Asha Patel"),
            () -> ((Spinner) screen.findViewById(R.id.spinnerMonth)).setSelection(3),
            () -> ((Spinner) screen.findViewById(R.id.spinnerYear)).setSelection(10)};
        for (int i = 0; i < checks.length; i++) {
            click(screen, R.id.btnAddCard);
            assertEquals(checks[i], toast());
            fills[i].run();
        }
        waitUntil(() -> true);
        // A valid form asks for confirmation, and Yes adds the card. The server keeps only the
        // masked number ending in 1234, never the typed digits.
        dialogAfter(() -> click(screen, R.id.btnAddCard)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = screen.findViewById(R.id.rvCards);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("XXXX-XXXX-XXXX-1234", rows("cards").get(1).get("CardNumber").getAsString());
        assertEquals("03/2028", rows("cards").get(1).get("CardExpiry").getAsString());
        assertFalse(server.state.table("cards").toString().contains("5555"));

        // Deleting needs the confirm dialog's Yes and then the result dialog's button. This
        // removes the first card and leaves the new one.
        AlertDialog sure = dialogAfter(() -> list.getChildAt(0).findViewById(R.id.img_delete_card).performClick());
        dialogAfter(() -> sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, rows("cards").size());
        assertEquals("XXXX-XXXX-XXXX-1234", rows("cards").get(0).get("CardNumber").getAsString());
    }

    @Test
    public void savedCardsScreenSaysWhenTheServerFails() {
        logIn();
        // Adding throws and removing answers null. Both must be handled as failures, and the card
        // count stays at one.
        server.on("CardDetailsAdd", request -> {
            throw new Exception("down");
        });
        server.on("CardDetailsRemove", request -> null);
        SavedCardListActivity screen = start(SavedCardListActivity.class);
        RecyclerView list = cards(screen, R.id.rvCards);
        ((EditText) screen.findViewById(R.id.etCardNumber)).setText("5555444433331234");
        ((EditText) screen.findViewById(R.id.etCardName)).setText("Asha Patel");
        ((Spinner) screen.findViewById(R.id.spinnerMonth)).setSelection(3);
        ((Spinner) screen.findViewById(R.id.spinnerYear)).setSelection(10);
        saysSomethingWentWrong(() -> click(screen, R.id.btnAddCard));

        AlertDialog sure = dialogAfter(() -> list.getChildAt(0).findViewById(R.id.img_delete_card).performClick());
        saysSomethingWentWrong(() -> sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(1, rows("cards").size());

        // Loading the card list throws as the screen opens, which must also be handled as a
        // failure.
        server.on("GetCardDetails", request -> {
            throw new Exception("down");
        });
        saysSomethingWentWrong(() -> start(SavedCardListActivity.class));
    }
}

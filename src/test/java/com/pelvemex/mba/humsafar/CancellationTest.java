/*
 * Tests cancelling against the server's seeded booking HT1001, which has seats L1 and L2 for
 * mobile 9876543210. lookUp drives the home menu and the cancel screen to the intent for
 * ConfirmCancelActivity, and tests build that screen from it. After each action the server's live
 * tables are checked. server.on swaps one endpoint's answer for fixed JSON or for a thrown
 * exception, to cover each screen's failure path through saysSomethingWentWrong. The session,
 * filled before each test, holds the app's settings and later the ticket print URL.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.pelvemex.mba.humsafar.activity.CancellationActivity;
import com.pelvemex.mba.humsafar.activity.CancellationPolicyActivity;
import com.pelvemex.mba.humsafar.activity.ConfirmCancelActivity;
import com.pelvemex.mba.humsafar.activity.TermsConditionActivity;
import com.pelvemex.mba.humsafar.activity.TicketPrintActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;
import storage.SessionManager;

/** Cancelling a ticket: finding the booking, full and partial cancellation with their refunds, and the policy. */
public class CancellationTest extends AppTestSupport {

    /**
     * Created in storeServerSettings; the partial-cancel test later reads the ticket print URL
     * stored in it.
     */
    private SessionManager session;

    /** The server's settings as the start screen stores them (field 12 allows partial cancellation). */
    @Before
    public void storeServerSettings() {
        session = new SessionManager(RuntimeEnvironment.getApplication());
        // Takes the AppConfig text of the first versions row and splits it on commas into the
        // array saveAppConfig stores.
        session.saveAppConfig(State.text(server.state.table("versions").get(0).getAsJsonObject(), "AppConfig").split(","));
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        // performClick on a CheckBox toggles it, so clicking the same box twice unticks it again.
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Looks the booking up on the cancel screen the home menu opens; the screen it opens next. */
    private Intent lookUp(String pnr, String mobile) {
        BaseActivity home = start(BaseActivity.class);
        // The menu item only needs its id, so the home menu is never inflated.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cancel_ticket));
        CancellationActivity screen = start(CancellationActivity.class, nextStarted(home));
        fill(screen, R.id.pnr_input, pnr);
        fill(screen, R.id.mobile_input, mobile);
        click(screen, R.id.agree_check_box);
        click(screen, R.id.submit_button);
        // The intent is returned, not started, so each test builds the next screen itself or only
        // inspects its extras.
        return nextStarted(screen);
    }

    /** The dialog shown last once it is up with the given text (the exit dialog's title). */
    private static Dialog dialogSaying(String text) {
        // Every part is checked, so the check still works while an earlier dialog is latest or the
        // title view is missing. The title only has to contain the text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject booking(String pnr) {
        // The row comes from the server's live state, so properties added to it change what the
        // server answers later.
        return server.state.find("bookings", "PNR", pnr);
    }

    /** The alert shown last once it says the given text. */
    private static AlertDialog alertSaying(String text) {
        // String.valueOf turns a missing message into "null", so the exact comparison fails until
        // the wanted message is up.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A return journey (HT2001) booked with HT1001 in one order, looked up: the details screen's intent. */
    private Intent returnTicketLookup() {
        // deepCopy keeps the edits below off HT1001's own row. The copy becomes HT2001: the same
        // order and mobile, on service 104, thirty days ahead.
        JsonObject back = booking("HT1001").deepCopy();
        back.addProperty("PNR", "HT2001");
        back.addProperty("ServiceID", 104);
        back.addProperty("JourneyDate", java.time.LocalDate.now().plusDays(30).toString());
        server.state.add("bookings", back);
        // With PNRNumber and MobileNumber extras the screen looks the booking up on opening,
        // without anything typed.
        CancellationActivity screen = start(CancellationActivity.class, new Intent()
                .putExtra("PNRNumber", "HT1001").putExtra("MobileNumber", "9876543210"));
        return nextStarted(screen);
    }

    private static String policyShown(WebView view) {
        // Before any loadData call there is no load data, so "" makes the callers' contains checks
        // fail and keep waiting.
        return shadowOf(view).getLastLoadData() == null ? "" : String.valueOf(shadowOf(view).getLastLoadData().data);
    }

    @Test
    public void homeMenuOpensThePolicyWhichShowsTheServersRules() {
        BaseActivity home = start(BaseActivity.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cancellation_policy));
        CancellationPolicyActivity policy = start(CancellationPolicyActivity.class, nextStarted(home));
        // The screen puts the policy's WebView as the first child of the bText container.
        WebView view = (WebView) ((ViewGroup) policy.findViewById(R.id.bText)).getChildAt(0);
        waitUntil(() -> policyShown(view).contains("% refund"));
        assertTrue(policyShown(view).contains("At least 48 hours before departure: 90% refund"));
        assertTrue(policyShown(view).contains("wallet earns 5% extra"));
    }

    @Test
    public void policyScreenWithoutRulesSaysSoAndClosesOnOk() {
        // An empty Rules array leaves the screen with no rules, so it alerts instead and finishes
        // when OK is pressed.
        server.state.settings("cancellationPolicy").add("Rules", new JsonArray());
        CancellationPolicyActivity policy = start(CancellationPolicyActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No cancellation policy is set", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // finish() runs from the dialog's button, so the test waits on isFinishing.
        waitUntil(policy::isFinishing);
    }

    @Test
    public void lookupOpensTheOneWayBookingWithThePolicysRefund() {
        Intent details = lookUp("HT1001", "9876543210");
        assertEquals(ConfirmCancelActivity.class.getName(), details.getComponent().getClassName());
        // NojourneyType is 1 for this one-way booking and 2 for the return case below.
        assertEquals(1, details.getIntExtra("NojourneyType", 0));
        assertEquals("HT1001", details.getStringExtra("et_Pay_PNR"));
        // 1530 is the refund for both seats L1 and L2; one seat's refund in the partial test, 765,
        // is half of it.
        assertEquals(1530.0, details.getDoubleExtra("RefundAmount", 0), 0.001);
        assertEquals("L1,L2", details.getStringExtra("ITS_SeatString11"));
    }

    @Test
    public void lookupChecksTermsPnrAndMobileBeforeAsking() {
        // Each missing input gets its own toast, checked in order: terms, then PNR, then mobile,
        // then a valid mobile. The five-digit "98765" fails the last check.
        CancellationActivity screen = start(CancellationActivity.class);
        click(screen, R.id.submit_button);
        assertEquals(screen.getString(R.string.agreeTandC), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.agree_check_box);
        click(screen, R.id.submit_button);
        assertEquals("Enter PNR Number", ShadowToast.getTextOfLatestToast());
        fill(screen, R.id.pnr_input, "HT1001");
        click(screen, R.id.submit_button);
        assertEquals(screen.getString(R.string.entermobileno), ShadowToast.getTextOfLatestToast());
        fill(screen, R.id.mobile_input, "98765");
        click(screen, R.id.submit_button);
        assertEquals(screen.getString(R.string.validMobileNo), ShadowToast.getTextOfLatestToast());
        // After every refusal no screen was started.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void lookupRefusesAWrongMobileAndACancelledTicket() {
        CancellationActivity screen = start(CancellationActivity.class, new Intent()
                .putExtra("PNRNumber", "HT1001").putExtra("MobileNumber", "9000000000"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No booking matches this PNR and mobile number",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Changes the live row, so the next lookup on the same screen is refused as already
        // cancelled.
        booking("HT1001").addProperty("Status", "CANCELLED");
        fill(screen, R.id.mobile_input, "9876543210");
        click(screen, R.id.submit_button);
        // The first alert is still the latest one until the new one shows, so the wait is on the
        // message rather than on a dialog existing.
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("already cancelled"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void returnTicketCancelsOnlyTheTickedReturnJourney() {
        Intent details = returnTicketLookup();
        assertEquals(2, details.getIntExtra("NojourneyType", 0));
        assertEquals("HT2001", details.getStringExtra("r_PNRNo"));
        ConfirmCancelActivity confirm = start(ConfirmCancelActivity.class, details);
        assertEquals("Surat - Ahmedabad", text(confirm, R.id.r_tv_subRoute));
        // Only the return box is ticked, so the total is the return leg's 1530 alone. Afterwards
        // only HT2001 is cancelled and HT1001 stays confirmed.
        click(confirm, R.id.chk_return_trip);
        assertEquals("1530", text(confirm, R.id.r_tv_refundAmount_total));
        click(confirm, R.id.chk_Pay_AcceptTerms_Confirm);
        click(confirm, R.id.btn_confirmCancel);
        // The confirm dialog is found by its title containing the cancelticket text; its positive
        // button sends the cancellation.
        dialogSaying(confirm.getString(R.string.cancelticket)).findViewById(R.id.btnPositive).performClick();
        // tv_Message becomes visible once the server's answer is shown.
        waitUntil(() -> confirm.findViewById(R.id.tv_Message).getVisibility() == View.VISIBLE);
        assertEquals("CANCELLED", booking("HT2001").get("Status").getAsString());
        assertEquals("CONFIRMED", booking("HT1001").get("Status").getAsString());
    }

    @Test
    public void fullCancelToTheWalletAddsTheExtraAndFreesTheSeats() {
        ConfirmCancelActivity confirm = start(ConfirmCancelActivity.class, lookUp("HT1001", "9876543210"));
        // The first try is refused for the unticked terms, the second for no trip ticked, so the
        // order of these checks is fixed.
        click(confirm, R.id.btn_confirmCancel);
        assertEquals(confirm.getString(R.string.agreeTandC), ShadowToast.getTextOfLatestToast());
        click(confirm, R.id.chk_Pay_AcceptTerms_Confirm);
        click(confirm, R.id.btn_confirmCancel);
        assertEquals(confirm.getString(R.string.validTrip), ShadowToast.getTextOfLatestToast());
        click(confirm, R.id.chk_onward_trip);
        assertEquals("1530", text(confirm, R.id.r_tv_refundAmount_total));
        // The wallet option adds the policy's 5% extra: 1530 plus 76.5 is 1606.5.
        assertEquals("Wallet : 1606.5", text(confirm, R.id.rdb_wallet));
        click(confirm, R.id.rdb_wallet);
        click(confirm, R.id.btn_confirmCancel);
        dialogSaying(confirm.getString(R.string.cancelticket)).findViewById(R.id.btnPositive).performClick();
        waitUntil(() -> confirm.findViewById(R.id.tv_Message).getVisibility() == View.VISIBLE);
        assertEquals("Refund Status : Rs.1606.5 credited to your wallet  \n\n Ticket Status : Cancelled HT1001",
                text(confirm, R.id.tv_Message));
        assertEquals("CANCELLED", booking("HT1001").get("Status").getAsString());
        // User 1's wallet goes from 250 to 1856.5 with the 1606.5 credit.
        assertEquals(1856.5, server.state.find("users", "UserID", 1).get("Wallet").getAsDouble(), 0.001);
        // The cancellation row records where the refund went.
        assertEquals("wallet", State.text(server.state.table("cancellations").get(0).getAsJsonObject(), "RefundTo"));
    }

    @Test
    public void partialCancelRefundsTheChosenSeatAndPrintsTheReissuedTicket() {
        ConfirmCancelActivity confirm = start(ConfirmCancelActivity.class, lookUp("HT1001", "9876543210"));
        // Partial mode lists one group per seat in llHorizontalul, with the seat's CheckBox first.
        // Index 1 is L2.
        click(confirm, R.id.chk_Partial_Cancel);
        ViewGroup seats = confirm.findViewById(R.id.llHorizontalul);
        CheckBox second = (CheckBox) ((ViewGroup) seats.getChildAt(1)).getChildAt(0);
        assertEquals("L2", second.getText().toString());
        // tap() also asserts that the box lies across the screen, not just that it exists.
        tap(second);
        // btnload asks the server to price the ticked seats: 765 for L2, shown with its 90%.
        click(confirm, R.id.btnload);
        waitUntil(() -> text(confirm, R.id.tv_refundAmount).equals("765( 90% )"));
        assertEquals("765", text(confirm, R.id.r_tv_refundAmount_total));
        click(confirm, R.id.chk_Pay_AcceptTerms_Confirm);
        click(confirm, R.id.btn_confirmCancel);
        dialogSaying(confirm.getString(R.string.cancelticket)).findViewById(R.id.btnPositive).performClick();
        // The result dialog's title ends with the new PNR. HT1001 gets ReissuedAs pointing at a
        // new booking that holds only the kept seat L1.
        Dialog result = dialogSaying("New PNR No:");
        String newPnr = booking("HT1001").get("ReissuedAs").getAsString();
        assertEquals("Onward Journey \nAhmedabad - Surat\nRefund Amount :765\nNew PNR No:" + newPnr,
                ((TextView) result.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("L1", booking(newPnr).getAsJsonArray("Seats").get(0).getAsJsonObject().get("SeatNo").getAsString());
        result.findViewById(R.id.btnPositive).performClick();
        Intent print = nextStarted(confirm);
        assertEquals(TicketPrintActivity.class.getName(), print.getComponent().getClassName());
        // The print URL the session stores ends with the reissued PNR, not with HT1001.
        assertTrue(session.getTicketPrintUrl().endsWith("TicketPrint?PNR=" + newPnr));
    }

    @Test
    public void cancelScreensShowThePolicyAndOpenTheTerms() {
        CancellationActivity screen = start(CancellationActivity.class);
        click(screen, R.id.policy_button);
        // The cancel screen puts its policy WebView as the first child of policy_container.
        WebView view = (WebView) ((ViewGroup) screen.findViewById(R.id.policy_container)).getChildAt(0);
        waitUntil(() -> policyShown(view).contains("90% refund"));
        click(screen, R.id.terms_button);
        assertEquals(TermsConditionActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        ConfirmCancelActivity confirm = start(ConfirmCancelActivity.class, lookUp("HT1001", "9876543210"));
        click(confirm, R.id.btn_policy);
        // The confirm screen shows its own copy of the policy in bTextconfirm.
        WebView confirmView = (WebView) ((ViewGroup) confirm.findViewById(R.id.bTextconfirm)).getChildAt(0);
        waitUntil(() -> policyShown(confirmView).contains("90% refund"));
    }

    @Test
    public void returnTicketWithoutItsRefundPercentShowsTheReturnRefundAmount() {
        Intent details = returnTicketLookup();
        // Without r_RefundPer the screen shows the return leg's refund amount, 1530. Partial mode
        // shows 0 until seats are priced, and leaving partial mode puts 1530 back.
        details.removeExtra("r_RefundPer");
        ConfirmCancelActivity confirm = start(ConfirmCancelActivity.class, details);
        assertEquals("1530", text(confirm, R.id.r_tv_refundAmount));
        // Partial mode on and off again restores it.
        click(confirm, R.id.chk_Partial_Cancel);
        assertEquals("0", text(confirm, R.id.r_tv_refundAmount));
        click(confirm, R.id.chk_Partial_Cancel);
        assertEquals("1530", text(confirm, R.id.r_tv_refundAmount));
    }

    @Test
    public void policyWithoutATextOrFailingSaysSoOnEachScreen() {
        // The header allows the policy but no text comes with it.
        server.on("GetCancellationPolicy", request -> JsonParser.parseString("{\"Status\":1,\"Message\":\"Success\","
                + "\"Data\":{\"Headers\":[{\"Status\":\"1\",\"Message\":\"The policy is being updated\"}],"
                + "\"PolicyTexts\":[]}}"));
        // A header with Status "1" and no policy text makes each screen alert with the header's
        // message rather than show a page.
        CancellationPolicyActivity policy = start(CancellationPolicyActivity.class);
        alertSaying("The policy is being updated").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(policy::isFinishing);
        CancellationActivity screen = start(CancellationActivity.class);
        click(screen, R.id.policy_button);
        alertSaying("The policy is being updated").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConfirmCancelActivity confirm = start(ConfirmCancelActivity.class, lookUp("HT1001", "9876543210"));
        click(confirm, R.id.btn_policy);
        alertSaying("The policy is being updated").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A thrown exception makes the request fail. Each screen must then toast "Something went
        // wrong." and close its loading dialog.
        server.on("GetCancellationPolicy", request -> {
            throw new Exception("down");
        });
        int toasts = ShadowToast.shownToastCount();
        start(CancellationPolicyActivity.class);
        saysSomethingWentWrong(toasts);
        // The shown policy is closed first, so the next policy_button click asks the server again.
        click(screen, R.id.hide_policy_button);
        toasts = ShadowToast.shownToastCount();
        click(screen, R.id.policy_button);
        saysSomethingWentWrong(toasts);
        // The same close-then-ask order is used on the confirm screen.
        click(confirm, R.id.btn_policy_close);
        toasts = ShadowToast.shownToastCount();
        click(confirm, R.id.btn_policy);
        saysSomethingWentWrong(toasts);
    }

    @Test
    public void lookupClosesTheLoadingAndSaysSoWhenTheServerFails() {
        // The cancel screen calls GetSources_B2CV2 on opening, so this failure shows without any
        // input. The CancellationDetails failure is seen on submit.
        server.on("GetSources_B2CV2", request -> {
            throw new Exception("down");
        });
        int toasts = ShadowToast.shownToastCount();
        CancellationActivity screen = start(CancellationActivity.class);
        saysSomethingWentWrong(toasts);
        server.on("CancellationDetails", request -> {
            throw new Exception("down");
        });
        fill(screen, R.id.pnr_input, "HT1001");
        fill(screen, R.id.mobile_input, "9876543210");
        click(screen, R.id.agree_check_box);
        toasts = ShadowToast.shownToastCount();
        click(screen, R.id.submit_button);
        saysSomethingWentWrong(toasts);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cancellingSaysSoWhenTheServerFailsAndAPartialCancelWithNoTicketToPrintLeadsHome() {
        ConfirmCancelActivity confirm = start(ConfirmCancelActivity.class, lookUp("HT1001", "9876543210"));
        // Cancelling the whole ticket now fails. The booking stays confirmed in the server's
        // state, so partial mode can still be used on the same screen.
        server.on("ConfirmCancellation", request -> {
            throw new Exception("down");
        });
        click(confirm, R.id.chk_Pay_AcceptTerms_Confirm);
        click(confirm, R.id.chk_onward_trip);
        click(confirm, R.id.btn_confirmCancel);
        int toasts = ShadowToast.shownToastCount();
        dialogSaying(confirm.getString(R.string.cancelticket)).findViewById(R.id.btnPositive).performClick();
        saysSomethingWentWrong(toasts);

        // Partial: seat L2 priced, then its cancelling fails.
        click(confirm, R.id.chk_Partial_Cancel);
        tap(((ViewGroup) ((ViewGroup) confirm.findViewById(R.id.llHorizontalul)).getChildAt(1)).getChildAt(0));
        click(confirm, R.id.btnload);
        waitUntil(() -> text(confirm, R.id.tv_refundAmount).equals("765( 90% )"));
        // The terms box stays ticked through the failure and the switch to partial mode, so it is
        // not clicked again here.
        assertTrue(((CheckBox) confirm.findViewById(R.id.chk_Pay_AcceptTerms_Confirm)).isChecked());
        server.on("PartialConfirmCancellation", request -> {
            throw new Exception("down");
        });
        click(confirm, R.id.btn_confirmCancel);
        toasts = ShadowToast.shownToastCount();
        dialogSaying(confirm.getString(R.string.cancelticket)).findViewById(R.id.btnPositive).performClick();
        saysSomethingWentWrong(toasts);

        // Cancelled, with no ticket to print in the answer: its OK leads home.
        server.on("PartialConfirmCancellation", request -> JsonParser.parseString("{\"Status\":1,\"Message\":\"Success\","
                + "\"Data\":{\"StatusList\":[{\"StatusCode\":\"1\",\"Message\":\"Seats cancelled\"}],"
                + "\"PnrDetails\":[{\"NewPNR\":\"0\",\"RefundAmount\":\"765\",\"Route\":\"Ahmedabad - Surat\"}],"
                + "\"TicketPrintList\":[]}}"));
        click(confirm, R.id.btn_confirmCancel);
        dialogSaying(confirm.getString(R.string.cancelticket)).findViewById(R.id.btnPositive).performClick();
        Dialog result = dialogSaying("Refund Amount :765");
        assertEquals("Onward Journey \nAhmedabad - Surat\nRefund Amount :765",
                ((TextView) result.findViewById(R.id.txtTitle)).getText().toString());
        result.findViewById(R.id.btnPositive).performClick();
        assertEquals(BaseActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());

        // Another look at the ticket: pricing the seats fails.
        server.on("PartialCancellationDetails", request -> {
            throw new Exception("down");
        });
        // HT1001 is still confirmed, so a fresh lookup works again. The L2 seat is ticked as
        // before, and pricing it with btnload is what fails.
        ConfirmCancelActivity again = start(ConfirmCancelActivity.class, lookUp("HT1001", "9876543210"));
        click(again, R.id.chk_Partial_Cancel);
        tap(((ViewGroup) ((ViewGroup) again.findViewById(R.id.llHorizontalul)).getChildAt(1)).getChildAt(0));
        toasts = ShadowToast.shownToastCount();
        click(again, R.id.btnload);
        saysSomethingWentWrong(toasts);
    }
}

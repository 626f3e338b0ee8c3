/*
 * Shows the details of a booked ticket, either one trip or an onward and return pair, all passed
 * in as Intent extras. It lets the user cancel whole trips or pick single seats to cancel, then
 * sends the request to the server through Retrofit and shows the result. A full cancellation runs
 * from the confirm button through a yes/no dialog to confirmCancellation. A partial cancellation
 * runs from the load or confirm button to requestPartialCancellationDetails, which fills the
 * parallel seat arrays. When confirmPendingFlag is 1, a second dialog then sends those arrays to
 * requestPartialConfirmCancellation. Fields such as journeyType, the trip check boxes, the
 * selected-seat strings and the seat arrays are shared between the click listeners and the
 * asynchronous callbacks, so the order of these calls matters.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.CancellationPolicyResponse;
import com.pelvemex.mba.humsafar.response.ConfirmCancellationResponse;
import com.pelvemex.mba.humsafar.response.PartialCancelDetailsResponse;
import com.pelvemex.mba.humsafar.response.PartialConfirmCancelResponse;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import config.AppConstants;

import storage.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import request.CancellationPolicyRequest;
import request.ConfirmCancellationRequest;
import request.PartialCancellationRequest;
import request.PartialConfirmCancelRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ToastHelper;

/**
 * The activity keeps all its state in instance fields so that click listeners and Retrofit
 * callbacks, which run later on the main thread, can read what onCreate and earlier responses
 * stored. Most view fields are bound once in onCreate, and many are hidden together when a
 * cancellation result arrives.
 */
@SuppressWarnings({"deprecation", "unused"})
public class ConfirmCancelActivity extends AppCompatActivity {
    /**
     * declare variables
     **/
    TextView pnrText, paxFixText, subRouteText, journeyDateText, seatNamesText, totalFareText, refundAmountText,
            walletRefundAmountText, messageText, pnrFixText, subRouteFixText, journeyDateFixText, seatNamesFixText,
            totalFareFixText, refundAmountFixText, walletRefundAmountFixText;
    // Shows the customer name and mobile joined by " - "; it is hidden together with the rest of
    // the form after a result.
    private TextView paxText;
    // Return-trip value views; onCreate makes them visible only when journeyType is 2 and fills
    // them from the "r_" extras.
    TextView returnPnrText, returnPaxFixText, returnPaxText, returnSubRouteText, returnJourneyDateText,
            returnSeatNamesText, returnTotalFareText, returnRefundAmountText, returnWalletRefundAmountText;
    // Label views that sit next to the return-trip values; they share the visibility of their
    // values.
    TextView returnPnrFixText, returnSubRouteFixText, returnJourneyDateFixText, returnSeatNamesFixText,
            returnTotalFareFixText, returnRefundAmountFixText, returnWalletRefundAmountFixText;
    // returnRefundTotalText is the grand total for whatever is selected, for one-way bookings as
    // well as return ones. It can show a number, "0", "0.0", "--" or "----", depending on which
    // listener or response wrote it last.
    TextView returnRefundTotalText, returnRefundFixTotalText, onwardTripButtonText, returnTripButtonText;
    // noteText, the payment-type group and refundAmountTitleText are shown together only when a
    // wallet bonus applies to the selected trips.
    TextView cancelMsgText, payTermsText, noteText, refundAmountTitleText;

    // Read from the extras and only appended to a local StringBuilder in onCreate.
    private double orderAmount;
    // pnrAmount is the one-way fare text. refundPercent is a numeric string that is parsed with
    // Double.parseDouble before display. orderId and orderDetailId are sent back in cancellation
    // requests and hashes.
    private String orderDetailId, pnrAmount, pnrAmountTotal, pnrAmountReturn, refundPercent, custName, custMobile,
            orderId;
    // Parallel arrays filled from one partial-details response: the same index describes the same
    // seat entry. The partial confirm request later reads index 0, and index 1 when both trips
    // have selected seats, so a details response must arrive before the confirm dialog can build
    // its request.
    String[] seatNameArray, seatAmountArray, seatCodeArray, seatPercentArray, seatNumberArray, seatBoardingArray,
            seatRouteArray;
    // Seat ids parsed to int from the response strings; a non-numeric id would throw inside the
    // callback.
    int[] seatIdArray;
    // ticketPrintId starts as "" so the length check after a partial confirm works even when the
    // response carries no print entry; cancelMessage is the text shown when a partial confirm
    // returns a status other than 1.
    String cancelMessage, ticketPrintId = "";
    // Refund amounts, as strings, that the partial confirm response gives for the first and second
    // PNR entries; they are used only to build confirmMessage.
    String onwardRefundAmount, returnRefundStr;
    // Table row that holds the total refund; it is hidden once a full cancellation result is
    // shown.
    private TableRow totalRow;
    private View drLine;
    // journeyType is 1 for a single trip and 2 for onward plus return, read from the
    // "NojourneyType" extra. Bundle.getInt gives 0 when the key is missing, and then none of the
    // trip-specific branches in this class run.
    int journeyType, returnSourceCityId, returnDestCityId;
    // Refund for the return trip from "r_RefundAmount"; it is added to refundAmount whenever both
    // trips are selected.
    double returnRefundAmount;
    // Summary built from the partial confirm response, with route, refund and optional new PNR per
    // trip, and shown in the result dialog.
    private String confirmMessage;
    // Return-trip details copied from the "r_" extras; returnJourneyDate is expected in yyyy-MM-dd
    // form, like journeyDate.
    String returnJourneyDate, returnSubRoute, returnSeatNames, returnRefundPercent;
    // isoDateFormat parses the yyyy-MM-dd extras and ddMMyyyyFormat displays them, so a value in
    // yyyy-MM-dd form is shown as dd-MM-yyyy.
    private SimpleDateFormat isoDateFormat, ddMMyyyyFormat; // Date Formatter
    // One field reused for every yes/no and result dialog; each new dialog replaces the reference,
    // so listeners cancel whichever dialog was created last.
    private Dialog exitDialog;
    Bundle extras;
    // Passenger counts per trip; a count of 1 on every trip hides the partial cancel option,
    // because there is no subset of seats to pick.
    private int totalPax, returnTotalPax;
    // refundAmount is the onward refund from the extras and feeds both the totals and the MD5 hash
    // input, where its double text form such as "250.0" is used.
    double refundAmount, refundCharges;
    // seatString, seatString0 and seatString1 are comma-separated seat labels that are split into
    // the check box labels. payPnr is the PNR sent in partial cancellation requests for the onward
    // trip.
    String seatNames, journeyDate, subRoute, extraInfo, email, payPnr, seatString, seatString1, seatString0;
    String refundStatusCode;
    // Hash sent alongside a cancellation; for two trips it is the onward and return MD5 strings
    // joined by a comma.
    String requestHash;
    // Created by showLoading and dismissed by dismissLoading; dismissLoading reads this field
    // directly, so showLoading has to have run first.
    private Dialog loadingDialog;
    // onwardTripCheck and returnTripCheck choose which trips to cancel; partialCancelCheck
    // switches the screen between whole-trip and per-seat mode.
    CheckBox returnTripCheck, onwardTripCheck, partialCancelCheck;
    // Divider or row views around each detail line; both full-cancel result branches hide them.
    View pnrView, nameView, routeView, journeyOnView, seatsView, amountView, refundAmountView, walletRefundView;

    /** API's Variables **/
    String requestSeatIds, requestOrderIds, requestOrderDetails, requestAmounts;
    // Per-trip MD5 values computed in the confirm dialogs from PNR, order id, order detail id,
    // refund amount and AppConstants.APP_KEY joined with "|".
    private String onwardHash, returnHash;
    // partialCancelStatus is the status code of the last partial confirm response: 0 or less stops
    // with a toast, 1 shows the success dialog, and other positive values show cancelMessage. It
    // is a field, so a response without a status entry keeps the previous value.
    int partialCancelStatus, destinationCityId, sourceCityId;
    // The radio group offers refund to the source of payment or to the wallet; its listener in
    // onCreate sets paymentSourceFlag.
    RadioGroup paymentTypeGroup;
    RadioButton sourcePaymentRadio, walletRadio;
    // userSession and sessionStore are two SessionManager instances on this activity. userSession
    // supplies the auth and device fields for requests, and sessionStore supplies the app status
    // flags and stores the ticket print id.
    private SessionManager userSession;
    // New PNRs returned for the remaining seats after a partial cancel; "" or "0" means none is
    // shown in the summary.
    String newOnwardPnr, newReturnPnr;
    // policyFlag is the status string of the first policy header; only "1" lets the policy HTML
    // load.
    private String responseMessage, onwardRoute, returnRoute, policyFlag;
    Button confirmCancelButton, policyButton, policyCloseButton, loadButton, okButton;
    // Status code from the partial details response; 0 or less ends the flow with an alert and a
    // total of "0.0".
    private int partialAmountCode;
    private String partialMessage;
    // Seat check boxes created by buildOnwardSeatCheckBoxes and buildReturnSeatCheckBoxes when
    // partial mode is switched on. They stay null until then, so the loops in the load and confirm
    // listeners only run inside the partial-mode branch.
    CheckBox[] onwardSeatChecks, returnSeatChecks;
    // horizontalLayout and horizontalLayoutReturn hold the seat check boxes; cancelSeatLayout and
    // cancelSeatLayoutReturn hold one separator view per seat.
    private LinearLayout cancelSeatLayout, horizontalLayout, seatLayout, cancelSeatLayoutReturn,
            horizontalLayoutReturn;
    String pnrNo;
    // The app status string from the session, split on commas; index 12 decides whether partial
    // cancellation is offered, so the string needs at least 13 entries.
    String[] ticketFlags;
    CheckBox acceptTermsCheck;
    SessionManager sessionStore;
    // WebView created in code and added to termsLayout each time the policy is opened; the close
    // button removes it again.
    WebView policyWebView;
    LinearLayout termsLayout;
    // Seat labels split from the seat strings; their lengths decide how many check boxes are
    // built, and index i labels check box i.
    String[] onwardSeatNames, returnSeatNames2;
    // Boxed values read with Bundle.getDouble, which gives 0.0 for a missing key. The trip
    // listeners unbox them in sums and comparisons, so the return ones must have been read, which
    // happens only for journeyType 2, before a branch that needs returnTripCheck checked runs.
    Double returnExtraWalletRefundAmount, extraWalletRefundAmount;
    // Wallet refund amounts that are added to the displayed totals and to the "Source of Payment"
    // figure.
    Double returnNonPromoWalletRefundAmount, nonPromotionalWalletRefundAmount;
    // Percentages for the wallet refunds; the onCreate display adds the percent suffix for the
    // onward value only when it is above 0.
    Double nonPromotionalWalletRefundAmountPer, returnNonPromoWalletRefundAmountPer;

    // Message from the first cancel result; an empty or missing message is replaced by the
    // ticketnotcancel string.
    String refundMessage = "";
    // "#.##" prints at most two decimals and drops trailing zeros: 150.0 prints "150", 150.5
    // prints "150.5" and 150.456 prints "150.46".
    DecimalFormat amountFormat = new DecimalFormat("#.##");
    // Set to the server's cancel flag; 1 means a full cancellation went through, and back
    // navigation then clears the task to BaseActivity.
    int cancelFlag = 0;
    // Name of the calling screen from the "FromActivity" extra; it picks the back-navigation
    // target.
    String fromActivity = "";
    // Return-trip ids default to "" so one-way requests can still pass them to
    // ConfirmCancellationRequest.
    String returnOrderDetailId = "";
    String returnPnrNo = "";
    // Last policy HTML received; "" until the policy response arrives.
    private String policyHtml = "";
    // Set to true once policy HTML has been loaded, so later opens of the policy reuse policyHtml
    // instead of calling the server again.
    private boolean policyLoaded = false;
    // Comma-joined labels of the checked seats, for example "A1,A3", rebuilt from the check boxes
    // on each load or confirm click in partial mode.
    String selectedOnwardSeats = "", selectedReturnSeats = "";
    // Set to 1 by the confirm button in partial mode so that the next partial-details response
    // opens the confirmation dialog; only that dialog's negative button resets it to 0.
    private int confirmPendingFlag = 0;
    private String refundStatus = "";
    private String ticketStatus = "";
    // Tag given to CrashHandler in onCreate.
    String logTagText = "ConfirmCancelActivity";
    // Retrofit service built once when the activity is created; each request method enqueues a
    // call on it, and the callback runs on the main thread.
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    // "0" asks for the refund to the source of payment and "1" to the wallet; it is sent only with
    // the full cancellation request.
    String paymentSourceFlag;

    // Starts with the source-of-payment choice, which matches the radio button that the trip
    // listeners check by default.
    public ConfirmCancelActivity() {
        paymentSourceFlag = "0";
    }

    @Override
    public void onBackPressed() {
        // After a successful full cancellation, back clears the task and opens BaseActivity, so
        // the cancelled booking's screens are removed from the back stack.
        if (cancelFlag == 1) {
            Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // A screen opened from the automatic flow returns to MyBookingActivityV2 in a fresh
            // task; one opened from CancellationActivity just finishes to reveal it; any other
            // caller goes to BaseActivity.
            if (fromActivity.equals("CancellationActivityAuto")) {
                Intent intent = new Intent(getApplicationContext(), MyBookingActivityV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (fromActivity.equals("CancellationActivity")) {
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * call the api of confirm cancellation
     **/
    private void confirmCancellation(ConfirmCancellationRequest confirmCancellationRequest) {
        // Sends a full cancellation: the dialog is shown first, and every callback path dismisses
        // it before it updates the screen.
        showLoading("Loading....");
        // Builds the Retrofit call from the prepared request; enqueue runs it off the main thread
        // and delivers the callback back on the main thread.
        Call<ConfirmCancellationResponse> call = apiService.ConfirmCancellation(confirmCancellationRequest);
        call.enqueue(new Callback<ConfirmCancellationResponse>() {

            @Override
            public void onFailure(@NonNull Call<ConfirmCancellationResponse> call, @NonNull Throwable t) {
                dismissLoading();
                Intent intent = new Intent(ConfirmCancelActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(@NonNull Call<ConfirmCancellationResponse> call, @NonNull Response<ConfirmCancellationResponse> response) {
                // An HTTP error or empty body only shows a toast; the form stays as it was, so the
                // user can try again.
                if (!response.isSuccessful() || response.body() == null) {
                    dismissLoading();
                    Toast.makeText(ConfirmCancelActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                dismissLoading();
                // Status 1 means the server handled the request; the outcome itself comes from the
                // first cancel result and the first ticket status entry.
                if (response.body().getStatus() == 1) {

                    // Only the first ticket status entry is used; when the list is null or empty,
                    // ticketStatus and refundStatus keep their previous values, which start as "".
                    if (response.body().getResult().getTicketStatusList() != null) {
                        if (response.body().getResult().getTicketStatusList().size() > 0) {

                            ticketStatus = response.body().getResult().getTicketStatusList().get(0).getTicketStatus();
                            refundStatus = response.body().getResult().getTicketStatusList().get(0).getRefundStatus();
                        }
                    }
                    // cancelFlag is taken from the first cancel result; without a result it stays
                    // at its previous value, 0 on a first attempt, so the failure branch below
                    // runs.
                    if (response.body().getResult().getCancelResultList() != null) {
                        if (response.body().getResult().getCancelResultList().size() > 0) {
                            refundMessage = response.body().getResult().getCancelResultList().get(0).getMessage();
                            cancelFlag = response.body().getResult().getCancelResultList().get(0).getCancelFlag();
                            refundStatusCode = response.body().getResult().getCancelResultList().get(0).getRefundStatusCode();
                        }
                    }

                    // A cancel flag of 1 shows the refund and ticket status and replaces the whole
                    // form with a single OK button.
                    if (cancelFlag == 1) {
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText("Refund Status : " + refundStatus + "  \n\n Ticket Status : " + ticketStatus);

                        // OK clears the task and opens BaseActivity, the same target the back key
                        // uses once cancelFlag is 1.
                        okButton.setVisibility(View.VISIBLE);
                        okButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        // Hides every detail, check box, policy and payment view so that only
                        // messageText and okButton remain on the screen.
                        pnrView.setVisibility(View.GONE);
                        nameView.setVisibility(View.GONE);
                        routeView.setVisibility(View.GONE);
                        journeyOnView.setVisibility(View.GONE);
                        seatsView.setVisibility(View.GONE);
                        amountView.setVisibility(View.GONE);
                        refundAmountView.setVisibility(View.GONE);
                        walletRefundView.setVisibility(View.GONE);
                        totalRow.setVisibility(View.GONE);
                        acceptTermsCheck.setVisibility(View.GONE);
                        payTermsText.setVisibility(View.GONE);
                        pnrText.setVisibility(View.GONE);
                        paxFixText.setVisibility(View.GONE);
                        paxText.setVisibility(View.GONE);
                        subRouteText.setVisibility(View.GONE);
                        journeyDateText.setVisibility(View.GONE);
                        seatNamesText.setVisibility(View.GONE);
                        totalFareText.setVisibility(View.GONE);
                        refundAmountText.setVisibility(View.GONE);
                        walletRefundAmountText.setVisibility(View.GONE);
                        pnrFixText.setVisibility(View.GONE);
                        subRouteFixText.setVisibility(View.GONE);
                        journeyDateFixText.setVisibility(View.GONE);
                        seatNamesFixText.setVisibility(View.GONE);
                        totalFareFixText.setVisibility(View.GONE);
                        refundAmountFixText.setVisibility(View.GONE);
                        walletRefundAmountFixText.setVisibility(View.GONE);
                        onwardTripCheck.setVisibility(View.GONE);
                        onwardTripButtonText.setVisibility(View.GONE);
                        returnPnrText.setVisibility(View.GONE);
                        returnPnrFixText.setVisibility(View.GONE);
                        returnPaxText.setVisibility(View.GONE);
                        returnPaxFixText.setVisibility(View.GONE);
                        returnSubRouteText.setVisibility(View.GONE);
                        returnJourneyDateText.setVisibility(View.GONE);
                        returnSeatNamesText.setVisibility(View.GONE);
                        returnTotalFareText.setVisibility(View.GONE);
                        returnRefundAmountText.setVisibility(View.GONE);
                        returnWalletRefundAmountText.setVisibility(View.GONE);
                        returnPnrFixText.setVisibility(View.GONE);
                        returnSubRouteFixText.setVisibility(View.GONE);
                        returnJourneyDateFixText.setVisibility(View.GONE);
                        returnSeatNamesFixText.setVisibility(View.GONE);
                        returnTotalFareFixText.setVisibility(View.GONE);
                        returnRefundAmountFixText.setVisibility(View.GONE);
                        returnWalletRefundAmountFixText.setVisibility(View.GONE);
                        returnTripCheck.setVisibility(View.GONE);
                        returnTripButtonText.setVisibility(View.GONE);
                        policyButton.setVisibility(View.GONE);
                        policyCloseButton.setVisibility(View.GONE);
                        termsLayout.setVisibility(View.GONE);
                        returnRefundFixTotalText.setVisibility(View.GONE);
                        returnRefundTotalText.setVisibility(View.GONE);
                        drLine.setVisibility(View.GONE);
                        confirmCancelButton.setVisibility(View.GONE);
                        partialCancelCheck.setVisibility(View.GONE);
                        horizontalLayout.setVisibility(View.GONE);
                        horizontalLayout.setVisibility(View.GONE);
                        seatLayout.setVisibility(View.GONE);
                        noteText.setVisibility(View.GONE);
                        paymentTypeGroup.setVisibility(View.GONE);
                        refundAmountTitleText.setVisibility(View.GONE);

                    } else {
                        /**
                         * display the cancellation result message
                         **/
                        if (refundMessage == null || refundMessage.length() <= 0) {
                            refundMessage = getResources().getString(R.string.ticketnotcancel);
                        }

                        // The failure message takes the place of the form in the same way as the
                        // success case, and OK also leads to BaseActivity.
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText(refundMessage);

                        okButton.setVisibility(View.VISIBLE);
                        okButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        pnrView.setVisibility(View.GONE);
                        nameView.setVisibility(View.GONE);
                        routeView.setVisibility(View.GONE);
                        journeyOnView.setVisibility(View.GONE);
                        seatsView.setVisibility(View.GONE);
                        amountView.setVisibility(View.GONE);
                        refundAmountView.setVisibility(View.GONE);
                        walletRefundView.setVisibility(View.GONE);
                        totalRow.setVisibility(View.GONE);
                        acceptTermsCheck.setVisibility(View.GONE);
                        payTermsText.setVisibility(View.GONE);
                        pnrText.setVisibility(View.GONE);
                        paxFixText.setVisibility(View.GONE);
                        paxText.setVisibility(View.GONE);
                        subRouteText.setVisibility(View.GONE);
                        journeyDateText.setVisibility(View.GONE);
                        seatNamesText.setVisibility(View.GONE);
                        totalFareText.setVisibility(View.GONE);
                        refundAmountText.setVisibility(View.GONE);
                        walletRefundAmountText.setVisibility(View.GONE);
                        pnrFixText.setVisibility(View.GONE);
                        subRouteFixText.setVisibility(View.GONE);
                        journeyDateFixText.setVisibility(View.GONE);
                        seatNamesFixText.setVisibility(View.GONE);
                        totalFareFixText.setVisibility(View.GONE);
                        refundAmountFixText.setVisibility(View.GONE);
                        walletRefundAmountFixText.setVisibility(View.GONE);
                        onwardTripCheck.setVisibility(View.GONE);
                        onwardTripButtonText.setVisibility(View.GONE);
                        returnPnrText.setVisibility(View.GONE);
                        returnPnrFixText.setVisibility(View.GONE);
                        returnPaxText.setVisibility(View.GONE);
                        returnPaxFixText.setVisibility(View.GONE);
                        returnSubRouteText.setVisibility(View.GONE);
                        returnJourneyDateText.setVisibility(View.GONE);
                        returnSeatNamesText.setVisibility(View.GONE);
                        returnTotalFareText.setVisibility(View.GONE);
                        returnRefundAmountText.setVisibility(View.GONE);
                        returnWalletRefundAmountText.setVisibility(View.GONE);
                        returnPnrFixText.setVisibility(View.GONE);
                        returnSubRouteFixText.setVisibility(View.GONE);
                        returnJourneyDateFixText.setVisibility(View.GONE);
                        returnSeatNamesFixText.setVisibility(View.GONE);
                        returnTotalFareFixText.setVisibility(View.GONE);
                        returnRefundAmountFixText.setVisibility(View.GONE);
                        returnWalletRefundAmountFixText.setVisibility(View.GONE);
                        returnTripCheck.setVisibility(View.GONE);
                        returnTripButtonText.setVisibility(View.GONE);
                        policyButton.setVisibility(View.GONE);
                        policyCloseButton.setVisibility(View.GONE);
                        termsLayout.setVisibility(View.GONE);
                        returnRefundFixTotalText.setVisibility(View.GONE);
                        returnRefundTotalText.setVisibility(View.GONE);
                        drLine.setVisibility(View.GONE);
                        confirmCancelButton.setVisibility(View.GONE);
                        partialCancelCheck.setVisibility(View.GONE);
                        horizontalLayout.setVisibility(View.GONE);
                        horizontalLayout.setVisibility(View.GONE);
                        seatLayout.setVisibility(View.GONE);
                        noteText.setVisibility(View.GONE);
                        paymentTypeGroup.setVisibility(View.GONE);
                        refundAmountTitleText.setVisibility(View.GONE);

                    }


                } else {
                    // A status other than 1 shows the server message in a modal alert and leaves
                    // the form unchanged, so the user can retry.
                    AlertDialog.Builder ad = new AlertDialog.Builder(ConfirmCancelActivity.this);
                    ad.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = ad.create();
                    // showing the alert dialog
                    alert.show();
                }
            }
        });
    }


    /**
     * call the api of cancellation policy
     **/
    private void requestCancellationPolicy(CancellationPolicyRequest cancellationPolicyRequest) {
        // Fetches the cancellation policy; the policy button calls this only while policyLoaded is
        // false.
        showLoading("Loading....");
        Call<CancellationPolicyResponse> call = apiService.GetCancellationPolicy(cancellationPolicyRequest);
        call.enqueue(new Callback<CancellationPolicyResponse>() {
            @Override
            public void onFailure(@NonNull Call<CancellationPolicyResponse> call, @NonNull Throwable t) {
                dismissLoading();
                Intent intent = new Intent(ConfirmCancelActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(@NonNull Call<CancellationPolicyResponse> call, @NonNull Response<CancellationPolicyResponse> response) {
                // An HTTP error or empty body shows a toast and leaves policyLoaded false, so the
                // next open of the policy asks the server again.
                if (!response.isSuccessful() || response.body() == null) {
                    dismissLoading();
                    Toast.makeText(ConfirmCancelActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                dismissLoading();
                if (response.body().getStatus() == 1) {
                    // Index 0 of the policy status list is read without a
                    // size check. When status is 1 the server must return at least one entry in
                    // it.
                    policyFlag = response.body().getData().getHeaders().get(0).getStatus();
                    responseMessage = response.body().getData().getHeaders().get(0).getMessage();
                    // The policy text list is checked for null and empty before index 0 is read,
                    // unlike the header list above.
                    boolean hasPolicyText = response.body().getData().getPolicyTexts() != null && response.body().getData().getPolicyTexts().size() > 0;
                    if (hasPolicyText) {
                        policyHtml = response.body().getData().getPolicyTexts().get(0).getHtml();
                    }

                    // Only flag "1" loads the policy HTML. Any other flag shows the server message
                    // in an alert and leaves policyLoaded false.
                    // A flag "1" without a policy text is taken the same way.
                    if (policyFlag.equalsIgnoreCase("1") && hasPolicyText) {
                        // Reloads the WebView that the policy button already added to termsLayout,
                        // replacing the empty or stale content loaded on the click.
                        policyWebView.loadData(policyHtml, "text/html", "utf-8");
                        policyLoaded = true;
                    } else {
                        AlertDialog.Builder ad = new AlertDialog.Builder(ConfirmCancelActivity.this);
                        ad.setMessage(responseMessage).setTitle("Alert!!..").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = ad.create();
                        // showing the alert dialog
                        alert.show();
                    }
                } else {
                    // A top-level status other than 1 shows the server message and leaves
                    // policyLoaded false.
                    AlertDialog.Builder ad = new AlertDialog.Builder(ConfirmCancelActivity.this);
                    ad.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = ad.create();
                    // showing the alert dialog
                    alert.show();
                }
            }
        });
    }

    /**
     * call the api of partial cancellation details
     **/
    private void requestPartialCancellationDetails(PartialCancellationRequest partialCancellationRequest) {

        // Asks the server for per-seat refund amounts for the selected seats; both the load button
        // and the partial-mode confirm button call this, and confirmPendingFlag decides which of
        // the two flows follows.
        showLoading("Loading....");
        Call<PartialCancelDetailsResponse> call = apiService.PartialCancellationDetails(partialCancellationRequest);
        call.enqueue(new Callback<PartialCancelDetailsResponse>() {
            @Override
            public void onFailure(@NonNull Call<PartialCancelDetailsResponse> call, @NonNull Throwable t) {
                dismissLoading();
                Intent intent = new Intent(ConfirmCancelActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(@NonNull Call<PartialCancelDetailsResponse> call, @NonNull Response<PartialCancelDetailsResponse> response) {
                // Unlike the other callbacks, the success test is positive here; the else branch
                // at the end handles HTTP errors and empty bodies.
                if (response.isSuccessful() && response.body() != null) {

                    dismissLoading();
                    if (response.body().getStatus() == 1) {

                        // Status code and message come from the first status entry; the code must
                        // be a numeric string for parseInt.
                        partialAmountCode = Integer.parseInt(response.body().getData().getStatusList().get(0).getStatusCode());
                        partialMessage = response.body().getData().getStatusList().get(0).getMessage();

                        // A code of 0 or less shows the server message and sets the total to
                        // "0.0", then returns before the seat arrays are rebuilt and before any
                        // confirmation dialog, so a pending confirm is not carried out.
                        if (partialAmountCode <= 0) {
                            AlertDialog.Builder ad = new AlertDialog.Builder(ConfirmCancelActivity.this);
                            ad.setMessage(partialMessage).setTitle("Alert!!..").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            ad.show();
                            returnRefundTotalText.setText("0.0");
                            return;
                        }

                        // Rebuilds all seat arrays at the size of the response list; entry i of
                        // each array comes from seat detail i.
                        List<PartialCancelDetailsResponse.PartialSeatDetail> seatArray = response.body().getData().getSeatDetails();

                        seatNameArray = new String[seatArray.size()];
                        seatNumberArray = new String[seatArray.size()];
                        seatCodeArray = new String[seatArray.size()];
                        seatBoardingArray = new String[seatArray.size()];
                        seatRouteArray = new String[seatArray.size()];
                        seatIdArray = new int[seatArray.size()];
                        seatAmountArray = new String[seatArray.size()];
                        seatPercentArray = new String[seatArray.size()];
                        for (int i = 0; i < seatArray.size(); i++) {
                            seatNameArray[i] = seatArray.get(i).getSeatName();
                            seatNumberArray[i] = seatArray.get(i).getSeatNumber();
                            seatCodeArray[i] = seatArray.get(i).getSeatCode();
                            seatBoardingArray[i] = seatArray.get(i).getBoardingPoint();
                            seatRouteArray[i] = seatArray.get(i).getRoute();
                            seatIdArray[i] = Integer.parseInt(seatArray.get(i).getSeatId());
                            seatAmountArray[i] = seatArray.get(i).getRefundAmount();
                            seatPercentArray[i] = seatArray.get(i).getRefundPercent();
                        }

                        // In partial mode the amounts shown come from the response. Outside it,
                        // the amounts are recomputed from the Intent extras.
                        if (partialCancelCheck.isChecked()) {
                            // For one trip the first seat entry holds the refund for all selected
                            // seats; for example an amount "400" with percent "80" displays "400(
                            // 80% )".
                            if (journeyType == 1) {
                                onwardTripCheck.setChecked(true);
                                if (onwardTripCheck.isChecked()) {
                                    refundAmountText.setText(seatAmountArray[0] + "( " + amountFormat.format(Double.parseDouble(seatPercentArray[0])) + "% )");
                                    returnRefundTotalText.setText("" + seatAmountArray[0]);
                                } else {
                                    refundAmountText.setText("-*-");
                                }
                            }

                            // Both trip boxes are ticked for a return booking before the amounts
                            // are shown. Which response entries are read depends on which
                            // selection strings are non-empty.
                            if (journeyType == 2) {

                                onwardTripCheck.setChecked(true);
                                returnTripCheck.setChecked(true);

                                if (onwardTripCheck.isChecked() && returnTripCheck.isChecked()) {
                                    // With seats on both trips, entry 0 is onward and entry 1 is
                                    // return; amounts "400" and "350" give a total of "750".
                                    if (selectedOnwardSeats.length() > 0 && selectedReturnSeats.length() > 0) {
                                        returnRefundTotalText.setText("" + amountFormat.format(Double.parseDouble(seatAmountArray[0]) + Double.parseDouble(seatAmountArray[1])));
                                        refundAmountText.setText(seatAmountArray[0] + "( " + amountFormat.format(Double.parseDouble(seatPercentArray[0])) + "% )");
                                        returnRefundAmountText.setText(seatAmountArray[1] + "( " + amountFormat.format(Double.parseDouble(seatPercentArray[1])) + "% )");

                                    } else if (selectedOnwardSeats.length() > 0) {
                                        returnRefundTotalText.setText("" + seatAmountArray[0]);
                                        refundAmountText.setText(seatAmountArray[0] + "( " + amountFormat.format(Double.parseDouble(seatPercentArray[0])) + "% )");
                                        returnRefundAmountText.setText("0");
                                    } else if (selectedReturnSeats.length() > 0) {
                                        returnRefundTotalText.setText("" + seatAmountArray[0]);
                                        refundAmountText.setText("0");
                                        returnRefundAmountText.setText(seatAmountArray[0] + "( " + amountFormat.format(Double.parseDouble(seatPercentArray[0])) + "% )");
                                    } else {
                                        returnRefundTotalText.setText("-*-");
                                    }
                                } else {
                                    Toast.makeText(ConfirmCancelActivity.this, R.string.PleasecheckOnwardandReturntrip, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (returnTripCheck.isChecked() && onwardTripCheck.isChecked()) {
                                returnRefundTotalText.setText("" + amountFormat.format(returnRefundAmount + refundAmount));
                                refundAmountText.setText("" + amountFormat.format(refundAmount) + "" + amountFormat.format(Double.parseDouble(refundPercent)) + "%");
                                returnRefundAmountText.setText("" + amountFormat.format(returnRefundAmount) + "(" + amountFormat.format(Double.parseDouble(returnRefundPercent)) + "%" + ")");

                            }
                            if (returnTripCheck.isChecked() && onwardTripCheck.isChecked() == false) {
                                returnRefundTotalText.setText("" + amountFormat.format(returnRefundAmount));
                                refundAmountText.setText("0");
                                returnRefundAmountText.setText("" + amountFormat.format(returnRefundAmount) + "" + amountFormat.format(Double.parseDouble(returnRefundPercent)) + "%");

                            }
                            if (onwardTripCheck.isChecked() && returnTripCheck.isChecked() == false) {
                                returnRefundTotalText.setText("" + amountFormat.format(refundAmount));
                                refundAmountText.setText("" + amountFormat.format(refundAmount) + "" + amountFormat.format(Double.parseDouble(refundPercent)) + "%");
                                returnRefundAmountText.setText("0");

                            }

                            // With no trip selected the total and onward refund read "0"; the
                            // return refund view keeps its earlier text.
                            if (onwardTripCheck.isChecked() == false && returnTripCheck.isChecked() == false) {
                                returnRefundTotalText.setText("0");
                                refundAmountText.setText("0");

                            }

                        }

                        // A flag of 1, set by the confirm button, turns this response into a
                        // yes/no dialog; a response to the load button, with the flag at 0, only
                        // refreshes the amounts.
                        if (confirmPendingFlag == 1) {

                            exitDialog = new Dialog(ConfirmCancelActivity.this);

                            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            exitDialog.setContentView(R.layout.exitdialog);
                            exitDialog.setCancelable(false);

                            TextView text = (TextView) exitDialog.findViewById(R.id.txtTitle);
                            text.setText(getResources().getString(R.string.cancelticket));

                            Button btn = (Button) exitDialog.findViewById(R.id.btnPositive);
                            Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);

                            // Yes fills the request fields and MD5 hashes in the same way as the
                            // full cancellation dialog, then builds the partial confirm request
                            // from the seat arrays of this response.
                            btn.setOnClickListener(new OnClickListener() {

                                public void onClick(View view) {
                                    exitDialog.cancel();
                                    confirmMessage = "";
                                    try {


                                        // The hash input joins fields with "|"; refundAmount is
                                        // concatenated as a double, so 250 becomes "250.0" in the
                                        // input string.
                                        if (journeyType == 1) {
                                            requestSeatIds = String.valueOf(pnrNo);
                                            requestOrderIds = orderId;
                                            requestOrderDetails = orderDetailId;
                                            requestAmounts = String.valueOf(refundAmount);

                                            /**
                                             * onwardHash hash key create
                                             **/
                                            onwardHash = md5(pnrNo + "|" + orderId + "|" + orderDetailId + "|" + refundAmount + "|" + AppConstants.APP_KEY);
                                            requestHash = onwardHash;
                                        }

                                        if (journeyType == 2) {
                                            // For both trips the onward and return hashes are
                                            // computed separately and joined with a comma, and the
                                            // amounts are summed, for example 400.0 + 350.0 giving
                                            // "750.0".
                                            if (returnTripCheck.isChecked() && onwardTripCheck.isChecked()) {
                                                requestSeatIds = pnrNo + "," + returnPnrNo;
                                                requestOrderIds = orderId;
                                                requestOrderDetails = orderDetailId + "," + returnOrderDetailId;
                                                requestAmounts = String.valueOf(refundAmount + returnRefundAmount);

                                                /**
                                                 * onwardHash hash key create
                                                 **/
                                                onwardHash = md5(pnrNo + "|" + orderId + "|" + orderDetailId + "|" + refundAmount + "|" + AppConstants.APP_KEY);
                                                returnHash = md5(returnPnrNo + "|" + orderId + "|" + returnOrderDetailId + "|" + returnRefundAmount + "|" + AppConstants.APP_KEY);
                                                requestHash = onwardHash + "," + returnHash;
                                            }


                                            if (returnTripCheck.isChecked() && onwardTripCheck.isChecked() == false) {

                                                requestSeatIds = String.valueOf(returnPnrNo);
                                                requestOrderIds = orderId;
                                                requestOrderDetails = returnOrderDetailId;
                                                requestAmounts = String.valueOf(returnRefundAmount);


                                                /**
                                                 * returnHash hash key create
                                                 **/
                                                returnHash = md5(returnPnrNo + "|" + orderId + "|" + returnOrderDetailId + "|" + returnRefundAmount + "|" + AppConstants.APP_KEY);
                                                requestHash = returnHash;
                                            }

                                            if (onwardTripCheck.isChecked() && returnTripCheck.isChecked() == false) {
                                                requestSeatIds = String.valueOf(pnrNo);
                                                requestOrderIds = orderId;
                                                requestOrderDetails = orderDetailId;
                                                requestAmounts = String.valueOf(refundAmount);

                                                /**
                                                 * onwardHash hash key create
                                                 **/
                                                onwardHash = md5(pnrNo + "|" + orderId + "|" + orderDetailId + "|" + refundAmount + "|" + AppConstants.APP_KEY);
                                                requestHash = onwardHash;
                                            }


                                        }
                                    } catch (Exception e) {
                                    }


                                    // The partial confirm is sent only while partial mode is still
                                    // on and at least one selection string is non-empty.
                                    if (partialCancelCheck.isChecked() && (selectedOnwardSeats.length() > 0 || selectedReturnSeats.length() > 0)) {

                                        // One trip sends a single seat object built from entry 0,
                                        // which covers all selected seats of that trip.
                                        if (journeyType == 1) {
                                            List<PartialConfirmCancelRequest.PartialConfirmSeat> partialArray = new ArrayList<>();

                                            PartialConfirmCancelRequest.PartialConfirmSeat partialSeat = new PartialConfirmCancelRequest.PartialConfirmSeat();
                                            partialSeat.setRoute(seatRouteArray[0]);
                                            partialSeat.setSeatNumber(seatNumberArray[0]);
                                            partialSeat.setSeatCode(seatCodeArray[0]);
                                            partialSeat.setBoardingPoint(seatBoardingArray[0]);
                                            partialSeat.setSeatName(seatNameArray[0]);
                                            partialSeat.setRefundAmount(seatAmountArray[0]);
                                            partialArray.add(partialSeat);

                                            PartialConfirmCancelRequest partialConfirmCancelRequest = new PartialConfirmCancelRequest(partialArray,
                                                    userSession.getAuthKey(),
                                                    userSession.getAuthToken(),
                                                    String.valueOf(userSession.getUserId()),
                                                    "humsafartravels",
                                                    userSession.getDeviceId(),
                                                    userSession.getDeviceToken(),
                                                    2,
                                                    AppConstants.APP_KEY);
                                            requestPartialConfirmCancellation(partialConfirmCancelRequest);
                                        }

                                        // Both trips send two seat objects, entry 0 for onward and
                                        // entry 1 for return, in the same order as the details
                                        // request listed them.
                                        if (journeyType == 2 && selectedOnwardSeats.length() > 0 && selectedReturnSeats.length() > 0) {
                                            List<PartialConfirmCancelRequest.PartialConfirmSeat> partialArray = new ArrayList<>();

                                            PartialConfirmCancelRequest.PartialConfirmSeat partialSeat = new PartialConfirmCancelRequest.PartialConfirmSeat();
                                            PartialConfirmCancelRequest.PartialConfirmSeat partialSeat1 = new PartialConfirmCancelRequest.PartialConfirmSeat();

                                            partialSeat.setRoute(seatRouteArray[0]);
                                            partialSeat.setSeatNumber(seatNumberArray[0]);
                                            partialSeat.setSeatCode(seatCodeArray[0]);
                                            partialSeat.setBoardingPoint(seatBoardingArray[0]);
                                            partialSeat.setSeatName(seatNameArray[0]);
                                            partialSeat.setRefundAmount(seatAmountArray[0]);
                                            partialArray.add(partialSeat);

                                            partialSeat1.setRoute(seatRouteArray[1]);
                                            partialSeat1.setSeatNumber(seatNumberArray[1]);
                                            partialSeat1.setSeatCode(seatCodeArray[1]);
                                            partialSeat1.setBoardingPoint(seatBoardingArray[1]);
                                            partialSeat1.setSeatName(seatNameArray[1]);
                                            partialSeat1.setRefundAmount(seatAmountArray[1]);
                                            partialArray.add(partialSeat1);

                                            PartialConfirmCancelRequest partialConfirmCancelRequest = new PartialConfirmCancelRequest(partialArray,
                                                    userSession.getAuthKey(),
                                                    userSession.getAuthToken(),
                                                    String.valueOf(userSession.getUserId()),
                                                    "humsafartravels",
                                                    userSession.getDeviceId(),
                                                    userSession.getDeviceToken(),
                                                    2,
                                                    AppConstants.APP_KEY);
                                            requestPartialConfirmCancellation(partialConfirmCancelRequest);

                                        } else if (journeyType == 2 && selectedOnwardSeats.length() > 0) {
                                            List<PartialConfirmCancelRequest.PartialConfirmSeat> partialArray = new ArrayList<>();

                                            PartialConfirmCancelRequest.PartialConfirmSeat partialSeat = new PartialConfirmCancelRequest.PartialConfirmSeat();

                                            partialSeat.setRoute(seatRouteArray[0]);
                                            partialSeat.setSeatNumber(seatNumberArray[0]);
                                            partialSeat.setSeatCode(seatCodeArray[0]);
                                            partialSeat.setBoardingPoint(seatBoardingArray[0]);
                                            partialSeat.setSeatName(seatNameArray[0]);
                                            partialSeat.setRefundAmount(seatAmountArray[0]);
                                            partialArray.add(partialSeat);

                                            PartialConfirmCancelRequest partialConfirmCancelRequest = new PartialConfirmCancelRequest(partialArray,
                                                    userSession.getAuthKey(),
                                                    userSession.getAuthToken(),
                                                    String.valueOf(userSession.getUserId()),
                                                    "humsafartravels",
                                                    userSession.getDeviceId(),
                                                    userSession.getDeviceToken(),
                                                    2,
                                                    AppConstants.APP_KEY);
                                            requestPartialConfirmCancellation(partialConfirmCancelRequest);

                                        } else if (journeyType == 2 && selectedReturnSeats.length() > 0) {
                                            List<PartialConfirmCancelRequest.PartialConfirmSeat> partialArray = new ArrayList<>();

                                            PartialConfirmCancelRequest.PartialConfirmSeat partialSeat = new PartialConfirmCancelRequest.PartialConfirmSeat();

                                            partialSeat.setRoute(seatRouteArray[0]);
                                            partialSeat.setSeatNumber(seatNumberArray[0]);
                                            partialSeat.setSeatCode(seatCodeArray[0]);
                                            partialSeat.setBoardingPoint(seatBoardingArray[0]);
                                            partialSeat.setSeatName(seatNameArray[0]);
                                            partialSeat.setRefundAmount(seatAmountArray[0]);
                                            partialArray.add(partialSeat);

                                            PartialConfirmCancelRequest partialConfirmCancelRequest = new PartialConfirmCancelRequest(partialArray,
                                                    userSession.getAuthKey(),
                                                    userSession.getAuthToken(),
                                                    String.valueOf(userSession.getUserId()),
                                                    "humsafartravels",
                                                    userSession.getDeviceId(),
                                                    userSession.getDeviceToken(),
                                                    2,
                                                    AppConstants.APP_KEY);
                                            requestPartialConfirmCancellation(partialConfirmCancelRequest);
                                        }
                                    }

                                }
                            });

                            // No closes the dialog and resets confirmPendingFlag, so later load
                            // clicks only refresh the amounts.
                            btnNegative.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    confirmPendingFlag = 0;
                                    exitDialog.cancel();
                                }
                            });

                            // The dialog cannot be dismissed by back or an outside tap, because
                            // setCancelable(false) was called above.
                            exitDialog.show();
                        }

                    } else {
                        AlertDialog.Builder ad = new AlertDialog.Builder(ConfirmCancelActivity.this);
                        ad.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = ad.create();
                        // showing the alert dialog
                        alert.show();
                    }
                } else {
                    dismissLoading();
                    Toast.makeText(ConfirmCancelActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * call the api of partial confirm cancellation
     **/
    private void requestPartialConfirmCancellation(PartialConfirmCancelRequest partialConfirmCancelRequest) {
        // Sends the partial cancellation for the seat objects built from the last details
        // response; all outcomes end in a toast, an alert or a result dialog.
        showLoading("Loading....");
        Call<PartialConfirmCancelResponse> call = apiService.PartialConfirmCancellation(partialConfirmCancelRequest);
        call.enqueue(new Callback<PartialConfirmCancelResponse>() {
            @Override
            public void onFailure(@NonNull Call<PartialConfirmCancelResponse> call, @NonNull Throwable t) {
                dismissLoading();
                Intent intent = new Intent(ConfirmCancelActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(@NonNull Call<PartialConfirmCancelResponse> call, @NonNull Response<PartialConfirmCancelResponse> response) {
                // As in the details request, an HTTP error or empty body falls to the final else,
                // which shows a toast.
                if (response.isSuccessful() && response.body() != null) {
                    dismissLoading();

                    if (response.body().getStatus() == 1) {

                        // Reads the status from the first entry; if the list is missing or empty,
                        // partialCancelStatus and responseMessage keep their values from an
                        // earlier response.
                        if (response.body().getData().getStatusList() != null) {
                            if (response.body().getData().getStatusList().size() > 0) {
                                partialCancelStatus = Integer.parseInt(response.body().getData().getStatusList().get(0).getStatusCode());
                                responseMessage = response.body().getData().getStatusList().get(0).getMessage();
                            }
                        }
                        // A status of 0 or less shows the server message as a toast and keeps the
                        // form unchanged, so the user can change the seats and try again.
                        if (partialCancelStatus <= 0) {
                            Toast.makeText(ConfirmCancelActivity.this, "" + responseMessage, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The PNR detail list is walked in order. An entry fills the onward slot
                        // while newOnwardPnr is still empty; later entries fill the return slot,
                        // and a third entry would overwrite the second. For example, entries with
                        // new PNRs "X1" and "Y2" put X1 in onward and Y2 in return.
                        if (response.body().getData().getPnrDetails() != null) {
                            if (response.body().getData().getPnrDetails().size() > 0) {
                                newOnwardPnr = "";
                                newReturnPnr = "";
                                confirmMessage = "";

                                for (int i = 0; i < response.body().getData().getPnrDetails().size(); i++) {

                                    if (newOnwardPnr.equals("")) {
                                        newOnwardPnr = response.body().getData().getPnrDetails().get(i).getNewPnr();
                                        onwardRefundAmount = response.body().getData().getPnrDetails().get(i).getRefundAmount();
                                        onwardRoute = response.body().getData().getPnrDetails().get(i).getRoute();
                                    } else {
                                        newReturnPnr = response.body().getData().getPnrDetails().get(i).getNewPnr();
                                        returnRefundStr = response.body().getData().getPnrDetails().get(i).getRefundAmount();
                                        returnRoute = response.body().getData().getPnrDetails().get(i).getRoute();
                                    }
                                }

                                // The summary follows which trips had seats selected, not how many
                                // PNR entries came back; a new PNR line is added only when the
                                // value is non-empty and not "0".
                                if (selectedOnwardSeats.length() > 0 && selectedReturnSeats.length() > 0) {
                                    if (newOnwardPnr.length() > 0 && newOnwardPnr.equals("0") == false) {
                                        String newPnrText = "New PNR No:" + newOnwardPnr;
                                        confirmMessage = "Onward Journey " + "\n" + onwardRoute + "\n" + "Refund Amount :" + onwardRefundAmount + "\n" + newPnrText;
                                    } else {
                                        confirmMessage = "Onward Journey " + "\n" + onwardRoute + "\n" + "Refund Amount :" + onwardRefundAmount;
                                    }

                                    if (newReturnPnr.length() > 0 && newReturnPnr.equals("0") == false) {
                                        String newPnrText = "New PNR No:" + newReturnPnr;
                                        confirmMessage = confirmMessage + "\n\n" + "Return Journey " + "\n" + returnRoute + "\n" + "Refund Amount :" + returnRefundStr + "\n" + newPnrText;
                                    } else {
                                        confirmMessage = confirmMessage + "\n\n" + " Return Journey " + "\n" + returnRoute + "\n" + "Refund Amount :" + returnRefundStr;
                                    }
                                } else if (selectedOnwardSeats.length() > 0) {
                                    if (newOnwardPnr.length() > 0 && newOnwardPnr.equals("0") == false) {
                                        String newPnrText = "New PNR No:" + newOnwardPnr;
                                        confirmMessage = "Onward Journey " + "\n" + onwardRoute + "\n" + "Refund Amount :" + onwardRefundAmount + "\n" + newPnrText;
                                    } else {
                                        confirmMessage = "Onward Journey " + "\n" + onwardRoute + "\n" + "Refund Amount :" + onwardRefundAmount;
                                    }

                                } else if (selectedReturnSeats.length() > 0) {
                                    if (newOnwardPnr.length() > 0 && newOnwardPnr.equals("0") == false) {
                                        String newPnrText = "New PNR No:" + newOnwardPnr;
                                        confirmMessage = "Return Journey " + "\n" + onwardRoute + "\n" + "Refund Amount :" + onwardRefundAmount + "\n" + newPnrText;
                                    } else {
                                        confirmMessage = "Return Journey " + "\n" + onwardRoute + "\n" + "Refund Amount :" + onwardRefundAmount;
                                    }

                                }

                            }
                        }


                        // Keeps the first ticket print id; when the list is missing, the value
                        // from an earlier response, or the initial "", stays.
                        if (response.body().getData().getTicketPrintList() != null) {
                            if (response.body().getData().getTicketPrintList().size() > 0) {
                                ticketPrintId = response.body().getData().getTicketPrintList().get(0).getTicketPrintId();
                            }
                        }

                        // Status 1 is a success: with a print id the dialog offers View Ticket,
                        // and without one it offers Ok, which returns to BaseActivity.
                        if (partialCancelStatus == 1) {
                            /** to show ticket print option **/
                            if (ticketPrintId.length() > 0) {


                                exitDialog = new Dialog(ConfirmCancelActivity.this);

                                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                exitDialog.setContentView(R.layout.exitdialog);
                                exitDialog.setCancelable(false);

                                TextView text = (TextView) exitDialog.findViewById(R.id.txtTitle);
                                text.setText(confirmMessage);

                                Button btn = (Button) exitDialog.findViewById(R.id.btnPositive);
                                Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
                                btnNegative.setVisibility(View.GONE);
                                btn.setText("View Ticket");
                                btn.setOnClickListener(new OnClickListener() {

                                    public void onClick(View view) {
                                        exitDialog.cancel();

                                        // The print id goes both into the Intent extra and into
                                        // the session, and the new task replaces this activity's
                                        // task.
                                        Intent intent = new Intent(ConfirmCancelActivity.this, TicketPrintActivity.class);
                                        intent.putExtra("TicketPrint", ticketPrintId);
                                        sessionStore.setTicketPrintId(ticketPrintId);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        finish();
                                        startActivity(intent);
                                    }
                                });

                                exitDialog.show();

                            } else {
                                if (ticketPrintId.equals("")) {
                                    exitDialog = new Dialog(ConfirmCancelActivity.this);

                                    exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    exitDialog.setContentView(R.layout.exitdialog);
                                    exitDialog.setCancelable(false);

                                    TextView text = (TextView) exitDialog.findViewById(R.id.txtTitle);
                                    text.setText(confirmMessage);

                                    Button btn = (Button) exitDialog.findViewById(R.id.btnPositive);
                                    Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
                                    btnNegative.setVisibility(View.GONE);
                                    btn.setText("Ok");
                                    btn.setOnClickListener(new OnClickListener() {

                                        public void onClick(View view) {
                                            exitDialog.cancel();
                                            Intent intent = new Intent(ConfirmCancelActivity.this, BaseActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    exitDialog.show();


                                }
                            }


                        } else {
                            // A positive status other than 1 shows cancelMessage with a single OK
                            // that goes to BaseActivity.
                            exitDialog = new Dialog(ConfirmCancelActivity.this);

                            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            exitDialog.setContentView(R.layout.exitdialog);
                            exitDialog.setCancelable(false);

                            TextView text = (TextView) exitDialog.findViewById(R.id.txtTitle);
                            text.setText(cancelMessage);

                            Button btn = (Button) exitDialog.findViewById(R.id.btnPositive);
                            Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);
                            btnNegative.setVisibility(View.GONE);
                            btn.setText("OK");
                            btn.setOnClickListener(new OnClickListener() {

                                public void onClick(View view) {
                                    exitDialog.cancel();
                                    Intent intent = new Intent(ConfirmCancelActivity.this, BaseActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            exitDialog.show();

                        }

                        // Status 1 hides the form behind the result dialog; any other positive
                        // status hides the same views and also shows a "Ticket not Cancelled"
                        // toast.
                        if (partialCancelStatus == 1) {
                            messageText.setVisibility(View.GONE);
                            seatLayout.setVisibility(View.GONE);
                            cancelMsgText.setVisibility(View.GONE);
                            acceptTermsCheck.setVisibility(View.GONE);
                            payTermsText.setVisibility(View.GONE);
                            pnrText.setVisibility(View.GONE);
                            paxFixText.setVisibility(View.GONE);
                            paxText.setVisibility(View.GONE);
                            subRouteText.setVisibility(View.GONE);
                            journeyDateText.setVisibility(View.GONE);
                            seatNamesText.setVisibility(View.GONE);
                            totalFareText.setVisibility(View.GONE);
                            refundAmountText.setVisibility(View.GONE);
                            walletRefundAmountText.setVisibility(View.GONE);
                            pnrFixText.setVisibility(View.GONE);
                            subRouteFixText.setVisibility(View.GONE);
                            journeyDateFixText.setVisibility(View.GONE);
                            seatNamesFixText.setVisibility(View.GONE);
                            totalFareFixText.setVisibility(View.GONE);
                            refundAmountFixText.setVisibility(View.GONE);
                            walletRefundAmountFixText.setVisibility(View.GONE);
                            onwardTripCheck.setVisibility(View.GONE);
                            onwardTripButtonText.setVisibility(View.GONE);
                            returnPnrText.setVisibility(View.GONE);
                            returnPnrFixText.setVisibility(View.GONE);
                            returnPaxText.setVisibility(View.GONE);
                            returnPaxFixText.setVisibility(View.GONE);
                            returnSubRouteText.setVisibility(View.GONE);
                            returnJourneyDateText.setVisibility(View.GONE);
                            returnSeatNamesText.setVisibility(View.GONE);
                            returnTotalFareText.setVisibility(View.GONE);
                            returnRefundAmountText.setVisibility(View.GONE);
                            returnWalletRefundAmountText.setVisibility(View.GONE);
                            returnPnrFixText.setVisibility(View.GONE);
                            returnSubRouteFixText.setVisibility(View.GONE);
                            returnJourneyDateFixText.setVisibility(View.GONE);
                            returnSeatNamesFixText.setVisibility(View.GONE);
                            returnTotalFareFixText.setVisibility(View.GONE);
                            returnRefundAmountFixText.setVisibility(View.GONE);
                            returnWalletRefundAmountFixText.setVisibility(View.GONE);
                            returnTripCheck.setVisibility(View.GONE);
                            returnTripButtonText.setVisibility(View.GONE);
                            policyButton.setVisibility(View.GONE);
                            policyCloseButton.setVisibility(View.GONE);
                            termsLayout.setVisibility(View.GONE);
                            returnRefundFixTotalText.setVisibility(View.GONE);
                            returnRefundTotalText.setVisibility(View.GONE);
                            drLine.setVisibility(View.GONE);
                            confirmCancelButton.setVisibility(View.GONE);
                            partialCancelCheck.setVisibility(View.GONE);

                        } else {

                            Toast.makeText(ConfirmCancelActivity.this, "Ticket not Cancelled", Toast.LENGTH_SHORT).show();
                            seatLayout.setVisibility(View.GONE);
                            cancelMsgText.setVisibility(View.GONE);
                            acceptTermsCheck.setVisibility(View.GONE);
                            payTermsText.setVisibility(View.GONE);
                            pnrText.setVisibility(View.GONE);
                            paxFixText.setVisibility(View.GONE);
                            paxText.setVisibility(View.GONE);
                            subRouteText.setVisibility(View.GONE);
                            journeyDateText.setVisibility(View.GONE);
                            seatNamesText.setVisibility(View.GONE);
                            totalFareText.setVisibility(View.GONE);
                            refundAmountText.setVisibility(View.GONE);
                            walletRefundAmountText.setVisibility(View.GONE);
                            pnrFixText.setVisibility(View.GONE);
                            subRouteFixText.setVisibility(View.GONE);
                            journeyDateFixText.setVisibility(View.GONE);
                            seatNamesFixText.setVisibility(View.GONE);
                            totalFareFixText.setVisibility(View.GONE);
                            refundAmountFixText.setVisibility(View.GONE);
                            walletRefundAmountFixText.setVisibility(View.GONE);
                            onwardTripCheck.setVisibility(View.GONE);
                            onwardTripButtonText.setVisibility(View.GONE);
                            returnPnrText.setVisibility(View.GONE);
                            returnPnrFixText.setVisibility(View.GONE);
                            returnPaxText.setVisibility(View.GONE);
                            returnPaxFixText.setVisibility(View.GONE);
                            returnSubRouteText.setVisibility(View.GONE);
                            returnJourneyDateText.setVisibility(View.GONE);
                            returnSeatNamesText.setVisibility(View.GONE);
                            returnTotalFareText.setVisibility(View.GONE);
                            returnRefundAmountText.setVisibility(View.GONE);
                            returnWalletRefundAmountText.setVisibility(View.GONE);
                            returnPnrFixText.setVisibility(View.GONE);
                            returnSubRouteFixText.setVisibility(View.GONE);
                            returnJourneyDateFixText.setVisibility(View.GONE);
                            returnSeatNamesFixText.setVisibility(View.GONE);
                            returnTotalFareFixText.setVisibility(View.GONE);
                            returnRefundAmountFixText.setVisibility(View.GONE);
                            returnWalletRefundAmountFixText.setVisibility(View.GONE);
                            returnTripCheck.setVisibility(View.GONE);
                            returnTripButtonText.setVisibility(View.GONE);
                            policyButton.setVisibility(View.GONE);
                            policyCloseButton.setVisibility(View.GONE);
                            termsLayout.setVisibility(View.GONE);
                            returnRefundFixTotalText.setVisibility(View.GONE);
                            returnRefundTotalText.setVisibility(View.GONE);
                            drLine.setVisibility(View.GONE);
                            confirmCancelButton.setVisibility(View.GONE);
                            partialCancelCheck.setVisibility(View.GONE);

                        }

                    } else {
                        AlertDialog.Builder ad = new AlertDialog.Builder(ConfirmCancelActivity.this);
                        ad.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = ad.create();
                        // showing the alert dialog
                        alert.show();
                    }
                } else {
                    dismissLoading();
                    Toast.makeText(ConfirmCancelActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, reads the Intent extras for one or two trips, fills the detail rows and
        // wires every listener. The seat strings must be split before the partial check box can
        // build seat boxes, and the date formats must exist before the header dates are formatted
        // at the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmcancel);

        // Installs CrashHandler as the default handler for uncaught exceptions on every thread of
        // the process, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ConfirmCancelActivity.this, logTagText));
        extras = getIntent().getExtras();
        sessionStore = new SessionManager(ConfirmCancelActivity.this);
        // The app status string is split once here; the partial-cancel gate below reads entry 12
        // of the result.
        ticketFlags = sessionStore.getAppStatus().split(",");

        totalRow = (TableRow) findViewById(R.id.r_ll7_total);
        drLine = (View) findViewById(R.id.dr_line);

        horizontalLayout = (LinearLayout) findViewById(R.id.llHorizontalul);
        seatLayout = (LinearLayout) findViewById(R.id.llseat);
        cancelSeatLayout = (LinearLayout) findViewById(R.id.llcheckcancleseat);
        horizontalLayoutReturn = (LinearLayout) findViewById(R.id.llHorizontalul_r);
        cancelSeatLayoutReturn = (LinearLayout) findViewById(R.id.llcheckcancleseat_r);
        returnTripCheck = (CheckBox) findViewById(R.id.chk_return_trip);
        onwardTripCheck = (CheckBox) findViewById(R.id.chk_onward_trip);
        partialCancelCheck = (CheckBox) findViewById(R.id.chk_Partial_Cancel);


        loadButton = (Button) findViewById(R.id.btnload);
        cancelMsgText = (TextView) findViewById(R.id.txt_cancel_msg);

        pnrView = (View) findViewById(R.id.view_pnr);
        nameView = (View) findViewById(R.id.view_name);
        routeView = (View) findViewById(R.id.view_route_name);
        journeyOnView = (View) findViewById(R.id.view_journey_on);
        seatsView = (View) findViewById(R.id.view_seats);
        amountView = (View) findViewById(R.id.view_amount);
        refundAmountView = (View) findViewById(R.id.view_refund_amount);
        walletRefundView = (View) findViewById(R.id.view_wallet_refund_amount);
        findViewById(R.id.view_message);


        paymentTypeGroup = (RadioGroup) findViewById(R.id.rgb_payment_type);
        sourcePaymentRadio = (RadioButton) findViewById(R.id.rdb_source_payment);
        walletRadio = (RadioButton) findViewById(R.id.rdb_wallet);
        noteText = (TextView) findViewById(R.id.txt_note);
        refundAmountTitleText = (TextView) findViewById(R.id.txt_refund_amount_title);
        okButton = (Button) findViewById(R.id.btn_ok);

        // Keeps paymentSourceFlag in step with the radio buttons: source of payment gives "0" and
        // wallet gives "1".
        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                if (checkedId == R.id.rdb_source_payment) {
                    paymentSourceFlag = "0";
                } else if (checkedId == R.id.rdb_wallet) {
                    paymentSourceFlag = "1";
                }
            }
        });

        // The toolbar back icon uses the same targets as onBackPressed, but the automatic flow
        // opens MyBookingActivityV2 without clearing the task, and the CancellationActivity case
        // plays the exit animation.
        ImageView imageView = findViewById(R.id.img_action_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cancelFlag == 1) {
                    Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    if (fromActivity.equals("CancellationActivityAuto")) {
                        Intent intent = new Intent(getApplicationContext(), MyBookingActivityV2.class);
                        startActivity(intent);
                        finish();
                    } else if (fromActivity.equals("CancellationActivity")) {
                        finish();
                        ActivityTransitions.animateExit(ConfirmCancelActivity.this);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });
        TextView textView = findViewById(R.id.txt_toolbar_title);
        textView.setText(getString(R.string.confirm_cancel));

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pInfo.versionName;
        String versionCode = "" + pInfo.versionCode;

        // Session used for the auth, device and user fields of every request built in this class.
        userSession = new SessionManager(this);
        userSession.getUserId();

        pnrText = (TextView) findViewById(R.id.tv_PNR);
        paxFixText = (TextView) findViewById(R.id.tv_Pax_Fix);
        paxText = (TextView) findViewById(R.id.tv_Pax);
        subRouteText = (TextView) findViewById(R.id.tv_subRoute);
        journeyDateText = (TextView) findViewById(R.id.tv_journeyDate);
        seatNamesText = (TextView) findViewById(R.id.tv_seatNames);
        totalFareText = (TextView) findViewById(R.id.tv_totalFare);
        refundAmountText = (TextView) findViewById(R.id.tv_refundAmount);
        walletRefundAmountText = (TextView) findViewById(R.id.tv_wallet_refundAmount);

        pnrFixText = (TextView) findViewById(R.id.tv_PNR_Fix);
        subRouteFixText = (TextView) findViewById(R.id.tv_subRoute_Fix);
        journeyDateFixText = (TextView) findViewById(R.id.tv_journeyDate_Fix);
        seatNamesFixText = (TextView) findViewById(R.id.tv_seatNames_Fix);
        totalFareFixText = (TextView) findViewById(R.id.tv_totalFare_Fix);
        refundAmountFixText = (TextView) findViewById(R.id.tv_refundAmount_Fix);
        walletRefundAmountFixText = (TextView) findViewById(R.id.tv_wallet_refundAmount_Fix);

        acceptTermsCheck = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms_Confirm);
        onwardTripButtonText = (TextView) findViewById(R.id.btn_onward_trip);
        payTermsText = (TextView) findViewById(R.id.btn_Pay_Terms_Confirm);
        policyButton = (Button) findViewById(R.id.btn_policy);
        policyCloseButton = (Button) findViewById(R.id.btn_policy_close);
        termsLayout = (LinearLayout) findViewById(R.id.bTextconfirm);
        confirmCancelButton = (Button) findViewById(R.id.btn_confirmCancel);
        // The policy WebView is created in code rather than taken from the layout; the second
        // assignment below replaces this instance before any listener uses it.
        policyWebView = new WebView(this);

        returnRefundTotalText = (TextView) findViewById(R.id.r_tv_refundAmount_total);
        returnRefundFixTotalText = (TextView) findViewById(R.id.r_tv_refundAmount_Fix_total);
        returnPnrText = (TextView) findViewById(R.id.r_tv_PNR);
        returnPaxFixText = (TextView) findViewById(R.id.r_tv_Pax_Fix);
        returnPaxText = (TextView) findViewById(R.id.r_tv_Pax);
        returnSubRouteText = (TextView) findViewById(R.id.r_tv_subRoute);
        returnJourneyDateText = (TextView) findViewById(R.id.r_tv_journeyDate);
        returnSeatNamesText = (TextView) findViewById(R.id.r_tv_seatNames);
        returnTotalFareText = (TextView) findViewById(R.id.r_tv_totalFare);
        returnRefundAmountText = (TextView) findViewById(R.id.r_tv_refundAmount);
        returnWalletRefundAmountText = (TextView) findViewById(R.id.r_tv_wallet_refundAmount);

        returnPnrFixText = (TextView) findViewById(R.id.r_tv_PNR_Fix);
        returnSubRouteFixText = (TextView) findViewById(R.id.r_tv_subRoute_Fix);
        returnJourneyDateFixText = (TextView) findViewById(R.id.r_tv_journeyDate_Fix);
        returnSeatNamesFixText = (TextView) findViewById(R.id.r_tv_seatNames_Fix);
        returnTotalFareFixText = (TextView) findViewById(R.id.r_tv_totalFare_Fix);
        returnRefundAmountFixText = (TextView) findViewById(R.id.r_tv_refundAmount_Fix);
        returnWalletRefundAmountFixText = (TextView) findViewById(R.id.r_tv_wallet_refundAmount_Fix);

        returnTripButtonText = (TextView) findViewById(R.id.btn_return_trip);

        policyWebView = new WebView(this);

        payTermsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent terms = new Intent(getApplicationContext(), TermsConditionActivity.class);
                startActivity(terms);
            }
        });

        messageText = (TextView) findViewById(R.id.tv_Message);
        findViewById(R.id.tv_strMsg);

        // At this point the check boxes hold their layout defaults, so this only enables partial
        // cancel if the layout starts with a trip checked.
        if (onwardTripCheck.isChecked() || returnTripCheck.isChecked()) {
            partialCancelCheck.setEnabled(true);
        }

        // A missing journey type stays 0, and then neither trip block below reads any extras.
        if (extras != null) {

            try {
                journeyType = extras.getInt("NojourneyType");
            } catch (Exception e) {
            }
        }


        // One-trip extras; the seat labels for the partial check boxes come from
        // "ITS_SeatString11".
        if (journeyType == 1) {

            if (extras != null) {

                try {
                    fromActivity = extras.getString("FromActivity");
                    sourceCityId = extras.getInt("sel_SourceCityID");
                    destinationCityId = extras.getInt("sel_DestinationCityID");
                    orderAmount = extras.getDouble("OrderAmount");
                    pnrAmount = extras.getString("PNRAmount");
                    refundAmount = extras.getDouble("RefundAmount");
                    refundCharges = extras.getDouble("RefundCharges");
                    seatNames = extras.getString("SeatNames");
                    journeyDate = extras.getString("journeyDate");
                    subRoute = extras.getString("subRoute");
                    pnrNo = extras.getString("PNRNo");
                    refundPercent = extras.getString("RefundPer");
                    orderDetailId = extras.getString("OrderDetailID");
                    orderId = extras.getString("OrderID");
                    custName = extras.getString("CustName");
                    custMobile = extras.getString("CustMobile");
                    email = extras.getString("et_email");
                    payPnr = extras.getString("et_Pay_PNR");
                    seatString = extras.getString("ITS_SeatString11");

                    totalPax = extras.getInt("TotalPax");
                    extraWalletRefundAmount = extras.getDouble("ExtraWalletRefundAmount");
                    nonPromotionalWalletRefundAmount = extras.getDouble("NonPromotionalWalletRefund");
                    nonPromotionalWalletRefundAmountPer = extras.getDouble("NonPromotionalWalletRefundPer");

                    StringBuilder extraInfoSB = new StringBuilder();
                    extraInfoSB.append(orderAmount).append("*").append(refundAmount).append("*").append(seatNames).append("*").append(refundCharges).append("*").append(extraInfo);
                } catch (Exception e) {
                }
            }
        }

        // Return bookings read the onward extras first and the "r_" return extras in a second try
        // block, so an exception in the first block does not stop the return values from being
        // read.
        if (journeyType == 2) {

            if (extras != null) {

                try {

                    // For a return booking "PNRAmount" is the onward fare and "PNRAmount1" is the
                    // return fare, shown in the two total fare views.
                    pnrAmountTotal = extras.getString("PNRAmount");
                    pnrAmountReturn = extras.getString("PNRAmount1");
                    fromActivity = extras.getString("FromActivity");
                    sourceCityId = extras.getInt("sel_SourceCityID");
                    destinationCityId = extras.getInt("sel_DestinationCityID");
                    orderAmount = extras.getDouble("OrderAmount");
                    refundAmount = extras.getDouble("RefundAmount");
                    refundCharges = extras.getDouble("RefundCharges");
                    journeyDate = extras.getString("journeyDate");
                    seatNames = extras.getString("SeatNames");
                    subRoute = extras.getString("subRoute");
                    pnrNo = extras.getString("PNRNo");
                    refundPercent = extras.getString("RefundPer");
                    orderDetailId = extras.getString("OrderDetailID");
                    orderId = extras.getString("OrderID");
                    custName = extras.getString("CustName");
                    totalPax = extras.getInt("TotalPax");
                    extraWalletRefundAmount = extras.getDouble("ExtraWalletRefundAmount");
                    custMobile = extras.getString("CustMobile");
                    nonPromotionalWalletRefundAmountPer = extras.getDouble("NonPromotionalWalletRefundPer");
                    nonPromotionalWalletRefundAmount = extras.getDouble("NonPromotionalWalletRefund");

                    StringBuilder extraInfoSB = new StringBuilder();
                    extraInfoSB.append(orderAmount).append("*").append(refundAmount).append("*").append(seatNames).append("*").append(refundCharges).append("*").append(extraInfo);
                } catch (Exception e) {

                }

                try {
                    /* Extra Info of Return Journey */

                    returnSourceCityId = extras.getInt("r_sel_SourceCityID");
                    // Return-trip cities and date go into the second seat object of partial
                    // requests, and returnPnrNo with returnOrderDetailId goes into full
                    // cancellation requests.
                    returnDestCityId = extras.getInt("r_sel_DestinationCityID");
                    extras.getDouble("r_OrderAmount");
                    returnRefundAmount = extras.getDouble("r_RefundAmount");
                    refundCharges = extras.getDouble("RefundCharges");
                    returnSeatNames = extras.getString("r_SeatNames");
                    returnJourneyDate = extras.getString("r_journeyDate");
                    returnSubRoute = extras.getString("r_subRoute");
                    returnPnrNo = extras.getString("r_PNRNo");
                    returnRefundPercent = extras.getString("r_RefundPer");
                    returnOrderDetailId = extras.getString("r_OrderDetailID");
                    extras.getString("r_OrderID");
                    // The onward seat labels come from "ITS_SeatString0" and the return labels
                    // from "ITS_SeatString1"; both must be present for partial mode to build the
                    // seat boxes.
                    seatString0 = extras.getString("ITS_SeatString0");
                    email = extras.getString("et_email");
                    seatString1 = extras.getString("ITS_SeatString1");
                    payPnr = extras.getString("et_Pay_PNR");
                    returnTotalPax = extras.getInt("r_TotalPax");
                    returnNonPromoWalletRefundAmountPer = extras.getDouble("r_NonPromotionalWalletRefundPer");
                    returnNonPromoWalletRefundAmount = extras.getDouble("r_NonPromotionalWalletRefund");
                    returnExtraWalletRefundAmount = extras.getDouble("r_ExtraWalletRefundAmount");
                    StringBuilder extraInfo2SB = new StringBuilder();
                    extraInfo2SB.append(orderAmount).append("*").append(refundAmount).append("*").append(seatNames).append("*").append(refundCharges).append("*").append(extraInfo);
                } catch (Exception e) {

                }
            }
        }


        // Splits the labels on commas, so "A1,A2" becomes two check boxes later; the seat box area
        // stays hidden until partial mode is switched on.
        if (journeyType == 1) {
            if (seatString != null) {
                String[] parts = seatString.split(",");
                cancelSeatLayout.setVisibility(View.GONE);
                onwardSeatNames = parts;
                totalFareText.setText(pnrAmount);


                if (totalPax == 1) {
                    partialCancelCheck.setVisibility(View.GONE);
                }

            }
        }

        // A return booking splits both seat strings here; a non-null onward string is taken to
        // mean the return string is present too.
        if (journeyType == 2) {
            if (seatString0 != null) {
                String[] parts = seatString0.split(",");
                cancelSeatLayout.setVisibility(View.GONE);
                onwardSeatNames = parts;


                String[] parts2 = seatString1.split(",");
                cancelSeatLayout.setVisibility(View.GONE);
                returnSeatNames2 = parts2;

                totalFareText.setText(pnrAmountTotal);
                returnTotalFareText.setText(pnrAmountReturn);
                // Partial cancel is hidden only when both trips have a single passenger.
                if (totalPax == 1 && returnTotalPax == 1) {
                    partialCancelCheck.setVisibility(View.GONE);
                }
            }
        }


        // partial cancel
        if (ticketFlags[12].equals("0")) {
            partialCancelCheck.setVisibility(View.GONE);
        } else {
            partialCancelCheck.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Switching partial mode on forces the trip boxes on, builds one check box per
                    // seat label and shows the seat area, with per-seat amounts shown as "0" until
                    // a details response arrives.
                    if (partialCancelCheck.isChecked()) {

                        if (journeyType == 1) {
                            onwardTripCheck.setChecked(true);
                            /**
                             * initialize onward seat check boxes
                             */
                            buildOnwardSeatCheckBoxes(onwardSeatNames.length);
                            cancelSeatLayout.setVisibility(View.VISIBLE);
                            cancelSeatLayoutReturn.setVisibility(View.GONE);
                            seatLayout.setVisibility(View.VISIBLE);
                            refundAmountText.setText("0");
                            walletRefundAmountText.setText("0");
                        }

                        if (journeyType == 2) {
                            onwardTripCheck.setChecked(true);
                            returnTripCheck.setChecked(true);

                            /**
                             * initialize array of onward seat check boxes
                             */
                            buildOnwardSeatCheckBoxes(onwardSeatNames.length);

                            /**
                             * initialize array of return seat check boxes
                             */
                            buildReturnSeatCheckBoxes(returnSeatNames2.length);
                            cancelSeatLayout.setVisibility(View.VISIBLE);
                            cancelSeatLayoutReturn.setVisibility(View.VISIBLE);
                            seatLayout.setVisibility(View.VISIBLE);
                            refundAmountText.setText("0");
                            walletRefundAmountText.setText("0");
                            returnRefundAmountText.setText("0");
                            returnWalletRefundAmountText.setText("0");
                        }

                        // While seats are being chosen, the total shows the whole-trip refund, for
                        // example 400 + 350 printed as "750".
                        if (journeyType == 2) {
                            returnRefundTotalText.setText(amountFormat.format(refundAmount + returnRefundAmount));
                        } else {
                            returnRefundTotalText.setText(amountFormat.format(refundAmount));
                        }
                        // Partial mode hides the wallet option and resets paymentSourceFlag to
                        // "0", because the partial request has no payment-source field.
                        noteText.setVisibility(View.GONE);
                        paymentTypeGroup.setVisibility(View.GONE);
                        refundAmountTitleText.setVisibility(View.GONE);
                        paymentSourceFlag = "0";
                        returnWalletRefundAmountFixText.setVisibility(View.GONE);
                        returnWalletRefundAmountText.setVisibility(View.GONE);
                        walletRefundAmountFixText.setVisibility(View.GONE);
                        walletRefundAmountText.setVisibility(View.GONE);
                        walletRefundView.setVisibility(View.GONE);

                    } else {

                        // Switching partial mode off shows the wallet rows again. performClick
                        // then unticks the onward box and runs its listener, which now takes the
                        // whole-trip path; with nothing checked it writes "--", and the line below
                        // then replaces the total with refundAmount.
                        if (journeyType == 1) {
                            walletRefundAmountFixText.setVisibility(View.VISIBLE);
                            walletRefundAmountText.setVisibility(View.VISIBLE);
                            walletRefundView.setVisibility(View.VISIBLE);

                            if (onwardTripCheck.isChecked()) {
                                onwardTripCheck.performClick();
                            }
                            refundAmountText.setText(amountFormat.format(refundAmount) + "( " + amountFormat.format(Double.parseDouble(refundPercent)) + "% )");
                            walletRefundAmountText.setText(amountFormat.format(nonPromotionalWalletRefundAmount) + "( " + amountFormat.format(nonPromotionalWalletRefundAmountPer) + "% )");

                        }

                        // For a return booking both boxes are unticked through performClick. The
                        // first call leaves return checked and shows the return total; the second
                        // leaves none checked, so the total ends as "--".
                        if (journeyType == 2) {

                            returnRefundTotalText.setText(amountFormat.format(refundAmount + returnRefundAmount));
                            refundAmountText.setText(amountFormat.format(refundAmount) + "( " + amountFormat.format(Double.parseDouble(refundPercent)) + "% )");
                            // Without a return percent only the amount is shown, as in onCreate.
                            if (returnRefundPercent != null && returnRefundPercent.length() > 0) {
                                returnRefundAmountText.setText(amountFormat.format(returnRefundAmount) + "( " + amountFormat.format(Double.parseDouble(returnRefundPercent)) + "% )");
                            } else {
                                returnRefundAmountText.setText("" + amountFormat.format(returnRefundAmount));
                            }
                            walletRefundAmountText.setText(amountFormat.format(nonPromotionalWalletRefundAmount) + "( " + amountFormat.format(nonPromotionalWalletRefundAmountPer) + "% )");
                            returnWalletRefundAmountText.setText(amountFormat.format(returnNonPromoWalletRefundAmount) + "( " + amountFormat.format(returnNonPromoWalletRefundAmountPer) + "% )");
                            returnWalletRefundAmountFixText.setVisibility(View.VISIBLE);
                            returnWalletRefundAmountText.setVisibility(View.VISIBLE);
                            walletRefundAmountFixText.setVisibility(View.VISIBLE);
                            walletRefundAmountText.setVisibility(View.VISIBLE);
                            walletRefundView.setVisibility(View.VISIBLE);

                            if (onwardTripCheck.isChecked()) {
                                onwardTripCheck.performClick();
                            }

                            if (returnTripCheck.isChecked()) {
                                returnTripCheck.performClick();
                            }

                        } else {
                            returnRefundTotalText.setText(amountFormat.format(refundAmount));
                        }

                        // Hides the seat areas and removes the seat check boxes from both
                        // horizontal layouts; the arrays keep the old boxes until partial mode is
                        // switched on again.
                        cancelSeatLayout.setVisibility(View.GONE);
                        cancelSeatLayoutReturn.setVisibility(View.GONE);
                        seatLayout.setVisibility(View.GONE);
                        horizontalLayout.removeAllViews();
                        horizontalLayoutReturn.removeAllViews();
                    }

                }
            });
        }

        // if onward trip check
        onwardTripCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // In partial mode the total is replaced by "----", because per-seat amounts come
                // only from a details response.
                if (partialCancelCheck.isChecked()) {
                    returnRefundTotalText.setText("----");

                } else {
                    // Both trips: the total adds both refunds and both non-promotional wallet
                    // refunds, for example 400 + 350 + 20 + 10 = 780.
                    if (returnTripCheck.isChecked() && onwardTripCheck.isChecked()) {

                        returnWalletRefundAmountFixText.setVisibility(View.VISIBLE);
                        returnWalletRefundAmountText.setVisibility(View.VISIBLE);
                        walletRefundAmountFixText.setVisibility(View.VISIBLE);
                        walletRefundAmountText.setVisibility(View.VISIBLE);
                        walletRefundView.setVisibility(View.VISIBLE);
                        returnRefundTotalText.setText("" + amountFormat.format(returnRefundAmount + refundAmount + nonPromotionalWalletRefundAmount + returnNonPromoWalletRefundAmount));
                        // When either trip has an extra wallet bonus, the choice is offered. With
                        // bonuses 30 and 0, the wallet option shows 810 and the note reads
                        // "Rs.30.0", because the Double sum is concatenated without formatting.
                        // Source of payment is pre-selected.
                        if (extraWalletRefundAmount > 0 || returnExtraWalletRefundAmount > 0) {
                            noteText.setVisibility(View.VISIBLE);
                            paymentTypeGroup.setVisibility(View.VISIBLE);
                            refundAmountTitleText.setVisibility(View.VISIBLE);
                            sourcePaymentRadio.setText("Source of Payment : " + amountFormat.format(returnRefundAmount + refundAmount + nonPromotionalWalletRefundAmount + returnNonPromoWalletRefundAmount));
                            walletRadio.setText("Wallet : " + amountFormat.format(returnRefundAmount + refundAmount + extraWalletRefundAmount + returnExtraWalletRefundAmount + nonPromotionalWalletRefundAmount + returnNonPromoWalletRefundAmount));
                            noteText.setText("(Note : You will get Rs." + (extraWalletRefundAmount + returnExtraWalletRefundAmount) + " extra on refund amount, If you choose wallet)");
                            sourcePaymentRadio.setChecked(true);
                        } else {
                            noteText.setVisibility(View.GONE);
                            paymentTypeGroup.setVisibility(View.GONE);
                            refundAmountTitleText.setVisibility(View.GONE);
                        }


                    }

                    // Return only: the total and the payment choice use only the return amounts
                    // and the return bonus.
                    if (returnTripCheck.isChecked() && onwardTripCheck.isChecked() == false) {
                        returnRefundTotalText.setText("" + amountFormat.format(returnRefundAmount + returnNonPromoWalletRefundAmount));
                        returnWalletRefundAmountFixText.setVisibility(View.VISIBLE);
                        returnWalletRefundAmountText.setVisibility(View.VISIBLE);
                        if (returnExtraWalletRefundAmount > 0) {
                            noteText.setVisibility(View.VISIBLE);
                            paymentTypeGroup.setVisibility(View.VISIBLE);
                            refundAmountTitleText.setVisibility(View.VISIBLE);
                            sourcePaymentRadio.setText("Source of Payment : " + amountFormat.format(returnRefundAmount + returnNonPromoWalletRefundAmount));
                            walletRadio.setText("Wallet : " + amountFormat.format(returnRefundAmount + returnExtraWalletRefundAmount + returnNonPromoWalletRefundAmount));
                            noteText.setText("(Note : You will get Rs." + returnExtraWalletRefundAmount + " extra on refund amount, If you choose wallet)");
                            sourcePaymentRadio.setChecked(true);
                        } else {
                            noteText.setVisibility(View.GONE);
                            paymentTypeGroup.setVisibility(View.GONE);
                            refundAmountTitleText.setVisibility(View.GONE);
                        }


                    }

                    // Onward only: the total is refundAmount plus the onward non-promotional
                    // wallet refund, for example 400 + 20 = 420.
                    if (onwardTripCheck.isChecked() && returnTripCheck.isChecked() == false) {
                        returnRefundTotalText.setText("" + amountFormat.format(refundAmount + nonPromotionalWalletRefundAmount));
                        walletRefundAmountFixText.setVisibility(View.VISIBLE);
                        walletRefundAmountText.setVisibility(View.VISIBLE);
                        walletRefundView.setVisibility(View.VISIBLE);

                        if (extraWalletRefundAmount > 0) {
                            paymentTypeGroup.setVisibility(View.VISIBLE);
                            noteText.setVisibility(View.VISIBLE);
                            refundAmountTitleText.setVisibility(View.VISIBLE);
                            sourcePaymentRadio.setText("Source of Payment : " + amountFormat.format(refundAmount + nonPromotionalWalletRefundAmount));
                            walletRadio.setText("Wallet : " + amountFormat.format(refundAmount + extraWalletRefundAmount + nonPromotionalWalletRefundAmount));
                            noteText.setText("(Note : You will get Rs." + extraWalletRefundAmount + " extra on refund amount, If you choose wallet)");
                            sourcePaymentRadio.setChecked(true);
                        } else {
                            paymentTypeGroup.setVisibility(View.GONE);
                            noteText.setVisibility(View.GONE);
                            refundAmountTitleText.setVisibility(View.GONE);
                        }

                    }

                    // With no trip selected, "--" marks that there is nothing to refund, and the
                    // payment choice is hidden.
                    if (onwardTripCheck.isChecked() == false && returnTripCheck.isChecked() == false) {
                        returnRefundTotalText.setText("--");
                        paymentTypeGroup.setVisibility(View.GONE);
                        noteText.setVisibility(View.GONE);
                        refundAmountTitleText.setVisibility(View.GONE);
                    }

                }
            }
        });


        // if return trip check
        returnTripCheck.setOnClickListener(new OnClickListener() {

            // Mirrors the onward listener, so both boxes leave the same total and payment choice
            // for the same pair of states, whichever one the user taps.
            @Override
            public void onClick(View arg0) {
                if (partialCancelCheck.isChecked()) {
                    returnRefundTotalText.setText("----");

                } else {
                    if (returnTripCheck.isChecked() && onwardTripCheck.isChecked()) {
                        returnRefundTotalText.setText("" + amountFormat.format(returnRefundAmount + refundAmount + nonPromotionalWalletRefundAmount + returnNonPromoWalletRefundAmount));
                        if (returnExtraWalletRefundAmount > 0 || extraWalletRefundAmount > 0) {
                            paymentTypeGroup.setVisibility(View.VISIBLE);
                            noteText.setVisibility(View.VISIBLE);
                            refundAmountTitleText.setVisibility(View.VISIBLE);
                            sourcePaymentRadio.setText("Source of Payment : " + amountFormat.format(returnRefundAmount + refundAmount + nonPromotionalWalletRefundAmount + returnNonPromoWalletRefundAmount));
                            walletRadio.setText("Wallet : " + amountFormat.format(returnRefundAmount + refundAmount + nonPromotionalWalletRefundAmount + returnNonPromoWalletRefundAmount + extraWalletRefundAmount + returnExtraWalletRefundAmount));
                            noteText.setText("(Note : You will get Rs." + (extraWalletRefundAmount + returnExtraWalletRefundAmount) + " extra on refund amount, If you choose wallet)");
                            sourcePaymentRadio.setChecked(true);

                        } else {
                            paymentTypeGroup.setVisibility(View.GONE);
                            noteText.setVisibility(View.GONE);
                            refundAmountTitleText.setVisibility(View.GONE);
                        }
                    }

                    if (returnTripCheck.isChecked() && onwardTripCheck.isChecked() == false) {
                        returnRefundTotalText.setText("" + amountFormat.format(returnRefundAmount + returnNonPromoWalletRefundAmount));
                        if (returnExtraWalletRefundAmount > 0) {
                            noteText.setVisibility(View.VISIBLE);
                            paymentTypeGroup.setVisibility(View.VISIBLE);
                            refundAmountTitleText.setVisibility(View.VISIBLE);
                            sourcePaymentRadio.setText("Source of Payment : " + amountFormat.format(returnRefundAmount + returnNonPromoWalletRefundAmount));
                            walletRadio.setText("Wallet : " + amountFormat.format(returnRefundAmount + returnNonPromoWalletRefundAmount + returnExtraWalletRefundAmount));
                            noteText.setText("(Note : You will get Rs." + returnExtraWalletRefundAmount + " extra on refund amount, If you choose wallet)");
                            sourcePaymentRadio.setChecked(true);
                        } else {
                            paymentTypeGroup.setVisibility(View.GONE);
                            noteText.setVisibility(View.GONE);
                            refundAmountTitleText.setVisibility(View.GONE);
                        }
                    }

                    if (onwardTripCheck.isChecked() && returnTripCheck.isChecked() == false) {
                        returnRefundTotalText.setText("" + amountFormat.format(refundAmount + nonPromotionalWalletRefundAmount));
                        if (extraWalletRefundAmount > 0) {
                            paymentTypeGroup.setVisibility(View.VISIBLE);
                            noteText.setVisibility(View.VISIBLE);
                            refundAmountTitleText.setVisibility(View.VISIBLE);
                            sourcePaymentRadio.setText("Source of Payment : " + amountFormat.format(refundAmount + nonPromotionalWalletRefundAmount));
                            walletRadio.setText("Wallet : " + amountFormat.format(refundAmount + nonPromotionalWalletRefundAmount + extraWalletRefundAmount));
                            noteText.setText("(Note : You will get Rs." + extraWalletRefundAmount + " extra on refund amount, If you choose wallet)");
                            sourcePaymentRadio.setChecked(true);
                        } else {
                            paymentTypeGroup.setVisibility(View.GONE);
                            noteText.setVisibility(View.GONE);
                            refundAmountTitleText.setVisibility(View.GONE);
                        }
                    }

                    if (returnTripCheck.isChecked() == false && onwardTripCheck.isChecked() == false) {
                        returnRefundTotalText.setText("--");
                        paymentTypeGroup.setVisibility(View.GONE);
                        noteText.setVisibility(View.GONE);
                        refundAmountTitleText.setVisibility(View.GONE);
                    }

                }
            }
        });


        // A return booking shows the whole return column and its trip box; partial cancel is
        // offered unless both trips have one passenger.
        if (journeyType == 2) {
            returnPnrText.setVisibility(View.VISIBLE);
            returnPaxText.setVisibility(View.VISIBLE);
            returnPaxFixText.setVisibility(View.VISIBLE);
            returnSubRouteText.setVisibility(View.VISIBLE);
            returnJourneyDateText.setVisibility(View.VISIBLE);
            returnSeatNamesText.setVisibility(View.VISIBLE);
            returnTotalFareText.setVisibility(View.VISIBLE);
            returnRefundAmountText.setVisibility(View.VISIBLE);
            returnWalletRefundAmountText.setVisibility(View.VISIBLE);

            returnPnrFixText.setVisibility(View.VISIBLE);
            returnSubRouteFixText.setVisibility(View.VISIBLE);
            returnJourneyDateFixText.setVisibility(View.VISIBLE);
            returnSeatNamesFixText.setVisibility(View.VISIBLE);
            returnTotalFareFixText.setVisibility(View.VISIBLE);
            returnRefundAmountFixText.setVisibility(View.VISIBLE);
            returnWalletRefundAmountFixText.setVisibility(View.VISIBLE);

            returnTripCheck.setVisibility(View.VISIBLE);
            returnTripButtonText.setVisibility(View.VISIBLE);

            if (totalPax == 1 && returnTotalPax == 1) {
                partialCancelCheck.setVisibility(View.GONE);
            } else {
                partialCancelCheck.setVisibility(View.VISIBLE);
            }

            onwardTripCheck.isChecked();
        }


        // Opening the policy adds the WebView to termsLayout and swaps the open and close buttons.
        // The server is asked only until policyLoaded becomes true.
        policyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                termsLayout.setVisibility(View.VISIBLE);
                policyButton.setVisibility(View.GONE);
                policyCloseButton.setVisibility(View.VISIBLE);
                policyWebView.setVerticalScrollBarEnabled(true);
                termsLayout.addView(policyWebView);

                if (!policyLoaded) {
                    CancellationPolicyRequest cancellationPolicyRequest = new CancellationPolicyRequest(
                            userSession.getUserId(),
                            userSession.getUserName(),
                            String.valueOf(userSession.getCompanyId()),
                            "humsafartravels",
                            userSession.getAuthToken(),
                            userSession.getMobile(),
                            2,
                            AppConstants.APP_KEY);
                    requestCancellationPolicy(cancellationPolicyRequest);
                }
                // Loads the current policyHtml right away; on the first open this is "", and the
                // response handler reloads the WebView when the text arrives.
                policyWebView.loadData(policyHtml, "text/html", "utf-8");

            }
        });

        /**
         * close cancellation policy
         **/
        policyCloseButton.setOnClickListener(new OnClickListener() {

            // Closing removes the WebView from termsLayout, so the next open can add the same
            // WebView again without it already having a parent.
            @Override
            public void onClick(View arg0) {
                termsLayout.removeAllViews();
                termsLayout.setVisibility(View.GONE);
                policyButton.setVisibility(View.VISIBLE);
                policyCloseButton.setVisibility(View.GONE);

            }
        });


        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd"); // Date Formatter
        ddMMyyyyFormat = new SimpleDateFormat("dd-MM-yyyy"); // Date Formatter


        loadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The selection is rebuilt from the check boxes only in partial mode; outside it
                // the selection strings keep their last values.
                if (partialCancelCheck.isChecked()) {

                    selectedOnwardSeats = "";
                    selectedReturnSeats = "";


                    // Collects the trimmed labels of the ticked boxes in order, joined by commas;
                    // ticking the first and third of "A1","A2","A3" gives "A1,A3".
                    for (int i = 0; i < onwardSeatChecks.length; i++) {
                        if (onwardSeatChecks[i].isChecked()) {

                            if (selectedOnwardSeats.length() > 0) {
                                selectedOnwardSeats = selectedOnwardSeats + "," + onwardSeatChecks[i].getText().toString().trim();
                            } else {
                                selectedOnwardSeats = onwardSeatChecks[i].getText().toString().trim();
                            }
                        }
                    }

                    if (journeyType == 2) {
                        for (int j = 0; j < returnSeatChecks.length; j++) {
                            if (returnSeatChecks[j].isChecked()) {

                                if (selectedReturnSeats.length() > 0) {
                                    selectedReturnSeats = selectedReturnSeats + "," + returnSeatChecks[j].getText().toString().trim();
                                } else {
                                    selectedReturnSeats = returnSeatChecks[j].getText().toString().trim();
                                }
                            }
                        }
                    }
                }

                // setChecked does not run the trip boxes' OnClickListener, so the totals set by
                // those listeners are not recomputed here.
                if (selectedOnwardSeats.length() > 0) {
                    onwardTripCheck.setChecked(true);
                }

                if (selectedReturnSeats.length() > 0) {
                    returnTripCheck.setChecked(true);
                }

                if (selectedOnwardSeats.length() <= 0 && selectedReturnSeats.length() <= 0) {
                    ToastHelper.show(ConfirmCancelActivity.this, "Please, Select seats.");

                } else {
                    // One trip sends a single seat group for payPnr with the selected labels; the
                    // auth and device fields appear both inside the seat object and on the outer
                    // request.
                    if (journeyType == 1) {
                        PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat = new PartialCancellationRequest.PartialCancellationSeat();
                        List<PartialCancellationRequest.PartialCancellationSeat> partialCancellationSeatList = new ArrayList<>();


                        partialCancellationSeat.setPnrNo(payPnr);
                        partialCancellationSeat.setJourneyDate(journeyDate);
                        partialCancellationSeat.setEmail(email);
                        partialCancellationSeat.setSourceCityId(sourceCityId);
                        partialCancellationSeat.setDestinationCityId(destinationCityId);
                        partialCancellationSeat.setSeatNames(selectedOnwardSeats);
                        partialCancellationSeat.setMobile(custMobile);
                        partialCancellationSeat.setAuthKey(userSession.getAuthKey());
                        partialCancellationSeat.setAuthToken(userSession.getAuthToken());
                        partialCancellationSeat.setUserId(userSession.getUserId());
                        partialCancellationSeat.setOperatorName("humsafartravels");
                        partialCancellationSeat.setDeviceName(userSession.getDeviceName());
                        partialCancellationSeat.setDeviceToken(userSession.getDeviceToken());
                        partialCancellationSeat.setDeviceType(2);
                        partialCancellationSeat.setAppKey(AppConstants.APP_KEY);

                        partialCancellationSeatList.add(partialCancellationSeat);

                        PartialCancellationRequest partialCancellationRequest = new PartialCancellationRequest(partialCancellationSeatList,
                                userSession.getAuthKey(),
                                userSession.getAuthToken(),
                                userSession.getUserId(),
                                "humsafartravels",
                                userSession.getDeviceId(),
                                userSession.getDeviceToken(),
                                2,
                                AppConstants.APP_KEY);
                        requestPartialCancellationDetails(partialCancellationRequest);

                    }

                    // A return booking sends one seat group per trip that has a selection, onward
                    // first. The details response relies on this order when it reads entries 0 and
                    // 1.
                    if (journeyType == 2) {

                        if (selectedOnwardSeats.length() > 0 && selectedReturnSeats.length() > 0) {
                            PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat1 = new PartialCancellationRequest.PartialCancellationSeat();
                            PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat2 = new PartialCancellationRequest.PartialCancellationSeat();
                            List<PartialCancellationRequest.PartialCancellationSeat> partialCancellationSeatList = new ArrayList<>();

                            partialCancellationSeat1.setPnrNo(payPnr);
                            partialCancellationSeat1.setJourneyDate(journeyDate);
                            partialCancellationSeat1.setEmail(email);
                            partialCancellationSeat1.setSourceCityId(sourceCityId);
                            partialCancellationSeat1.setDestinationCityId(destinationCityId);
                            partialCancellationSeat1.setSeatNames(selectedOnwardSeats);
                            partialCancellationSeat1.setMobile(custMobile);
                            partialCancellationSeat1.setAuthKey(userSession.getAuthKey());
                            partialCancellationSeat1.setAuthToken(userSession.getAuthToken());
                            partialCancellationSeat1.setUserId(userSession.getUserId());
                            partialCancellationSeat1.setOperatorName("humsafartravels");
                            partialCancellationSeat1.setDeviceName(userSession.getDeviceName());
                            partialCancellationSeat1.setDeviceToken(userSession.getDeviceToken());
                            partialCancellationSeat1.setDeviceType(2);
                            partialCancellationSeat1.setAppKey(AppConstants.APP_KEY);

                            partialCancellationSeatList.add(partialCancellationSeat1);

                            partialCancellationSeat2.setPnrNo(returnPnrNo);
                            partialCancellationSeat2.setJourneyDate(returnJourneyDate);
                            partialCancellationSeat2.setEmail(email);
                            partialCancellationSeat2.setSourceCityId(returnSourceCityId);
                            partialCancellationSeat2.setDestinationCityId(returnDestCityId);
                            partialCancellationSeat2.setSeatNames(selectedReturnSeats);
                            partialCancellationSeat2.setMobile(custMobile);
                            partialCancellationSeat2.setAuthKey(userSession.getAuthKey());
                            partialCancellationSeat2.setAuthToken(userSession.getAuthToken());
                            partialCancellationSeat2.setUserId(userSession.getUserId());
                            partialCancellationSeat2.setOperatorName("humsafartravels");
                            partialCancellationSeat2.setDeviceName(userSession.getDeviceName());
                            partialCancellationSeat2.setDeviceToken(userSession.getDeviceToken());
                            partialCancellationSeat2.setDeviceType(2);
                            partialCancellationSeat2.setAppKey(AppConstants.APP_KEY);

                            partialCancellationSeatList.add(partialCancellationSeat2);

                            PartialCancellationRequest partialCancellationRequest = new PartialCancellationRequest(partialCancellationSeatList,
                                    userSession.getAuthKey(),
                                    userSession.getAuthToken(),
                                    userSession.getUserId(),
                                    "humsafartravels",
                                    userSession.getDeviceId(),
                                    userSession.getDeviceToken(),
                                    2,
                                    AppConstants.APP_KEY);
                            requestPartialCancellationDetails(partialCancellationRequest);

                        } else if (selectedOnwardSeats.length() > 0) {
                            PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat = new PartialCancellationRequest.PartialCancellationSeat();
                            List<PartialCancellationRequest.PartialCancellationSeat> partialCancellationSeatList = new ArrayList<>();

                            partialCancellationSeat.setPnrNo(payPnr);
                            partialCancellationSeat.setJourneyDate(journeyDate);
                            partialCancellationSeat.setEmail(email);
                            partialCancellationSeat.setSourceCityId(sourceCityId);
                            partialCancellationSeat.setDestinationCityId(destinationCityId);
                            partialCancellationSeat.setSeatNames(selectedOnwardSeats);
                            partialCancellationSeat.setMobile(custMobile);
                            partialCancellationSeat.setAuthKey(userSession.getAuthKey());
                            partialCancellationSeat.setAuthToken(userSession.getAuthToken());
                            partialCancellationSeat.setUserId(userSession.getUserId());
                            partialCancellationSeat.setOperatorName("humsafartravels");
                            partialCancellationSeat.setDeviceName(userSession.getDeviceName());
                            partialCancellationSeat.setDeviceToken(userSession.getDeviceToken());
                            partialCancellationSeat.setDeviceType(2);
                            partialCancellationSeat.setAppKey(AppConstants.APP_KEY);

                            partialCancellationSeatList.add(partialCancellationSeat);
                            PartialCancellationRequest partialCancellationRequest = new PartialCancellationRequest(partialCancellationSeatList,
                                    userSession.getAuthKey(),
                                    userSession.getAuthToken(),
                                    userSession.getUserId(),
                                    "humsafartravels",
                                    userSession.getDeviceId(),
                                    userSession.getDeviceToken(),
                                    2,
                                    AppConstants.APP_KEY);
                            requestPartialCancellationDetails(partialCancellationRequest);
                        } else if (selectedReturnSeats.length() > 0) {

                            PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat = new PartialCancellationRequest.PartialCancellationSeat();
                            List<PartialCancellationRequest.PartialCancellationSeat> partialCancellationSeatList = new ArrayList<>();


                            partialCancellationSeat.setPnrNo(returnPnrNo);
                            partialCancellationSeat.setJourneyDate(returnJourneyDate);
                            partialCancellationSeat.setEmail(email);
                            partialCancellationSeat.setSourceCityId(returnSourceCityId);
                            partialCancellationSeat.setDestinationCityId(returnDestCityId);
                            partialCancellationSeat.setSeatNames(selectedReturnSeats);
                            partialCancellationSeat.setMobile(custMobile);
                            partialCancellationSeat.setAuthKey(userSession.getAuthKey());
                            partialCancellationSeat.setAuthToken(userSession.getAuthToken());
                            partialCancellationSeat.setUserId(userSession.getUserId());
                            partialCancellationSeat.setOperatorName("humsafartravels");
                            partialCancellationSeat.setDeviceName(userSession.getDeviceName());
                            partialCancellationSeat.setDeviceToken(userSession.getDeviceToken());
                            partialCancellationSeat.setDeviceType(2);
                            partialCancellationSeat.setAppKey(AppConstants.APP_KEY);


                            partialCancellationSeatList.add(partialCancellationSeat);
                            PartialCancellationRequest partialCancellationRequest = new PartialCancellationRequest(partialCancellationSeatList,
                                    userSession.getAuthKey(),
                                    userSession.getAuthToken(),
                                    userSession.getUserId(),
                                    "humsafartravels",
                                    userSession.getDeviceId(),
                                    userSession.getDeviceToken(),
                                    2,
                                    AppConstants.APP_KEY);
                            requestPartialCancellationDetails(partialCancellationRequest);

                        }

                    }
                }
            }
        });

        // Fills the onward header; for a return booking the same customer name and mobile are also
        // shown in the return column below.
        pnrText.setText("" + pnrNo);
        paxText.setText(custName + " - " + custMobile);
        subRouteText.setText(subRoute);
        Date convertedDate = null;

        try {
            // The journey date extra is parsed as yyyy-MM-dd; if parsing fails, convertedDate
            // stays null when it is formatted on the next line.
            convertedDate = isoDateFormat.parse(journeyDate);
        } catch (Exception ex) {

        }

        journeyDateText.setText(ddMMyyyyFormat.format(convertedDate));
        seatNamesText.setText(seatNames);

        totalFareText.setText("" + pnrAmount);

        // The percent suffix is added only when a percent string was passed, so "80" with a refund
        // of 400 shows "400 ( 80% )".
        if (refundPercent != null && refundPercent.length() > 0) {
            refundAmountText.setText(amountFormat.format(refundAmount) + " ( " + amountFormat.format(Double.parseDouble(refundPercent)) + "% )");

        } else {
            refundAmountText.setText("" + amountFormat.format(refundAmount));
        }

        // The wallet percent is shown only when it is present and above zero; otherwise only the
        // amount is printed.
        if (nonPromotionalWalletRefundAmountPer != null && nonPromotionalWalletRefundAmountPer > 0) {
            walletRefundAmountText.setText(amountFormat.format(nonPromotionalWalletRefundAmount) + " ( " + amountFormat.format(nonPromotionalWalletRefundAmountPer) + "% )");
        } else {
            walletRefundAmountText.setText("" + amountFormat.format(nonPromotionalWalletRefundAmount));
        }


        // For a return booking the total fare view is set again to the "PNRAmount" value, and the
        // return column gets its own PNR, date, seats and fare.
        if (journeyType == 2) {

            returnPnrText.setText("" + returnPnrNo);
            returnPaxText.setText(custName + " - " + custMobile);
            returnSubRouteText.setText(returnSubRoute);

            Date convertedDate2 = null;

            try {
                convertedDate2 = isoDateFormat.parse(returnJourneyDate);
            } catch (Exception ex) {

            }

            returnJourneyDateText.setText(ddMMyyyyFormat.format(convertedDate2));
            returnSeatNamesText.setText(returnSeatNames);
            returnTotalFareText.setText("" + pnrAmountReturn);
            totalFareText.setText("" + pnrAmountTotal);

            if (returnRefundPercent != null && returnRefundPercent.length() > 0) {

                returnRefundAmountText.setText(amountFormat.format(returnRefundAmount) + " ( " + amountFormat.format(Double.parseDouble(returnRefundPercent)) + "% )");
            } else {
                returnRefundAmountText.setText("" + amountFormat.format(returnRefundAmount));
            }

            // Both branches print the return wallet amount; the else branch also prints its
            // percent, which reads "0" when the value is zero.
            if (returnNonPromoWalletRefundAmountPer != null && returnNonPromoWalletRefundAmountPer > 0) {
                returnWalletRefundAmountText.setText(amountFormat.format(returnNonPromoWalletRefundAmount) + " ( " + amountFormat.format(returnNonPromoWalletRefundAmountPer) + "% )");
            } else {
                returnWalletRefundAmountText.setText(amountFormat.format(returnNonPromoWalletRefundAmount) + "( " + amountFormat.format(returnNonPromoWalletRefundAmountPer) + "% )");
            }

        }

        confirmCancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Partial mode: confirmPendingFlag is set first, so the details response that
                // follows opens the confirmation dialog instead of only refreshing the amounts.
                if (partialCancelCheck.isChecked()) {

                    confirmPendingFlag = 1;
                    selectedOnwardSeats = "";
                    selectedReturnSeats = "";

                    for (int i = 0; i < onwardSeatChecks.length; i++) {
                        if (onwardSeatChecks[i].isChecked()) {

                            if (selectedOnwardSeats.length() > 0) {
                                selectedOnwardSeats = selectedOnwardSeats + "," + onwardSeatChecks[i].getText().toString().trim();
                            } else {
                                selectedOnwardSeats = onwardSeatChecks[i].getText().toString().trim();
                            }
                        }
                    }


                    if (journeyType == 2) {
                        for (int j = 0; j < returnSeatChecks.length; j++) {
                            if (returnSeatChecks[j].isChecked()) {

                                if (selectedReturnSeats.length() > 0) {
                                    selectedReturnSeats = selectedReturnSeats + "," + returnSeatChecks[j].getText().toString().trim();
                                } else {
                                    selectedReturnSeats = returnSeatChecks[j].getText().toString().trim();
                                }
                            }
                        }
                    }

                    // Checks run in order: at least one seat, then the accepted terms, then at
                    // least one trip box. Only the first failing check shows a toast.
                    if (selectedOnwardSeats.length() <= 0 && selectedReturnSeats.length() <= 0) {
                        ToastHelper.show(ConfirmCancelActivity.this, "Please, Select seats.");

                    } else {

                        if (acceptTermsCheck.isChecked() == false) {
                            ToastHelper.show(ConfirmCancelActivity.this, "Please Agree To Terms and Condition !!!");
                        } else if (onwardTripCheck.isChecked() == false && returnTripCheck.isChecked() == false) {
                            ToastHelper.show(ConfirmCancelActivity.this, "Please Select Valid Trip !!!");
                        } else {

                            /* API CALLING FOR PARTIAL CANCELLATION*/
                            if (journeyType == 1) {
                                PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat = new PartialCancellationRequest.PartialCancellationSeat();
                                List<PartialCancellationRequest.PartialCancellationSeat> partialCancellationSeatList = new ArrayList<>();


                                partialCancellationSeat.setPnrNo(payPnr);
                                partialCancellationSeat.setJourneyDate(journeyDate);
                                partialCancellationSeat.setEmail(email);
                                partialCancellationSeat.setSourceCityId(sourceCityId);
                                partialCancellationSeat.setDestinationCityId(destinationCityId);
                                partialCancellationSeat.setSeatNames(selectedOnwardSeats);
                                partialCancellationSeat.setMobile(custMobile);
                                partialCancellationSeat.setAuthKey(userSession.getAuthKey());
                                partialCancellationSeat.setAuthToken(userSession.getAuthToken());
                                partialCancellationSeat.setUserId(userSession.getUserId());
                                partialCancellationSeat.setOperatorName("humsafartravels");
                                partialCancellationSeat.setDeviceName(userSession.getDeviceName());
                                partialCancellationSeat.setDeviceToken(userSession.getDeviceToken());
                                partialCancellationSeat.setDeviceType(2);
                                partialCancellationSeat.setAppKey(AppConstants.APP_KEY);


                                partialCancellationSeatList.add(partialCancellationSeat);
                                PartialCancellationRequest partialCancellationRequest = new PartialCancellationRequest(partialCancellationSeatList,
                                        userSession.getAuthKey(),
                                        userSession.getAuthToken(),
                                        userSession.getUserId(),
                                        "humsafartravels",
                                        userSession.getDeviceId(),
                                        userSession.getDeviceToken(),
                                        2,
                                        AppConstants.APP_KEY);
                                requestPartialCancellationDetails(partialCancellationRequest);

                            }

                            if (journeyType == 2) {

                                if (selectedOnwardSeats.length() > 0 && selectedReturnSeats.length() > 0) {
                                    PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat1 = new PartialCancellationRequest.PartialCancellationSeat();
                                    PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat2 = new PartialCancellationRequest.PartialCancellationSeat();
                                    List<PartialCancellationRequest.PartialCancellationSeat> partialCancellationSeatList = new ArrayList<>();


                                    partialCancellationSeat1.setPnrNo(payPnr);
                                    partialCancellationSeat1.setJourneyDate(journeyDate);
                                    partialCancellationSeat1.setEmail(email);
                                    partialCancellationSeat1.setSourceCityId(sourceCityId);
                                    partialCancellationSeat1.setDestinationCityId(destinationCityId);
                                    partialCancellationSeat1.setSeatNames(selectedOnwardSeats);
                                    partialCancellationSeat1.setMobile(custMobile);
                                    partialCancellationSeat1.setAuthKey(userSession.getAuthKey());
                                    partialCancellationSeat1.setAuthToken(userSession.getAuthToken());
                                    partialCancellationSeat1.setUserId(userSession.getUserId());
                                    partialCancellationSeat1.setOperatorName("humsafartravels");
                                    partialCancellationSeat1.setDeviceName(userSession.getDeviceName());
                                    partialCancellationSeat1.setDeviceToken(userSession.getDeviceToken());
                                    partialCancellationSeat1.setDeviceType(2);
                                    partialCancellationSeat1.setAppKey(AppConstants.APP_KEY);

                                    partialCancellationSeatList.add(partialCancellationSeat1);

                                    partialCancellationSeat2.setPnrNo(returnPnrNo);
                                    partialCancellationSeat2.setJourneyDate(returnJourneyDate);
                                    partialCancellationSeat2.setEmail(email);
                                    partialCancellationSeat2.setSourceCityId(returnSourceCityId);
                                    partialCancellationSeat2.setDestinationCityId(returnDestCityId);
                                    partialCancellationSeat2.setSeatNames(selectedReturnSeats);
                                    partialCancellationSeat2.setMobile(custMobile);
                                    partialCancellationSeat2.setAuthKey(userSession.getAuthKey());
                                    partialCancellationSeat2.setAuthToken(userSession.getAuthToken());
                                    partialCancellationSeat2.setUserId(userSession.getUserId());
                                    partialCancellationSeat2.setOperatorName("humsafartravels");
                                    partialCancellationSeat2.setDeviceName(userSession.getDeviceName());
                                    partialCancellationSeat2.setDeviceToken(userSession.getDeviceToken());
                                    partialCancellationSeat2.setDeviceType(2);
                                    partialCancellationSeat2.setAppKey(AppConstants.APP_KEY);

                                    partialCancellationSeatList.add(partialCancellationSeat2);


                                    PartialCancellationRequest partialCancellationRequest = new PartialCancellationRequest(partialCancellationSeatList,
                                            userSession.getAuthKey(),
                                            userSession.getAuthToken(),
                                            userSession.getUserId(),
                                            "humsafartravels",
                                            userSession.getDeviceId(),
                                            userSession.getDeviceToken(),
                                            2,
                                            AppConstants.APP_KEY);
                                    requestPartialCancellationDetails(partialCancellationRequest);


                                } else if (selectedOnwardSeats.length() > 0) {
                                    PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat = new PartialCancellationRequest.PartialCancellationSeat();
                                    List<PartialCancellationRequest.PartialCancellationSeat> partialCancellationSeatList = new ArrayList<>();


                                    partialCancellationSeat.setPnrNo(payPnr);
                                    partialCancellationSeat.setJourneyDate(journeyDate);
                                    partialCancellationSeat.setEmail(email);
                                    partialCancellationSeat.setSourceCityId(sourceCityId);
                                    partialCancellationSeat.setDestinationCityId(destinationCityId);
                                    partialCancellationSeat.setSeatNames(selectedOnwardSeats);
                                    partialCancellationSeat.setMobile(custMobile);
                                    partialCancellationSeat.setAuthKey(userSession.getAuthKey());
                                    partialCancellationSeat.setAuthToken(userSession.getAuthToken());
                                    partialCancellationSeat.setUserId(userSession.getUserId());
                                    partialCancellationSeat.setOperatorName("humsafartravels");
                                    partialCancellationSeat.setDeviceName(userSession.getDeviceName());
                                    partialCancellationSeat.setDeviceToken(userSession.getDeviceToken());
                                    partialCancellationSeat.setDeviceType(2);
                                    partialCancellationSeat.setAppKey(AppConstants.APP_KEY);


                                    partialCancellationSeatList.add(partialCancellationSeat);
                                    PartialCancellationRequest partialCancellationRequest = new PartialCancellationRequest(partialCancellationSeatList,
                                            userSession.getAuthKey(),
                                            userSession.getAuthToken(),
                                            userSession.getUserId(),
                                            "humsafartravels",
                                            userSession.getDeviceId(),
                                            userSession.getDeviceToken(),
                                            2,
                                            AppConstants.APP_KEY);
                                    requestPartialCancellationDetails(partialCancellationRequest);
                                } else if (selectedReturnSeats.length() > 0) {

                                    PartialCancellationRequest.PartialCancellationSeat partialCancellationSeat = new PartialCancellationRequest.PartialCancellationSeat();
                                    List<PartialCancellationRequest.PartialCancellationSeat> partialCancellationSeatList = new ArrayList<>();


                                    partialCancellationSeat.setPnrNo(returnPnrNo);
                                    partialCancellationSeat.setJourneyDate(returnJourneyDate);
                                    partialCancellationSeat.setEmail(email);
                                    partialCancellationSeat.setSourceCityId(returnSourceCityId);
                                    partialCancellationSeat.setDestinationCityId(returnDestCityId);
                                    partialCancellationSeat.setSeatNames(selectedReturnSeats);
                                    partialCancellationSeat.setMobile(custMobile);
                                    partialCancellationSeat.setAuthKey(userSession.getAuthKey());
                                    partialCancellationSeat.setAuthToken(userSession.getAuthToken());
                                    partialCancellationSeat.setUserId(userSession.getUserId());
                                    partialCancellationSeat.setOperatorName("humsafartravels");
                                    partialCancellationSeat.setDeviceName(userSession.getDeviceName());
                                    partialCancellationSeat.setDeviceToken(userSession.getDeviceToken());
                                    partialCancellationSeat.setDeviceType(2);
                                    partialCancellationSeat.setAppKey(AppConstants.APP_KEY);


                                    partialCancellationSeatList.add(partialCancellationSeat);
                                    PartialCancellationRequest partialCancellationRequest = new PartialCancellationRequest(partialCancellationSeatList,
                                            userSession.getAuthKey(),
                                            userSession.getAuthToken(),
                                            userSession.getUserId(),
                                            "humsafartravels",
                                            userSession.getDeviceId(),
                                            userSession.getDeviceToken(),
                                            2,
                                            AppConstants.APP_KEY);
                                    requestPartialCancellationDetails(partialCancellationRequest);

                                }

                            }


                        }
                    }
                }
                /* NON PARTIAL CANCELLATION */
                else {

                    // Whole-trip mode checks the terms and a trip selection, then asks for
                    // confirmation before anything is sent.
                    if (acceptTermsCheck.isChecked() == false) {
                        ToastHelper.show(ConfirmCancelActivity.this, getString(R.string.agreeTandC));

                    } else if (onwardTripCheck.isChecked() == false && returnTripCheck.isChecked() == false) {
                        ToastHelper.show(ConfirmCancelActivity.this, getString(R.string.validTrip));

                    } else {
                        exitDialog = new Dialog(ConfirmCancelActivity.this);

                        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        exitDialog.setContentView(R.layout.exitdialog);
                        exitDialog.setCancelable(false);

                        TextView text = (TextView) exitDialog.findViewById(R.id.txtTitle);
                        text.setText(getResources().getString(R.string.cancelticket));

                        Button btn = (Button) exitDialog.findViewById(R.id.btnPositive);
                        Button btnNegative = (Button) exitDialog.findViewById(R.id.btnNegative);

                        btn.setOnClickListener(new OnClickListener() {

                            public void onClick(View view) {
                                // The dialog is closed before the request is built; an exception
                                // while building the hash fields is swallowed, and the request
                                // below is still sent.
                                exitDialog.cancel();

                                try {


                                    // Fills requestAmounts and the hash fields from the selected
                                    // trips; requestAmounts is the value the cancellation request
                                    // below sends.
                                    if (journeyType == 1) {
                                        requestSeatIds = String.valueOf(pnrNo);
                                        requestOrderIds = orderId;
                                        requestOrderDetails = orderDetailId;
                                        requestAmounts = String.valueOf(refundAmount);

                                        /**
                                         * onwardHash hash key create
                                         **/
                                        onwardHash = md5(pnrNo + "|" + orderId + "|" + orderDetailId + "|" + refundAmount + "|" + AppConstants.APP_KEY);
                                        requestHash = onwardHash;
                                    }

                                    if (journeyType == 2) {
                                        // Both trips send both PNRs and detail ids with the summed
                                        // refund, and the hash is the two per-trip MD5 strings
                                        // joined by a comma.
                                        if (returnTripCheck.isChecked() && onwardTripCheck.isChecked()) {
                                            requestSeatIds = pnrNo + "," + returnPnrNo;
                                            requestOrderIds = orderId;
                                            requestOrderDetails = orderDetailId + "," + returnOrderDetailId;
                                            requestAmounts = String.valueOf(refundAmount + returnRefundAmount);

                                            /**
                                             * onwardHash hash key create
                                             **/
                                            onwardHash = md5(pnrNo + "|" + orderId + "|" + orderDetailId + "|" + refundAmount + "|" + AppConstants.APP_KEY);
                                            returnHash = md5(returnPnrNo + "|" + orderId + "|" + returnOrderDetailId + "|" + returnRefundAmount + "|" + AppConstants.APP_KEY);
                                            requestHash = onwardHash + "," + returnHash;
                                        }


                                        if (returnTripCheck.isChecked() && onwardTripCheck.isChecked() == false) {

                                            requestSeatIds = String.valueOf(returnPnrNo);
                                            requestOrderIds = orderId;
                                            requestOrderDetails = returnOrderDetailId;
                                            requestAmounts = String.valueOf(returnRefundAmount);


                                            /**
                                             * returnHash hash key create
                                             **/
                                            returnHash = md5(returnPnrNo + "|" + orderId + "|" + returnOrderDetailId + "|" + returnRefundAmount + "|" + AppConstants.APP_KEY);
                                            requestHash = returnHash;
                                        }

                                        if (onwardTripCheck.isChecked() && returnTripCheck.isChecked() == false) {
                                            requestSeatIds = String.valueOf(pnrNo);
                                            requestOrderIds = orderId;
                                            requestOrderDetails = orderDetailId;
                                            requestAmounts = String.valueOf(refundAmount);

                                            /**
                                             * onwardHash hash key create
                                             **/
                                            onwardHash = md5(pnrNo + "|" + orderId + "|" + orderDetailId + "|" + refundAmount + "|" + AppConstants.APP_KEY);
                                            requestHash = onwardHash;
                                        }


                                    }
                                } catch (Exception e) {
                                }


                                // Three request shapes: both trips, onward, which still passes
                                // returnPnrNo ("" for one-way bookings), and return only, which
                                // sends "" for the onward PNR and detail id. paymentSourceFlag
                                // carries the source or wallet choice.
                                if (returnTripCheck.isChecked() && onwardTripCheck.isChecked()) {
                                    ConfirmCancellationRequest confirmCancellationRequest = new ConfirmCancellationRequest(pnrNo,
                                            returnPnrNo, orderId, orderDetailId, returnOrderDetailId, requestAmounts, userSession.getAuthKey(), userSession.getAuthToken(),
                                            String.valueOf(userSession.getUserId()),
                                            "humsafartravels",
                                            userSession.getDeviceId(),
                                            userSession.getDeviceToken(),
                                            2,
                                            AppConstants.APP_KEY,
                                            paymentSourceFlag
                                    );
                                    confirmCancellation(confirmCancellationRequest);
                                } else if (onwardTripCheck.isChecked()) {
                                    ConfirmCancellationRequest confirmCancellationRequest = new ConfirmCancellationRequest(pnrNo,
                                            returnPnrNo, orderId, orderDetailId, returnOrderDetailId, requestAmounts, userSession.getAuthKey(), userSession.getAuthToken(),
                                            String.valueOf(userSession.getUserId()),
                                            "humsafartravels",
                                            userSession.getDeviceId(),
                                            userSession.getDeviceToken(),
                                            2,
                                            AppConstants.APP_KEY,
                                            paymentSourceFlag
                                    );
                                    confirmCancellation(confirmCancellationRequest);
                                } else if (returnTripCheck.isChecked()) {
                                    ConfirmCancellationRequest confirmCancellationRequest = new ConfirmCancellationRequest("", returnPnrNo, orderId, "", returnOrderDetailId, requestAmounts, userSession.getAuthKey(), userSession.getAuthToken(),
                                            String.valueOf(userSession.getUserId()),
                                            "humsafartravels",
                                            userSession.getDeviceId(),
                                            userSession.getDeviceToken(),
                                            2,
                                            AppConstants.APP_KEY,
                                            paymentSourceFlag
                                    );

                                    confirmCancellation(confirmCancellationRequest);
                                }

                            }
                        });
                        // No only closes the dialog; no request is sent and the form stays as it
                        // was.
                        btnNegative.setOnClickListener(new OnClickListener() {
                            public void onClick(View view) {
                                exitDialog.cancel();
                            }
                        });

                        exitDialog.show();
                    }
                }
            }
        });

    }


    /**
     * onward seat checkbox
     **/
    public void buildOnwardSeatCheckBoxes(int onwardSeatCount) {

        // Builds one check box per onward seat label, so onwardSeatNames must have at least
        // onwardSeatCount entries. Each box is wrapped in a padded LinearLayout in
        // horizontalLayout, and a separator view goes into cancelSeatLayout. The array is
        // replaced, so earlier boxes are no longer read.
        onwardSeatChecks = new CheckBox[onwardSeatCount];
        for (int i = 0; i < onwardSeatCount; i++) {
            final int index = i;
            onwardSeatChecks[i] = new CheckBox(this);
            LinearLayout ll = new LinearLayout(this); // seat data layout
            LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT); // layout params
            ll.setLayoutParams(mParam);
            // mParam is the same object given to ll above, so this height of 1 also applies to ll;
            // the separator below uses it as its layout.
            mParam.height = 1;
            LinearLayout llseat = new LinearLayout(this);
            llseat.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            llseat.setPadding(2, 2, 2, 2);
            View viewSeat = new View(this); // seat separator
            viewSeat.setLayoutParams(mParam);
            onwardSeatChecks[i].setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            onwardSeatChecks[i].setTextSize(16);
            onwardSeatChecks[i].setTypeface(Typeface.DEFAULT_BOLD);
            onwardSeatChecks[i].setGravity(Gravity.LEFT);
            // The label shown is also the value the load and confirm listeners collect, after
            // trimming, into selectedOnwardSeats.
            onwardSeatChecks[i].setText(onwardSeatNames[i]);
            onwardSeatChecks[i].setTextColor(Color.BLACK);

            // Checking calls setChecked(true) on a box that is already checked, which does not
            // notify again; unchecking sets the text color back to black.
            onwardSeatChecks[i].setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (onwardSeatChecks[index].isChecked()) {
                        if (onwardSeatChecks.length > 1) {
                            onwardSeatChecks[index].setChecked(true);
                        }
                    } else if (!onwardSeatChecks[index].isChecked()) {
                        onwardSeatChecks[index].setTextColor(Color.BLACK);
                    }
                }
            });
            llseat.addView(onwardSeatChecks[i]);
            horizontalLayout.addView(llseat);
            cancelSeatLayout.addView(viewSeat);
        }

    }


    /**
     * return seat checkbox
     **/
    public void buildReturnSeatCheckBoxes(int returnSeatCount) {

        // Same construction as the onward boxes, using returnSeatNames2 for labels and the return
        // layouts, so returnSeatNames2 must have at least returnSeatCount entries.
        returnSeatChecks = new CheckBox[returnSeatCount];
        for (int i = 0; i < returnSeatCount; i++) {
            final int index = i;
            returnSeatChecks[i] = new CheckBox(this);
            LinearLayout ll1 = new LinearLayout(this); // seat data layout
            LinearLayout.LayoutParams mParam1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT); // layout params
            ll1.setLayoutParams(mParam1);
            mParam1.height = 1;
            LinearLayout llseat1 = new LinearLayout(this);
            llseat1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            llseat1.setPadding(2, 2, 2, 2);
            View viewSeat = new View(this); // seat separator
            viewSeat.setLayoutParams(mParam1);
            returnSeatChecks[i].setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            returnSeatChecks[i].setTextSize(16);
            returnSeatChecks[i].setTypeface(Typeface.DEFAULT_BOLD);
            returnSeatChecks[i].setGravity(Gravity.LEFT);
            // The label is collected by the load and confirm listeners into selectedReturnSeats.
            returnSeatChecks[i].setText(returnSeatNames2[i]);
            returnSeatChecks[i].setTextColor(Color.BLACK);

            returnSeatChecks[i].setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (returnSeatChecks[index].isChecked()) {
                        if (returnSeatChecks.length > 1) {
                            returnSeatChecks[index].setChecked(true);
                        }
                    } else if (!returnSeatChecks[index].isChecked()) {
                        returnSeatChecks[index].setTextColor(Color.BLACK);
                    }
                }
            });
            llseat1.addView(returnSeatChecks[i]);
            horizontalLayoutReturn.addView(llseat1);
            cancelSeatLayoutReturn.addView(viewSeat);
        }

    }

    // Returns the MD5 of s as 32 lowercase hex characters, or null if MD5 is unavailable; the
    // hashes built in the confirm dialogs all come from here.
    public String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the same
            // input string gives the same digest on every device.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 gives "ff". Single
            // digits are left-padded, so byte 10 gives "0a", which keeps each byte at exactly two
            // characters.
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Creates a new loading dialog on each call and stores it in loadingDialog, replacing any
    // earlier one; it is shown only when it has a window, and any exception is printed and
    // ignored.
    public void showLoading(String message) {
        try {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.loading_dialog);

            TextView messageTitle = loadingDialog.findViewById(R.id.txt_message_title);
            messageTitle.setText(message);
            if (loadingDialog.getWindow() != null) {
                // A transparent background and wrap-content size make the dialog show only the
                // loading layout, without the default dialog frame.
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Dismisses the most recently created loading dialog, but only while the activity is not
    // finishing and the dialog is showing; loadingDialog must already have been set by
    // showLoading.
    public void dismissLoading() {
        if (!isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

}

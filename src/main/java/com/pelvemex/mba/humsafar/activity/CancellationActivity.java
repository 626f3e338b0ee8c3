/*
 * Lets the user look up a booking by PNR and mobile number, then passes the matching booking rows
 * to ConfirmCancelActivity. onCreate wires the screen. When the screen is launched with extras, it
 * pre-fills the fields and queries at once; otherwise it waits for the submit button. Every lookup
 * goes through fetchCancellationDetails, whose asynchronous callback chooses between an alert and
 * navigation. The policy panel fetches the cancellation policy through fetchCancellationPolicy
 * until one succeeds, keeping the result in policyHtml and policyLoaded, which the panel's click
 * handler reads. City names are fetched through fetchSources only when the local DatabaseHelper
 * store is empty, and all three network calls show the shared ProgressHelper and dismiss it on
 * every callback path.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.CancellationDetailsResponse;
import com.pelvemex.mba.humsafar.response.CancellationPolicyResponse;
import com.pelvemex.mba.humsafar.response.SourcesResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import config.AppConstants;

import storage.DatabaseHelper;
import storage.SessionManager;

import databinding.ActivityCancellationBinding;

import request.CancellationDetailsRequest;
import request.CancellationPolicyRequest;
import request.SourcesRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;
import utils.ToastHelper;

public class CancellationActivity extends AppCompatActivity {

    private SessionManager sessionManager;
    private Bundle intentExtras;

    private ActivityCancellationBinding binding;

    /**
     * Hold only the values from the launch extras; the submit handler reads the text fields
     * directly instead.
     */
    private String pnrNumber, mobileNumber;
    /**
     * Snapshot of the names in cityStore; an empty array in onCreate triggers fetchSources, and a
     * successful fetch refreshes it from the store.
     */
    private String[] cityNames;
    private DatabaseHelper cityStore;
    private List<SourcesResponse.CityInfo> sourceCities;
    /**
     * Taken from header row 0 of a details response; a null, empty or "0" code selects the alert
     * path instead of navigation.
     */
    private String cancellationCode;
    private String cancellationMessage;
    private String customerName, customerMobile;
    private String journeyDate, returnJourneyDate;
    /**
     * Set to the number of detail rows. A value of 1 builds the one-way extras and 2 builds the
     * return extras; any other count starts no activity.
     */
    private int journeyCount;

    //Retrofit 2
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * Shared by all three requests; every callback branch dismisses it before doing anything else.
     */
    private ProgressHelper progressHelper = new ProgressHelper(this);

    private SimpleDateFormat dateFormat;



    /**
     * Null until a policy response carrying text arrives. It is then stored even when the header
     * status is not "1", so the panel's next open loads it.
     */
    private String policyHtml;
    private String policyStatus,policyMessage;

    /**
     * Turns true only after the policy was rendered, so a refused or empty response lets the next
     * panel open request it again.
     */
    private boolean policyLoaded = false;


    private String activityTag = "Cancellation Activity";

    /**
     * One WebView reused for every open of the policy panel: it is attached to policyContainer on
     * open and detached on hide.
     */
    WebView webView;

    @Override
    public void onBackPressed() {
        finish();
        ActivityTransitions.animateExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = ActivityCancellationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Sets the default handler for every thread in the process, not just this screen; an
        // activity that sets its own afterwards replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, activityTag));


        // Event listeners
        binding.toolbar.backButton.setOnClickListener(v -> {
            finish();
            ActivityTransitions.animateExit(CancellationActivity.this);
        });

        // Set title text
        binding.toolbar.titleText.setText(getString(R.string.CancellationTitle));




        sessionManager = new SessionManager(this);
        cityStore = new DatabaseHelper(getApplicationContext());
        sourceCities = new ArrayList<>();

        // Extras mean the screen was opened for a specific booking. The fields are filled, the
        // agreement box is ticked and a lookup runs without the user pressing submit.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            pnrNumber = intentExtras.getString("PNRNumber");
            intentExtras.getString("JourneyDate");
            mobileNumber = intentExtras.getString("MobileNumber");

            binding.pnrInput.setText(pnrNumber);
            binding.mobileInput.setText(mobileNumber);
            binding.agreeCheckBox.setChecked(true);

            // Same request shape as the submit handler, except that the PNR and mobile come
            // straight from the extras without trimming.
            fetchCancellationDetails(new CancellationDetailsRequest(
                    pnrNumber,
                    "",
                    "", "0", "0",
                    mobileNumber,
                    sessionManager.getUserId(),
                    sessionManager.getUserName(), String.valueOf(sessionManager.getCompanyId()), "demooperator", sessionManager.getAuthToken(),
                    sessionManager.getMobile(),
                    2,
                    AppConstants.APP_KEY
            ));
        }

        binding.termsButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, TermsConditionActivity.class);
            startActivity(intent);
        });

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The policy view is shown inside policyContainer when requested
        webView = new WebView(this);

        // Opening the panel swaps the show and hide buttons and attaches the WebView. It fetches
        // the policy only while policyLoaded is still false.
        binding.policyButton.setOnClickListener(v -> {
            binding.policyContainer.setVisibility(View.VISIBLE);
            binding.policyButton.setVisibility(View.GONE);
            binding.hidePolicyButton.setVisibility(View.VISIBLE);
            webView.setVerticalScrollBarEnabled(true);
            // addView needs the WebView to have no parent; the hide handler detaches it, which is
            // what lets this run again on the next open.
            binding.policyContainer.addView(webView);
            if (!policyLoaded) {
                CancellationPolicyRequest policyRequest =new CancellationPolicyRequest(sessionManager.getUserId(), sessionManager.getUserName(), String.valueOf(sessionManager.getCompanyId()), "demooperator", sessionManager.getAuthToken(),
                        sessionManager.getMobile(), 2, AppConstants.APP_KEY);
                fetchCancellationPolicy(policyRequest);

            }
            // On a first open the request is still in flight here, so this loads whatever
            // policyHtml holds at that moment. The callback loads the page again once the text
            // arrives. After a successful fetch, later opens show the cached HTML with no request.
            webView.loadData(policyHtml, "text/html", "utf-8");
        });

        binding.hidePolicyButton.setOnClickListener(v -> {
            // Detaches the WebView so the next open can add it again without an "already has a
            // parent" failure.
            binding.policyContainer.removeAllViews();
            binding.policyContainer.setVisibility(View.GONE);
            binding.policyButton.setVisibility(View.VISIBLE);
            binding.hidePolicyButton.setVisibility(View.GONE);
        });

        // An empty store triggers a network fetch; when the store already has names, no request is
        // made.
        cityNames = cityStore.getCityNames();
        if (cityNames.length <= 0) {
            fetchSources(new SourcesRequest(
                    sessionManager.getUserId(),
                    sessionManager.getUserName(), String.valueOf(sessionManager.getCompanyId()), "demooperator", sessionManager.getAuthToken(),
                    sessionManager.getMobile(), 2,
                    AppConstants.APP_KEY
            ));
        }

        // Checks run in order: agreement, then PNR present, then mobile present, then mobile
        // length. The first failing check shows its toast and nothing is sent.
        binding.submitButton.setOnClickListener(v -> {
            if (!binding.agreeCheckBox.isChecked()) {
                ToastHelper.show(CancellationActivity.this, getString(R.string.agreeTandC));
            } else {
                // Both tests reject only empty text; neither trims, so a PNR of only spaces
                // passes.
                if (binding.pnrInput.getText().toString().length() > 0 && !binding.pnrInput.getText().toString().equals("")) {
                    if (binding.mobileInput.getText().toString().length() > 0 && !binding.mobileInput.getText().toString().equals("")) {
                        // Length is measured on the untrimmed text, and only the value sent is
                        // trimmed. For example, "98765" has length 5 and gets the toast, while
                        // "9876543210" has length 10 and is sent.
                        if (binding.mobileInput.getText().toString().length() < 10) {
                            ToastHelper.show(CancellationActivity.this, getString(R.string.validMobileNo));
                        } else {
                            cancellationMessage = "";
                            CancellationDetailsRequest cancellationRequest = new CancellationDetailsRequest(
                                    binding.pnrInput.getText().toString(),
                                    "",
                                    "",
                                    "0",
                                    "0",
                                    binding.mobileInput.getText().toString().trim(),
                                    sessionManager.getUserId(),
                                    sessionManager.getUserName(),
                                    String.valueOf(sessionManager.getCompanyId()),
                                    "demooperator",
                                    sessionManager.getAuthToken(),
                                    sessionManager.getMobile(),
                                    2,
                                    AppConstants.APP_KEY
                            );
                            fetchCancellationDetails(cancellationRequest);
                        }
                    } else {
                        ToastHelper.show(CancellationActivity.this, getString(R.string.entermobileno));
                    }
                } else {
                    ToastHelper.show(CancellationActivity.this, "Enter PNR Number");
                }
            }
        });
    }

    /**
     * Fills the local city store from the server; it is called only from onCreate when the store
     * is empty.
     */
    private void fetchSources(SourcesRequest requestBody) {
        progressHelper.show("Loading City....");

        Call<SourcesResponse> apiCall = apiService.GetSources_B2CV2(requestBody);
        apiCall.enqueue(new Callback<SourcesResponse>() {
            @Override
            public void onResponse(Call<SourcesResponse> call, Response<SourcesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    // On status 1 the list is saved and the names are read back from the store, so
                    // cityNames holds what the store returns rather than the raw response.
                    if (response.body().getStatus() == 1) {
                        sourceCities = response.body().getData().getCities();
                        cityStore.saveCities(sourceCities);
                        cityNames = cityStore.getCityNames();
                    } else {
                        // Any other status shows the server message; the store stays empty, so the
                        // next onCreate tries again.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CancellationActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> {
                                    dialog.cancel();
                                });
                        builder.create().show();
                    }
                } else {
                    progressHelper.dismiss();
                    ToastHelper.show(CancellationActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<SourcesResponse> call, Throwable t) {
                progressHelper.dismiss();
                // On a network failure an error screen opens on top, with a "caller" extra, and
                // this screen stays underneath.
                Intent mIntent = new Intent(CancellationActivity.this, InternetErrorActivity.class);
                mIntent.putExtra("caller", "NavigationDrawerActivity");
                startActivity(mIntent);
            }
        });
    }

    /**
     * Runs one lookup from either onCreate or the submit button. The callback reads header row 0
     * to decide whether to alert. Otherwise it stores the customer and journey fields and starts
     * ConfirmCancelActivity with a one-way or return set of extras.
     */
    private void fetchCancellationDetails(CancellationDetailsRequest requestBody) {
        progressHelper.show("Loading....");
        Call<CancellationDetailsResponse> apiCall = apiService.CancellationDetails(requestBody);
        apiCall.enqueue(new Callback<CancellationDetailsResponse>() {
            @Override
            public void onResponse(Call<CancellationDetailsResponse> call, Response<CancellationDetailsResponse> response) {
                // A non-2xx response or empty body only shows a generic toast; no fields change.
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();

                    if (response.body().getStatus() == 1) {
                        // Only header row 0 is read; any further header rows are ignored.
                        cancellationCode = response.body().getData().getHeaders().get(0).getCancellationCode();
                        cancellationMessage = response.body().getData().getHeaders().get(0).getCancellationMessage();

                        // For example, a code of "0" or "" shows cancellationMessage in an alert,
                        // while any other code such as "1" goes on to the detail rows.
                        if (cancellationCode == null || cancellationCode.equals("") || cancellationCode.equalsIgnoreCase("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CancellationActivity.this);
                            builder.setMessage(cancellationMessage)
                                    .setTitle(getString(R.string.alert))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, id) -> {
                                        dialog.cancel();
                                    });
                            AlertDialog alert = builder.create();
                            // The finishing check keeps the dialog from being shown against an
                            // activity that is already closing.
                            if (!isFinishing()) {
                                alert.show();
                            }
                        } else {
                            // With no detail rows the callback ends here: the progress is already
                            // dismissed and nothing else is shown.
                            if (response.body().getData().getDetails() != null && response.body().getData().getDetails().size() > 0) {
                                List<CancellationDetailsResponse.CancellationDetail> lineNumbers = response.body().getData().getDetails();
                                // Customer name and mobile always come from row 0, for return
                                // bookings too.
                                customerName = lineNumbers.get(0).getCustomerName();
                                customerMobile = lineNumbers.get(0).getCustomerMobile();

                                // After the loop journeyCount equals the number of rows; for
                                // example, 2 rows give 2.
                                for (int i = 0; i < lineNumbers.size(); i++) {
                                    journeyCount = lineNumbers.size();
                                }

                                // Parsing and formatting use the same pattern, so the result is
                                // the date re-rendered. parse(String) needs only a leading match,
                                // so any text after the date is dropped, and the default lenient
                                // mode rolls out-of-range fields over.
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");

                                    // One-way bookings take row 0's date only.
                                    if (journeyCount == 1 && lineNumbers.get(0).getJourneyDate() != null) {
                                        Date jDate = dateFormat.parse(lineNumbers.get(0).getJourneyDate());
                                        if (jDate != null) {
                                            journeyDate = fromFormat.format(jDate);
                                        }
                                    }

                                    // Return bookings need both dates non-null; if either is null,
                                    // neither field is updated.
                                    if (journeyCount == 2 && lineNumbers.get(0).getJourneyDate() != null && lineNumbers.get(1).getJourneyDate() != null) {
                                        Date jDate = dateFormat.parse(lineNumbers.get(0).getJourneyDate());
                                        Date rDate = dateFormat.parse(lineNumbers.get(1).getJourneyDate());
                                        if (jDate != null) {
                                            journeyDate = fromFormat.format(jDate);
                                        }
                                        if (rDate != null) {
                                            returnJourneyDate = fromFormat.format(rDate);
                                        }
                                    }
                                } catch (ParseException e) {
                                    // After a parse failure the date fields keep their earlier
                                    // values (null on a first lookup), and navigation still goes
                                    // ahead below.
                                    e.printStackTrace();
                                }

                                // One-way booking: every extra comes from row 0. et_Pay_PNR is the
                                // text typed in the PNR field.
                                if (journeyCount == 1) {
                                    // startActivity runs without finish, so this screen stays on
                                    // the back stack under ConfirmCancelActivity.
                                    Intent detailsIntent = new Intent(CancellationActivity.this, ConfirmCancelActivity.class);
                                    detailsIntent.putExtra("OrderDetailID", lineNumbers.get(0).getOrderDetailId());
                                    detailsIntent.putExtra("OrderID", lineNumbers.get(0).getOrderId());
                                    detailsIntent.putExtra("OrderAmount", lineNumbers.get(0).getOrderAmount());
                                    detailsIntent.putExtra("RefundAmount", lineNumbers.get(0).getRefundAmount());
                                    detailsIntent.putExtra("SeatNames", lineNumbers.get(0).getSeatNames());
                                    detailsIntent.putExtra("journeyDate", journeyDate);
                                    detailsIntent.putExtra("subRoute", lineNumbers.get(0).getSubRoute());
                                    detailsIntent.putExtra("PNRNo", lineNumbers.get(0).getPnrNumber());
                                    detailsIntent.putExtra("RefundPer", lineNumbers.get(0).getRefundPer());
                                    detailsIntent.putExtra("CustName", customerName);
                                    detailsIntent.putExtra("CustMobile", customerMobile);
                                    detailsIntent.putExtra("sel_SourceCityID", lineNumbers.get(0).getSourceCityId());
                                    detailsIntent.putExtra("sel_DestinationCityID", lineNumbers.get(0).getDestinationCityId());
                                    detailsIntent.putExtra("FromActivity", "CancellationActivity");
                                    // Carries 1 here and 2 in the return branch, letting the
                                    // receiver tell the two extra layouts apart.
                                    detailsIntent.putExtra("NojourneyType", journeyCount);
                                    // Passed as typed; it may be empty, since the submit checks
                                    // never look at the email field.
                                    detailsIntent.putExtra("et_email", binding.emailInput.getText().toString());
                                    detailsIntent.putExtra("et_Pay_PNR", binding.pnrInput.getText().toString());
                                    // The one-way seat string uses the key "ITS_SeatString11",
                                    // whereas the return branch uses "ITS_SeatString0" and
                                    // "ITS_SeatString1".
                                    detailsIntent.putExtra("ITS_SeatString11", lineNumbers.get(0).getSeatString());
                                    detailsIntent.putExtra("PNRAmount", lineNumbers.get(0).getPnrAmount());
                                    detailsIntent.putExtra("TotalPax", lineNumbers.get(0).getTotalPax());
                                    detailsIntent.putExtra("ExtraWalletRefundAmount", lineNumbers.get(0).getExtraWalletRefundAmount());
                                    detailsIntent.putExtra("NonPromotionalWalletRefund", lineNumbers.get(0).getNonPromotionalWalletRefund());
                                    detailsIntent.putExtra("NonPromotionalWalletRefundPer", lineNumbers.get(0).getNonPromotionalWalletRefundPer());
                                    startActivity(detailsIntent);
                                    ActivityTransitions.animateForward(CancellationActivity.this);
                                }

                                // Return booking: row 0 fields use the same keys as the one-way
                                // case, and row 1 fields use the "r_" prefix. et_Pay_PNR here is row
                                // 0's PNR from the server, not the typed input.
                                if (journeyCount == 2) {
                                    // Exceptions to the "r_" rule: row 1's amount goes under
                                    // "PNRAmount1", and the seat strings use numbered keys. The
                                    // customer fields come only from row 0.
                                    Intent detailsIntent = new Intent(CancellationActivity.this, ConfirmCancelActivity.class);
                                    detailsIntent.putExtra("OrderDetailID", lineNumbers.get(0).getOrderDetailId());
                                    detailsIntent.putExtra("OrderID", lineNumbers.get(0).getOrderId());
                                    detailsIntent.putExtra("OrderAmount", lineNumbers.get(0).getOrderAmount());
                                    detailsIntent.putExtra("RefundAmount", lineNumbers.get(0).getRefundAmount());
                                    detailsIntent.putExtra("SeatNames", lineNumbers.get(0).getSeatNames());
                                    detailsIntent.putExtra("journeyDate", journeyDate);
                                    detailsIntent.putExtra("subRoute", lineNumbers.get(0).getSubRoute());
                                    detailsIntent.putExtra("PNRNo", lineNumbers.get(0).getPnrNumber());
                                    detailsIntent.putExtra("RefundPer", lineNumbers.get(0).getRefundPer());
                                    detailsIntent.putExtra("CustName", customerName);
                                    detailsIntent.putExtra("CustMobile", customerMobile);
                                    detailsIntent.putExtra("sel_SourceCityID", lineNumbers.get(0).getSourceCityId());
                                    detailsIntent.putExtra("sel_DestinationCityID", lineNumbers.get(0).getDestinationCityId());
                                    detailsIntent.putExtra("FromActivity", "CancellationActivity");
                                    detailsIntent.putExtra("NojourneyType", journeyCount);
                                    detailsIntent.putExtra("ExtraWalletRefundAmount", lineNumbers.get(0).getExtraWalletRefundAmount());
                                    detailsIntent.putExtra("NonPromotionalWalletRefund", lineNumbers.get(0).getNonPromotionalWalletRefund());
                                    detailsIntent.putExtra("NonPromotionalWalletRefundPer", lineNumbers.get(0).getNonPromotionalWalletRefundPer());
                                    detailsIntent.putExtra("r_OrderDetailID", lineNumbers.get(1).getOrderDetailId());
                                    detailsIntent.putExtra("r_OrderID", lineNumbers.get(1).getOrderId());
                                    detailsIntent.putExtra("r_OrderAmount", lineNumbers.get(1).getOrderAmount());
                                    detailsIntent.putExtra("r_RefundAmount", lineNumbers.get(1).getRefundAmount());
                                    detailsIntent.putExtra("r_SeatNames", lineNumbers.get(1).getSeatNames());
                                    // Holds the value from the date step, or the earlier one if
                                    // parsing failed there.
                                    detailsIntent.putExtra("r_journeyDate", returnJourneyDate);
                                    detailsIntent.putExtra("r_subRoute", lineNumbers.get(1).getSubRoute());
                                    detailsIntent.putExtra("r_PNRNo", lineNumbers.get(1).getPnrNumber());
                                    detailsIntent.putExtra("r_RefundPer", lineNumbers.get(1).getRefundPer());
                                    detailsIntent.putExtra("r_sel_SourceCityID", lineNumbers.get(1).getSourceCityId());
                                    detailsIntent.putExtra("r_sel_DestinationCityID", lineNumbers.get(1).getDestinationCityId());
                                    detailsIntent.putExtra("et_email", binding.emailInput.getText().toString());
                                    detailsIntent.putExtra("et_Pay_PNR", lineNumbers.get(0).getPnrNumber());
                                    detailsIntent.putExtra("ITS_SeatString0", lineNumbers.get(0).getSeatString());
                                    detailsIntent.putExtra("ITS_SeatString1", lineNumbers.get(1).getSeatString());
                                    detailsIntent.putExtra("PNRAmount", lineNumbers.get(0).getPnrAmount());
                                    detailsIntent.putExtra("PNRAmount1", lineNumbers.get(1).getPnrAmount());
                                    detailsIntent.putExtra("TotalPax", lineNumbers.get(0).getTotalPax());
                                    detailsIntent.putExtra("r_TotalPax", lineNumbers.get(1).getTotalPax());
                                    detailsIntent.putExtra("r_ExtraWalletRefundAmount", lineNumbers.get(1).getExtraWalletRefundAmount());
                                    detailsIntent.putExtra("r_NonPromotionalWalletRefund", lineNumbers.get(1).getNonPromotionalWalletRefund());
                                    detailsIntent.putExtra("r_NonPromotionalWalletRefundPer", lineNumbers.get(1).getNonPromotionalWalletRefundPer());
                                    startActivity(detailsIntent);
                                    ActivityTransitions.animateForward(CancellationActivity.this);
                                }
                            }
                        }
                    } else {
                        // A response-level status other than 1 shows the server message, and no
                        // booking fields are updated.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CancellationActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> {
                                    dialog.cancel();
                                });
                        builder.create().show();
                    }
                } else {
                    progressHelper.dismiss();
                    ToastHelper.show(CancellationActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CancellationDetailsResponse> call, Throwable t) {
                // Unlike fetchSources, the error screen is opened here without a "caller" extra.
                progressHelper.dismiss();
                Intent mIntent = new Intent(CancellationActivity.this, InternetErrorActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Called only from the policy button while policyLoaded is false. It writes policyMessage,
     * policyStatus and policyHtml, and renders into the shared webView, which is attached to the
     * panel only while the panel is open.
     */
    private void fetchCancellationPolicy(CancellationPolicyRequest requestBody) {
        progressHelper.show("Loading....");
        Call<CancellationPolicyResponse> apiCall = apiService.GetCancellationPolicy(requestBody);
        apiCall.enqueue(new Callback<CancellationPolicyResponse>() {
            @Override
            public void onResponse(Call<CancellationPolicyResponse> call, Response<CancellationPolicyResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    if (response.body().getStatus() == 1) {
                        // Status 1 requires at least one header. policyStatus
                        // must be non-null for the comparison below.
                        policyMessage = response.body().getData().getHeaders().get(0).getMessage();
                        policyStatus = response.body().getData().getHeaders().get(0).getStatus();
                        // Without a policy text the message is shown as for a refused policy.
                        boolean hasPolicyText = response.body().getData().getPolicyTexts() != null && response.body().getData().getPolicyTexts().size() > 0;
                        if (hasPolicyText) {
                            policyHtml = response.body().getData().getPolicyTexts().get(0).getHtml();
                        }

                        // For example, header status "1" with text renders the page and sets
                        // policyLoaded. Status "0" with text, or "1" without text, shows
                        // policyMessage and leaves policyLoaded false.
                        if (policyStatus.equalsIgnoreCase("1") && hasPolicyText) {
                            webView.loadData(policyHtml, "text/html", "utf-8");
                            policyLoaded = true;
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CancellationActivity.this);
                            builder.setMessage(policyMessage)
                                    .setTitle(getString(R.string.alert))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, id) -> {
                                        dialog.cancel();
                                    });
                            AlertDialog alert = builder.create();
                            if (!isFinishing()) {
                                alert.show();
                            }
                        }
                    } else {
                        // A response-level status other than 1 shows the server message;
                        // policyLoaded stays false, so reopening the panel retries.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CancellationActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                        builder.create().show();
                    }
                } else {
                    progressHelper.dismiss();
                    ToastHelper.show(CancellationActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CancellationPolicyResponse> call, Throwable t) {
                progressHelper.dismiss();
                // A failed request leaves policyLoaded false and opens the error screen on top.
                Intent mIntent = new Intent(CancellationActivity.this, InternetErrorActivity.class);
                startActivity(mIntent);
            }
        });
    }
}

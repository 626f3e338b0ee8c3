/*
 * Loads the gateway page in a JavaScript-enabled WebView and watches every finished page load.
 * When a loaded URL contains the return page name, it posts a status request with the two order
 * ids and the session's credentials. A paid answer stores the ticket print id in the session and
 * replaces the whole task with TicketPrintActivity. Any other answer leaves this screen open with
 * a message, and a network failure opens InternetErrorActivity on top.
 */
package com.pelvemex.mba.humsafar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.PaymentStatusResponse;

import config.AppConstants;
import request.PaymentStatusRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import storage.SessionManager;
import utils.ActivityTransitions;
import utils.ProgressHelper;

/**
 * The card gateway step of a booking. It shows the gateway's page for the order (extra "RedirectURL") and, when the
 * gateway sends the user back to its return page, asks the server for the order's outcome ("EcommerceOrderId" with
 * the gateway's order hash "ORDER_ID"). Paid: the server has confirmed the booking and its ticket opens. Unpaid: the
 * order stays unconfirmed and the screen says so.
 */
public class PayCCAvenueActivity extends AppCompatActivity {

    /** The gateway's return page, which it opens once the user has finished there. */
    static final String RETURN_PAGE = "PaymentResponse";

    /**
     * The Retrofit service and the progress helper are built with the activity; session is set in
     * onCreate, before any status request can run.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private final ProgressHelper progressHelper = new ProgressHelper(this);
    private SessionManager session;
    private TextView statusText;
    /**
     * Both ids come from the launching intent and are sent unchanged in every status request.
     */
    private String orderId;
    private String orderHash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ccavenue);
        session = new SessionManager(this);
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(R.string.payment_gateway);
        findViewById(R.id.img_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.animateExit(PayCCAvenueActivity.this);
            }
        });
        statusText = findViewById(R.id.txt_payment_status);
        orderId = getIntent().getStringExtra("EcommerceOrderId");
        orderHash = getIntent().getStringExtra("ORDER_ID");

        WebView gateway = findViewById(R.id.web_view_gateway);
        gateway.getSettings().setJavaScriptEnabled(true);
        gateway.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The match is a substring test on the whole URL, so any loaded URL containing
                // "PaymentResponse" anywhere triggers a check.
                if (url.contains(RETURN_PAGE)) {
                    checkPayment();
                }
            }
        });
        gateway.loadUrl(getIntent().getStringExtra("RedirectURL"));
    }

    /** Asks the server whether the gateway has the order paid, and goes on as the answer says. */
    private void checkPayment() {
        progressHelper.show("Checking Payment....");
        PaymentStatusRequest request = new PaymentStatusRequest(orderId, orderHash, session.getAuthToken(),
                String.valueOf(session.getUserId()), session.getDeviceId(), AppConstants.API_VERSION, AppConstants.APP_KEY);
        apiService.GetPaymentStatus(request).enqueue(new Callback<PaymentStatusResponse>() {
            @Override
            public void onResponse(Call<PaymentStatusResponse> call, Response<PaymentStatusResponse> response) {
                progressHelper.dismiss();
                PaymentStatusResponse body = response.body();
                // Paid needs a body, status 1 and the exact lower-case text "paid". Status 1 with
                // any other payment status falls to the unpaid branch.
                if (body != null && body.getStatus() == 1 && "paid".equals(body.getResult().getPaymentStatus())) {
                    // The ticket print id goes into the session before the ticket screen starts.
                    // Clearing the task also drops this screen and the booking screens beneath it.
                    session.setTicketPrintId(body.getResult().getTicketPrintId());
                    Intent ticket = new Intent(PayCCAvenueActivity.this, TicketPrintActivity.class);
                    ticket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(ticket);
                    finish();
                } else {
                    // A server error (status other than 1) shows the server's message. A missing
                    // body, or a status-1 answer that is not paid, shows the payment-not-received
                    // text.
                    statusText.setText(body != null && body.getStatus() != 1 ? body.getMessage()
                            : getString(R.string.payment_not_received));
                    statusText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<PaymentStatusResponse> call, Throwable t) {
                progressHelper.dismiss();
                // No caller extra is passed, so Try again on that screen restarts the app from
                // SplashScreen instead of returning here.
                startActivity(new Intent(PayCCAvenueActivity.this, InternetErrorActivity.class));
            }
        });
    }
}

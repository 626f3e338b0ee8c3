/*
 * Shows the terms and conditions as HTML in a WebView added at runtime to the layout container. On
 * create it builds a request from session values and fetches the terms. A response with outer
 * status 1, inner status "1" and at least one terms entry loads that entry's content. Other
 * results show the server's message in a dialog, a toast for HTTP errors or empty bodies, or the
 * internet error screen on network failure. Both the toolbar back button and the system back key
 * finish with an exit transition.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.TermsResponse;

import config.AppConstants;

import databinding.ActivityTermsBinding;

import request.TermsRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.SessionManager;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;

public class TermsConditionActivity extends AppCompatActivity {

    private ActivityTermsBinding binding;
    private SessionManager preferenceManager;
    private ProgressHelper progressDialog = new ProgressHelper(this);
    private WebView webView;
    /**
     * Holds the content of the first terms entry after a successful load.
     */
    private String termsContent = "";
    private String screenName = "Terms Condition Activity";
    /**
     * Inner status from the first status-list entry; if the list is missing or empty it stays
     * null, which fails the "1" comparison and leads to the alert.
     */
    private String responseStatus;
    /**
     * Message from that same entry, shown in the alert when the terms are not displayed.
     */
    private String errorMessage;


    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    /**
     * Matches the toolbar back button: finish, then the exit transition.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        ActivityTransitions.animateExit(TermsConditionActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((binding = ActivityTermsBinding.inflate(getLayoutInflater())).getRoot());

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TermsConditionActivity.this,screenName));

        // Created in code with a white background at 80% opacity, then added to the container in
        // the layout.
        webView = new WebView(this);
        webView.setBackgroundColor(Color.WHITE);
        webView.setAlpha(0.80f);
        binding.webViewContainer.addView(webView);

        binding.toolbar.backButton.setOnClickListener(v -> {
            finish();
            ActivityTransitions.animateExit(TermsConditionActivity.this);
        });

        binding.toolbar.titleText.setText(getString(R.string.TermsAndConditions));


        preferenceManager = new SessionManager(this);

        // Built after the session store exists, because every value except the constants comes
        // from it.
        TermsRequest termsRequest=new TermsRequest(preferenceManager.getDeviceId(),preferenceManager.getAppVersion(),String.valueOf(preferenceManager.getUserId()),"humsafartravels",preferenceManager.getAuthToken(),preferenceManager.getDeviceName(),2, AppConstants.API_VERSION);
        fetchTermsAndConditions(termsRequest);

    }

    /**
     * Shows a progress dialog while the terms request runs. Both the response and failure paths
     * call dismiss; an HTTP error or an empty body also says something went wrong.
     */
    private void fetchTermsAndConditions(TermsRequest termsRequest) {
        progressDialog.show("Loading....");

        apiService.GetTermsAndConditions(termsRequest).enqueue(new Callback<TermsResponse>() {
            @Override
            public void onResponse(Call<TermsResponse> call, Response<TermsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressDialog.dismiss();
                    // Outer status 1 means the call worked; the inner status list then decides
                    // whether terms are shown.
                    if (response.body().getStatus() == 1) {

                        if (response.body().getData().getStatusList() != null && response.body().getData().getStatusList().size() > 0) {
                            responseStatus = response.body().getData().getStatusList().get(0).getStatus();
                            errorMessage = response.body().getData().getStatusList().get(0).getMessage();
                        }
                        // Example: inner status "1" with one terms entry loads the HTML; inner
                        // status "0" or an empty terms list shows errorMessage instead.
                        if ("1".equalsIgnoreCase(responseStatus) && response.body().getData().getTermsList() != null && response.body().getData().getTermsList().size() > 0) {
                            termsContent = response.body().getData().getTermsList().get(0).getContent();
                            String text = response.body().getData().getTermsList().get(0).getContent();
                            webView.setVerticalScrollBarEnabled(true);
                            // The HTML string is loaded as UTF-8 with null base and history URLs.
                            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TermsConditionActivity.this);
                            builder.setMessage(errorMessage)
                                    .setTitle(getString(R.string.alert))
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            // The alert is shown only while the activity is not finishing, so it
                            // is not attached to a closing window.
                            if (!isFinishing()) {
                                alert.show();
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TermsConditionActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }
                } else {
                    // An HTTP error or an empty body only shows a short toast; the screen stays
                    // open with an empty WebView.
                    progressDialog.dismiss();
                    Toast.makeText(TermsConditionActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TermsResponse> call, Throwable e) {
                // The extra names this screen as the caller of the internet error screen.
                progressDialog.dismiss();
                Intent intent = new Intent(TermsConditionActivity.this, InternetErrorActivity.class);
                intent.putExtra("caller","TermsConditionActivity");
                startActivity(intent);

            }
        });
    }

}

/*
 * Shows the cancellation policy as a screen of its own: onCreate builds a WebView inside the bText
 * layout and requests the policy at once through fetchPolicy. The callback renders the first
 * policy text's HTML when the header status is "1" and text exists. Otherwise it shows the header
 * message in an alert whose OK closes the screen. showLoading and dismissLoading manage a local
 * loading dialog; showLoading must run before dismissLoading because only it creates
 * loadingDialog.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.CancellationPolicyResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import config.AppConstants;

import storage.SessionManager;

import request.CancellationPolicyRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;

public class CancellationPolicyActivity extends AppCompatActivity {

    private WebView policyView;
    private Dialog loadingDialog;
    private String policyStatus, policyMessage;

    /**
     * Starts empty and is replaced only when a policy is actually rendered.
     */
    private String policyHtml = "";
    private String activityTag = "Cancellation policy Activity";
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    @Override
    public void onBackPressed() {
        finish();
        ActivityTransitions.animateExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_policy);

        // Sets the default handler for every thread in the process; it replaces any handler set
        // earlier by another screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, activityTag));

        // The WebView is built in code and appended to bText; at 0.8 alpha its white background
        // lets the layout behind show faintly.
        policyView = new WebView(this);
        policyView.setBackgroundColor(Color.WHITE);
        policyView.setAlpha(0.8f);
        ((LinearLayout) findViewById(R.id.bText)).addView(policyView);

        findViewById(R.id.img_action_back).setOnClickListener(v -> {
            finish();
            ActivityTransitions.animateExit(CancellationPolicyActivity.this);
        });

        TextView titleText = findViewById(R.id.txt_toolbar_title);
        titleText.setText(getResources().getString(R.string.cancellation_policy_title));

        SessionManager sessionManager = new SessionManager(this);
        fetchPolicy(new CancellationPolicyRequest(sessionManager.getUserId(), sessionManager.getUserName(), String.valueOf(sessionManager.getCompanyId()), "demooperator", sessionManager.getAuthToken(),
                sessionManager.getMobile(), 2, AppConstants.APP_KEY));
    }

    /**
     * Every callback path dismisses the loading dialog first; that dialog was shown just before
     * the request was enqueued.
     */
    private void fetchPolicy(CancellationPolicyRequest requestBody) {
        showLoading("Loading....");

        Call<CancellationPolicyResponse> apiCall = apiService.GetCancellationPolicy(requestBody);
        apiCall.enqueue(new Callback<CancellationPolicyResponse>() {
            @Override
            public void onResponse(Call<CancellationPolicyResponse> call, Response<CancellationPolicyResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    dismissLoading();
                    if (response.body().getStatus() == 1) {
                        policyMessage = response.body().getData().getHeaders().get(0).getMessage();
                        policyStatus = response.body().getData().getHeaders().get(0).getStatus();

                        // Unlike the policy panel in CancellationActivity, the HTML is stored only
                        // when the status and the text check both pass.
                        if (policyStatus.equalsIgnoreCase("1") && response.body().getData().getPolicyTexts() != null && response.body().getData().getPolicyTexts().size() > 0) {
                            policyHtml = response.body().getData().getPolicyTexts().get(0).getHtml();
                            policyView.setVerticalScrollBarEnabled(true);
                            policyView.loadData(policyHtml, "text/html", "utf-8");
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CancellationPolicyActivity.this);
                            builder.setMessage(policyMessage)
                                    .setTitle(getString(R.string.alert))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, id) -> {
                                        dialog.cancel();
                                        // Closing after OK means a refused or empty policy never
                                        // leaves a blank policy screen open.
                                        finish();
                                    });
                            AlertDialog alert = builder.create();
                            if (!isFinishing()) {
                                alert.show();
                            }
                        }
                    } else {
                        // A response-level status other than 1 does not close the screen; the user
                        // stays on an empty WebView.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CancellationPolicyActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                        builder.create().show();
                    }
                } else {
                    dismissLoading();
                    Toast.makeText(CancellationPolicyActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CancellationPolicyResponse> call, Throwable t) {
                dismissLoading();
                Intent mIntent = new Intent(CancellationPolicyActivity.this, InternetErrorActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Reads loadingDialog without a null check, so showLoading must have run first, as fetchPolicy
     * ensures; the finishing check avoids dismissing against a closing activity.
     */
    public void dismissLoading() {
        if (!isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on every call and replaces the field reference. A transparent,
     * wrap-content window leaves only the layout visible. The dialog is shown only when its window
     * exists, and any setup exception is printed and leaves it unshown.
     */
    public void showLoading(String message) {
        try {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.loading_dialog);

            TextView messageTitle = loadingDialog.findViewById(R.id.txt_message_title);
            messageTitle.setText(message);

            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads the user's referral text and code from the server, then lets the user copy the code or
 * share it by text, either through a chosen app package or a system chooser. onCreate wires the
 * buttons and starts loadReferralCode. Its reply sets the shared referralLink field, which the
 * copy button and shareVia both read. Until that reply arrives the field is empty, so copying or
 * sharing early uses an empty string.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.ReferralResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.ReferBinding;

import request.ReferralCodeRequest;

import config.AppConstants;
import utils.ActivityTransitions;
import utils.ProgressHelper;
import storage.SessionManager;

public class ReferAndEarnActivity extends AppCompatActivity {
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private final ProgressHelper progressHelper = new ProgressHelper(this);
    private ReferBinding binding;
    private SessionManager sessionManager;
    /**
     * Holds the code field of the first referral item rather than its link; empty until a
     * successful load.
     */
    private String referralLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ReferBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.imgBack.setOnClickListener(view -> {
            finish();
            ActivityTransitions.animateExit(this);
        });
        binding.toolbar.txtTitle.setText("Refer & Earn");

        sessionManager = new SessionManager(this);

        binding.btnWhatsapp.setOnClickListener(view -> {
            shareVia("com.whatsapp");
        });
        binding.btnInstagram.setOnClickListener(view -> {
            shareVia("com.instagram.android");
        });
        binding.btnShareMore.setOnClickListener(view -> {
            shareVia("");
        });
        binding.btnTwitter.setOnClickListener(view -> {
            shareVia("com.twitter.android");
        });
        binding.btnCopy.setOnClickListener(view -> {
            // Puts the current referralLink on the system clipboard as plain text labelled
            // "Share".
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Share", referralLink);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(ReferAndEarnActivity.this, "Copied", Toast.LENGTH_SHORT).show();
        });
        loadReferralCode();
    }

    /**
     * Fetches the referral data once from onCreate, showing a progress dialog that every reply
     * path and the failure path dismiss.
     */
    private void loadReferralCode() {
        ReferralCodeRequest referralCodeRequest = new ReferralCodeRequest(sessionManager.getUserId(), sessionManager.getUserName(), sessionManager.getMobileNumber(), sessionManager.getUserId(), AppConstants.APP_KEY, "humsafartravels", sessionManager.getAuthToken(), sessionManager.getDeviceToken(), 2);
        progressHelper.show("Loading....");

        apiService.GetReferralCode(referralCodeRequest).enqueue(new Callback<ReferralResponse>() {
            @Override
            public void onResponse(@NonNull Call<ReferralResponse> call, @NonNull Response<ReferralResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    if (response.body().getStatus() == 1) {
                        if (response.body().getData() != null) {
                            // Only the first item is used. Its link field is rendered as HTML into
                            // the referral text view, and its code is stored for sharing and
                            // copying.
                            if (response.body().getData().getItems().size() > 0) {
                                binding.txtReferralText.setText(Html.fromHtml(response.body().getData().getItems().get(0).getLink()));
                                referralLink = response.body().getData().getItems().get(0).getCode();
                            }
                        }
                    } else {
                        // A status other than 1 shows the server message in a dialog that only OK
                        // closes, and only when the message is non-empty and the activity is not
                        // finishing.
                        if (!response.body().getMessage().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReferAndEarnActivity.this);
                            builder.setMessage(response.body().getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                            AlertDialog alert = builder.create();
                            if (!isFinishing()) {
                                alert.show();
                            }
                        }
                    }
                } else {
                    progressHelper.dismiss();
                    Toast.makeText(ReferAndEarnActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReferralResponse> call, Throwable t) {
                progressHelper.dismiss();
                Intent intent = new Intent(ReferAndEarnActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    // Shares the referral text, restricted to the given app package when one is set
    public void shareVia(String app) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // An empty package name, as passed by the share-more button, leaves the intent open to
        // every app that handles plain text.
        if (!TextUtils.isEmpty(app)) {
            sendIntent.setPackage(app);
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, referralLink);
        // Always wrapped in a chooser, so the user picks the target even when a package has been
        // set.
        startActivity(Intent.createChooser(sendIntent, "Share Humsafar App Using"));
    }
}

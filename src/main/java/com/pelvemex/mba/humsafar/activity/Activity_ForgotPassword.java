/*
 * Lets a user request a password reset. The submit button checks connectivity first, then
 * validates the email and phone fields in order, and only then builds a ForgotPasswordRequest from
 * the typed values plus session identifiers and sends it through Retrofit. The asynchronous
 * callback in RequestForgotPassword dismisses the shared progress dialog on every path and chooses
 * the feedback. If the first returned message has status "1", an alert closes the screen; any
 * other status gives an alert that keeps the form open. An unsuccessful HTTP response shows a
 * toast, and a failed call opens InternetErrorActivity.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.ForgotPasswordResponse;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.ActivityForgotPasswordBinding;

import requests.ForgotPasswordRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.NetworkChecker;
import utils.ProgressHelper;
import utils.ToastHelper;

import config.AppConstants;

import storage.SessionManager;

public class Activity_ForgotPassword extends AppCompatActivity {

    private ActivityForgotPasswordBinding binding;
    /**
     * Retrofit service built once per activity instance from the shared client; every request from
     * this screen goes through it.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * Created during field initialization with this activity as context, so it exists before
     * onCreate runs; it is only used later, from the submit click handler.
     */
    private final NetworkChecker networkChecker = new NetworkChecker(this);
    private SessionManager session;
    /**
     * Shared by the request and its callback: shown before enqueueing and dismissed in every
     * branch of onResponse and onFailure.
     */
    private final ProgressHelper loadingDialog = new ProgressHelper(this);
    private String message;
    /**
     * Reset to "0" before each submission and then overwritten from the first returned message;
     * only the value "1" closes the screen after the alert.
     */
    private String status;

    /**
     * Enqueuing keeps the network call off the main thread, and Retrofit delivers onResponse and
     * onFailure back on Android's main thread, which is why the callbacks can build dialogs and
     * touch views directly.
     */
    private void RequestForgotPassword(ForgotPasswordRequest request) {
        loadingDialog.show("Loading....");
        apiService.ForgetPassword(request).enqueue(new Callback<ForgotPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    loadingDialog.dismiss();
                    // Two status levels must agree: the body's integer status must be 1 and at
                    // least one message must exist, and only the first message is read. For
                    // example, a body with status 1 and a first message with status "1" closes the
                    // screen after OK, while status "0" leaves the user on the form.
                    if (response.body().getStatus() == 1 && response.body().getMessages() != null && response.body().getMessages().size() > 0) {
                        message = response.body().getMessages().get(0).getMessage();
                        status = response.body().getMessages().get(0).getStatus();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ForgotPassword.this);
                        if(status.equalsIgnoreCase("1")){
                            // Not cancelable, so the user must press OK; pressing it finishes the
                            // activity and plays the same exit transition as the back button.
                            builder.setMessage(message).setTitle(getString(R.string.alert)).setCancelable(false).setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                finish();
                                ActivityTransitions.animateExit(Activity_ForgotPassword.this);
                            });
                            AlertDialog interDialog = builder.create();
                            // The response can arrive after the user has left the screen, so the
                            // alert is only shown while the activity is not finishing.
                            if (!isFinishing()) {
                                interDialog.show();
                            }
                        }else{
                            builder.setMessage(message).setTitle(getString(R.string.alert)).setCancelable(false).setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                dialog.cancel();
                            });
                            AlertDialog interDialog = builder.create();
                            if (!isFinishing()) {
                                interDialog.show();
                            }

                        }

                    } else {
                        // Reached when the top-level status is not 1 or no messages came back; the
                        // body's own message is shown only when it is non-empty, otherwise the
                        // user sees only the loader disappear.
                        if (!response.body().getMessage().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ForgotPassword.this);
                            builder.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                            });
                            AlertDialog interDialog = builder.create();
                            interDialog.show();
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastHelper.show(Activity_ForgotPassword.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                // Transport-level failures, such as no connection, a timeout or a body the
                // converter cannot parse, go to InternetErrorActivity, and this activity stays
                // underneath it on the back stack.
                loadingDialog.dismiss();
                Intent intent = new Intent(Activity_ForgotPassword.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same finish-then-animate pair as the toolbar back button, so both exits look identical.
        finish();
        ActivityTransitions.animateExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityForgotPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Replaces the process-wide default handler, so from here on uncaught exceptions on any
        // thread go to CrashHandler tagged with this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "Activity_ForgotPassword"));
        session = new SessionManager(Activity_ForgotPassword.this);
        binding.toolbar.backButton.setOnClickListener(v -> {
            finish();
            ActivityTransitions.animateExit(Activity_ForgotPassword.this);
        });
        binding.toolbar.titleText.setText(getString(R.string.Forgot_Password));
        binding.submitButton.setOnClickListener(v -> {
            // With no connection, a long red snackbar with white text is shown and nothing is
            // validated or sent.
            if (!networkChecker.isConnected()) {
                Snackbar snackbar = Snackbar.make(binding.rootView, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.red));
                // Looks up the snackbar's message view so its text color can be changed to white.
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
                return;
            }

            if (binding.emailEdit.getText().toString().length() <= 0) {
                ToastHelper.show(Activity_ForgotPassword.this,getString(R.string.validEmail));
            } else if (!binding.emailEdit.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                ToastHelper.show(Activity_ForgotPassword.this,getString(R.string.EnterValidEmailAddress));
            } else if (binding.phoneEdit.getText().toString().length() < 10) {
                ToastHelper.show(Activity_ForgotPassword.this,getString(R.string.validPhone));
            } else {
                // Cleared so a status from an earlier response cannot carry into this one.
                status="0";
                try {
                    // Combines the typed email and phone with session identifiers, the bus id
                    // converted to text, fixed literal values and the app key.
                    ForgotPasswordRequest request = new ForgotPasswordRequest(binding.emailEdit.getText().toString(), binding.phoneEdit.getText().toString(), session.getUserId(), session.getAuthToken(), String.valueOf(session.getBusId()), "humsafartravels", session.getDeviceId(), session.getDeviceToken(), 2, AppConstants.APP_KEY);
                    RequestForgotPassword(request);
                } catch (Exception ignored) {
                }
            }

        });
    }
}

/*
 * Lets a logged-in user change their password. onCreate wires the toolbar, the three show-password
 * checkboxes and the submit button. Submit validates the fields, builds a request from session
 * values plus the new password, and passes it to changePassword, which sends it asynchronously
 * through Retrofit. The callback dismisses the progress dialog and shows the server's message; if
 * the first returned item has status 1, pressing OK logs the user out and opens the login screen.
 * A transport failure opens an internet-error screen instead.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.ChangePasswordResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.ActivityChangePasswordBinding;

import request.ChangePasswordRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;
import utils.ToastHelper;

import config.AppConstants;

import storage.SessionManager;

public class ChangePasswordActivity extends AppCompatActivity {

    private ActivityChangePasswordBinding binding;

    private SessionManager session;

    /**
     * Only the response callback writes and reads these. status is the first item's numeric status
     * turned into a string so it can be compared with "1"; message is that item's text for the
     * alert.
     */
    private String status, message;

    /**
     * Both are built during construction, before onCreate runs; the progress helper is given this
     * activity.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private final ProgressHelper loadingDialog = new ProgressHelper(this);

    /**
     * Shows the progress dialog first, then enqueues the call, so the result arrives later in
     * onResponse or onFailure. Every path that reaches one of these dismisses the dialog.
     */
    private void changePassword(ChangePasswordRequest changePasswordRequest) {
        loadingDialog.show("Loading....");
        apiService.ChangePassword(changePasswordRequest).enqueue(new Callback<ChangePasswordResponse>() {
            @Override
            public void onResponse(@NonNull Call<ChangePasswordResponse> call, @NonNull Response<ChangePasswordResponse> response) {
                // There are three levels of status: HTTP success with a non-null body, then the
                // body's status (1 goes on to the items, anything else shows the body's message),
                // then the first item's status.
                if (response.isSuccessful() && response.body() != null) {
                    loadingDialog.dismiss();
                    if (response.body().getStatus() == 1) {
                        // If the item list is null or empty, the dialog is already dismissed and
                        // nothing else is shown.
                        if (response.body().getData().getItems() != null && response.body().getData().getItems().size() > 0) {
                            status = String.valueOf(response.body().getData().getItems().get(0).getStatus());
                            message = response.body().getData().getItems().get(0).getMessage();

                            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                            // Item status "1" means the change was accepted and leads to logout.
                            // Any other value, such as "0", shows the same message with a plain OK
                            // button and leaves the user on this screen.
                            if (!status.equals("") && status.equals("1")) {
                                builder.setMessage(message).setTitle(getString(R.string.alert)).setCancelable(false)
                                        .setPositiveButton("OK", (dialog, id) -> {
                                            dialog.cancel();

                                            // Clear the stored login and send the user back to the login screen.
                                            session.saveLoginDetails(false, "", "", "");
                                            // The login type is reset to 0 along with the cleared
                                            // details, so the next start sees no signed-in user.
                                            session.setLoginType(0);
                                            Intent in = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                            startActivity(in);
                                            // finish() takes this screen off the back stack, so
                                            // Back from the login screen does not return here.
                                            finish();
                                            // A failure in the exit animation is ignored, so
                                            // navigation to the login screen still completes.
                                            try {
                                                ActivityTransitions.animateExit(ChangePasswordActivity.this);
                                            } catch (Exception ignored) {
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                // Showing a dialog for an activity that is finishing can throw a
                                // window token error, so the alert is shown only while the
                                // activity is still active.
                                if (!isFinishing()) {
                                    alert.show();
                                }
                            } else {
                                builder.setMessage(message).setTitle(getString(R.string.alert)).setCancelable(false)
                                        .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                                AlertDialog alert = builder.create();
                                if (!isFinishing()) {
                                    alert.show();
                                }
                            }
                        }

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                        builder.setMessage(response.body().getMessage()).setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    // A non-2xx response or an empty body gets a generic toast and no dialog.
                    loadingDialog.dismiss();
                    ToastHelper.show(ChangePasswordActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChangePasswordResponse> call, @NonNull Throwable t) {
                // Retrofit calls onFailure when no usable response arrived, for example no
                // connectivity or a timeout. The error screen is started on top, and this activity
                // stays underneath it.
                loadingDialog.dismiss();
                Intent u = new Intent(ChangePasswordActivity.this, InternetErrorActivity.class);
                startActivity(u);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChangePasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Replaces the process-wide default uncaught-exception handler with one tagged with this
        // screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "ChangePasswordActivity"));

        session = new SessionManager(this);
        binding.toolbar.imgActionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.animateExit(ChangePasswordActivity.this);
            }
        });
        binding.toolbar.txtToolbarTitle.setText(getResources().getString(R.string.changepasssword_title));

        binding.chkShowOldPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecked masks the text and checked shows it as typed. Switching the
                // transformation can move the cursor, so setSelection puts it back at the end of
                // the text.
                if (!b) {
                    binding.edtOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    binding.edtOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                binding.edtOldPassword.setSelection(binding.edtOldPassword.getText().toString().length());
            }
        });

        // Same toggle as the old-password checkbox, applied to the new-password field.
        binding.chkShowNewPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    binding.edtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    binding.edtNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                binding.edtNewPassword.setSelection(binding.edtNewPassword.getText().toString().length());
            }
        });

        // Same toggle again, for the confirmation field.
        binding.chkShowConfirmPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    binding.edtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    binding.edtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                binding.edtConfirmPassword.setSelection(binding.edtConfirmPassword.getText().toString().length());
            }
        });

        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first one that fails shows its toast and stops.
                // A field holding only spaces counts as empty, because "   " trims to "".
                if (binding.edtOldPassword.getText().toString().trim().equals("") || binding.edtOldPassword.getText().toString().length() <= 0) {
                    ToastHelper.show(ChangePasswordActivity.this, "Enter Old Password");
                } else if (binding.edtNewPassword.getText().toString().trim().equals("") || binding.edtNewPassword.getText().toString().length() <= 0) {
                    ToastHelper.show(ChangePasswordActivity.this, "Enter New Password");
                } else if (binding.edtConfirmPassword.getText().toString().trim().equals("") ||
                        binding.edtConfirmPassword.getText().toString().length() <= 0) {
                    ToastHelper.show(ChangePasswordActivity.this, "Enter Confirm Password");
                } else if (!binding.edtConfirmPassword.getText().toString().trim().equals(binding.edtNewPassword.getText().toString().trim())) {
                    ToastHelper.show(ChangePasswordActivity.this, "New password and confirm password not match");
                } else {
                    // Combines the session's identity and auth values with the new password. The
                    // user id is passed twice: once as the session returns it and once as its
                    // string form.
                    ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(
                            session.getUserId(),
                            session.getUserName(),
                            session.getMobile(),
                            binding.edtNewPassword.getText().toString().trim(),
                            session.getEmail(),
                            session.getMobileNumber(),
                            String.valueOf(session.getUserId()),
                            "humsafartravels",
                            session.getAuthToken(),
                            session.getCompanyCode(),
                            2,
                            AppConstants.APP_KEY
                    );
                    changePassword(changePasswordRequest);
                }
            }
        });
    }
}

/*
 * Lets a user sign in with a mobile number and a one-time code sent by the server. onCreate wires
 * the screen, and the send button checks that the trimmed number has at least 10 characters before
 * building an OtpLoginRequest for requestOtp. When the server answers with status 1 and an OTP
 * status of "1", the callback copies the returned user details into this activity's fields and
 * opens the code dialog. The dialog's submit button compares the typed code with the stored otp;
 * on a match it writes those fields into SessionManager and starts BaseActivity in a fresh task.
 * The fields are shared between the callback and the dialog, so the dialog is only usable after a
 * response has filled them.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.OtpLoginResponse;

import config.AppConstants;

import databinding.LoginWithOtpBinding;

import request.OtpLoginRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.SessionManager;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;

public class LoginWithOTPActivity extends AppCompatActivity {

    private SessionManager sessionManager;
    /**
     * Built once per activity instance from the shared client and reused for every OTP request,
     * including resends.
     */
    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
    private LoginWithOtpBinding binding;
    /**
     * Filled only inside requestOtp's onResponse, always from the first element of each list, and
     * read later by the dialog's submit handler. They stay null until a response carries user
     * details, and a later response without user details leaves the previous values in place.
     */
    private String status, message, userId, otp, email, firstName, lastName, pincode,
            city, street, district, authToken, gender,
            routeId, companyId, branchId;
    private ProgressHelper loader = null;

    /**
     * Created at construction so every callback can call show and dismiss without a null check.
     */
    public LoginWithOTPActivity() {
        loader = new ProgressHelper(this);
    }

    /**
     * Shows the loader and enqueues the call, so the result arrives later in a callback on the
     * main thread. Every branch of both callbacks dismisses the loader before doing anything else.
     */
    private void requestOtp(OtpLoginRequest request) {
        loader.show("Loading....");
        Call<OtpLoginResponse> call = api.OTPBaseLogin(request);
        call.enqueue(new Callback<OtpLoginResponse>() {
            @Override
            public void onFailure(Call<OtpLoginResponse> call, Throwable t) {
                loader.dismiss();
                // show no internet page
                Intent i = new Intent(LoginWithOTPActivity.this, InternetErrorActivity.class);
                startActivity(i);
            }

            @Override
            public void onResponse(Call<OtpLoginResponse> call, Response<OtpLoginResponse> response) {
                // A non-2xx code or an empty body falls to the generic toast in the else branch.
                if (response.isSuccessful() && response.body() != null) {
                    loader.dismiss();
                    // A top-level status other than 1 shows the server's own message in an
                    // untitled alert.
                    if (response.body().getStatus() == 1) {
                        // When the OTP status list is null or empty nothing at all happens: no
                        // dialog, no message, only the loader is dismissed.
                        if (response.body().getData().getOtpStatus() != null && response.body().getData().getOtpStatus().size() > 0) {
                            status = response.body().getData().getOtpStatus().get(0).getStatus();
                            message = response.body().getData().getOtpStatus().get(0).getMessage();
                            if (response.body().getData().getUserDetails() != null && response.body().getData().getUserDetails().size() > 0) {
                                otp = response.body().getData().getUserDetails().get(0).getOtp();
                                userId = String.valueOf(response.body().getData().getUserDetails().get(0).getUserId());
                                email = response.body().getData().getUserDetails().get(0).getEmail();
                                firstName = response.body().getData().getUserDetails().get(0).getFirstName();
                                lastName = response.body().getData().getUserDetails().get(0).getLastName();
                                pincode = response.body().getData().getUserDetails().get(0).getPincode();
                                city = response.body().getData().getUserDetails().get(0).getCity();
                                street = response.body().getData().getUserDetails().get(0).getStreet();
                                district = response.body().getData().getUserDetails().get(0).getDistrict();
                                authToken = response.body().getData().getUserDetails().get(0).getToken();
                                gender = response.body().getData().getUserDetails().get(0).getGender();
                                routeId = String.valueOf(response.body().getData().getUserDetails().get(0).getRouteId());
                                companyId = String.valueOf(response.body().getData().getUserDetails().get(0).getCompanyId());
                                branchId = String.valueOf(response.body().getData().getUserDetails().get(0).getBranchId());
                            }
                            // Only the exact text "1" opens the code dialog; any other value, for
                            // example "0", shows the server's message in an alert titled with
                            // R.string.alert.
                            if (!status.equals("") && status.equals("1")) {
                                showOtpDialog(LoginWithOTPActivity.this);
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginWithOTPActivity.this);
                                alertDialogBuilder.setMessage(message).setTitle(getString(R.string.alert))
                                        .setCancelable(false).setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                // show it
                                if (!isFinishing())
                                    alertDialog.show();
                            }
                        }
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginWithOTPActivity.this);
                        alertDialogBuilder.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                    }
                } else {
                    loader.dismiss();
                    Toast.makeText(LoginWithOTPActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The method for OTP dialog
     *
     * @param activity is the param which sends the activity
     */
    public void showOtpDialog(final Activity activity) {

        // Builds a new dialog on every call. Any exception while setting it up is swallowed, so
        // the dialog simply does not appear.
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_otp_base_registration_verification);

            if (dialog.getWindow() != null) {
                // Stretches the dialog to full screen width while its height follows the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }


            final Button btnSubmit = dialog.findViewById(R.id.btn_submit);
            final EditText otpInput = dialog.findViewById(R.id.edt_otp);
            final TextView txtMobileNum = dialog.findViewById(R.id.txt_mobile_number);

            // Echoes the number currently in the main input so the user can see where the code
            // went.
            txtMobileNum.setText(binding.edtMobileNumber.getText().toString().trim());

            final ImageView close = dialog.findViewById(R.id.img_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Hides the keyboard before cancelling; any failure is ignored so the
                        // dialog still closes.
                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                    dialog.cancel();
                }
            });


            final Button btnResendOtp = dialog.findViewById(R.id.btn_resend_otp);
            // Dismisses this dialog and sends a request built exactly like the first one; the new
            // response overwrites the stored fields and opens a fresh dialog.
            btnResendOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close dialog
                    dialog.dismiss();
                    // resend OTP
                    OtpLoginRequest request = new OtpLoginRequest(
                            binding.edtMobileNumber.getText().toString().trim(),
                            sessionManager.getDeviceName(),
                            sessionManager.getDeviceId(),
                            String.valueOf(sessionManager.getAppVersionCode()),
                            "humsafartravels",
                            sessionManager.getAppVersion(),
                            sessionManager.getBrandingType(),
                            2,
                            AppConstants.APP_KEY
                    );
                    requestOtp(request);
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed input must be non-empty; otherwise the "Enter OTP" toast is
                    // shown.
                    if (!otpInput.getText().toString().trim().equals("") && otpInput.getText().toString().trim().length() > 0) {
                        // Exact string comparison with the otp taken from the last response; if
                        // that otp is null, every input is rejected with the toast.
                        if (!otpInput.getText().toString().trim().equals(otp)) {
                            Toast.makeText(LoginWithOTPActivity.this, "Enter Correct OTP", Toast.LENGTH_SHORT).show();
                        } else {
                            // correct OTP, log in when status is 1
                            dialog.dismiss();
                            // The dialog is only opened when status is "1"; if it is anything else
                            // here the dialog just closes and no login happens.
                            if (status.equals("1")) {
                                sessionManager.createLoginSession(true,
                                        firstName,
                                        lastName,
                                        email,
                                        gender,
                                        city,
                                        district,
                                        street
                                );
                                // parseInt needs userId to hold decimal digits, e.g. "42" becomes
                                // 42; other text throws from this click handler, which runs
                                // outside the try in showOtpDialog.
                                sessionManager.setUserId(Integer.parseInt(userId));
                                sessionManager.setAuthToken(authToken);
                                sessionManager.setOtpLogin(true);
                                sessionManager.setRouteCompanyBranchIds(routeId, companyId, branchId);
                                sessionManager.setMobile(binding.edtMobileNumber.getText().toString().trim());
                                Intent i = new Intent(getApplicationContext(), BaseActivity.class);
                                // NEW_TASK together with CLEAR_TASK drops every earlier activity,
                                // so back from BaseActivity cannot return to the login screens.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                startActivity(i);
                                ActivityTransitions.animateForward(LoginWithOTPActivity.this);
                                // Close current activity
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(LoginWithOTPActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The animation style must be set before show to apply to the opening transition.
            if (dialog.getWindow() != null && !isFinishing()) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to LoginActivity explicitly, and finish removes this screen so it does
        // not stay on the stack.
        Intent i = new Intent(LoginWithOTPActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Sets up the screen and validates the mobile number before requesting an OTP
     *
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The binding must exist before any view is touched, including the dialog code that reads
        // edtMobileNumber.
        binding = LoginWithOtpBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Replaces the process-wide default handler each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "LoginWithOTPActivity"));

        // Must be set before any button can be tapped, since both request builders and the submit
        // handler read it.
        sessionManager = new SessionManager(this);

        binding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginWithOTPActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });

        binding.txtLoginWithPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginWithOTPActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
                // Runs after finish so the exit animation applies to this transition.
                ActivityTransitions.animateExit(LoginWithOTPActivity.this);
            }
        });

        binding.txtTitle.setText("Sign In");
        binding.btnSendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A trimmed number such as "12345" (5 characters) gets the "Enter Valid Mobile
                // number" toast, while "1234567890" (10 characters) sends a request; only a lower
                // bound on length is checked.
                if (!binding.edtMobileNumber.getText().toString().trim().equals("") && binding.edtMobileNumber.getText().toString().trim().length() > 0) {
                    if (binding.edtMobileNumber.getText().toString().trim().length() < 10) {
                        Toast.makeText(LoginWithOTPActivity.this, "Enter Valid Mobile number", Toast.LENGTH_SHORT).show();
                    } else {
                        // Request OTP
                        OtpLoginRequest request = new OtpLoginRequest(
                                binding.edtMobileNumber.getText().toString().trim(),
                                sessionManager.getDeviceName(),
                                sessionManager.getDeviceId(),
                                String.valueOf(sessionManager.getAppVersionCode()),
                                "humsafartravels",
                                sessionManager.getAppVersion(),
                                sessionManager.getBrandingType(),
                                2,
                                AppConstants.APP_KEY
                        );
                        // The arguments match the resend button's request, so both paths send the
                        // same request for the same number.
                        requestOtp(request);
                    }
                } else {
                    Toast.makeText(LoginWithOTPActivity.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

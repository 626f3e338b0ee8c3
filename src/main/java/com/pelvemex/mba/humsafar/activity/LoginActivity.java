/*
 * Runs phone-number sign-in with a one-time code. A click on the login button validates the number
 * and sends an OTP-login request. If that reply marks the number as known (status "1"), the login
 * code dialog opens. Otherwise an OTP-registration request is sent for the same number, and its
 * reply opens the registration code dialog. Either dialog checks the typed code against the code
 * the server returned, then sends a wallet check. Only when that check succeeds are the profile
 * fields saved into SessionManager and a fresh BaseActivity task started. The profile fields are
 * shared between these callbacks, so the wallet request uses whatever the last login or
 * registration reply stored in them.
 */
package com.pelvemex.mba.humsafar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.RegistrationResponse;
import com.pelvemex.mba.humsafar.response.VerifyWalletResponse;
import com.pelvemex.mba.humsafar.response.OtpLoginResponse;

import config.AppConstants;

import databinding.ActivityLoginBinding;

import permission.PermissionUtils;

import request.OtpLoginRequest;
import request.RegistrationRequest;
import request.VerifyWalletRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.SessionManager;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;

/**
 * Screen whose fields carry state between asynchronous request callbacks and the dialogs they
 * open. All Retrofit callbacks and click listeners run on the main thread, so they never
 * interleave with each other.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Created in onCreate. Every listener and callback reads it, so none of them may run before
     * onCreate has finished.
     */
    private SessionManager sessionManager;
    /**
     * Filled from the first element of the wallet and OTP reply lists. otpStatus is read again
     * later by the login dialog's submit button.
     */
    private String walletMessage, walletStatus, walletAmount, otpStatus, otpMessage;
    /**
     * Profile fields written by the otpLogin and otpRegistration replies and read by the wallet
     * request and session save. passNumber starts as "0", so Integer.parseInt yields 0 when no
     * user details arrived. Fields that the registration reply does not set, such as dateOfBirth
     * and profileImage, keep their earlier value.
     */
    private String passNumber = "0", email = "", gender, password = "", mobile = "", firstName, lastName, dateOfBirth, profileImage, token = "", loginOtp, registrationStatus, registrationMessage, registeredMobile, registrationOtp;
    /**
     * Kept as a field so onRequestPermissionsResult can start the same call after CALL_PHONE is
     * granted.
     */
    private Intent callIntent;

    private ActivityLoginBinding binding;
    /**
     * Built once per activity instance and shared by the login, registration and wallet requests.
     */
    private final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

    /**
     * userType, userCategory and userGroup are overwritten from the login reply's user details.
     * They are saved through setUserTypeDetails only after a successful wallet check.
     */
    private String userType = "0";
    private String userCategory = "";
    private String userGroup = "";

    /**
     * One progress helper is shared by all three requests. Each callback path dismisses it,
     * whether the reply is good, bad or a network failure.
     */
    private final ProgressHelper loader;

    /**
     * The loader gets this activity in the constructor. Window-bound work happens only later,
     * through show, after the activity is running.
     */
    public LoginActivity() {
        loader = new ProgressHelper(this);
    }

    /**
     * Sends the wallet check built from the stored profile fields. A reply with outer status 1 and
     * inner status "1" completes sign-in by writing the session and moving to BaseActivity. Any
     * other outcome leaves the user on this screen with a message.
     */
    private void verifyWalletAccount(VerifyWalletRequest verifyWalletRequest, boolean showDialog) {
        // Both shown callers pass true, so the spinner appears for every wallet check made here.
        if (showDialog)
            loader.show("Loading....");

        apiInterface.GetVerifyWalletAccount(verifyWalletRequest).enqueue(new Callback<VerifyWalletResponse>() {
            @Override
            public void onResponse(Call<VerifyWalletResponse> call, Response<VerifyWalletResponse> response) {
                // Both an HTTP success code and a non-null body are needed before any getter is
                // read.
                if (response.isSuccessful() && response.body() != null) {
                    // The spinner is dismissed before branching, so it closes for every parsed
                    // reply, whether accepted or rejected.
                    loader.dismiss();
                    // Outer status 1 means the server accepted the request. Only the first element
                    // of the result list is used. An empty or null list does nothing visible
                    // beyond closing the spinner.
                    if (response.body().getStatus() == 1) {
                        if (response.body().getResult() != null && response.body().getResult().size() > 0) {
                            walletStatus = String.valueOf(response.body().getResult().get(0).getStatus());
                            walletMessage = response.body().getResult().get(0).getMessage();
                            walletAmount = String.valueOf(response.body().getResult().get(0).getWalletAmount());

                            // The inner status is converted with String.valueOf and compared to
                            // "1". Any other value, such as "0", shows the server's message in a
                            // toast instead.
                            if (walletStatus.equalsIgnoreCase("1")) {
                                sessionManager.setWalletAmount(walletAmount);
                                sessionManager.saveLoginDetails(true, "", mobile, email, firstName, lastName, gender, dateOfBirth);
                                // passNumber holds the user id taken from the last login or
                                // registration reply, for example "152" becomes 152. It stays "0"
                                // if neither reply carried user details.
                                sessionManager.setUserId(Integer.parseInt(passNumber));
                                sessionManager.setAuthToken(token);
                                sessionManager.setUserTypeDetails(userType, userCategory, userGroup);
                                // The logged-in flag is set last, after every other session value
                                // is in place.
                                sessionManager.setLoggedIn(Boolean.TRUE);

                                Intent intent = new Intent(LoginActivity.this, BaseActivity.class);
                                // CLEAR_TASK with NEW_TASK wipes the existing back stack, so
                                // pressing back from BaseActivity cannot return to this login
                                // screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                ActivityTransitions.animateForward(LoginActivity.this);
                            } else {
                                // String concatenation turns a null walletMessage into the text
                                // "null" rather than throwing.
                                Toast.makeText(LoginActivity.this, "" + walletMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A non-1 outer status shows the server's own message in a dialog that
                        // cannot be dismissed by touching outside. OK simply closes it, and the
                        // user stays on this screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    // Covers HTTP error codes and empty bodies with a generic string resource.
                    loader.dismiss();
                    Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<VerifyWalletResponse> call, Throwable t) {
                // A transport failure opens the error screen on top without finishing this one, so
                // back returns here.
                loader.dismiss();
                Intent intent = new Intent(LoginActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * First request of the flow, also reused by both dialogs' resend buttons. Its reply both picks
     * the next step and fills the profile fields that the wallet check needs later.
     */
    private void otpLogin(OtpLoginRequest otpLoginRequest) {
        loader.show("Loading....");

        apiInterface.OTPBaseLogin(otpLoginRequest).enqueue(new Callback<OtpLoginResponse>() {
            @Override
            public void onResponse(Call<OtpLoginResponse> call, Response<OtpLoginResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    loader.dismiss();

                    if (response.body().getStatus() == 1) {
                        // The first OTP status entry decides the branch. A missing or empty list
                        // skips both the dialog and registration.
                        if (response.body().getData().getOtpStatus() != null && response.body().getData().getOtpStatus().size() > 0) {
                            otpStatus = response.body().getData().getOtpStatus().get(0).getStatus();
                            otpMessage = response.body().getData().getOtpStatus().get(0).getMessage();

                            // Status "1" opens the login code dialog. Any other value, for example
                            // "0" for an unknown number, sends a registration request for the same
                            // typed number instead.
                            if (!otpStatus.equals("") && otpStatus.equals("1")) {
                                showLoginOtpDialog(LoginActivity.this);
                            } else {
                                // The number is read again from the input field rather than from
                                // the reply, so it is whatever the field holds at the moment the
                                // reply arrives.
                                RegistrationRequest registrationRequest = new RegistrationRequest(binding.edtMobile.getText().toString().trim(), sessionManager.getDeviceName(),
                                        sessionManager.getDeviceId(), String.valueOf(sessionManager.getAppVersionCode()), "humsafartravels", sessionManager.getAppVersion(), sessionManager.getBrandingType(), 2, AppConstants.APP_KEY);
                                otpRegistration(registrationRequest);
                            }
                        }

                        // These fields are assigned after the dialog is created, but the dialog
                        // only reads them on a later submit click. That click cannot run until
                        // this callback has returned on the main thread.
                        if (response.body().getData().getUserDetails() != null && response.body().getData().getUserDetails().size() > 0) {
                            // loginOtp is the code that the login dialog compares the user's typed
                            // entry against.
                            loginOtp = response.body().getData().getUserDetails().get(0).getOtp();
                            passNumber = String.valueOf(response.body().getData().getUserDetails().get(0).getUserId());
                            email = response.body().getData().getUserDetails().get(0).getEmail();
                            password = response.body().getData().getUserDetails().get(0).getPassword();
                            mobile = response.body().getData().getUserDetails().get(0).getMobile();
                            profileImage = response.body().getData().getUserDetails().get(0).getProfileImage();
                            lastName = response.body().getData().getUserDetails().get(0).getLastName();
                            dateOfBirth = response.body().getData().getUserDetails().get(0).getDateOfBirth();
                            gender = response.body().getData().getUserDetails().get(0).getGender();
                            token = response.body().getData().getUserDetails().get(0).getToken();
                            firstName = response.body().getData().getUserDetails().get(0).getFirstName();
                            // String.valueOf converts the reply values before they are stored. The
                            // strings are saved into the session only after a successful wallet
                            // check.
                            userType = String.valueOf(response.body().getData().getUserDetails().get(0).getUserType());
                            userCategory = String.valueOf(response.body().getData().getUserDetails().get(0).getUserCategory());
                            userGroup = String.valueOf(response.body().getData().getUserDetails().get(0).getUserGroup());
                        }
                    } else {
                        // A rejected login request shows the server message. None of the profile
                        // fields are touched in that case.
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                } else {
                    loader.dismiss();
                    Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OtpLoginResponse> call, Throwable t) {
                loader.dismiss();
                Intent intent = new Intent(LoginActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reached only from otpLogin when the number is not marked "1". Its reply stores the
     * registration code and the profile fields, then opens the registration dialog or an alert.
     */
    private void otpRegistration(RegistrationRequest registrationRequest) {
        loader.show("Loading....");

        apiInterface.OTPBaseRegistration(registrationRequest).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    loader.dismiss();

                    if (response.body().getStatus() == 1) {
                        if (response.body().getData().getUserDetails() != null && response.body().getData().getUserDetails().size() > 0) {
                            // registrationOtp is what the registration dialog compares the user's
                            // typed entry against.
                            registrationOtp = response.body().getData().getUserDetails().get(0).getOtp();
                            registeredMobile = response.body().getData().getUserDetails().get(0).getMobile();

                            if (response.body().getData().getUserDetails() != null && response.body().getData().getUserDetails().size() > 0) {
                                // The same first user-details element also refills the login
                                // profile fields, so the wallet check sends the newly registered
                                // user's id, token and contact details.
                                loginOtp = response.body().getData().getUserDetails().get(0).getOtp();
                                passNumber = String.valueOf(response.body().getData().getUserDetails().get(0).getUserId());
                                email = response.body().getData().getUserDetails().get(0).getEmail();
                                password = response.body().getData().getUserDetails().get(0).getPassword();
                                mobile = response.body().getData().getUserDetails().get(0).getMobile();
                                lastName = response.body().getData().getUserDetails().get(0).getLastName();
                                gender = response.body().getData().getUserDetails().get(0).getGender();
                                token = response.body().getData().getUserDetails().get(0).getToken();
                                firstName = response.body().getData().getUserDetails().get(0).getFirstName();
                            }
                        }

                        // Status "1" means a code was sent, and the registration dialog opens.
                        // Otherwise the server's message is shown in a titled alert.
                        if (response.body().getData().getOtpStatus() != null && response.body().getData().getOtpStatus().size() > 0) {
                            registrationStatus = response.body().getData().getOtpStatus().get(0).getStatus();
                            registrationMessage = response.body().getData().getOtpStatus().get(0).getMessage();

                            if (!registrationStatus.equals("") && registrationStatus.equals("1")) {
                                showRegistrationOtpDialog(LoginActivity.this);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                builder.setMessage(registrationMessage).setTitle("Alert!!..")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                final AlertDialog alertDialog = builder.create();
                                // The positive button exists only once the dialog is shown, so its
                                // colour is set in an OnShowListener.
                                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface arg0) {
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                    }
                                });
                                // The isFinishing check stops the dialog from being attached to a
                                // window that is already being torn down.
                                if(!isFinishing())
                                alertDialog.show();
                            }
                        }
                    } else {
                        // A rejected registration request shows the server message, and the
                        // profile fields keep their earlier values.
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    loader.dismiss();
                    Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                loader.dismiss();
                Intent intent = new Intent(LoginActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the login code dialog. The context argument is used only to create the dialog; the
     * listeners use this activity's binding, session and request methods.
     */
    public void showLoginOtpDialog(final Activity context) {
        try {
            final Dialog otpDialog = new Dialog(context);
            otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            otpDialog.setCancelable(true);
            otpDialog.setContentView(R.layout.dialog_otp_base_registration_verification);
            if (otpDialog.getWindow() != null) {
                // The dialog is widened to the full screen width, and its height follows the
                // layout content.
                otpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            Button btnSubmit = otpDialog.findViewById(R.id.btn_submit);
            Button btnResendOTP = otpDialog.findViewById(R.id.btn_resend_otp);

            final EditText edtOTP = otpDialog.findViewById(R.id.edt_otp);
            TextView txtMobileNumber = otpDialog.findViewById(R.id.txt_mobile_number);
            ImageView imageView = otpDialog.findViewById(R.id.img_close);

            // Shows the number from the input field so the user can see where the code was sent.
            txtMobileNumber.setText(binding.edtMobile.getText().toString().trim());

            // The close icon hides the keyboard first, then cancels. Any error from the input
            // service is swallowed so the dialog still closes.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(edtOTP.getWindowToken(),
                                    0);
                        }
                    } catch (Exception e) {

                    }
                    otpDialog.cancel();
                }
            });

            // Resend closes this dialog and runs otpLogin again. The new reply replaces loginOtp
            // and decides afresh which dialog opens.
            btnResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    otpDialog.dismiss();
                    OtpLoginRequest otpLoginRequest = new OtpLoginRequest(binding.edtMobile.getText().toString().trim(), sessionManager.getDeviceName(),
                            sessionManager.getDeviceId(), String.valueOf(sessionManager.getAppVersionCode()), "humsafartravels", sessionManager.getAppVersion(), sessionManager.getBrandingType(), 2, AppConstants.APP_KEY);
                    otpLogin(otpLoginRequest);
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The entry is trimmed and compared with loginOtp as text. For example, if the
                    // server sent "4821", typing " 4821 " passes, but "4812" shows "Enter Correct
                    // OTP" and keeps the dialog open.
                    if (edtOTP.getText().toString().trim().equals("") || edtOTP.getText().toString().trim().length() <= 0) {
                        Toast.makeText(LoginActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                    } else if (!edtOTP.getText().toString().trim().equals(loginOtp)) {
                        Toast.makeText(LoginActivity.this, "Enter Correct OTP", Toast.LENGTH_SHORT).show();
                    } else {
                        otpDialog.dismiss();
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                // The keyboard is hidden through the current focus, since the
                                // dialog has already been dismissed at this point.
                                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                            0);
                                }
                            }
                        } catch (Exception e) {

                        }

                        // otpStatus still holds the value from the reply that opened this dialog.
                        // The wallet check runs only when that value was "1".
                        if (otpStatus.equals("1")) {
                            VerifyWalletRequest verifyWalletRequest = new VerifyWalletRequest(Integer.parseInt(passNumber), password, email, mobile, mobile,
                                    token, sessionManager.getDeviceName(), sessionManager.getDeviceId(), String.valueOf(sessionManager.getAppVersionCode()),
                                    "humsafartravels", sessionManager.getAppVersion(), sessionManager.getBrandingType(), 2, AppConstants.APP_KEY);
                            verifyWalletAccount(verifyWalletRequest, true);
                        }
                    }
                }
            });

            // The window animation style is set on the window attributes before show, so it
            // applies to the opening transition.
            otpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            if (otpDialog.getWindow() != null)
                if(!isFinishing())
                otpDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Registration code dialog on the same layout as the login one. It checks the entry against
     * registrationOtp, and a correct code always leads to the wallet check. Resend goes through
     * otpLogin rather than registration, so the server's reply decides which dialog comes back.
     */
    public void showRegistrationOtpDialog(final Activity context) {
        try {
            final Dialog otpDialog = new Dialog(context);
            otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            otpDialog.setCancelable(true);
            otpDialog.setContentView(R.layout.dialog_otp_base_registration_verification);
            if (otpDialog.getWindow() != null) {
                otpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            Button btnSubmit = otpDialog.findViewById(R.id.btn_submit);
            Button btnResendOTP = otpDialog.findViewById(R.id.btn_resend_otp);
            final EditText edtOTP = otpDialog.findViewById(R.id.edt_otp);
            TextView txtMobileNumber = otpDialog.findViewById(R.id.txt_mobile_number);
            ImageView imageView = otpDialog.findViewById(R.id.img_close);

            // Shows the typed number, matching the login dialog.
            txtMobileNumber.setText(binding.edtMobile.getText().toString().trim());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(edtOTP.getWindowToken(),
                                    0);
                        }
                    } catch (Exception e) {
                    }
                    otpDialog.cancel();
                }
            });

            // Resend dismisses first, so only the dialog opened by the new reply stays on screen.
            btnResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    otpDialog.dismiss();
                    OtpLoginRequest otpLoginRequest = new OtpLoginRequest(binding.edtMobile.getText().toString().trim(), sessionManager.getDeviceName(),
                            sessionManager.getDeviceId(), String.valueOf(sessionManager.getAppVersionCode()), "humsafartravels", sessionManager.getAppVersion(), sessionManager.getBrandingType(), 2, AppConstants.APP_KEY);
                    otpLogin(otpLoginRequest);
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Blank entries are rejected before the comparison. For example, if
                    // registrationOtp is "5310", an entry of "5310" proceeds and anything else is
                    // refused.
                    if (edtOTP.getText().toString().trim().equals("") || edtOTP.getText().toString().trim().length() <= 0) {
                        Toast.makeText(LoginActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                    } else if (!edtOTP.getText().toString().trim().equals(registrationOtp)) {
                        Toast.makeText(LoginActivity.this, "Enter Correct OTP", Toast.LENGTH_SHORT).show();
                    } else {
                        otpDialog.dismiss();

                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.hideSoftInputFromWindow(edtOTP.getWindowToken(),
                                        0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The request uses the profile fields filled by the registration reply,
                        // parsing passNumber as the user id.
                        VerifyWalletRequest verifyWalletRequest = new VerifyWalletRequest(Integer.parseInt(passNumber), password, email, mobile, mobile,
                                token, sessionManager.getDeviceName(), sessionManager.getDeviceId(), String.valueOf(sessionManager.getAppVersionCode()),
                                "humsafartravels", sessionManager.getAppVersion(), sessionManager.getBrandingType(), 2, AppConstants.APP_KEY);
                        verifyWalletAccount(verifyWalletRequest, true);
                    }
                }
            });

            otpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            if (otpDialog.getWindow() != null)
                if(!isFinishing())
                otpDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Back always leaves for BaseActivity and finishes this screen, instead of returning to
     * whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BaseActivity.class));
        finish();
        ActivityTransitions.animateExit(LoginActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The default uncaught-exception handler is process-wide, so from here on crashes anywhere
        // in the app go to this CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(LoginActivity.this, "LoginActivity"));
        // The back icon repeats the onBackPressed behaviour.
        binding.imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, BaseActivity.class);
                startActivity(intent);
                finish();
                ActivityTransitions.animateExit(LoginActivity.this);
            }
        });

        binding.txtTitle.setText(getString(R.string.SignIn));
        // Must be created before the listeners below fire, because they all read from it.
        sessionManager = new SessionManager(LoginActivity.this);
        binding.layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL needs CALL_PHONE. Without it, request code 1 is raised, and
                // onRequestPermissionsResult finishes the call using the stored intent.
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + sessionManager.getSupportPhone()));
                if (PermissionUtils.checkSelfPermission(LoginActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    startActivity(callIntent);
                }

            }
        });

        // Opens a chooser for a support email with a fixed subject and body.
        binding.layoutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@operator.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "Body");
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        binding.chkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the password and checked reveals it.
                if (isChecked == false) {
                    // mask password
                    binding.edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    // show password
                    binding.edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                // Changing the transformation resets the cursor, so it is moved back to the end of
                // the text.
                binding.edtPassword.setSelection(binding.edtPassword.getText().toString().length());
            }
        });

        // Switches to the separate OTP login screen and finishes this one.
        binding.btnLoginWithOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LoginWithOTPActivity.class);
                startActivity(intent);
                finish();
                ActivityTransitions.animateExit(LoginActivity.this);
            }
        });

        binding.btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(intent);
                finish();
                ActivityTransitions.animateExit(LoginActivity.this);
            }
        });

        // The version code and name are saved before any login click, because every request
        // builder reads them from the session.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sessionManager.saveAppVersion(pInfo.versionCode, pInfo.versionName);
        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked, not the characters. For example, "98765" (5
                // characters) is rejected, while any entry of 10 or more characters is sent.
                if (binding.edtMobile.getText().toString().trim().equals("") || binding.edtMobile.getText().toString().trim().length() <= 0) {
                    Toast.makeText(LoginActivity.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (binding.edtMobile.getText().toString().trim().length() < 10) {
                    Toast.makeText(LoginActivity.this, "Enter Valid Mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    OtpLoginRequest otpLoginRequest = new OtpLoginRequest(binding.edtMobile.getText().toString().trim(), sessionManager.getDeviceName(),
                            sessionManager.getDeviceId(), String.valueOf(sessionManager.getAppVersionCode()), "humsafartravels", sessionManager.getAppVersion(), sessionManager.getBrandingType(), 2, AppConstants.APP_KEY);
                    // Starts the request chain; the next steps all happen in the otpLogin
                    // callback.
                    otpLogin(otpLoginRequest);
                }
            }
        });

        binding.txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(intent);
                finish();
                ActivityTransitions.animateExit(LoginActivity.this);
            }
        });

        // Unlike the other navigation buttons, this one does not finish the activity, so back from
        // forgot-password returns here.
        binding.txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, Activity_ForgotPassword.class);
                startActivity(intent);
                ActivityTransitions.animateExit(LoginActivity.this);
            }
        });
    }

    /**
     * Handles request code 1 from the call button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // One result is checked per requested permission. If granted, the stored call
                // intent is started. If denied, ACTION_DIAL opens the dialer with the support
                // number filled in, which needs no permission.
                for (int a = 0; a < permissions.length; a++) {
                    if (grantResults[a] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + sessionManager.getSupportPhone()));
                        startActivity(intent);
                    }
                }
            }
        }
    }
}

/*
 * Sends the OTP request as soon as the screen opens and again on Resend, and keeps the first user
 * detail from a successful reply in the user field. verify compares the typed code with that
 * detail's OTP. On a match it writes the login details, user id and token into the session and
 * opens BaseActivity as a fresh task. verify depends on a successful reply first: until then user
 * is null and every code is refused.
 */
package com.pelvemex.mba.humsafar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.OtpLoginResponse;

import config.AppConstants;
import request.OtpLoginRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import storage.SessionManager;
import utils.ActivityTransitions;
import utils.ProgressHelper;
import utils.ToastHelper;

/**
 * After sign-up: proves the registered mobile number (REG_PHONE) with the OTP the server sends to it, then logs the
 * new user in and opens the home screen, as a login does.
 */
public class VerificationActivity extends AppCompatActivity {

    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
    private final ProgressHelper loader = new ProgressHelper(this);
    private SessionManager session;
    private String mobile;
    /**
     * Replaced by each successful reply, so after a resend only the latest code matches.
     */
    private OtpLoginResponse.UserDetail user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        session = new SessionManager(this);
        mobile = getIntent().getStringExtra("REG_PHONE");
        ((TextView) findViewById(R.id.txtVerifyMobile)).setText(mobile);
        findViewById(R.id.btnVerifyResend).setOnClickListener(v -> requestOtp());
        findViewById(R.id.btnVerify).setOnClickListener(v -> verify(
                ((EditText) findViewById(R.id.edtVerifyOtp)).getText().toString().trim()));
        requestOtp();
    }

    private void requestOtp() {
        loader.show("Sending OTP....");
        api.OTPBaseLogin(new OtpLoginRequest(mobile, session.getDeviceName(), session.getDeviceId(),
                String.valueOf(session.getAppVersionCode()), "humsafartravels", session.getAppVersion(),
                session.getBrandingType(), 2, AppConstants.APP_KEY)).enqueue(new Callback<OtpLoginResponse>() {
            @Override
            public void onResponse(Call<OtpLoginResponse> call, Response<OtpLoginResponse> response) {
                loader.dismiss();
                OtpLoginResponse body = response.body();
                // A missing body, a status other than 1, or an empty user list all stop here and
                // leave user unchanged. The message shown is, in that order, the generic error
                // text, the server's message, or the first OTP status message.
                if (body == null || body.getStatus() != 1 || body.getData().getUserDetails().isEmpty()) {
                    ToastHelper.show(VerificationActivity.this, body == null ? getString(R.string.something_went_wrong)
                            : body.getStatus() != 1 ? body.getMessage() : body.getData().getOtpStatus().get(0).getMessage());
                    return;
                }
                user = body.getData().getUserDetails().get(0);
            }

            @Override
            public void onFailure(Call<OtpLoginResponse> call, Throwable t) {
                loader.dismiss();
                // InternetErrorActivity gets no caller here, so its retry restarts the app from
                // SplashScreen.
                startActivity(new Intent(VerificationActivity.this, InternetErrorActivity.class));
            }
        });
    }

    private void verify(String otp) {
        if (otp.isEmpty()) {
            ToastHelper.show(this, "Enter OTP");
        } else if (user == null || !otp.equals(user.getOtp())) {
            ToastHelper.show(this, "Enter Correct OTP");
        } else {
            session.saveLoginDetails(true, "", mobile, user.getEmail(), user.getFirstName(),
                    user.getLastName(), user.getGender(), user.getDateOfBirth());
            session.setUserId(user.getUserId());
            session.setAuthToken(user.getToken());
            Intent intent = new Intent(this, BaseActivity.class);
            // All session writes happen before BaseActivity starts. Clearing the task removes the
            // sign-up screens and this one, so Back cannot return to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            ActivityTransitions.animateForward(this);
        }
    }
}

/*
 * Shows a crash screen and sends one crash report built from the launching intent's extras. The
 * report adds the device's first non-loopback IPv4 address, its Android ID, and the logged-in user
 * name or "Guest". It is sent only when connected and when the activity is not being recreated,
 * and insertException posts it without waiting. Retry and back both restart the app at
 * SplashScreen in a cleared task.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.InsertExceptionResponse;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import storage.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import request.ExceptionReport;

import utils.NetworkChecker;

public class ExceptionHandlerActivity extends Activity {

    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    private TextView errorMessageView;
    private ImageButton retryButton;
    private SessionManager session;
    private NetworkChecker connectionChecker;
    private Bundle extras;
    private String dntReport;
    private String userName;
    private String stackTraceReport;
    private String ipAddress;
    private String androidId;
    private String deviceInfoReport;
    private String activityName;
    private String versionName;

    /**
     * Fire-and-forget: a reply with a status other than 1 shows its message as a toast, and a
     * transport failure is ignored.
     */
    private void insertException(ExceptionReport exceptionReport) {
        Call<InsertExceptionResponse> call = apiService.Insert_Exception(exceptionReport);
        call.enqueue(new Callback<InsertExceptionResponse>() {
            @Override
            public void onResponse(Call<InsertExceptionResponse> call, Response<InsertExceptionResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() != 1) {
                        Toast.makeText(ExceptionHandlerActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<InsertExceptionResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Scans interfaces and their addresses in enumeration order and returns the first IPv4 address
     * that is not loopback. IPv6 addresses are skipped, so a loopback-only device returns the
     * empty string, which is also returned on SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return "";
    }

    /**
     * Back never returns to the crashed screen; it starts SplashScreen as a new task with the old
     * stack cleared.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ExceptionHandlerActivity.this, SplashScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_handler);

        errorMessageView = findViewById(R.id.tv_ErrorMsg);
        retryButton = findViewById(R.id.btn_Retry);

        session = new SessionManager(this);
        connectionChecker = new NetworkChecker(this);
        // Without extras, no report is built and the message view keeps its layout text.
        extras = getIntent().getExtras();
        if (extras != null) {
            errorMessageView.setText("Please try again");
            dntReport = extras.getString("DNT_REPORT");
            stackTraceReport = extras.getString("STACKTRACE_REPORT");
            deviceInfoReport = extras.getString("DEVICEINFO_REPORT");
            activityName = extras.getString("ACTIVITY_NAME");
            versionName = extras.getString("VERSIONNAME_REPORT");
            ipAddress = getLocalIpAddress();
            // A logged-in user's name goes into the report; otherwise the report uses the literal
            // "Guest".
            if (session.isLoggedIn()) {
                userName = session.getUserName();
            } else {
                userName = "Guest";
            }
            androidId = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // Every field but versionName, dntReport and ipAddress has & escaped as &amp;. If any
            // escaped field is null, replaceAll throws, the catch swallows it, and no report is
            // sent.
            if (connectionChecker.isConnected() && savedInstanceState == null) {
                try {
                    // The savedInstanceState check keeps a recreated screen, such as one rebuilt
                    // after a configuration change, from sending the same report twice.
                    insertException(new ExceptionReport("humsafartravels", versionName, dntReport, ipAddress,
                            androidId.replaceAll("&", "&amp;"), activityName.replaceAll("&", "&amp;"),
                            userName.replaceAll("&", "&amp;"), stackTraceReport.replaceAll("&", "&amp;"),
                            deviceInfoReport.replaceAll("&", "&amp;")));
                } catch (Exception ignored) {

                }
            }
        }
        // Retry restarts exactly as back does, with SplashScreen as the root of a new cleared
        // task.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExceptionHandlerActivity.this, SplashScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}

/*
 * Shows the company's about-us text in a WebView that onCreate adds to a layout container, then
 * fetches that text with one asynchronous Retrofit call built from session values. A successful
 * answer with code 1 and at least one data item renders the first item's description as HTML.
 * Other answers show the server's message in a dialog or a short toast, and a transport failure
 * opens the internet-error screen. The progress dialog shown before the call is dismissed on every
 * path.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.AboutUsResponse;

import config.AppConstants;
import storage.SessionManager;
import databinding.AboutUsBinding;
import requests.AboutUsRequest;
import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsActivity extends AppCompatActivity {
    /**
     * Built once per activity instance from the shared client; each call made through it runs
     * asynchronously and reports back through a Callback.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private final ProgressHelper progressHelper = new ProgressHelper(this);
    private WebView webView;
    private String aboutHtml = "";

    private void loadAboutUs(AboutUsRequest aboutUsRequest) {
        // The progress dialog is dismissed in onFailure and on every answer; an HTTP error or empty body says so.
        progressHelper.show("Loading About Us....");
        Call<AboutUsResponse> call = apiService.GetCompanyAboutus(aboutUsRequest);
        call.enqueue(new Callback<AboutUsResponse>() {
            @Override
            public void onFailure(Call<AboutUsResponse> call, Throwable t) {
                progressHelper.dismiss();
                // The screen's name goes to the error activity under the "caller" key.
                Intent i = new Intent(AboutUsActivity.this, InternetErrorActivity.class);
                i.putExtra("caller", "AboutUsActivity");
                startActivity(i);
            }

            @Override
            public void onResponse(Call<AboutUsResponse> call, Response<AboutUsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    // Code 1 with a non-null, non-empty data list is the only case that renders
                    // content, and only item 0 is used; a list of three items shows the first
                    // item's description.
                    if (response.body().getCode() == 1 && response.body().getResult().getData() != null
                            && response.body().getResult().getData().size() > 0) {
                        aboutHtml = response.body().getResult().getData().get(0).getDescription();

                        // A null or empty description leaves the WebView blank with no message.
                        if (aboutHtml != null && aboutHtml.length() > 0) {
                            webView.setVerticalScrollBarEnabled(true);
                            // With a null base URL and an explicit text/html type in utf-8, the
                            // string is loaded as a whole HTML page.
                            webView.loadDataWithBaseURL(null, aboutHtml, "text/html", "utf-8", null);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AboutUsActivity.this);
                        // Any other code, or an empty data list, shows the server's message in a
                        // dialog that only its OK button closes.
                        builder.setMessage(response.body().getMessage()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                        final AlertDialog alert = builder.create();
                        // The answer can arrive after the user has left, so the dialog is shown
                        // only while the activity is not finishing.
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }
                } else {
                    progressHelper.dismiss();
                    Toast.makeText(AboutUsActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityTransitions.animateExit(AboutUsActivity.this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AboutUsBinding binding = AboutUsBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "AboutUsActivity"));

        ImageView img_back_button = (ImageView) findViewById(R.id.img_action_back);
        img_back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
                ActivityTransitions.animateExit(AboutUsActivity.this);
            }
        });
        TextView toolbarTitle = (TextView) findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText(getString(R.string.about_us));
        // The WebView is created in code rather than inflated, so it has to be added to the
        // tv_AboutUs container before any answer can be shown in it.
        webView = new WebView(this);
        webView.setBackgroundColor(Color.WHITE);
        // At 0.80 alpha the container's background shows through the white page.
        webView.setAlpha((float) 0.80);
        LinearLayout tv_AboutUs = (LinearLayout) findViewById(R.id.tv_AboutUs);
        tv_AboutUs.addView(webView);

        SessionManager sessionManager = new SessionManager(this);
        AboutUsRequest aboutUsRequest = new AboutUsRequest(sessionManager.getSessionId(),
                sessionManager.getDeviceId(),
                String.valueOf(sessionManager.getAppVersionCode()),
                "humsafartravels",
                sessionManager.getLanguage(),
                sessionManager.getUserId(),
                2,
                AppConstants.APP_KEY);

        // Started last, once webView exists, because the callback writes into it.
        loadAboutUs(aboutUsRequest);
    }
}

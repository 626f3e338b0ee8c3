package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.SplashResponse;
import com.pelvemex.mba.humsafar.response.SplashResponse.SplashScreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import o1.GalleryPagerAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import s1.ActivityGalleryBinding;

import w1.SplashRequest;

import q1.AppConstants;
import r1.SessionManager;
import x1.ActivityTransitions;
import x1.CrashHandler;

/**
 * Shows the server's type-3 screens in a pager that advances itself on a timer.
 */
public class GalleryActivity extends AppCompatActivity {
    private PagerAdapter pagerAdapter;
    private List<SplashScreen> galleryImages;
    private SessionManager sessionManager;
    private String responseStatus, responseMessage;
    private int screenHeight, screenWidth;
    private String screenName = "Gallery Activity";
    private int currentPage = 0;
    private Timer timer;
    private final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    private ActivityGalleryBinding binding;

    /**
     * The server's top-level message is shown when its code is not 1. A code of 1 with a status
     * other than "1", or with no screens, shows the status message and closes the screen on OK.
     */
    private void loadGallery(SplashRequest splashRequest) {
        apiInterface.ApplicationSplashScreenList(splashRequest).enqueue(new Callback<SplashResponse>() {
            @Override
            public void onResponse(Call<SplashResponse> call, Response<SplashResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    int status = response.body().getCode();
                    if (status == 1) {

                        // Only the first entry of the status list decides the outcome.
                        responseStatus = response.body().getResult().getStatusList().get(0).getStatus();
                        responseMessage = response.body().getResult().getStatusList().get(0).getMessage();

                        if (responseStatus.equalsIgnoreCase("1") && response.body().getResult().getScreens() != null
                                && response.body().getResult().getScreens().size() > 0) {

                            galleryImages = response.body().getResult().getScreens();
                            if (galleryImages != null && galleryImages.size() > 0) {

                                for (int i = 0; i < galleryImages.size(); i++) {
                                    // Only type 3 entries are kept. Stepping i back after a
                                    // removal re-checks the element that shifted into slot i,
                                    // which would otherwise be skipped.
                                    if (galleryImages.get(i).getType()!=3){
                                        galleryImages.remove(galleryImages.get(i));
                                        i--;
                                    }
                                }

                                pagerAdapter = new GalleryPagerAdapter(GalleryActivity.this, galleryImages);
                                binding.viewPager.setAdapter(pagerAdapter);

                                // After this loop splashScreen is the last kept entry, and its
                                // duration sets the interval for every page.
                                SplashScreen splashScreen = new SplashScreen();

                                for (int i = 0; i < galleryImages.size(); i++) {
                                    splashScreen = galleryImages.get(i);
                                }
                                // Any exception while scheduling, such as a non-numeric duration,
                                // leaves the pager without auto-advance but still swipeable.
                                try {
                                    // The handler is created on the callback's thread, so the
                                    // pager is moved there and not on the timer's thread.
                                    final Handler handler = new Handler();
                                    final Runnable Update = new Runnable() {
                                        public void run() {
                                            // The page index wraps to 0 after the last page, so
                                            // the slideshow loops.
                                            if (currentPage == galleryImages.size()) {
                                                currentPage = 0;
                                            }
                                            binding.viewPager.N(currentPage++, true);
                                        }
                                    };
                                    // The first advance comes after 500 ms. A duration of "4"
                                    // becomes "4000", so each page then shows for 4 seconds.
                                    timer = new Timer(); // This will create a new Thread
                                    // the duration is given in seconds; appending "000" turns it into milliseconds
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() { // task to be scheduled
                                            handler.post(Update);
                                        }
                                    }, 500, Integer.parseInt((splashScreen.getDuration()) + "000"));

                                } catch (Exception e) {

                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                                builder.setMessage("Data Not Found.").setTitle("Alert!!..").setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                finish();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                // Skips the dialog when the screen is already closing, because
                                // showing it then would throw.
                                if (!isFinishing()) {
                                    alert.show();
                                }
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                            builder.setMessage(responseMessage).setTitle(getString(R.string.alert)).setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            finish();
                                            ActivityTransitions.animateClose(GalleryActivity.this);
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            if (!isFinishing()) {
                                alert.show();
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                        builder.setMessage(response.body().getMessage()).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }

            }

            @Override
            public void onFailure(Call<SplashResponse> call, Throwable t) {
                // A network failure opens the error screen, and the gallery stays underneath
                // without images.
                Intent i = new Intent(GalleryActivity.this, InternetErrorActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityTransitions.animateBack(GalleryActivity.this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGalleryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, screenName));

        binding.toolbar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                ActivityTransitions.animateBack(GalleryActivity.this);
            }
        });

        binding.toolbar.titleText.setText("Gallery");

        sessionManager = new SessionManager(GalleryActivity.this);
        galleryImages = new ArrayList<>();

        // The request carries the current local date and the screen size in pixels.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        SplashRequest splashRequest = new SplashRequest(date, screenHeight, screenWidth, sessionManager.getUserId(),
                sessionManager.getApiKey(), String.valueOf(sessionManager.getRoleId()),
                "humsafartravels", sessionManager.getDeviceId(), sessionManager.getAuthToken(), 2, AppConstants.CLIENT_ID);
        loadGallery(splashRequest);

        binding.viewPager.c(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Keeps the auto-advance index in step with manual swipes, so the next tick
                // continues from the page the user is on.
                currentPage = binding.viewPager.getCurrentItem();
            }

            @Override
            public void d(int i) {

            }

            @Override
            public void e(int i) {

            }
        });

    }
}

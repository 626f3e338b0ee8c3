/*
 * Fetches an image list from the splash-screen API using today's date and the display size, keeps
 * only entries whose type is 3, and shows them in a ViewPager. A java.util.Timer on its own thread
 * posts a Runnable through a Handler to advance the pager. The shared field currentPage is
 * advanced by that Runnable and reset by the page listener after manual swipes, so the slideshow
 * resumes from wherever the user left it. onDestroy cancels the timer; a network failure opens the
 * error screen instead.
 */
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

import adapter.GalleryPagerAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.ActivityGalleryBinding;

import request.SplashRequest;

import config.AppConstants;
import storage.SessionManager;
import utils.ActivityTransitions;
import utils.CrashHandler;

public class GalleryActivity extends AppCompatActivity {
    private PagerAdapter pagerAdapter;
    private List<SplashScreen> galleryImages;
    private SessionManager sessionManager;
    private String responseStatus, responseMessage;
    private int screenHeight, screenWidth;
    private String screenName = "Gallery Activity";
    /**
     * This field is shared by the auto-advance Runnable, which increments and wraps it, and by the
     * page listener, which resets it to the pager's current item.
     */
    private int currentPage = 0;
    /**
     * The timer is set only once the gallery loads; it stays null when the call fails or returns
     * no images.
     */
    private Timer timer;
    private final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    private ActivityGalleryBinding binding;

    private void loadGallery(SplashRequest splashRequest) {
        apiInterface.ApplicationSplashScreenList(splashRequest).enqueue(new Callback<SplashResponse>() {
            @Override
            public void onResponse(Call<SplashResponse> call, Response<SplashResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A body status other than 1 shows the server's message, and the screen stays
                    // open.
                    int status = response.body().getStatus();
                    if (status == 1) {

                        // The answer's own status and message decide the outcome.
                        responseStatus = String.valueOf(response.body().getStatus());
                        responseMessage = response.body().getMessage();

                        // This check also requires a non-empty list. Otherwise the server's
                        // message is shown, and confirming it closes the screen.
                        if (responseStatus.equalsIgnoreCase("1") && response.body().getData().getSplashScreenList() != null
                                && response.body().getData().getSplashScreenList().size() > 0) {

                            galleryImages = response.body().getData().getSplashScreenList();
                            if (galleryImages != null && galleryImages.size() > 0) {

                                for (int i = 0; i < galleryImages.size(); i++) {
                                    // Only type 3 entries are kept. remove(Object) drops the first
                                    // equal element, and i-- re-checks the index the next item
                                    // shifted into. For example, types [3,1,1,3] become [3,3].
                                    if (galleryImages.get(i).getType()!=3){
                                        galleryImages.remove(galleryImages.get(i));
                                        i--;
                                    }
                                }

                                pagerAdapter = new GalleryPagerAdapter(GalleryActivity.this, galleryImages);
                                binding.viewPager.setAdapter(pagerAdapter);

                                // After this loop, splashScreen holds the last kept entry, and its
                                // duration sets the period for every slide. For example, durations
                                // 2, 4, 5 give a 5000 ms period.
                                SplashScreen splashScreen = new SplashScreen();

                                for (int i = 0; i < galleryImages.size(); i++) {
                                    splashScreen = galleryImages.get(i);
                                }
                                try {
                                    // The Handler is created inside the Retrofit callback, which
                                    // on Android runs on the main thread, so each posted Update
                                    // touches the ViewPager on the UI thread.
                                    final Handler handler = new Handler();
                                    final Runnable Update = new Runnable() {
                                        public void run() {
                                            // The index wraps before use. With three images it
                                            // shows 0, 1, 2, then resets to 0.
                                            if (currentPage == galleryImages.size()) {
                                                currentPage = 0;
                                            }
                                            binding.viewPager.setCurrentItem(currentPage++, true);
                                        }
                                    };
                                    // If parsing the duration throws, the exception is caught and
                                    // no timer is started, so the pager stays on manual swiping.
                                    timer = new Timer(); // This will create a new Thread
                                    // the duration is given in seconds; appending "000" turns it into milliseconds
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() { // task to be scheduled
                                            // The timer thread never touches views itself; it only
                                            // posts Update to the main-thread Handler, first after
                                            // 500 ms and then once per period.
                                            handler.post(Update);
                                        }
                                    }, 500, Integer.parseInt((splashScreen.getDuration()) + "000"));

                                } catch (Exception e) {

                                }
                            } else {
                                // This branch is reached only when the fetched list is null or
                                // empty, which the check above has already excluded.
                                AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                                builder.setMessage("Data Not Found.").setTitle("Alert!!..").setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                finish();
                                            }
                                        });
                                AlertDialog alert = builder.create();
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
                                            ActivityTransitions.animateExit(GalleryActivity.this);
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            if (!isFinishing()) {
                                alert.show();
                            }
                        }
                    } else {
                        // Unlike the branch above, closing this alert leaves the screen open.
                        AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
                        builder.setMessage(response.body().getMessage()).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<SplashResponse> call, Throwable t) {
                // The gallery screen remains under the error screen and is not finished.
                Intent i = new Intent(GalleryActivity.this, InternetErrorActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityTransitions.animateExit(GalleryActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The slideshow's timer thread stops with the screen.
        if (timer != null) {
            // The timer is cancelled before super.onDestroy, so no posts are queued once the views
            // are gone.
            timer.cancel();
        }
        super.onDestroy();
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
                ActivityTransitions.animateExit(GalleryActivity.this);
            }
        });

        binding.toolbar.titleText.setText("Gallery");

        sessionManager = new SessionManager(GalleryActivity.this);
        galleryImages = new ArrayList<>();

        // The date is formatted as yyyy-MM-dd in the device's default time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The display size in pixels is sent with the request.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        SplashRequest splashRequest = new SplashRequest(date, screenHeight, screenWidth, sessionManager.getDeviceId(),
                sessionManager.getAppVersion(), String.valueOf(sessionManager.getUserId()),
                "humsafartravels", sessionManager.getAuthToken(), sessionManager.getDeviceName(), 2, AppConstants.API_VERSION);
        // The load starts before the page listener is attached below; both happen within onCreate,
        // before the reply can arrive on the main thread.
        loadGallery(splashRequest);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Manual scrolling copies the pager's current item into currentPage, so the next
                // timer tick advances from the page the user is on.
                currentPage = binding.viewPager.getCurrentItem();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}

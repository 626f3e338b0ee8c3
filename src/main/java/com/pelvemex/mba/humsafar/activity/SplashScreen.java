/*
 * Runs the app's startup sequence. It resets a set of session flags, records the installed version
 * and device details, sorts the screen into a size bucket, and clears three local tables before
 * asking the server for version data. On API 23 and above, if the two calendar permissions are not
 * both held, it requests them first and continues from the permission result whichever way the
 * user answers. The version response is copied into the session store and compared with the
 * installed version code, which leads to an optional update dialog, a forced one, or straight to
 * loading splash screens. The splash response is stored locally, and the first field of the saved
 * app status decides between the disabled screen and the main screen.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.SplashResponse;
import com.pelvemex.mba.humsafar.response.VersionCheckResponse;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import config.AppConstants;

import databinding.ActivitySplashBinding;

import permission.PermissionUtils;

import request.SplashRequest;
import request.VersionCheckRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.DatabaseHelper;
import storage.SessionManager;

import utils.ActivityTransitions;
import utils.CrashHandler;

public class SplashScreen extends Activity {

    private String releaseType;
    private String supportPhone;
    private String bookingLimit;
    private String supportEmail;
    private String seatLimit;
    private String facebookUrl;
    private String currencySymbol;
    private String currencyCode;
    private String twitterUrl;
    private String aboutUsUrl;
    private String contactUsUrl;
    private ActivitySplashBinding binding;
    private Dialog updateDialog;
    private DatabaseHelper databaseHelper;
    private SessionManager preferenceManager;
    /**
     * Read from the first version record; any value other than 1 or 2 skips the dialog and goes
     * straight to the splash request, even when a newer version exists.
     */
    private int updateType;
    /**
     * An update dialog is considered only when this is strictly greater than currentVersionCode.
     */
    private int latestVersionCode;
    /**
     * Comma-separated pieces of appConfig, assigned only when the config string is longer than one
     * character; its first eighteen entries are passed in order to saveAppConfig.
     */
    private String[] appConfigParts;
    /**
     * Set in onCreate from the installed package's versionCode.
     */
    private int currentVersionCode;
    /**
     * Created empty in onCreate before any request is sent, then filled from the splash response.
     */
    private List<SplashResponse.SplashScreen> splashItems;
    /**
     * Today's date as yyyy-MM-dd, sent first in every SplashRequest; stays null if formatting
     * throws.
     */
    private String currentDate;
    private String releaseNotes;
    private int buildNumber;
    private int versionNumber;
    private String versionLabel;
    /**
     * The saved app status split on commas; only index 0 is read.
     */
    private String[] appStatusParts;
    /**
     * Starts empty, so the length checks fail until a version response supplies a value.
     */
    private String appConfig = "";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Value 1 to 4 from the screen diagonal in onCreate; it is passed twice into each
     * SplashRequest.
     */
    private int screenDensityBucket = 0;
    /**
     * Requested together with request code 501, which onRequestPermissionsResult matches.
     */
    private final String[] calendarPermissions = {"android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR"};
    /**
     * One Retrofit service instance per activity, built during field initialisation.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    /**
     * Returns false at the first permission that is not granted. Below API 23, or when context or
     * the array is null, it returns true without checking, since runtime permission prompts do not
     * exist there. Example: with write denied and read granted, the first element already returns
     * false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (PermissionUtils.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends the splash request asynchronously; the result decides which screen replaces this one.
     */
    private void loadSplashScreens(SplashRequest splashRequest) {
        apiService.ApplicationSplashScreenList(splashRequest).enqueue(new Callback<SplashResponse>() {
            @Override
            public void onFailure(Call<SplashResponse> call, Throwable e) {
                // A network failure opens the internet error screen without finishing this
                // activity.
                Intent intent = new Intent(SplashScreen.this, InternetErrorActivity.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(Call<SplashResponse> call, Response<SplashResponse> response) {
                // A non-2xx response or an empty body is ignored here, leaving the splash screen
                // showing.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus().intValue() == 1) {
                        // Items are appended to the list created in onCreate.
                        splashItems.addAll(response.body().getData().getSplashScreenList());
                        // The status comes from the session store, not this response. Example:
                        // "0,1" splits into ["0","1"], and index 0 equal to "0" routes to the
                        // disabled screen.
                        appStatusParts = preferenceManager.getAppStatus().split(",");
                        if (splashItems != null && splashItems.size() > 0) {
                            // a leading "0" marks the app as disabled
                            if (appStatusParts[0].equals("0")) {
                                Intent intent = new Intent(SplashScreen.this, DisabledActivity.class);
                                intent.putExtra("Activity", "SplashScreen");
                                startActivity(intent);
                                finish();
                            } else {
                                // Only the non-empty case writes splash items to the database; the
                                // helper is closed right after the insert.
                                databaseHelper.insertSplashScreens(splashItems);
                                databaseHelper.close();
                                Intent intent = new Intent(SplashScreen.this, BaseActivity.class);
                                // NEW_TASK with CLEAR_TASK makes the main screen the root of a
                                // fresh task, so back from it does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                                ActivityTransitions.animateForward(SplashScreen.this);
                            }
                        } else {
                            // With no splash items nothing is stored, but the same status check
                            // still picks the disabled or main screen.
                            appStatusParts = preferenceManager.getAppStatus().split(",");
                            if (appStatusParts[0].equals("0")) {
                                Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                                intent.putExtra("Activity", "SplashScreen");
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashScreen.this, BaseActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                                ActivityTransitions.animateForward(SplashScreen.this);
                            }
                        }
                    } else {
                        // A status other than 1 shows the server message in a non-cancelable
                        // dialog; OK only closes it and no navigation follows.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create().show();
                    }
                }
            }
        });
    }

    /**
     * Only the first entry of the version list is used; a missing or empty list ends the callback
     * with no navigation.
     */
    private void checkAppVersion(VersionCheckRequest versionCheckRequest) {
        apiService.ApplicationVersionCheck(versionCheckRequest).enqueue(new Callback<VersionCheckResponse>() {
            @Override
            public void onFailure(Call<VersionCheckResponse> call, Throwable e) {
                // A network failure opens the internet error screen and leaves this activity
                // underneath.
                Intent intent = new Intent(SplashScreen.this, InternetErrorActivity.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(Call<VersionCheckResponse> call, Response<VersionCheckResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus().intValue() == 1) {
                        if (response.body().getData().getVersionList() != null && response.body().getData().getVersionList().size() > 0) {
                            VersionCheckResponse.VersionDetails versionDetails = response.body().getData().getVersionList().get(0);
                            latestVersionCode = versionDetails.getLatestVersionCode();
                            updateType = versionDetails.getUpdateType();
                            appConfig = versionDetails.getAppConfig();
                            // The split happens only above one character, so a null or
                            // one-character config leaves appConfigParts unchanged.
                            if (appConfig != null && appConfig.length() > 1) {
                                appConfigParts = appConfig.split(",");
                            }
                            versionLabel = versionDetails.getVersionLabel();
                            versionNumber = versionDetails.getVersionNumber();
                            buildNumber = versionDetails.getBuildNumber();
                            releaseNotes = versionDetails.getReleaseNotes();
                            // Numeric fields are converted with String.valueOf and stored as
                            // strings.
                            releaseType = String.valueOf(versionDetails.getReleaseType());
                            supportPhone = versionDetails.getSupportPhone();
                            bookingLimit = String.valueOf(versionDetails.getBookingLimit());
                            supportEmail = versionDetails.getSupportEmail();
                            seatLimit = String.valueOf(versionDetails.getSeatLimit());
                            appConfig = versionDetails.getAppConfig();
                            facebookUrl = versionDetails.getFacebookUrl();
                            twitterUrl = versionDetails.getTwitterUrl();
                            aboutUsUrl = versionDetails.getAboutUsUrl();
                            contactUsUrl = versionDetails.getContactUsUrl();
                            currencySymbol = versionDetails.getCurrencySymbol();
                            currencyCode = versionDetails.getCurrencyCode();
                            if (appConfig != null && appConfig.length() > 1) {
                                appConfigParts = appConfig.split(",");
                            }
                            // Every version field is written to the session store before any
                            // dialog appears, so the values are kept whether or not the user
                            // updates.
                            preferenceManager.saveVersionDetails(versionNumber, versionLabel, buildNumber, releaseNotes, releaseType);
                            preferenceManager.setSupportPhone(supportPhone);
                            preferenceManager.setBookingLimit(bookingLimit);
                            preferenceManager.setSupportEmail(supportEmail);
                            preferenceManager.setSeatLimit(seatLimit);
                            preferenceManager.setInfoUrls(aboutUsUrl, contactUsUrl);
                            preferenceManager.setSocialUrls(facebookUrl, twitterUrl);
                            preferenceManager.setCurrencySymbol(currencySymbol);
                            preferenceManager.setCurrencyCode(currencyCode);
                            if (appConfig != null && appConfig.length() > 1) {
                                // Positional mapping: entry i goes to parameter i, which needs at
                                // least eighteen comma-separated entries in the config string.
                                preferenceManager.saveAppConfig(appConfigParts[0], appConfigParts[1],
                                        appConfigParts[2], appConfigParts[3], appConfigParts[4],
                                        appConfigParts[5], appConfigParts[6], appConfigParts[7],
                                        appConfigParts[8], appConfigParts[9], appConfigParts[10],
                                        appConfigParts[11], appConfigParts[12], appConfigParts[13],
                                        appConfigParts[14], appConfigParts[15], appConfigParts[16],
                                        appConfigParts[17]);
                            }
                            // Example: installed 12 and latest 14 with type 1 gives the optional
                            // dialog; a latest of 12 or lower skips to the splash request.
                            if (currentVersionCode < latestVersionCode) {
                                // update type 1: optional update, 2: forced update
                                if (currentVersionCode < latestVersionCode && updateType == 1) {
                                    // Reuses the exitdialog layout with its title and button texts
                                    // replaced; being non-cancelable, it closes only through its
                                    // buttons.
                                    updateDialog = new Dialog(SplashScreen.this);
                                    updateDialog.setTitle(getResources().getString(R.string.newupdateavilable));
                                    updateDialog.setContentView(R.layout.exitdialog);
                                    updateDialog.setCancelable(false);
                                    ((TextView) updateDialog.findViewById(R.id.txtTitle))
                                            .setText(getResources().getString(R.string.newversionavailable));
                                    Button updateButton = (Button) updateDialog.findViewById(R.id.btnPositive);
                                    updateButton.setText(getResources().getString(R.string.updatenow));
                                    Button notNowButton = (Button) updateDialog.findViewById(R.id.btnNegative);
                                    notNowButton.setText(getResources().getString(R.string.notnow));
                                    // Opens the store app's market URI first; if no activity
                                    // handles it, the web page for the same package is opened
                                    // instead, and the activity finishes either way.
                                    updateButton.setOnClickListener(view -> {
                                        updateDialog.cancel();
                                        try {
                                            startActivity(new Intent("android.intent.action.VIEW",
                                                    Uri.parse("market://details?id=com.pelvemex.mba.humsafar")));
                                            finish();
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent("android.intent.action.VIEW",
                                                    Uri.parse("http://play.google.com/store/apps/details?id=com.pelvemex.mba.humsafar")));
                                            finish();
                                        }
                                    });
                                    // Not now continues startup exactly as if no update existed,
                                    // by requesting splash screens.
                                    notNowButton.setOnClickListener(view -> {
                                        updateDialog.cancel();
                                        SplashRequest splashRequest = new SplashRequest(currentDate, screenDensityBucket,
                                                screenDensityBucket, preferenceManager.getDeviceId(),
                                                preferenceManager.getAppVersion(), String.valueOf(preferenceManager.getUserId()),
                                                "humsafartravels", preferenceManager.getAuthToken(),
                                                preferenceManager.getDeviceName(), 2, AppConstants.API_VERSION);
                                        loadSplashScreens(splashRequest);
                                    });
                                    // The dialog is skipped when the activity is finishing, since
                                    // its window may already be going away.
                                    if (!isFinishing()) {
                                        updateDialog.show();
                                    }
                                } else if (currentVersionCode < latestVersionCode && updateType == 2) {
                                    updateDialog = new Dialog(SplashScreen.this);
                                    updateDialog.setTitle(getResources().getString(R.string.newupdateavilable));
                                    updateDialog.setContentView(R.layout.exitdialog);
                                    updateDialog.setCancelable(false);
                                    ((TextView) updateDialog.findViewById(R.id.txtTitle))
                                            .setText(getResources().getString(R.string.newversionavailable));
                                    Button updateButton = (Button) updateDialog.findViewById(R.id.btnPositive);
                                    updateButton.setText(getResources().getString(R.string.updatenow));
                                    ((Button) updateDialog.findViewById(R.id.btnNegative)).setVisibility(View.GONE);
                                    updateButton.setOnClickListener(view -> {
                                        updateDialog.cancel();
                                        try {
                                            startActivity(new Intent("android.intent.action.VIEW",
                                                    Uri.parse("market://details?id=com.pelvemex.mba.humsafar")));
                                            finish();
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent("android.intent.action.VIEW",
                                                    Uri.parse("http://play.google.com/store/apps/details?id=com.pelvemex.mba.humsafar")));
                                            finish();
                                        }
                                    });
                                    if (!isFinishing()) {
                                        updateDialog.show();
                                    }
                                } else {
                                    // A newer version whose update type is neither 1 nor 2 gets no
                                    // dialog and goes on to the splash screens.
                                    SplashRequest splashRequest = new SplashRequest(currentDate, screenDensityBucket,
                                            screenDensityBucket, preferenceManager.getDeviceId(), preferenceManager.getAppVersion(),
                                            String.valueOf(preferenceManager.getUserId()), "humsafartravels",
                                            preferenceManager.getAuthToken(), preferenceManager.getDeviceName(), 2, AppConstants.API_VERSION);
                                    loadSplashScreens(splashRequest);
                                }
                            } else {
                                // The installed version is current or newer, so startup continues
                                // with the splash request.
                                SplashRequest splashRequest = new SplashRequest(currentDate, screenDensityBucket, screenDensityBucket,
                                        preferenceManager.getDeviceId(), preferenceManager.getAppVersion(),
                                        String.valueOf(preferenceManager.getUserId()), "humsafartravels",
                                        preferenceManager.getAuthToken(), preferenceManager.getDeviceName(), 2, AppConstants.API_VERSION);
                                loadSplashScreens(splashRequest);
                            }
                        }
                    } else {
                        // A status other than 1 shows the server message in a dialog that only
                        // closes on OK.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create().show();
                    }
                }
            }
        });
    }

    /**
     * Order matters: the session store must exist before version and device info are saved, and
     * splashItems must exist before any response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((binding = ActivitySplashBinding.inflate(getLayoutInflater())).getRoot());
        // Installs a crash handler for uncaught exceptions on every thread from here on.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "Splash Activity"));
        preferenceManager = new SessionManager(this);
        // Clears Glide's in-memory image cache.
        Glide.get(getApplicationContext()).clearMemory();
        binding.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Per-launch session flags are reset so later screens see the same starting state on every
        // launch.
        preferenceManager.setDialogShown(false);
        preferenceManager.setRatingShown(false);
        preferenceManager.setShowOffers(true);
        preferenceManager.setFirstLaunch(true);
        preferenceManager.setRefreshRequired(true);
        preferenceManager.setBookingInProgress(false);
        databaseHelper = new DatabaseHelper(this);
        preferenceManager.setFilterApplied(false);
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            packageInfo = null;
        }
        splashItems = new ArrayList<>();
        // versionCode is saved and also becomes currentVersionCode for the update comparison.
        preferenceManager.saveAppVersion(packageInfo.versionCode, packageInfo.versionName);
        currentVersionCode = packageInfo.versionCode;
        try {
            // If formatting throws, the exception is ignored and currentDate stays null.
            currentDate = dateFormat.format(new Date());
        } catch (Exception ignored) {
        }
        // The device id is the Settings.Secure android_id; the device name joins model and
        // release, e.g. "ModelX :: 13".
        preferenceManager.saveDeviceInfo(Settings.Secure.getString(getContentResolver(), "android_id"), packageInfo.versionName,
                Build.MODEL + " :: " + Build.VERSION.RELEASE, packageInfo.versionCode);

        // Bucket the screen by its diagonal size in inches
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // Physical size is pixels divided by dots per inch on each axis. Example: 1080 x 2340 at
        // 420 dpi gives about 2.57 x 5.57 inches and a diagonal of about 6.14, so bucket 4.
        double widthInches = (double) widthPixels / metrics.xdpi;
        double heightInches = (double) heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));
        // Upper bounds are inclusive: exactly 5.0 inches falls in bucket 2.
        if (diagonalInches <= 4.0) {
            screenDensityBucket = 1;
        } else if (diagonalInches <= 5.0) {
            screenDensityBucket = 2;
        } else if (diagonalInches <= 6.0) {
            screenDensityBucket = 3;
        } else {
            screenDensityBucket = 4;
        }

        // Below API 23 there is no runtime prompt, so clearing and the version check run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, calendarPermissions)) {
                // the version check continues in onRequestPermissionsResult
                ActivityCompat.requestPermissions(this, calendarPermissions, 501);
            } else {
                // Splash, station and recent-search tables are cleared first; any exception while
                // clearing is ignored and the version check still runs.
                try {
                    databaseHelper.clearSplashScreens();
                    databaseHelper.clearStations();
                    databaseHelper.clearRecentSearches();
                } catch (Exception ignored) {
                }
                // Built from the device id, app version and device name saved earlier in onCreate.
                checkAppVersion(new VersionCheckRequest(preferenceManager.getDeviceId(), preferenceManager.getAppVersion(),
                        String.valueOf(preferenceManager.getUserId()), "humsafartravels", preferenceManager.getAuthToken(),
                        preferenceManager.getDeviceName(), 2, AppConstants.API_VERSION));
            }
        } else {
            try {
                databaseHelper.clearSplashScreens();
                databaseHelper.clearStations();
                databaseHelper.clearRecentSearches();
            } catch (Exception ignored) {
            }
            checkAppVersion(new VersionCheckRequest(preferenceManager.getDeviceId(), preferenceManager.getAppVersion(),
                    String.valueOf(preferenceManager.getUserId()), "humsafartravels", preferenceManager.getAuthToken(),
                    preferenceManager.getDeviceName(), 2, AppConstants.API_VERSION));
        }
    }

    /**
     * Request codes other than 501 are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The version check runs whether or not the calendar permissions were granted
        if (requestCode == 501) {
            // A full grant needs exactly two results, both granted; an empty array, which a
            // cancelled request can return, takes the else branch.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    databaseHelper.clearSplashScreens();
                    databaseHelper.clearStations();
                    databaseHelper.clearRecentSearches();
                } catch (Exception ignored) {
                }
                checkAppVersion(new VersionCheckRequest(preferenceManager.getDeviceId(), preferenceManager.getAppVersion(),
                        String.valueOf(preferenceManager.getUserId()), "humsafartravels", preferenceManager.getAuthToken(),
                        preferenceManager.getDeviceName(), 2, AppConstants.API_VERSION));
            } else {
                // Same clearing and version check as the granted branch.
                try {
                    databaseHelper.clearSplashScreens();
                    databaseHelper.clearStations();
                    databaseHelper.clearRecentSearches();
                } catch (Exception ignored) {
                }
                checkAppVersion(new VersionCheckRequest(preferenceManager.getDeviceId(), preferenceManager.getAppVersion(),
                        String.valueOf(preferenceManager.getUserId()), "humsafartravels", preferenceManager.getAuthToken(),
                        preferenceManager.getDeviceName(), 2, AppConstants.API_VERSION));
            }
        }
    }
}

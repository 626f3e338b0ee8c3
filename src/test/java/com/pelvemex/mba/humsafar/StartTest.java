/*
 * Robolectric tests of the launch path. SplashScreen reads the first row of the test server's
 * "versions" table and, depending on it, opens the home screen, an update dialog, DisabledActivity
 * or InternetErrorActivity. Each test edits that row before starting the splash, because the row
 * is read at start. The crash test goes on from home to ExceptionHandlerActivity and checks the
 * report row the server stores. Both calendar permissions are granted before every test.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.pelvemex.mba.humsafar.activity.DisabledActivity;
import com.pelvemex.mba.humsafar.activity.ExceptionHandlerActivity;
import com.pelvemex.mba.humsafar.activity.InternetErrorActivity;
import com.pelvemex.mba.humsafar.activity.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import storage.SessionManager;

public class StartTest extends AppTestSupport {

    private Application app;

    @Before
    public void grantCalendar() {
        app = RuntimeEnvironment.getApplication();
        // Granted before each test, so every start runs with both calendar permissions already
        // held.
        shadowOf(app).grantPermissions("android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR");
    }

    private JsonObject latestVersion() {
        // Returns the live row held in the server state, not a copy made here, so addProperty on
        // it changes what the splash is answered; edits must come before start.
        return server.state.table("versions").get(0).getAsJsonObject();
    }

    @Test
    public void startChecksTheVersionSavesTheSettingsAndOpensHome() {
        SplashScreen splash = start(SplashScreen.class);
        Intent home = nextStarted(splash);
        assertEquals(BaseActivity.class.getName(), home.getComponent().getClassName());
        SessionManager session = new SessionManager(app);
        // The whole AppConfig string, exactly as served, must end up as the stored app status.
        assertEquals(latestVersion().get("AppConfig").getAsString(), session.getAppStatus());
        assertEquals("07926400000", session.getSupportPhone());
    }

    @Test
    public void optionalUpdateOffersNotNowWhichGoesOn() {
        // With LatestVersionCode raised to 2 the splash stops at a dialog instead of going
        // straight on.
        latestVersion().addProperty("LatestVersionCode", 2);
        SplashScreen splash = start(SplashScreen.class);
        // The dialog shows only after the version answer arrives, so the test polls for it rather
        // than reading it at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnNegative).performClick();
        assertEquals(BaseActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateOnlyLeadsToTheStore() {
        latestVersion().addProperty("LatestVersionCode", 2);
        // UpdateType 2 together with the raised code gives a dialog whose negative button is
        // hidden, leaving the store as the only way on.
        latestVersion().addProperty("UpdateType", 2);
        SplashScreen splash = start(SplashScreen.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btnNegative).getVisibility());
        dialog.findViewById(R.id.btnPositive).performClick();
        Intent store = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("com.pelvemex.mba.humsafar"));
        // After sending the user to the store the splash finishes itself, so back does not return
        // to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disabledAppShowsDisabledScreen() {
        // Only the AppConfig value differs from the seed row; with this list the splash must open
        // DisabledActivity instead of home.
        latestVersion().addProperty("AppConfig", "0,1,1,1,1,1,1,1,1,1,1,1,1,0,1,1,1,1");
        SplashScreen splash = start(SplashScreen.class);
        Intent next = nextStarted(splash);
        assertEquals(DisabledActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("Activity"));
    }

    @Test
    public void crashIsReportedAndRetryStartsAgain() {
        // Home is reached the way the app reaches it: the intent the splash started is the one
        // BaseActivity is started with.
        BaseActivity home = start(BaseActivity.class, nextStarted(start(SplashScreen.class)));
        // Calls the default handler directly with an exception, so the test thread does not die;
        // the handler in place must start the report screen from home.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom & bust"));
        Intent report = nextStarted(home);
        assertEquals(ExceptionHandlerActivity.class.getName(), report.getComponent().getClassName());
        // A device id is put in place before the report screen starts.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "device-1");
        ExceptionHandlerActivity crash = start(ExceptionHandlerActivity.class, report);
        // The report is sent in the background once the screen is up, so the test waits for
        // exactly one stored row.
        waitUntil(() -> server.state.table("exceptions").size() == 1);
        JsonObject saved = server.state.table("exceptions").get(0).getAsJsonObject();
        assertEquals("BaseActivity", saved.get("ActivityName").getAsString());
        // The "&" of the message is stored as "&amp;", so the trace is HTML-escaped before it is
        // sent.
        assertTrue(saved.get("StackTrace").getAsString().contains("boom &amp; bust"));
        crash.findViewById(R.id.btn_Retry).performClick();
        assertEquals(SplashScreen.class.getName(), nextStarted(crash).getComponent().getClassName());
    }

    @Test
    public void unreachableServerOpensTheErrorScreen() {
        // With the server stopped the version request fails, which must lead to the error screen.
        server.stop();
        SplashScreen splash = start(SplashScreen.class);
        Intent next = nextStarted(splash);
        assertEquals(InternetErrorActivity.class.getName(), next.getComponent().getClassName());
        InternetErrorActivity error = start(InternetErrorActivity.class, next);
        // Back is sent as a down then up pair, as a real key press arrives.
        error.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        error.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent again = nextStarted(error);
        assertEquals(SplashScreen.class.getName(), again.getComponent().getClassName());
        // The splash is restarted with FLAG_ACTIVITY_CLEAR_TASK, so the error screen does not stay
        // below it.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

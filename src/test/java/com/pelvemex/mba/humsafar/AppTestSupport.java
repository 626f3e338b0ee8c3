/*
 * Gives each Robolectric screen test its own StandInServer on a free port, and points
 * AppConstants.BASE_URL at it before the test. After the test it waits for OkHttp's running calls
 * to finish before stopping that server. Server answers come back on the main looper, so waitUntil
 * drives that looper while it polls a condition. nextStarted, saysSomethingWentWrong and the
 * teardown are built on it. Subclasses start their screens with start(), which runs after
 * startServer, so every request a screen makes goes to the current server.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.pelvemex.mba.humsafar.api.ApiClient;

import config.AppConstants;
import standin.StandInServer;

/** Base of the screen tests: a fresh stand-in server for each test, and ways to wait for and read the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Replaced before every test; subclasses read and change its state and swap endpoint answers
     * through it.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so the URL is only known after start and is
        // read from baseUrl().
        server = new StandInServer(0).start();
        // A static setting, so it has to be assigned before any screen is built for the screen's
        // requests to reach this test's server.
        AppConstants.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        // Calls still under way end against this test's server, and their answers reach this test's screens
        // rather than failing into the next test's.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // Bounded by waitUntil's ten seconds; a call that never ends makes the teardown fail with
        // "timed out waiting".
        waitUntil(() -> calls.runningCallsCount() == 0);
        // Runs the callbacks that the last finished calls posted, before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Starts a screen the way the app does, with this intent's extras, and runs it to resumed. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Setting the class makes a plain new Intent() usable. An intent taken from nextStarted
        // keeps its extras and only gets its component set again.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist and its first requests are sent.
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** Runs the main thread until the condition holds (server answers arrive on it), for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is checked only after a failed check, so a condition that is already true
        // returns at once, however slow the idle was.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check delivers answers that were posted since the last round, so
            // the condition sees them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives OkHttp's background threads time to finish a call and post
                // its answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the activity started, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        return nextStartedOf(activity);
    }

    static Intent nextStartedOf(Activity activity) {
        Intent[] found = new Intent[1];
        // A lambda can't assign a local, so the one-element array carries the intent out.
        // getNextStartedActivity removes what it returns, so each intent is handed out once.
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /**
     * Taps the view as a user can once the screen has settled (a second and a drawn frame, which moves a sliding
     * page): shown and laid out with a size, across the screen's width (a scroll reaches any height).
     */
    public static void tap(View view) {
        // One second of looper time lets delayed posts and animations on the screen run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = view.getRootView();
        // Drawing the whole root once lets views that move on a frame reach their final place. The
        // root must have a non-zero size for the bitmap to be created.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        // Only the horizontal bounds are checked: a view at x -10, or one whose right edge passes
        // the screen width, fails. A view below the fold passes.
        assertTrue(view + " is not laid out on screen: x " + at[0] + ", width " + view.getWidth(), view.isShown()
                && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= screenWidth);
        view.performClick();
    }

    /** The toast come since toastsBefore were shown says "Something went wrong.", and the screen's loading dialog is gone. */
    public static void saysSomethingWentWrong(int toastsBefore) {
        // Waits for a new toast rather than reading the latest one, so a toast left over from
        // earlier can't satisfy the check.
        waitUntil(() -> ShadowToast.shownToastCount() > toastsBefore);
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        // Expects the screen to have shown a dialog at some point; the latest one must now be
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the action, then as saysSomethingWentWrong(int) for the toast it brings. */
    public static void saysSomethingWentWrong(Runnable action) {
        // The count is taken before the action runs, so even a toast with the same text as an
        // earlier one is seen as new.
        int toasts = ShadowToast.shownToastCount();
        action.run();
        saysSomethingWentWrong(toasts);
    }

    /** The text of every shown TextView (buttons included) under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view ends the walk there, so its children are skipped even if they are
        // themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the result has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}

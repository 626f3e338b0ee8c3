/*
 * Drives the app's information screens through Robolectric against a fake server and checks what
 * each screen shows, sends and keeps. The fake server comes from the shared test base. Each test
 * first stages server data or failures through server.state and server.on, then starts a screen.
 * Private helpers support this: they read rendered HTML out of WebViews, wait for alert or "sent"
 * dialogs, set the emulated active network and store a logged-in user in SessionManager. Some
 * tests depend on the order of their steps. Branches must be loaded by a first visit before the
 * server is stopped, and ShadowDialog.reset must run between two ratings so the second dialog is
 * the one read.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvemex.mba.humsafar.activity.AboutUsActivity;
import com.pelvemex.mba.humsafar.activity.Activity_ContactUs;
import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.pelvemex.mba.humsafar.activity.FeedbackActivity;
import com.pelvemex.mba.humsafar.activity.GalleryActivity;
import com.pelvemex.mba.humsafar.activity.MagicBoxActivity;
import com.pelvemex.mba.humsafar.activity.RatingAndReviewActivity;
import com.pelvemex.mba.humsafar.activity.ReferAndEarnActivity;
import com.pelvemex.mba.humsafar.activity.TermsConditionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import config.AppConstants;
import storage.SessionManager;

/** The information screens: company pages, referral, branches, gallery, feedback, journey rating and MagicBox. */
public class InfoTest extends AppTestSupport {

    /**
     * Stores user id 1 and the user's details in the session of the Robolectric application, so
     * screens that need a logged-in user find one. Tests that skip this call run as a guest, which
     * referralForAGuestSaysToLogIn relies on.
     */
    private static void logIn() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setUserId(1);
        session.saveUserDetails(true, "Asha Patel", "9876543210", "asha@example.com", "F", "", "", "");
    }

    /**
     * Takes the container's first child to be the WebView. It returns the HTML last passed to
     * loadDataWithBaseURL, or an empty string before any load, which lets callers poll with
     * isEmpty.
     */
    private static String pageIn(Activity screen, int container) {
        WebView view = (WebView) ((ViewGroup) screen.findViewById(container)).getChildAt(0);
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static String latestAlert() {
        // A ProgressDialog can still be the latest alert while a request is under way, so the wait
        // skips it and reads the screen's own message.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The "sent" dialog of the feedback and rating screens, once the server's answer has come. */
    private static Dialog sentDialog() {
        // The loading dialog has no txtTitle view, so waiting for that view passes over it until
        // the answer dialog is up.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A negative type clears the active network to emulate no connection. Any other value installs
     * a connected NetworkInfo of that ConnectivityManager type.
     */
    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void homeMenuOpensTheInformationScreens() {
        BaseActivity home = start(BaseActivity.class);
        // Menu ids and screen classes are paired by index. For example, index 2 clicks
        // menu_contact_us and expects Activity_ContactUs as the next started activity.
        int[] items = {R.id.menu_about_us, R.id.menu_refer_and_earn, R.id.menu_contact_us, R.id.menu_gallery,
                R.id.menu_feedback, R.id.menu_magic_box};
        Class<?>[] screens = {AboutUsActivity.class, ReferAndEarnActivity.class, Activity_ContactUs.class,
                GalleryActivity.class, FeedbackActivity.class, MagicBoxActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void aboutUsAndTermsShowTheServersPages() {
        AboutUsActivity about = start(AboutUsActivity.class);
        // The page comes from the server after the screen starts, so the test polls until the
        // WebView holds data before it reads the text.
        waitUntil(() -> !pageIn(about, R.id.tv_AboutUs).isEmpty());
        assertTrue(pageIn(about, R.id.tv_AboutUs).contains("Sleeper and seater coaches"));

        TermsConditionActivity terms = start(TermsConditionActivity.class);
        waitUntil(() -> !pageIn(terms, R.id.webViewContainer).isEmpty());
        assertTrue(pageIn(terms, R.id.webViewContainer).contains("Carry a photo ID"));
    }

    @Test
    public void termsWithoutContentShowTheInnerMessage() {
        // An empty Html value must bring up the alert and leave the WebView unloaded, so pageIn
        // gives back its empty default.
        server.state.settings("terms").addProperty("Html", "");
        TermsConditionActivity terms = start(TermsConditionActivity.class);
        assertEquals("Terms and conditions are not available", latestAlert());
        assertEquals("", pageIn(terms, R.id.webViewContainer));
    }

    @Test
    public void pagesWithPercentAndHashSignsShowWhole() {
        // The percent and hash signs are compared as part of the whole string, so any escaping,
        // loss or cut at those characters fails the test on both screens.
        String html = "<p>Up to 20% off on coach #5 this week</p>";
        server.state.settings("aboutUs").addProperty("Html", html);
        server.state.settings("terms").addProperty("Html", html);
        AboutUsActivity about = start(AboutUsActivity.class);
        waitUntil(() -> !pageIn(about, R.id.tv_AboutUs).isEmpty());
        assertEquals(html, pageIn(about, R.id.tv_AboutUs));
        TermsConditionActivity terms = start(TermsConditionActivity.class);
        waitUntil(() -> !pageIn(terms, R.id.webViewContainer).isEmpty());
        assertEquals(html, pageIn(terms, R.id.webViewContainer));
    }

    @Test
    public void serverErrorsCloseTheLoadingAndSaySomethingWentWrong() {
        // Logged in so that the referral screen makes its server call instead of showing the guest
        // alert.
        logIn();
        // Every listed call throws on the fake server. saysSomethingWentWrong, from the test base,
        // then checks each screen's handling of the failed request in turn.
        for (String call : new String[]{"GetCompanyAboutus", "GetTermsAndConditions", "GetReferralCode",
                "Send_Feedback", "InsertReviewRating"}) {
            server.on(call, request -> {
                throw new Exception("down");
            });
        }
        saysSomethingWentWrong(() -> start(AboutUsActivity.class));
        saysSomethingWentWrong(() -> start(TermsConditionActivity.class));
        saysSomethingWentWrong(() -> start(ReferAndEarnActivity.class));
        saysSomethingWentWrong(() -> fill(start(FeedbackActivity.class), "9876543210", "asha@example.com", "Bus was late"));
        saysSomethingWentWrong(() -> rate(5));
        // BindFeedBack is broken only after rate(5) has finished, because rate waits for five
        // feedback items before it submits. Only the final start of the rating screen meets this
        // failure.
        server.on("BindFeedBack", request -> {
            throw new Exception("down");
        });
        saysSomethingWentWrong(() -> start(RatingAndReviewActivity.class));
    }

    @Test
    public void referralShowsTheUsersCodeToCopyAndShare() {
        logIn();
        ReferAndEarnActivity refer = start(ReferAndEarnActivity.class);
        View text = refer.findViewById(R.id.txtReferralText);
        // Waits until the code from the server shows in the text before it uses the copy and share
        // buttons.
        waitUntil(() -> visibleText(text).contains("ASHA250"));
        refer.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ASHA250", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        refer.findViewById(R.id.btnWhatsapp).performClick();
        // The share button starts an intent that wraps the real share intent in EXTRA_INTENT. The
        // inner intent names one messaging app's package and carries the code as its text.
        Intent share = nextStarted(refer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("ASHA250", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void referralForAGuestSaysToLogIn() {
        start(ReferAndEarnActivity.class);
        assertEquals("Please login to get your referral code", latestAlert());
    }

    /** Chooses the city in the Contact Us spinner, as the user does, and gives the branch list's text. */
    private static String branchesOf(Activity_ContactUs contact, String city) {
        Spinner cities = contact.findViewById(R.id.spinnerBranchCity);
        // The wait needs more than one spinner entry before it searches the list by name.
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (city.equals(cities.getAdapter().getItem(i))) {
                // Calls the selection listener directly with the position as both position and id.
                // If the city is absent, nothing is selected and the list keeps what it had.
                cities.getOnItemSelectedListener().onItemSelected(cities, null, i, i);
            }
        }
        RecyclerView branches = contact.findViewById(R.id.rvBranchList);
        // Measuring and laying out give the RecyclerView a size so that it binds rows. Without
        // this, visibleText would find no row views.
        branches.measure(0, 0);
        branches.layout(0, 0, 1000, 2000);
        return visibleText(branches);
    }

    @Test
    public void contactUsListsTheChosenCitysBranches() {
        Activity_ContactUs contact = start(Activity_ContactUs.class);
        // Each branch reads as name, address and phone on separate lines, in the server's order.
        // The closed branch is still listed and marked as closed.
        assertEquals("Varachha Office\nVarachha Road, Surat\n02612500001\n"
                + "Adajan Office (closed)\nAdajan Patiya, Surat\n02612500002\n", branchesOf(contact, "Surat"));
        // The contact details summary must show the screen's own address and leave out branch
        // entries such as the closed Adajan branch.
        String summary = visibleText(contact.findViewById(R.id.tvContactDetails));
        assertTrue(summary.contains("Geeta Mandir Bus Stand") && !summary.contains("Adajan"));
    }

    @Test
    public void contactUsKeepsTheBranchesForWhenTheServerCannotBeReached() {
        // The first visit runs with the server up so the branches get kept. Later the server is
        // stopped and the network removed, and both following visits must still list branches from
        // what was kept, including a city not chosen before.
        branchesOf(start(Activity_ContactUs.class), "Surat");
        server.stop();
        assertTrue(branchesOf(start(Activity_ContactUs.class), "Ahmedabad").contains("Paldi Char Rasta"));
        setNetwork(-1);
        assertTrue(branchesOf(start(Activity_ContactUs.class), "Surat").contains("Varachha Road"));
    }

    @Test
    public void contactUsListsTheKeptCitiesWhenTheServerRefusesOrFails() {
        branchesOf(start(Activity_ContactUs.class), "Surat");
        // Emptying the branch table makes the server refuse the next request with "No branches"
        // instead of failing. The kept list must still serve the spinner, and the please-wait text
        // must be cleared.
        while (server.state.table("branches").size() > 0) {
            server.state.table("branches").remove(0);
        }
        Activity_ContactUs refused = start(Activity_ContactUs.class);
        assertEquals("No branches", latestAlert());
        assertTrue(branchesOf(refused, "Ahmedabad").contains("Paldi Char Rasta"));
        assertEquals("", visibleText(refused.findViewById(R.id.tvPleaseWait)));

        // The same two expectations must hold when the request throws instead of being refused.
        server.on("ContactDetailsList", request -> {
            throw new Exception("down");
        });
        Activity_ContactUs failed = start(Activity_ContactUs.class);
        assertTrue(branchesOf(failed, "Surat").contains("Varachha Road"));
        assertEquals("", visibleText(failed.findViewById(R.id.tvPleaseWait)));
    }

    @Test
    public void galleryPagesTheGalleryItemsByItself() {
        GalleryActivity gallery = start(GalleryActivity.class);
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        // The fake server lists two gallery items, so the pager has two pages. Reaching item 1
        // without any swipe shows that the screen advances the pager itself.
        assertEquals(2, pager.getAdapter().getCount());
        waitUntil(() -> pager.getCurrentItem() == 1);
        gallery.finish();
    }

    /** Runs the main thread for this many milliseconds, so that answers on their way arrive. */
    private static void settle(long millis) {
        // The end time is fixed once, so the condition turns true only after the given
        // milliseconds have passed on the clock.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void gallerySlideshowStopsWhenTheScreenIsClosed() {
        // Each splash item gets a Duration of "1" so that page changes come soon.
        for (JsonElement screen : server.state.table("splashScreens")) {
            screen.getAsJsonObject().addProperty("Duration", "1");
        }
        // Built through a controller, not start, so the test can drive pause, stop and destroy
        // itself.
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup();
        ViewPager pager = gallery.get().findViewById(R.id.viewPager);
        waitUntil(() -> pager.getCurrentItem() == 1);
        // A one-element array lets the anonymous listener count page selections in a local that it
        // captures.
        int[] moves = {0};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                moves[0]++;
            }
        });
        gallery.pause().stop().destroy();
        // After destroy, 2.5 seconds of main-thread time would let a running slideshow move again.
        // A count of zero shows that it stopped.
        settle(2500);
        assertEquals(0, moves[0]);
    }

    @Test
    public void feedbackAndGalleryClosedBeforeARefusalShowNoDialog() {
        // Both server calls block on this latch until the two screens are finished, then answer
        // with a refusal whose Code and Status are 0.
        CountDownLatch closed = new CountDownLatch(1);
        JsonObject refusal = new JsonObject();
        refusal.addProperty("Code", 0);
        refusal.addProperty("Status", 0);
        refusal.addProperty("Message", "Please try later");
        for (String call : new String[]{"Send_Feedback", "ApplicationSplashScreenList"}) {
            server.on(call, request -> {
                closed.await(10, TimeUnit.SECONDS);
                return refusal;
            });
        }
        GalleryActivity gallery = start(GalleryActivity.class);
        FeedbackActivity form = start(FeedbackActivity.class);
        fill(form, "9876543210", "asha@example.com", "Bus was late");
        // Taken right after submit, this is the feedback form's loading dialog. It must close once
        // the answer arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        gallery.finish();
        form.finish();
        closed.countDown();
        waitUntil(() -> !loading.isShowing());
        // Gives any late dialog time to appear. The latest dialog must still be the loading one,
        // so neither closed screen may have shown a refusal.
        settle(1000);
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    /**
     * The name is always filled in. The submit click runs the form's checks and starts any send to
     * the server.
     */
    private static void fill(Activity form, String mobile, String email, String comment) {
        ((EditText) form.findViewById(R.id.nameInput)).setText("Asha Patel");
        ((EditText) form.findViewById(R.id.mobileInput)).setText(mobile);
        ((EditText) form.findViewById(R.id.emailInput)).setText(email);
        ((EditText) form.findViewById(R.id.commentInput)).setText(comment);
        form.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void complaintIsSentAndKept() {
        // The "From" extra set to "Complaint" makes the entry a complaint. The server keeps
        // FeedbackTypeID 2, and the dialog quotes complaint number 1 because this is the table's
        // first row.
        FeedbackActivity form = start(FeedbackActivity.class, new Intent().putExtra("From", "Complaint"));
        fill(form, "9876543210", "asha@example.com", "Bus was late");
        Dialog sent = sentDialog();
        assertEquals("Thank you. Your complaint no. 1 is registered; we will reply on asha@example.com.",
                visibleText(sent.findViewById(R.id.txtTitle)).trim());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.animation_view_success).getVisibility());
        JsonObject kept = server.state.table("feedback").get(0).getAsJsonObject();
        assertEquals(2, kept.get("FeedbackTypeID").getAsInt());
        assertTrue(kept.get("Message").getAsString().endsWith("Comment: Bus was late"));
        // The dialog's positive button must finish the form as well as close the dialog.
        sent.findViewById(R.id.btnPositive).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void feedbackFormChecksMobileEmailAndComment() {
        FeedbackActivity form = start(FeedbackActivity.class);
        // Each submission carries one fault: a space in the mobile number, an email with no dot in
        // its domain, an empty comment, then an empty mobile. The final count proves that none of
        // them reached the server.
        fill(form, "98765 43210", "asha@example.com", "Late");
        assertEquals("Enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        fill(form, "9876543210", "asha@example", "Late");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        fill(form, "9876543210", "asha@example.com", "");
        assertEquals("Please write your comment", ShadowToast.getTextOfLatestToast());
        fill(form, "", "asha@example.com", "Late");
        assertEquals("Please fill in your name, mobile number and email", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.table("feedback").size());
    }

    /**
     * Starts the rating screen for PNR HT1001 with its route extras and waits for the five
     * feedback items. It then sets the stars, clicks the item at each given index and submits.
     */
    private RatingAndReviewActivity rate(int stars, int... options) {
        RatingAndReviewActivity rating = start(RatingAndReviewActivity.class, new Intent()
                .putExtra("FromCity", "Ahmedabad").putExtra("ToCity", "Surat").putExtra("PNRNumber", "HT1001"));
        ViewGroup items = rating.findViewById(R.id.layoutFeedbackItems);
        waitUntil(() -> items.getChildCount() == 5);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(stars);
        for (int option : options) {
            items.getChildAt(option).findViewById(R.id.txt_text_feedback_name).performClick();
        }
        rating.findViewById(R.id.btnSubmit).performClick();
        return rating;
    }

    @Test
    public void ratingAJourneyKeepsItAndAnswers210() {
        logIn();
        // Two stars with the items at indexes 0 and 3. The server keeps their ids as "1,4", so
        // here each id is its index plus one.
        RatingAndReviewActivity rating = rate(2, 0, 3);
        Dialog done = sentDialog();
        assertEquals("Thank you for rating your journey HT1001", visibleText(done.findViewById(R.id.txtTitle)).trim());
        JsonObject kept = server.state.find("ratings", "PNR", "HT1001");
        assertEquals(2, kept.get("Rating").getAsInt());
        assertEquals("1,4", kept.get("FeedbackIDs").getAsString());
        done.findViewById(R.id.btnPositive).performClick();
        // Closing the thank-you dialog sets result code 210 for the screen that opened the rating.
        assertEquals(210, shadowOf(rating).getResultCode());
    }

    @Test
    public void lowRatingNeedsAnOptionAndAJourneyIsRatedOnce() {
        // Three stars with no item chosen is stopped by a toast, while five stars is sent without
        // any item. The reset clears the first dialog so that sentDialog waits for the answer to
        // the repeated rating of the same PNR.
        rate(3);
        assertEquals("Select Feedback", ShadowToast.getTextOfLatestToast());
        rate(5);
        sentDialog();
        ShadowDialog.reset();
        rate(4);
        Dialog again = sentDialog();
        assertEquals("This journey has already been rated", visibleText(again.findViewById(R.id.txtTitle)).trim());
        assertEquals(View.VISIBLE, again.findViewById(R.id.animation_view_fail).getVisibility());
    }

    private static String latestDialogText() {
        // Reads all visible text in the latest dialog's window, since these dialogs are checked by
        // content, not by a message field.
        return visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void magicBoxOpensThePortalOnWifiAndAsksBeforeClosing() {
        // The portal URL points at the fake server, and Wi-Fi is emulated so that the screen loads
        // the URL as soon as it starts.
        AppConstants.MAGIC_BOX_URL = server.baseUrl() + "homePage/web/homePage.php";
        setNetwork(ConnectivityManager.TYPE_WIFI);
        MagicBoxActivity box = start(MagicBoxActivity.class);
        assertEquals(AppConstants.MAGIC_BOX_URL, shadowOf((WebView) box.findViewById(R.id.webView)).getLastLoadedUrl());
        // Back is sent as a down and an up event. It must open the exit question while the
        // activity stays unfinished.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(latestDialogText().contains("Are You Sure Want To Exit?"));
        assertFalse(box.isFinishing());

        WebView portal = box.findViewById(R.id.webView);
        // Reports a page start at a login page inside the portal. Back must still ask before
        // exiting after the portal has moved on.
        shadowOf(portal).getWebViewClient().onPageStarted(portal, AppConstants.MAGIC_BOX_URL + "?page=login", null);
        ShadowDialog.reset();
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(latestDialogText().contains("Are You Sure Want To Exit?"));
        assertFalse(box.isFinishing());
    }

    @Test
    public void magicBoxOnMobileDataAsksForItsWifiFirst() {
        // On mobile data the screen must load nothing and ask to join its Wi-Fi. Yes must start
        // the system Wi-Fi settings action.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MagicBoxActivity box = start(MagicBoxActivity.class);
        assertTrue(latestDialogText().contains("Tap Yes to connect with MagicBox WiFi"));
        assertEquals(null, shadowOf((WebView) box.findViewById(R.id.webView)).getLastLoadedUrl());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", nextStarted(box).getAction());
    }
}

/*
 * Drives the account screens under Robolectric against the server the base class provides. Each
 * test checks two sides: what the user sees (toasts, alert messages and titles, dialogs, the next
 * started screen) and what ends up in the server's user records and in the session store. Helpers
 * type into fields, click views, read the latest toast or alert, and submit the OTP dialog. Reads
 * that depend on a server answer go through waitUntil first. logIn writes the same token into the
 * server record and the session, so it must run before starting a screen that calls the server as
 * a logged-in user. Failure tests swap a call's handler with failing or noResults before the
 * action that triggers it.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvemex.mba.humsafar.activity.AddCoPassengerActivityV2;
import com.pelvemex.mba.humsafar.activity.Activity_ForgotPassword;
import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.pelvemex.mba.humsafar.activity.ChangePasswordActivity;
import com.pelvemex.mba.humsafar.activity.LoginActivity;
import com.pelvemex.mba.humsafar.activity.LoginWithOTPActivity;
import com.pelvemex.mba.humsafar.activity.MyProfileActivity;
import com.pelvemex.mba.humsafar.activity.RegistrationActivity;
import com.pelvemex.mba.humsafar.activity.VerificationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import storage.SessionManager;

/** Accounts: login by mobile and OTP, OTP-only login, registration, forgotten and changed passwords, the profile. */
public class AccountsTest extends AppTestSupport {

    /**
     * Mobile of the user the server already holds; the tests expect its UserID to be 1 and the
     * first number registered later to get 2.
     */
    private static final String ASHA = "9876543210";

    /**
     * A new manager on each call; the tests rely on every instance reading the same stored session
     * that the screens write.
     */
    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Edits to the returned record change what the server answers later, as logIn and the
     * token-mismatch test rely on.
     */
    private JsonObject user(String mobile) {
        return server.state.find("users", "Mobile", mobile);
    }

    /** Logs the seed user in as a finished login leaves the session. */
    private void logIn() {
        // The server record's token and the session token must match for calls made as this user;
        // aStaleSessionGetsNoProfile changes only the session side to get a refusal.
        user(ASHA).addProperty("Token", "t-asha");
        session().saveLoginDetails(true, "", ASHA, "asha@example.com", "Asha", "Patel", "Female", "");
        // User id and token are set apart from saveLoginDetails, so all three calls are needed to
        // look fully logged in.
        session().setUserId(1);
        session().setAuthToken("t-asha");
    }

    /**
     * Throws ClassCastException if the id is not an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Validation toasts are read straight after a click, so the tests expect them to be raised
     * inside the click handler itself.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Only the most recent toast is returned, so each check must follow right after the action
     * that should raise it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown dialog that holds the view, once the server's answer has opened it. */
    private static Dialog dialogWith(int id) {
        // All three conditions are needed, so that an earlier or loading dialog without the field,
        // or one already closed, does not end the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String alertMessage() {
        // ProgressDialog is an AlertDialog subclass, so the loader would otherwise be taken for
        // the server's answer.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // String.valueOf turns a missing message into the text "null" instead of throwing, so the
        // assertion fails with a readable value.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * The dialog must come from dialogWith, so that the field and the button already exist; the
     * same dialog can be submitted again after a wrong OTP.
     */
    private static void submitOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.edt_otp)).setText(otp);
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    /** Picks a date in the date picker the field opens and confirms it. */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The click is expected to open the picker synchronously as the latest alert dialog.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so the one-based month is lowered: May as 5 becomes 4.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        pressOk(picker);
    }

    /** Presses the dialog's OK and runs what it posted. */
    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /**
     * Depth-first search: the view itself if it matches, otherwise the first match among its
     * children in order, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition stops the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String screenOf(Intent intent) {
        // Expects an explicit intent; getComponent is null for an implicit one, and this line
        // would then throw.
        return intent.getComponent().getClassName();
    }

    /** Makes the stand-in answer the call with an HTTP error (500). */
    private void failing(String call) {
        server.on(call, request -> {
            throw new Exception("down");
        });
    }

    /** A status-1 answer that lists no results and no user. */
    private static JsonObject noResults() {
        // Status 1 with empty Results and UserDetails lists; the screens answer it with an alert,
        // whose title identifies the screen, rather than going on.
        return JsonParser.parseString("{\"Status\":1,\"Message\":\"\",\"Data\":{\"Results\":[],\"UserDetails\":[]}}")
                .getAsJsonObject();
    }

    /** The title of the alert the server's answer opened. */
    private static String alertTitle() {
        // Called only to wait for a shown, non-progress alert; its message is thrown away.
        alertMessage();
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void loginChecksTheNumberThenLogsInWithTheOtpTheServerSent() {
        LoginActivity login = start(LoginActivity.class);
        // An empty number is refused before any server call.
        click(login, R.id.btnLogin);
        assertEquals("Enter Mobile Number", toast());
        // A five-digit number gets the validity message, not the empty-field one.
        type(login, R.id.edtMobile, "98765");
        click(login, R.id.btnLogin);
        assertEquals("Enter Valid Mobile number", toast());

        type(login, R.id.edtMobile, ASHA);
        click(login, R.id.btnLogin);
        Dialog otp = dialogWith(R.id.edt_otp);
        // Seven wrong digits are refused with a toast, and the same dialog stays open for the real
        // OTP.
        submitOtp(otp, "1234567");
        assertEquals("Enter Correct OTP", toast());
        // The OTP is read from the server's record, so the test does not depend on how the server
        // chose it.
        submitOtp(otp, user(ASHA).get("Otp").getAsString());

        assertEquals(BaseActivity.class.getName(), screenOf(nextStarted(login)));
        assertTrue(session().isLoggedIn());
        assertEquals(1, session().getUserId());
        assertEquals(ASHA, session().getMobile());
        // The session must hold the token the server issued for this login.
        assertEquals(user(ASHA).get("Token").getAsString(), session().getAuthToken());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("humsafar_session", Context.MODE_PRIVATE)
                .getAll().containsValue("asha1234")); // the password the OTP answer carries is not stored
    }

    @Test
    public void anUnknownNumberIsRegisteredAndLoggedInWithItsOwnOtp() {
        LoginActivity login = start(LoginActivity.class);
        // This number is not in the server's users when the test starts.
        type(login, R.id.edtMobile, "9123456780");
        click(login, R.id.btnLogin);
        Dialog otp = dialogWith(R.id.edt_otp);
        // Read only after the dialog shows, because the registration has happened by then.
        JsonObject registered = user("9123456780");
        submitOtp(otp, registered.get("Otp").getAsString());

        assertEquals(BaseActivity.class.getName(), screenOf(nextStarted(login)));
        assertEquals(registered.get("UserID").getAsInt(), session().getUserId());
        // The new user gets the id after the seed user's 1, provided nothing else was registered
        // earlier in this test.
        assertEquals(2, registered.get("UserID").getAsInt());
    }

    @Test
    public void aRefusedWalletCheckShowsTheServersWordsAndLogsNobodyIn() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edtMobile, ASHA);
        click(login, R.id.btnLogin);
        Dialog otp = dialogWith(R.id.edt_otp);
        // Changing the record's token after the OTP was sent leaves the app holding a token the
        // server no longer matches, so the wallet check after submit refuses.
        user(ASHA).addProperty("Token", "issued-to-another-login");
        submitOtp(otp, user(ASHA).get("Otp").getAsString());

        // The refusal arrives after the submit returns, hence the wait instead of a direct read.
        waitUntil(() -> "Your session has expired. Log in again.".equals(toast()));
        assertFalse(session().isLoggedIn());
        // No next activity means the refusal kept the user on the login screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void otpOnlyLoginRefusesAnUnknownNumberAndStoresTheMobileOfAKnownOne() {
        LoginWithOTPActivity login = start(LoginWithOTPActivity.class);
        type(login, R.id.edtMobileNumber, "9000000001");
        click(login, R.id.btnSendOtp);
        // Unlike the login screen, this screen reports an unknown number in an alert, not a toast.
        assertEquals("This mobile number is not registered", alertMessage());

        type(login, R.id.edtMobileNumber, ASHA);
        click(login, R.id.btnSendOtp);
        submitOtp(dialogWith(R.id.edt_otp), user(ASHA).get("Otp").getAsString());

        assertEquals(BaseActivity.class.getName(), screenOf(nextStarted(login)));
        assertTrue(session().isLoggedIn());
        assertEquals(ASHA, session().getMobile());
        // Both mobile fields of the session are expected to be filled by this login.
        assertEquals(ASHA, session().getMobileNumber());
        assertEquals(1, session().getUserId());
        assertEquals(user(ASHA).get("Token").getAsString(), session().getAuthToken());
    }

    /**
     * Fills every field validly except the phone passed in, so a test can break one field at a
     * time.
     */
    private static void fillRegistration(RegistrationActivity screen, String phone) {
        type(screen, R.id.edtRegName, "Ravi Shah");
        type(screen, R.id.edtRegPhone, phone);
        type(screen, R.id.edtRegEmail, "ravi@example.com");
        ((RadioButton) screen.findViewById(R.id.rbRegMale)).setChecked(true);
        type(screen, R.id.edtRegPassword, "ravi-pass");
        type(screen, R.id.edtRegConfirm, "ravi-pass");
    }

    @Test
    public void registrationChecksTheFormThenRegistersAndVerifiesTheMobile() {
        // The referrer broadcast goes out before the form opens; the ReferrerCode assertion below
        // shows that its value is sent when the referral field is empty.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "ASHA50"));
        RegistrationActivity form = start(RegistrationActivity.class);
        // Each following step fixes the field that was just refused and breaks the next one, so
        // this sequence pins the order of checks: empty form, phone length, email, password,
        // confirmation, gender.
        click(form, R.id.btnRegSubmit);
        assertEquals(form.getString(R.string.fillDetails), toast());
        fillRegistration(form, "91234");
        click(form, R.id.btnRegSubmit);
        assertEquals(form.getString(R.string.Tendegitphoneno), toast());
        type(form, R.id.edtRegPhone, "9123400000");
        // An address with no dot after the @ is refused.
        type(form, R.id.edtRegEmail, "ravi@example");
        click(form, R.id.btnRegSubmit);
        assertEquals(form.getString(R.string.validEmail), toast());
        type(form, R.id.edtRegEmail, "ravi@example.com");
        // A password of one space counts as empty.
        type(form, R.id.edtRegPassword, " ");
        click(form, R.id.btnRegSubmit);
        assertEquals("Enter Password", toast());
        type(form, R.id.edtRegPassword, "ravi-pass");
        // The confirmation differs by one missing character.
        type(form, R.id.edtRegConfirm, "ravi-pas");
        click(form, R.id.btnRegSubmit);
        assertEquals("Password and confirm password not match", toast());
        type(form, R.id.edtRegConfirm, "ravi-pass");
        ((android.widget.RadioGroup) form.findViewById(R.id.rgRegGender)).clearCheck();
        click(form, R.id.btnRegSubmit);
        assertEquals("Select Gender", toast());

        ((RadioButton) form.findViewById(R.id.rbRegMale)).setChecked(true);
        click(form, R.id.btnRegSubmit);
        // A valid submit opens verification with the typed phone in the REG_PHONE extra.
        Intent verify = nextStarted(form);
        assertEquals(VerificationActivity.class.getName(), screenOf(verify));
        assertEquals("9123400000", verify.getStringExtra("REG_PHONE"));
        JsonObject ravi = user("9123400000");
        // The server received the password as typed.
        assertEquals("ravi-pass", ravi.get("Password").getAsString());
        assertEquals("Ravi Shah", ravi.get("Name").getAsString());
        assertEquals("ASHA50", ravi.get("ReferrerCode").getAsString()); // the referral field was left empty

        // The verification screen is started with the same intent, so it reads the phone from
        // REG_PHONE.
        VerificationActivity verification = start(VerificationActivity.class, verify);
        // Waits until the server has an OTP for the new user and the loader has closed, because
        // the screen asks for the OTP when it starts.
        waitUntil(() -> ravi.has("Otp") && !ShadowDialog.getLatestDialog().isShowing());
        // A wrong OTP is refused with a toast before the real one is typed.
        type(verification, R.id.edtVerifyOtp, "1234567");
        click(verification, R.id.btnVerify);
        assertEquals("Enter Correct OTP", toast());
        type(verification, R.id.edtVerifyOtp, ravi.get("Otp").getAsString());
        click(verification, R.id.btnVerify);
        assertEquals(BaseActivity.class.getName(), screenOf(nextStarted(verification)));
        assertTrue(session().isLoggedIn());
        // The session takes the id the server gave the new user.
        assertEquals(ravi.get("UserID").getAsInt(), session().getUserId());
        assertEquals("9123400000", session().getMobile());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("humsafar_session", Context.MODE_PRIVATE)
                .getAll().containsValue("ravi-pass")); // nor the one the verification answer carries
    }

    @Test
    public void registeringATakenMobileShowsTheServersRefusal() {
        RegistrationActivity form = start(RegistrationActivity.class);
        fillRegistration(form, ASHA);
        click(form, R.id.btnRegSubmit);
        // The server's refusal text is shown in an alert.
        assertEquals("This mobile number is already registered", alertMessage());
        // The form stays open after the refusal.
        assertFalse(form.isFinishing());
    }

    @Test
    public void theBirthDatePickerRefusesAChildAndShowsThePickedDate() {
        RegistrationActivity form = start(RegistrationActivity.class);
        // The current year is read at run time, so the date three years back is always under the
        // six-year limit.
        int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        pickDate(form.findViewById(R.id.layoutRegBirthDate), thisYear - 3, 1, 1);
        assertEquals("Your Age Must be greater than or Equal 6 Years", toast());
        // The refused date leaves the field blank.
        assertEquals("", ((TextView) form.findViewById(R.id.txtRegBirthDate)).getText().toString());
        pickDate(form.findViewById(R.id.layoutRegBirthDate), 1990, 5, 12);
        // The picked 1990, month 5, day 12 is shown day-first as 12-05-1990.
        assertEquals("12-05-1990", ((TextView) form.findViewById(R.id.txtRegBirthDate)).getText().toString());
    }

    @Test
    public void aNonRegisteredUserCompletesTheProfileAndIsLoggedIn() {
        // Token and user id are set, but saveLoginDetails is never called, so the session is not
        // logged in before the submit.
        user(ASHA).addProperty("Token", "t-asha");
        session().setUserId(1);
        session().setAuthToken("t-asha");
        // With the NonRegisteredUser extra set to "1", only name, email and gender are filled; the
        // phone comes from the MobileNumber extra and no password is typed.
        RegistrationActivity form = start(RegistrationActivity.class,
                new Intent().putExtra("NonRegisteredUser", "1").putExtra("MobileNumber", ASHA));
        type(form, R.id.edtRegName, "Asha R Patel");
        type(form, R.id.edtRegEmail, "asha.r@example.com");
        ((RadioButton) form.findViewById(R.id.rbRegFemale)).setChecked(true);
        click(form, R.id.btnRegSubmit);

        assertEquals(BaseActivity.class.getName(), screenOf(nextStarted(form)));
        // The server record is updated rather than a new user created.
        assertEquals("Asha R Patel", user(ASHA).get("Name").getAsString());
        assertEquals("asha.r@example.com", user(ASHA).get("Email").getAsString());
        assertTrue(session().isLoggedIn());
        assertEquals("Asha R Patel", session().getUserName());
        assertEquals("asha.r@example.com", session().getEmail());
        // The completed login copies the new name and email, and the mobile from the extra, into
        // the session.
        assertEquals(ASHA, session().getMobileNumber());
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
        shadowOf(manager).setActiveNetworkInfo(!online ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void forgotPasswordChecksTheFormAndHasTheServerResetThePassword() {
        Activity_ForgotPassword screen = start(Activity_ForgotPassword.class);
        // The connectivity check comes before any field check, and its message is found in the
        // view tree rather than in a toast.
        setOnline(false);
        click(screen, R.id.submitButton);
        waitUntil(() -> visibleText(screen.getWindow().getDecorView()).contains("No internet connection"));
        setOnline(true);
        click(screen, R.id.submitButton);
        // An empty email gets the validEmail text; a malformed one gets EnterValidEmailAddress.
        assertEquals(screen.getString(R.string.validEmail), toast());
        type(screen, R.id.emailEdit, "asha@");
        click(screen, R.id.submitButton);
        assertEquals(screen.getString(R.string.EnterValidEmailAddress), toast());
        type(screen, R.id.emailEdit, "someone@example.com");
        // A bad phone is refused only once the email is valid.
        type(screen, R.id.phoneEdit, "98765");
        click(screen, R.id.submitButton);
        assertEquals(screen.getString(R.string.validPhone), toast());

        type(screen, R.id.phoneEdit, ASHA);
        click(screen, R.id.submitButton);
        // This email and mobile pair matches no account, and pressing OK keeps the screen open.
        assertEquals("No account has this email and mobile number", alertMessage());
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(screen.isFinishing());

        // Clears the handled alert so that the next alertMessage waits for the new answer.
        ShadowAlertDialog.reset();
        type(screen, R.id.emailEdit, "asha@example.com");
        click(screen, R.id.submitButton);
        assertEquals("A new password has been sent to asha@example.com", alertMessage());
        // The server replaced the seed user's password.
        assertNotEquals("asha1234", user(ASHA).get("Password").getAsString());
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        // Pressing OK on the success alert closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePasswordChecksTheFieldsThenStoresTheNewPasswordAndLogsOut() {
        // Changing the password needs a logged-in session whose token matches the server.
        logIn();
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        click(screen, R.id.btnSubmit);
        // The empty old password is the first field refused.
        assertEquals("Enter Old Password", toast());
        type(screen, R.id.edtOldPassword, "asha1234");
        type(screen, R.id.edtNewPassword, "new-pass");
        type(screen, R.id.edtConfirmPassword, "new-pas");
        click(screen, R.id.btnSubmit);
        assertEquals("New password and confirm password not match", toast());

        type(screen, R.id.edtConfirmPassword, "new-pass");
        click(screen, R.id.btnSubmit);
        // On success the user must log in again: OK opens the login screen and the session is
        // cleared.
        assertEquals("Your password has been changed. Log in again.", alertMessage());
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(screen)));
        assertFalse(session().isLoggedIn());
        // The server now holds the new password as typed.
        assertEquals("new-pass", user(ASHA).get("Password").getAsString());
    }

    /** A width x height PNG in the media store, where a gallery finds it; its content uri. */
    private static Uri galleryImage(int width, int height) throws IOException {
        // Inserts an empty image row, takes the file path from its DATA column, and writes a black
        // PNG of the given size there, so that reading the uri yields real image bytes.
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        Uri image = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (Cursor row = media.query(image, null, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            // The media folder may not exist yet, so it is created before writing.
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        return image;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProfileLoadsThenSavesEditsWithGstADateAndAPhoto() throws Exception {
        logIn();
        // Granted before the screen starts, so the photo choices are not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MyProfileActivity profile = start(MyProfileActivity.class);
        EditText name = profile.findViewById(R.id.etName);
        // The profile fills in from the server after start, hence the wait.
        waitUntil(() -> name.getText().toString().equals("Asha Patel"));
        assertTrue(((RadioButton) profile.findViewById(R.id.rbFemale)).isChecked());
        // The state list arrives separately and is kept in the session; GST entry below uses a
        // name from it.
        waitUntil(() -> session().getStateNames() != null);
        assertTrue(session().getStateNames().contains("Gujarat"));

        click(profile, R.id.btnEdit);
        name.setText("Asha R Patel");
        // The profile applies the same ten-digit phone check as registration.
        type(profile, R.id.etPhone, "98765");
        click(profile, R.id.btnUpdate);
        assertEquals(profile.getString(R.string.Tendegitphoneno), toast());
        type(profile, R.id.etPhone, ASHA);
        ((CheckBox) profile.findViewById(R.id.cbGst)).setChecked(true);
        type(profile, R.id.actvGstState, "Gujarat");
        type(profile, R.id.etGstName, "Asha Travels");
        type(profile, R.id.etGstNumber, "24ABCDE1234F1Z5");
        pickDate(profile.findViewById(R.id.etDateOfBirth), 1990, 5, 12);
        click(profile, R.id.imgEditPhoto);
        // The photo dialog offers camera and gallery; this takes the camera.
        dialogWith(R.id.tv_take_photo).findViewById(R.id.tv_take_photo).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The camera result is handed back as a 4x4 bitmap in the "data" extra.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        click(profile, R.id.btnUpdate);

        assertEquals("Profile updated", alertMessage());
        JsonObject asha = user(ASHA);
        assertEquals("Asha R Patel", asha.get("Name").getAsString());
        // The typed state name reaches the server as the numeric id 24.
        assertEquals(24, asha.get("GstStateID").getAsInt());
        assertEquals("Asha Travels", asha.get("GstName").getAsString());
        // The picked birth date is sent in the same day-first form the screen shows.
        assertEquals("12-05-1990", asha.get("DateOfBirth").getAsString());
        // The photo is uploaded as a PNG data URL.
        assertTrue(asha.get("ProfileImage").getAsString().startsWith("data:image/png;base64,"));
        assertEquals("Asha R Patel", session().getUserName());

        // A photo from the gallery: the media store's file, decoded and sent whole.
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        // Resetting here keeps the next alertMessage from matching the alert just dismissed.
        ShadowAlertDialog.reset();
        // The screen needs Edit pressed again before the photo can change.
        click(profile, R.id.btnEdit);
        click(profile, R.id.imgEditPhoto);
        dialogWith(R.id.tv_choose_photo).findViewById(R.id.tv_choose_photo).performClick();
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The gallery result carries the content uri of a real 150x120 file.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryImage(150, 120)));
        click(profile, R.id.btnUpdate);
        assertEquals("Profile updated", alertMessage());
        // The Base64 part after the comma is decoded back into an image, to check that the upload
        // kept the picture's size: 150 by 120 in, 150x120 out.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(
                Base64.getDecoder().decode(user(ASHA).get("ProfileImage").getAsString().split(",")[1])));
        assertEquals("150x120", sent.getWidth() + "x" + sent.getHeight());
    }

    @Test
    public void theProfileOpensItsScreensAndLogsOutAndTheNextUserGetsTheirOwn() {
        logIn();
        MyProfileActivity profile = start(MyProfileActivity.class);
        waitUntil(() -> ((EditText) profile.findViewById(R.id.etPhone)).getText().toString().equals(ASHA));
        // The profile's links open co-passengers and change-password screens.
        click(profile, R.id.tvAddCoPassenger);
        assertEquals(AddCoPassengerActivityV2.class.getName(), screenOf(nextStarted(profile)));
        click(profile, R.id.tvChangePassword);
        assertEquals(ChangePasswordActivity.class.getName(), screenOf(nextStarted(profile)));

        click(profile, R.id.tvLogout);
        // Logout asks for confirmation in a custom dialog; its positive button completes it.
        dialogWith(R.id.btnPositive).findViewById(R.id.btnPositive).performClick();
        Intent loggedOut = nextStarted(profile);
        assertEquals(LoginActivity.class.getName(), screenOf(loggedOut));
        assertFalse(session().isLoggedIn());

        // Another number logs in (registered through the OTP) and its own profile opens.
        LoginActivity login = start(LoginActivity.class, loggedOut);
        type(login, R.id.edtMobile, "9123456780");
        click(login, R.id.btnLogin);
        submitOtp(dialogWith(R.id.edt_otp), user("9123456780").get("Otp").getAsString());
        // Home is built from the intent the login started, so the profile opened next is reached
        // the way the user would reach it.
        BaseActivity home = start(BaseActivity.class, nextStarted(login));
        shadowOf(home).clickMenuItem(R.id.menu_account);
        MyProfileActivity next = start(MyProfileActivity.class, nextStarted(home));
        // The new profile must show the new user's phone, not the one from the previous session.
        waitUntil(() -> ((EditText) next.findViewById(R.id.etPhone)).getText().toString().equals("9123456780"));
    }

    @Test
    public void aStaleSessionGetsNoProfile() {
        logIn();
        // The session token no longer matches the server record, which keeps the token logIn gave
        // it.
        session().setAuthToken("stale");
        start(MyProfileActivity.class);
        assertEquals("Your session has expired. Log in again.", alertMessage());
    }

    @Test
    public void theHomeMenuOpensLoginWhenLoggedOutAndTheProfileWhenLoggedIn() {
        // No login has been stored yet at this point, so the account menu must open login.
        BaseActivity home = start(BaseActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_account);
        assertEquals(LoginActivity.class.getName(), screenOf(nextStarted(home)));
        logIn();
        // The same screen now sees the stored login and opens the profile instead.
        shadowOf(home).clickMenuItem(R.id.menu_account);
        assertEquals(MyProfileActivity.class.getName(), screenOf(nextStarted(home)));
    }

    @Test
    public void theLoginScreensHideTheLoaderAndSaySoWhenTheServerFails() {
        LoginActivity login = start(LoginActivity.class);
        // The OTP is still sent; only the wallet check after the submit fails.
        failing("GetVerifyWalletAccount");
        type(login, R.id.edtMobile, ASHA);
        tap(login.findViewById(R.id.btnLogin));
        saysSomethingWentWrong(() -> submitOtp(dialogWith(R.id.edt_otp), user(ASHA).get("Otp").getAsString()));
        assertFalse(session().isLoggedIn());

        // The registration call for an unknown number fails on the button press itself.
        failing("OTPBaseRegistration");
        type(login, R.id.edtMobile, "9123456780");
        saysSomethingWentWrong(() -> tap(login.findViewById(R.id.btnLogin)));

        // The number typed above is pressed again with OTPBaseLogin also set to fail, and a
        // failure must still be reported.
        failing("OTPBaseLogin");
        saysSomethingWentWrong(() -> tap(login.findViewById(R.id.btnLogin)));
        LoginWithOTPActivity otpLogin = start(LoginWithOTPActivity.class);
        type(otpLogin, R.id.edtMobileNumber, ASHA);
        // The OTP-only screen must report the failure on its own send button.
        saysSomethingWentWrong(() -> tap(otpLogin.findViewById(R.id.btnSendOtp)));
    }

    @Test
    public void thePasswordScreensHideTheLoaderAndSaySoWhenTheServerFails() {
        // Both calls fail from the start; each screen is then driven to its submit.
        failing("ForgetPassword");
        failing("ChangePassword");
        Activity_ForgotPassword forgot = start(Activity_ForgotPassword.class);
        type(forgot, R.id.emailEdit, "asha@example.com");
        type(forgot, R.id.phoneEdit, ASHA);
        saysSomethingWentWrong(() -> tap(forgot.findViewById(R.id.submitButton)));

        logIn();
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        type(change, R.id.edtOldPassword, "asha1234");
        type(change, R.id.edtNewPassword, "new-pass");
        type(change, R.id.edtConfirmPassword, "new-pass");
        saysSomethingWentWrong(() -> tap(change.findViewById(R.id.btnSubmit)));
        // The failed change leaves the server's password as it was.
        assertEquals("asha1234", user(ASHA).get("Password").getAsString());
    }

    @Test
    public void registrationHidesTheLoaderAndSaysSoWhenTheServerFailsOrListsNoResult() {
        RegistrationActivity form = start(RegistrationActivity.class);
        // The first part fails the plain registration call.
        failing("ApplicationRegistration");
        fillRegistration(form, "9123400000");
        saysSomethingWentWrong(() -> tap(form.findViewById(R.id.btnRegSubmit)));

        // A user known by the OTP completes the profile: the wallet check, then the update, fail.
        user(ASHA).addProperty("Token", "t-asha");
        session().setUserId(1);
        session().setAuthToken("t-asha");
        Intent nonRegistered = new Intent().putExtra("NonRegisteredUser", "1").putExtra("MobileNumber", ASHA);
        RegistrationActivity profile = start(RegistrationActivity.class, nonRegistered);
        type(profile, R.id.edtRegName, "Asha R Patel");
        type(profile, R.id.edtRegEmail, "asha.r@example.com");
        ((RadioButton) profile.findViewById(R.id.rbRegFemale)).setChecked(true);
        // With the wallet check failing, the first step of completing the profile fails.
        failing("GetVerifyWalletAccount");
        saysSomethingWentWrong(() -> tap(profile.findViewById(R.id.btnRegSubmit)));

        // The wallet check is still set to fail, so the Registration alert below shows this submit
        // reaching UpdateProfile once the session is marked logged out.
        session().setLoggedIn(false);
        RegistrationActivity again = start(RegistrationActivity.class, nonRegistered);
        type(again, R.id.edtRegName, "Asha R Patel");
        type(again, R.id.edtRegEmail, "asha.r@example.com");
        ((RadioButton) again.findViewById(R.id.rbRegFemale)).setChecked(true);
        server.on("UpdateProfile", request -> noResults());
        tap(again.findViewById(R.id.btnRegSubmit));
        // A status-1 answer with no result opens an alert titled Registration instead of going on.
        assertEquals("Registration", alertTitle());
        // The form stays open after that alert.
        assertFalse(again.isFinishing());
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        // Same submit, now with the call failing outright.
        failing("UpdateProfile");
        saysSomethingWentWrong(() -> tap(again.findViewById(R.id.btnRegSubmit)));
    }

    @Test
    public void theProfileHidesTheLoaderAndSaysSoWhenTheServerFailsOrListsNoResult() {
        logIn();
        MyProfileActivity profile = start(MyProfileActivity.class);
        waitUntil(() -> ((EditText) profile.findViewById(R.id.etName)).getText().toString().equals("Asha Patel"));
        // Edit mode is needed before Update does anything.
        tap(profile.findViewById(R.id.btnEdit));
        failing("UpdateProfile");
        saysSomethingWentWrong(() -> tap(profile.findViewById(R.id.btnUpdate)));
        server.on("UpdateProfile", request -> noResults());
        tap(profile.findViewById(R.id.btnUpdate));
        // The profile screen titles its no-result alert Update Profile.
        assertEquals("Update Profile", alertTitle());

        // Clears earlier alerts so that the start below is judged only by its own answer.
        ShadowAlertDialog.reset();
        // MyBookingLogin is the call that loads the profile when the screen starts.
        failing("MyBookingLogin");
        saysSomethingWentWrong(() -> start(MyProfileActivity.class));
        server.on("MyBookingLogin", request -> noResults());
        MyProfileActivity empty = start(MyProfileActivity.class);
        // With no user listed, the screen shows an alert titled with R.string.alert and stays
        // open.
        assertEquals(empty.getString(R.string.alert), alertTitle());
        assertFalse(empty.isFinishing());
    }
}

/*
 * Collects sign-up details (name, phone, email, gender, optional birth and anniversary dates, an
 * optional near-and-dear number, referrer and password) and submits them in one of two ways,
 * chosen by the NonRegisteredUser intent extra: as a new registration, or as a profile update.
 * onCreate wires the listeners, and the submit handler validates the form in a fixed order before
 * calling registerUser or updateProfile. A successful registration hands the form values to
 * VerificationActivity. A successful profile update saves the returned user into SessionManager
 * and chains into verifyWalletAccount, which lands in BaseActivity. The date fields, gender and
 * the profile and wallet fields are shared between the UI listeners and the Retrofit callbacks,
 * and a session already marked logged in skips the form entirely.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.ProfileUpdateResponse;
import com.pelvemex.mba.humsafar.response.RegistrationResponse2;
import com.pelvemex.mba.humsafar.response.VerifyWalletResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.RegistrationBinding;

import request.ProfileUpdateRequest;
import request.RegistrationRequest;
import request.VerifyWalletRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.NetworkChecker;
import utils.ProgressHelper;
import utils.ToastHelper;

import storage.SessionManager;

import config.AppConstants;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Shared session store. Both request paths read device, auth and app metadata from it, and it
     * is written after a successful registration, a profile update or a wallet check.
     */
    private final SessionManager session = new SessionManager(this);
    private NetworkChecker networkChecker;
    /**
     * gender is set only on the registration path, just before registerUser, and is forwarded to
     * VerificationActivity. dialogMessage is reset to an empty string before each registration and
     * then replaced by the first result entry's message.
     */
    private String gender, dialogMessage;
    /**
     * Filled from the first entry of the wallet response. Each value goes through String.valueOf,
     * so walletStatus can be compared with the string "1".
     */
    private String walletStatus,walletMessage,walletAmount;
    /**
     * Both start empty, so a request sent without opening a picker carries "" for that date. Once
     * picked, they hold the yyyy-MM-dd form sent to the server, while the labels show dd-MM-yyyy.
     */
    private String birthDate = "", anniversaryDate = "";
    /**
     * Parsed from the first registration result entry; only the value 1 leads on to
     * VerificationActivity.
     */
    private int registrationFlag;
    private RegistrationBinding binding;
    private Bundle extras;
    /**
     * Read from the launching intent. Only the exact string "1" selects the profile-update path
     * and skips the password and confirm-password checks.
     */
    private String nonRegisteredUser;
    /**
     * Built once per activity instance; all three requests in this class are enqueued on it.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * Shown before a request starts; every callback branch except the wallet path's dismisses it
     * first.
     */
    private final ProgressHelper progressHelper = new ProgressHelper(RegistrationActivity.this);
    private String profileMessage, profileStatusCode;
    /**
     * Copied from the first userDetails entry of a successful profile update. profileUserId and
     * profileEmail, along with profilePhone, feed the follow-up wallet request.
     */
    private String profileName, profileUserId, profileEmail, profilePhone, profileAddress, profileNearDear, profileCountry, profileState, profileCity;

    /**
     * Posts the registration form. Only when the status is 1 and the first list entry's flag is 1 does
     * the user move on to VerificationActivity. Any other result stays on this screen behind a
     * non-cancelable alert.
     */
    private void registerUser(RegistrationRequest requestData) {
        // The loader stays up until one of the callback branches dismisses it, which each branch
        // below does.
        progressHelper.show(getString(R.string.Sendinguserinfo));

        Call<RegistrationResponse2> call = apiService.ApplicationRegistration(requestData);
        call.enqueue(new Callback<RegistrationResponse2>() {
            @Override
            public void onResponse(Call<RegistrationResponse2> call, Response<RegistrationResponse2> response) {
                // An HTTP error or an empty body skips all parsing and only shows the generic
                // toast.
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    int status = response.body().getStatus();
                    if (status == 1) {
                        if (response.body().getResult() != null && response.body().getResult().size() > 0) {
                            // Only the first result entry is read; any further entries are
                            // ignored.
                            dialogMessage = response.body().getResult().get(0).getMessage();
                            // the entry's status must hold a decimal integer string; anything else throws
                            // NumberFormatException inside this callback.
                            registrationFlag = Integer.parseInt(response.body().getResult().get(0).getStatus());
                        }
                        if (registrationFlag == 1) {
                            // Clearing the pending flag stops the submit handler from falling back
                            // to the stored referrer on any later registration attempt.
                            session.setReferralPending(false);
                            // The extras repeat the form values, re-read and trimmed from the
                            // inputs at response time. They are joined by the chosen gender, the
                            // yyyy-MM-dd dates, and a fixed FlagForLoginMethod of "0".
                            Intent verfiyIntent = new Intent(RegistrationActivity.this, VerificationActivity.class);
                            verfiyIntent.putExtra("REG_NAME", binding.edtRegName.getText().toString().trim());
                            verfiyIntent.putExtra("REG_PHONE", binding.edtRegPhone.getText().toString().trim());
                            verfiyIntent.putExtra("REG_EMAIL", binding.edtRegEmail.getText().toString().trim());
                            verfiyIntent.putExtra("REG_GENDER", gender);
                            verfiyIntent.putExtra("REG_PASSWORD", binding.edtRegPassword.getText().toString().trim());
                            verfiyIntent.putExtra("FlagForLoginMethod", "0");
                            verfiyIntent.putExtra("ReferrerCode", binding.edtRegReferrer.getText().toString().trim());
                            verfiyIntent.putExtra("BirthDate", birthDate);
                            verfiyIntent.putExtra("CustAnniversary", anniversaryDate);
                            // CLEAR_TASK with NEW_TASK empties the back stack, so pressing back
                            // from verification cannot return to this form.
                            verfiyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(verfiyIntent);
                            finish();
                            ActivityTransitions.animateForward(RegistrationActivity.this);
                        } else {
                            // A non-1 flag shows the server's message in a dialog that closes only
                            // through OK, leaving the form filled in for another attempt.
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                            builder.setMessage(dialogMessage)
                                    .setTitle("Alert!!..")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",  new  DialogInterface.OnClickListener() {
                                        public void  onClick( DialogInterface dialog,  int  id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } else {
                        // Only a non-empty message produces a dialog. An empty message leaves the user
                        // on the form with no feedback, and the message must not be null here.
                        if (!response.body().getMessage().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                            builder.setMessage(response.body().getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("OK",  new  DialogInterface.OnClickListener() {
                                        public void  onClick( DialogInterface dialog,  int  id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                } else {
                    // The loader is dismissed here too, so an HTTP error never leaves it on
                    // screen.
                    progressHelper.dismiss();
                    ToastHelper.show(RegistrationActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse2> call, Throwable t) {
                // Logic for handling failures
                progressHelper.dismiss();
                // A transport or parse failure opens the error screen without finishing this
                // activity, so returning from it brings back the filled form.
                Intent intent = new Intent(RegistrationActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Posts the wallet check and routes on its first result entry. isLoginDisabled only decides
     * whether a loader is shown; updateProfile passes false, so no loader appears during this
     * call.
     */
    private void verifyWalletAccount(VerifyWalletRequest requestData,boolean isLoginDisabled) {
        if(isLoginDisabled) {
            progressHelper.show("Loading....");
        }

        Call<VerifyWalletResponse> call = apiService.GetVerifyWalletAccount(requestData);
        call.enqueue(new Callback<VerifyWalletResponse>() {
            @Override
            public void onResponse(Call<VerifyWalletResponse> call, Response<VerifyWalletResponse> response) {
                // Same guard as the other requests: an unsuccessful or bodiless response only
                // shows the generic toast.
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    int status = response.body().getStatus();
                    if (status == 1) {
                        // When the status is 1 but the list is empty, nothing happens and the screen
                        // stays as it is.
                        if (response.body().getResult() != null && response.body().getResult().size() > 0) {
                            // Example: a numeric status of 1 becomes "1" and takes the success
                            // branch, while 0 becomes "0" and shows the message dialog.
                            walletStatus = String.valueOf(response.body().getResult().get(0).getStatus());
                            walletMessage = response.body().getResult().get(0).getMessage();
                            walletAmount = String.valueOf(response.body().getResult().get(0).getWalletAmount());

                            // Both branches end in BaseActivity with a cleared task. The
                            // difference is that only "1" stores the wallet amount in the
                            // session; otherwise the message is shown first and no amount is saved.
                            if (walletStatus.equalsIgnoreCase("1")) {
                                // The amount is stored as the string form of whatever the response
                                // returned.
                                session.setWalletAmount(walletAmount);
                                Intent intent = new Intent(RegistrationActivity.this, BaseActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                ActivityTransitions.animateForward(RegistrationActivity.this);
                                finish();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                                builder.setMessage(walletMessage)
                                        .setTitle("Wallet Verification")
                                        .setCancelable(false)
                                        .setPositiveButton("OK",  new  DialogInterface.OnClickListener() {
                                            public void  onClick( DialogInterface dialog,  int  id) {
                                                dialog.cancel();
                                                // The navigation runs inside the OK handler, so
                                                // BaseActivity opens only after the user dismisses
                                                // the wallet message.
                                                Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                                ActivityTransitions.animateForward(RegistrationActivity.this);
                                            }
                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }
                    } else {
                        // A response status other than 1 shows the top-level message and leaves
                        // the user on this screen, even though the profile was already saved to
                        // the session.
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK",  new  DialogInterface.OnClickListener() {
                                    public void  onClick( DialogInterface dialog,  int  id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else {
                    // The loader is dismissed here as well, although the profile-update path does
                    // not show one.
                    progressHelper.dismiss();
                    ToastHelper.show(RegistrationActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<VerifyWalletResponse> call, Throwable t) {
                // Logic for handling failures
                progressHelper.dismiss();
                // As in the other requests, this screen stays on the stack beneath the error
                // screen.
                Intent intent = new Intent(RegistrationActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Wraps a Date in a default-locale Calendar so the age check can compare YEAR and DAY_OF_YEAR
     * fields.
     */
    private Calendar toCalendar(Date date) {
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Sends the profile-update form. On a status-1 result carrying user details, it saves those
     * details to the session, marks the user logged in and chains into the wallet check. Otherwise
     * it shows the server's message and stays on this screen.
     */
    private void updateProfile(ProfileUpdateRequest requestData) {
        progressHelper.show("Sending User Info....");

        Call<ProfileUpdateResponse> call = apiService.UpdateProfile(requestData);
        call.enqueue(new Callback<ProfileUpdateResponse>() {
            @Override
            public void onResponse(Call<ProfileUpdateResponse> call, Response<ProfileUpdateResponse> response) {
                // getData() is dereferenced without a null check below, so a status-1 body must
                // always carry a data object.
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    int status = response.body().getStatus();
                    if (status == 1) {
                        if (response.body().getData().getResults() != null && response.body().getData().getResults().size() > 0) {
                            profileMessage = response.body().getData().getResults().get(0).getMessage();
                            profileStatusCode = response.body().getData().getResults().get(0).getStatus();
                        }
                        // Moving on requires two things: the first result's status must be the
                        // string "1", and at least one userDetails entry must be present.
                        if (profileStatusCode != null && !profileStatusCode.equals("") && profileStatusCode.equals("1")
                                && response.body().getData().getUserDetails() != null && response.body().getData().getUserDetails().size() > 0) {
                            profileName = response.body().getData().getUserDetails().get(0).getName();
                            profileUserId = response.body().getData().getUserDetails().get(0).getProfileId();
                            profileEmail = response.body().getData().getUserDetails().get(0).getEmail();
                            profilePhone = response.body().getData().getUserDetails().get(0).getPhone();
                            profileAddress = response.body().getData().getUserDetails().get(0).getAddress();
                            profileNearDear = response.body().getData().getUserDetails().get(0).getNearDearPhone();
                            profileCountry = response.body().getData().getUserDetails().get(0).getCountry();
                            profileState = response.body().getData().getUserDetails().get(0).getState();
                            profileCity = response.body().getData().getUserDetails().get(0).getCity();
                            // Gender, date of birth and anniversary are saved from the response
                            // entry, not from the form, so the server's values win.
                            session.saveUserDetails(true, profileName, profilePhone, profileEmail, response.body().getData().getUserDetails().get(0).getGender(), response.body().getData().getUserDetails().get(0).getDateOfBirth(), profileNearDear, response.body().getData().getUserDetails().get(0).getAnniversaryDate());
                            // The profile id must be a decimal integer string. The id is saved before the
                            // wallet request is built, so String.valueOf(session.getUserId())
                            // below reads this new id.
                            session.setUserId(Integer.parseInt(profileUserId));
                            session.setCity(profileCity);
                            // With this flag set, any later launch of this activity redirects to
                            // BaseActivity straight from onCreate.
                            session.setLoggedIn(Boolean.TRUE);

                            // The wallet request reuses the id just parsed and the password typed
                            // in the form, untrimmed, and sends profilePhone in two positions. The
                            // remaining metadata comes from the session.
                            VerifyWalletRequest walletRequest = new VerifyWalletRequest(
                                    Integer.parseInt(profileUserId),
                                    binding.edtRegPassword.getText().toString(),
                                    profileEmail,
                                    profilePhone,
                                    profilePhone,
                                    session.getAuthToken(),
                                    session.getDeviceName(),
                                    session.getDeviceId(),
                                    String.valueOf(session.getAppVersionCode()),
                                    "humsafartravels",
                                    session.getAppVersion(),
                                    session.getBrandingType(),
                                    2,
                                    AppConstants.APP_KEY

                            );
                            // Passing false means no loader during the wallet call; the profile
                            // loader was already dismissed above.
                            verifyWalletAccount(walletRequest,false);
                        } else {
                            // profileMessage comes from the first results entry, so the dialog
                            // shows whatever that entry said about the failed update.
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                            builder.setMessage(profileMessage)
                                    .setTitle("Registration")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",  new  DialogInterface.OnClickListener() {
                                        @Override
                                        public void  onClick( DialogInterface dialog,  int  id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            // Showing a dialog on an activity that is finishing has no valid
                            // window to attach to, so the show is skipped in that case.
                            if(!isFinishing()){
                                alertDialog.show();
                            }

                        }
                    } else {
                        // A status other than 1 shows the top-level message in a dialog that
                        // closes only through OK.
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK",  new  DialogInterface.OnClickListener() {
                                    public void  onClick( DialogInterface dialog,  int  id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else {
                    // The generic toast is the only feedback for an HTTP error or an empty body on
                    // this path.
                    progressHelper.dismiss();
                    ToastHelper.show(RegistrationActivity.this, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ProfileUpdateResponse> call, Throwable t) {
                // Logic for handling failures
                progressHelper.dismiss();
                Intent intent = new Intent(RegistrationActivity.this, InternetErrorActivity.class);
                // Unlike the other two failure handlers, this one adds a caller extra for the
                // error screen.
                intent.putExtra("caller", "AboutUsActivity");
                startActivity(intent);
            }
        });
    }

    /**
     * Inflates the view binding, installs the crash handler, reads the optional extras and wires
     * the pickers and password toggles. It then either forwards a logged-in session to
     * BaseActivity or attaches the login link and submit handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RegistrationBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // This replaces the process-wide default handler, so uncaught exceptions from any thread
        // after this point go to CrashHandler, tagged with this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "RegistrationActivity"));
        networkChecker = new NetworkChecker(this);

        // The back image only finishes this activity, with no confirmation and no saving of the
        // form.
        binding.imgRegBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.txtRegTitle.setText(getString(R.string.userRegtitle));

        // Optional extras. MobileNumber pre-fills binding.edtRegPhone, and NonRegisteredUser picks the
        // profile-update path on submit.
        extras = getIntent().getExtras();
        if (extras != null) {
            nonRegisteredUser = extras.getString("NonRegisteredUser");
            String userPhoneNumin = extras.getString("MobileNumber");
            // A missing MobileNumber extra gives null, which leaves the phone field empty.
            binding.edtRegPhone.setText(userPhoneNumin);
        }

        // The birth-date picker shows only day, month and year. Its range runs from the parsed
        // lower bound up to the current moment, and it opens on today.
        binding.layoutRegBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date defaultDate = null;

                try {
                    // The fixed lower bound for selectable birth dates; a parse failure would
                    // leave defaultDate null and only print the stack trace.
                    defaultDate = simpleDateFormat.parse("1900-01-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                new SingleDateAndTimePickerDialog.Builder(RegistrationActivity.this)
                        .bottomSheet()
                        .curved()
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .title("Date Of Birth")
                        .mainColor(getResources().getColor(R.color.SearchBusButtonColor))
                        .displayDaysOfMonth(true)
                        .titleTextColor(getResources().getColor(R.color.UpcomingBookingTextColor))
                        .minDateRange(defaultDate)
                        .maxDateRange(new Date())
                        .defaultDate(new Date())
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date dateSelected) {
                                // Whole years of age come from the year difference, minus one if
                                // the birthday's day of year has not yet been reached. Example:
                                // with a year difference of 6, a birth day-of-year of 200 and
                                // today's of 100, diff becomes 5 and is rejected.
                                Calendar a = toCalendar(dateSelected);
                                Calendar b = toCalendar(new Date());
                                int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
                                if (a.get(Calendar.DAY_OF_YEAR) > b.get(Calendar.DAY_OF_YEAR))
                                    diff--;
                                // Under 6 whole years rejects the pick, and birthDate and the
                                // label both keep their previous values.
                                if (diff < 6) {
                                    Toast.makeText(RegistrationActivity.this, "Your Age Must be greater than or Equal 6 Years", Toast.LENGTH_SHORT).show();
                                } else if (dateSelected.after(new Date())) {
                                    Toast.makeText(RegistrationActivity.this, "Birth Date cannot Not be before today", Toast.LENGTH_SHORT).show();

                                } else {
                                    // Two formats are needed: yyyy-MM-dd is stored for the
                                    // requests, and dd-MM-yyyy is shown to the user.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
                                    birthDate = formatter.format(dateSelected);
                                    String shownDate = sdformat.format(dateSelected);
                                    binding.txtRegBirthDate.setText(shownDate);
                                }
                            }
                        }).display();

            }
        });

        // The anniversary picker uses the same layout and upper bound as the birth-date picker,
        // with its own lower bound. Every selection is accepted, since there is no age check.
        binding.layoutRegAnniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date defaultDate = null;

                try {
                    // The lower bound for anniversary selections; as above, a parse failure only
                    // leaves defaultDate null.
                    defaultDate = simpleDateFormat.parse("1901-01-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                new SingleDateAndTimePickerDialog.Builder(RegistrationActivity.this)
                        .bottomSheet()
                        .curved()
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .title("Anniversary Date")
                        .mainColor(getResources().getColor(R.color.SearchBusButtonColor))
                        .displayDaysOfMonth(true)
                        .titleTextColor(getResources().getColor(R.color.UpcomingBookingTextColor))
                        .minDateRange(defaultDate)
                        .maxDateRange(new Date())
                        .defaultDate(new Date())
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date dateSelected) {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
                                // The same two formats apply: yyyy-MM-dd for the request field,
                                // dd-MM-yyyy for the label.
                                anniversaryDate = formatter.format(dateSelected);
                                String shownDate = sdformat.format(dateSelected);
                                binding.txtRegAnniversary.setText(shownDate);
                            }
                        }).display();

            }
        });

        // Checked shows the confirm field as plain text and unchecked masks it. After each switch
        // the cursor is moved to the end of the text, so typing continues where it left off.
        binding.chkShowRegConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (!b) {
                    // hide password
                    binding.edtRegConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.edtRegConfirm.setSelection(binding.edtRegConfirm.getText().toString().length());
                } else {
                    // show password
                    binding.edtRegConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.edtRegConfirm.setSelection(binding.edtRegConfirm.getText().toString().length());
                }
            }
        });

        // Same toggle for the main password field, with the same cursor placement.
        binding.chkShowRegPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (!b) {
                    // hide password
                    binding.edtRegPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    binding.edtRegPassword.setSelection(binding.edtRegPassword.getText().toString().length());
                } else {
                    // show password
                    binding.edtRegPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    binding.edtRegPassword.setSelection(binding.edtRegPassword.getText().toString().length());
                }
            }
        });

        char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            char c = chars[random.nextInt(chars.length)];
        }

        // A logged-in session leaves immediately, and the login link and submit handlers are only
        // attached in the else branch, so they never exist on that path.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            ActivityTransitions.animateForward(RegistrationActivity.this);
        } else {
            binding.txtRegLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching to login finishes this screen, so back from login does not return
                    // here.
                    Intent loginIntent = new Intent(RegistrationActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                    ActivityTransitions.animateForward(RegistrationActivity.this);
                }
            });

            // Validation stops at the first failing check and shows one toast or dialog, so only
            // one problem is reported per tap.
            binding.btnRegSubmit.setOnClickListener(v -> {

                // With no gender checked, the id is -1 and findViewById returns null, which leads
                // to the "Select Gender" toast below. The checks run in order: required fields,
                // phone, email, optional number, password and its confirmation (registration only), gender,
                // then connectivity.
                int selectedId = binding.rgRegGender.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);

                // Each of the three required fields must hold at least one non-space character; an
                // all-space entry counts as empty.
                if (binding.edtRegName.getText().toString().trim().length() > 0 && binding.edtRegPhone.getText().toString().trim().length() > 0
                        && binding.edtRegEmail.getText().toString().trim().length() > 0) {
                    // The untrimmed text must be exactly ten digits. For example, "9876543210"
                    // passes, while "98765 43210" or a trailing space fails.
                    if (!binding.edtRegPhone.getText().toString().matches("^[0-9]{10}$")) {
                        ToastHelper.show(this, this.getString(R.string.Tendegitphoneno));
                    } else if (!binding.edtRegEmail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        ToastHelper.show(this, this.getString(R.string.validEmail));
                    } else if (!TextUtils.isEmpty(binding.edtRegNearDear.getText().toString().trim()) && binding.edtRegNearDear.getText().toString().trim().length() < 10) {
                        ToastHelper.show(this, "Enter Valid Near &amp; Dear Number");
                    } else if (!"1".equals(nonRegisteredUser) && binding.edtRegPassword.getText().toString().trim().isEmpty()) {
                        ToastHelper.show(this, "Enter Password");
                    } else if (!"1".equals(nonRegisteredUser) && !binding.edtRegConfirm.getText().toString().equals(binding.edtRegPassword.getText().toString())) {
                        ToastHelper.show(this, "Password and confirm password not match");
                    } else {
                        if (radioButton != null) {
                            // Connectivity is checked only after every field passes, so an offline
                            // user sees field errors first.
                            if (networkChecker.isConnected()) {
                                if (nonRegisteredUser != null && !nonRegisteredUser.equals("") && nonRegisteredUser.equals("1")) {

                                    // The gender sent is the checked radio button's label text.
                                    // The session user id goes out twice, once as a number and
                                    // once as a string, alongside the session's device, token and
                                    // app values.
                                    ProfileUpdateRequest updateProfileRequest = new ProfileUpdateRequest(
                                            binding.edtRegName.getText().toString().trim(),
                                            binding.edtRegEmail.getText().toString().trim(),
                                            radioButton.getText().toString(),
                                            binding.edtRegPhone.getText().toString().trim(),
                                            binding.edtRegNearDear.getText().toString().trim(),
                                            session.getAuthToken(),
                                            0,
                                            "0",
                                            "",
                                            "",
                                            session.getUserId(), birthDate, anniversaryDate,
                                            0, "", "",
                                            session.getDeviceId(),
                                            session.getDeviceToken(),
                                            String.valueOf(session.getUserId()),
                                            "humsafartravels",
                                            session.getSessionId(),
                                            session.getAppVersion(),
                                            2,
                                            AppConstants.APP_KEY

                                    );
                                    updateProfile(updateProfileRequest);

                                } else {
                                    // Kept in the field so the registration callback can forward
                                    // it to VerificationActivity.
                                    gender = radioButton.getText().toString();
                                    dialogMessage = "";

                                    // Unlike the profile-update path, name, email, phone and
                                    // password are sent untrimmed here; only binding.edtRegReferrer is trimmed.
                                    // Left empty, it carries the pending install referrer.
                                    String referrerCode = binding.edtRegReferrer.getText().toString().trim();
                                    if (referrerCode.isEmpty() && session.isReferralPending()) {
                                        // The stored referrer is used only when the input is blank
                                        // and the session still marks the referral as pending.
                                        referrerCode = session.getReferrer();
                                    }
                                    // The phone number fills two positions in the registration
                                    // request, and the dates are the stored yyyy-MM-dd strings, or
                                    // empty if never picked.
                                    RegistrationRequest request = new RegistrationRequest(
                                            binding.edtRegName.getText().toString(),
                                            binding.edtRegEmail.getText().toString(),
                                            gender,
                                            binding.edtRegPhone.getText().toString(),
                                            binding.edtRegPhone.getText().toString(),
                                            binding.edtRegPassword.getText().toString(),
                                            referrerCode,
                                            birthDate,
                                            anniversaryDate,
                                            session.getDeviceId(),
                                            session.getDeviceToken(),
                                            String.valueOf(session.getUserId()),
                                            "humsafartravels",
                                            session.getSessionId(),
                                            session.getAppVersion(),
                                            2,
                                            AppConstants.APP_KEY
                                    );
                                    registerUser(request);
                                }
                            } else {
                                // Offline, a dialog is shown and no request is made; the form
                                // stays as entered.
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                                builder.setMessage(getString(R.string.nointernetconnection))
                                        .setTitle(getString(R.string.alert))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",  new  DialogInterface.OnClickListener() {
                                            public void  onClick( DialogInterface dialog,  int  id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        } else {
                            // Reached when no gender radio button is checked.
                            ToastHelper.show(this, "Select Gender");
                        }
                    }
                } else {
                    // Reached when name, phone or email is blank after trimming.
                    ToastHelper.show(this, this.getString(R.string.fillDetails));
                }

            });
        }
    }
}

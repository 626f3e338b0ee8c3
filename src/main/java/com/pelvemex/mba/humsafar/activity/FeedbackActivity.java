/*
 * Collects a feedback form (type, service, name, mobile, email, comment) and posts it to the
 * server, showing the server's verdict in a dialog. onCreate prefills contact fields from the
 * session, shows the app version and wires two spinners whose selection listeners turn the chosen
 * label into numeric ids kept in fields. The submit handler validates the inputs, builds a
 * FeedbackRequest from those fields and the session values and hands it to sendFeedback.
 * sendFeedback runs the call asynchronously and either shows a result dialog that closes the
 * screen, or an alert or toast that leaves it open.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.FeedbackResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.ActivityFeedbackBinding;

import request.FeedbackRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;
import utils.ToastHelper;

import storage.SessionManager;
import config.AppConstants;

public class FeedbackActivity extends AppCompatActivity {
    private SessionManager sessionManager;
    /**
     * Order matters: the position of each label drives the selection listener, and position 1
     * ("Complaints") is what a "Complaint" launch preselects at the end of onCreate.
     */
    private String[] feedbackTypes = {"Suggestions", "Complaints", "Inquiry", "Compliments"};
    private String[] services = {"Bus Service", "Web Site", "Schedule", "Mobile Site", "Android Application"};
    /**
     * These are written by listeners and callbacks and read later by the submit handler and
     * sendFeedback, so they carry state between events.
     */
    private String selectedFeedbackType, selectedService, responseStatus, responseMessage, comment, versionName, versionCode, appVersion, feedbackMessage;
    private ArrayAdapter<String> feedbackTypeAdapter;
    private ArrayAdapter<String> serviceAdapter;
    private String androidId = "";
    /**
     * Both stay 0 until a spinner listener runs; a spinner normally reports its initial selection,
     * so by submit time they usually hold 1 or more.
     */
    private int serviceId = 0, feedbackTypeId = 0;
    private String screenName = "Feedback Activity";
    private Bundle extras;
    private final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    private ProgressHelper progressHelper;
    private Dialog feedbackDialog;
    private ActivityFeedbackBinding binding;

    public FeedbackActivity() {
        // The helper is built in the constructor with the activity as its context, before onCreate
        // runs, so every later show and dismiss uses this one instance.
        progressHelper = new ProgressHelper(this);
    }


    private void sendFeedback(FeedbackRequest feedbackRequest) {
        // Every branch of the callback below dismisses this indicator, whether or not the server
        // replies.
        progressHelper.show("Submit Feedback....");
        apiInterface.Send_Feedback(feedbackRequest).enqueue(new Callback<FeedbackResponse>() {
            @Override
            public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    // A result dialog appears only when the server code is 1 and at least one item
                    // came back. Only the first item is read. Any other body goes to the plain
                    // alert in the else branch.
                    if (response.body().getCode() == 1 && response.body().getResult() != null && response.body().getResult().getItems().size() > 0) {

                        responseStatus = response.body().getResult().getItems().get(0).getStatus();
                        responseMessage = response.body().getResult().getItems().get(0).getMessage();
                        feedbackDialog = new Dialog(FeedbackActivity.this);
                        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        feedbackDialog.setContentView(R.layout.feedback_sent_dialog);
                        feedbackDialog.setCancelable(false);
                        TextView message = feedbackDialog.findViewById(R.id.txtTitle);
                        message.setText(responseMessage);
                        LottieAnimationView animationViewSuccess = feedbackDialog.findViewById(R.id.animation_view_success);
                        LottieAnimationView animationViewFail = feedbackDialog.findViewById(R.id.animation_view_fail);
                        // Only the exact status "1" shows the success animation. A null status, an
                        // empty status or any other value shows the failure animation, while the
                        // server's message is shown either way.
                        if (responseStatus != null && !responseStatus.equals("") && responseStatus.equals("1")) {
                            animationViewSuccess.setVisibility(View.VISIBLE);
                            animationViewFail.setVisibility(View.GONE);
                        } else {
                            animationViewSuccess.setVisibility(View.GONE);
                            animationViewFail.setVisibility(View.VISIBLE);
                        }
                        Button positive = feedbackDialog.findViewById(R.id.btnPositive);
                        positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming the result dialog closes both the dialog and the
                                // activity. Because the dialog is not cancelable, this button is
                                // the only way out of it.
                                feedbackDialog.cancel();
                                finish();
                                ActivityTransitions.animateExit(FeedbackActivity.this);
                            }
                        });

                        // The dialog is sized and shown only while the activity is not finishing,
                        // so a reply that arrives after the user has left shows nothing.
                        if (feedbackDialog.getWindow() != null && !isFinishing()) {
                            feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            feedbackDialog.show();
                        }
                    } else {
                        // On this path the server's own message is shown and the screen stays
                        // open, so the user can edit and resubmit.
                        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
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
                } else {
                    // A non-2xx reply or an empty body gets a generic toast instead of a dialog.
                    progressHelper.dismiss();
                    ToastHelper.show(FeedbackActivity.this, getString(R.string.something_went_wrong));
                }

            }

            @Override
            public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                progressHelper.dismiss();
                // A network or conversion failure opens the error screen on top of this one; this
                // activity is not finished.
                Intent i = new Intent(FeedbackActivity.this, InternetErrorActivity.class);
                startActivity(i);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back behaves like the toolbar back button, finishing the screen with the same exit
        // animation.
        finish();
        ActivityTransitions.animateExit(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        // This replaces the process-wide default handler, so it covers uncaught exceptions from
        // every thread, not only those on this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, screenName));

        binding.toolbar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.animateExit(FeedbackActivity.this);
            }
        });

        binding.toolbar.titleText.setText(getString(R.string.feedbackTitle));

        // These extras are read only at the end of onCreate, to preselect a feedback type.
        extras = getIntent().getExtras();

        sessionManager = new SessionManager(FeedbackActivity.this);

        // Tapping the visible selector row opens the spinner it wraps.
        binding.serviceSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.serviceSpinner.performClick();
            }
        });

        binding.feedbackTypeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.feedbackTypeSpinner.performClick();
            }
        });


        // The device id is not sent as its own field; it is embedded in the message text built on
        // submit.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        PackageInfo pInfo = null;

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = pInfo.versionName;
        versionCode = pInfo.versionCode + "";
        // For example, versionName "1.2" with versionCode 12 gives "1.2(12)". The same text is
        // shown on screen and included in the submitted message.
        appVersion = versionName + "(" + versionCode + ")";

        binding.versionText.setText(appVersion);


        // The contact fields are prefilled from the session but stay editable; submit reads the
        // edited text, not the session.
        binding.mobileInput.setText(sessionManager.getMobileNumber());
        binding.nameInput.setText(sessionManager.getUserName());
        binding.emailInput.setText(sessionManager.getEmail());


        //complaint type spinner
        feedbackTypeAdapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.feedback_item, feedbackTypes);
        feedbackTypeAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        binding.feedbackTypeSpinner.setAdapter(feedbackTypeAdapter);

        binding.feedbackTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label maps to an id by name, case-insensitively: Suggestions 1, Complaints
                // 2, Inquiry 3, Compliments 4. Any other label gives 0.
                selectedFeedbackType = feedbackTypeAdapter.getItem(position);

                if (selectedFeedbackType.equalsIgnoreCase("Suggestions")) {
                    feedbackTypeId = 1;
                } else if (selectedFeedbackType.equalsIgnoreCase("Complaints")) {
                    feedbackTypeId = 2;
                } else if (selectedFeedbackType.equalsIgnoreCase("Inquiry")) {
                    feedbackTypeId = 3;
                } else if (selectedFeedbackType.equalsIgnoreCase("Compliments")) {
                    feedbackTypeId = 4;
                } else {
                    feedbackTypeId = 0;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //select service spinner
        serviceAdapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.feedback_item, services);
        serviceAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        binding.serviceSpinner.setAdapter(serviceAdapter);

        binding.serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This follows the same pattern as feedback types: Bus Service 1, Web Site 2,
                // Schedule 3, Mobile Site 4, Android Application 5, anything else 0.
                selectedService = serviceAdapter.getItem(position);

                if (selectedService.equalsIgnoreCase("Bus Service")) {
                    serviceId = 1;
                } else if (selectedService.equalsIgnoreCase("Web Site")) {
                    serviceId = 2;
                } else if (selectedService.equalsIgnoreCase("Schedule")) {
                    serviceId = 3;
                } else if (selectedService.equalsIgnoreCase("Mobile Site")) {
                    serviceId = 4;
                } else if (selectedService.equalsIgnoreCase("Android Application")) {
                    serviceId = 5;
                } else {
                    serviceId = 0;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        binding.submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // All three contact fields must be non-empty before any format check runs. Only
                // the first failing check in the chain below shows a toast.
                if (binding.nameInput.getText().toString().length() > 0 && binding.mobileInput.getText().toString().length() > 0
                        && binding.emailInput.getText().toString().length() > 0) {

                    // The mobile number must be exactly ten digits with nothing else, so
                    // "9876543210" passes while "+919876543210" or "98765 43210" fails.
                    if (!binding.mobileInput.getText().toString().matches("^[0-9]{10}$")) {
                        ToastHelper.show(FeedbackActivity.this, getString(R.string.validMobileNo));
                    } else if (!binding.emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        ToastHelper.show(FeedbackActivity.this, getString(R.string.ValidMail));
                    } else if (binding.commentInput.getText().toString().length() <= 0) {
                        ToastHelper.show(FeedbackActivity.this, getString(R.string.addCmt));
                    } else {
                        comment = binding.commentInput.getText().toString();
                        // The message sent to the server bundles the device id, the app version
                        // text and the comment on separate lines. This one string is the request's
                        // message field.
                        feedbackMessage = "Android ID: " + androidId + "\nApplication Version: " + appVersion + "\nComment: " + comment;
                        // The previous reply's message is cleared before a new request, so a stale
                        // value is not carried into this one.
                        responseMessage="";
                        FeedbackRequest feedbackRequest = new FeedbackRequest(
                                feedbackTypeId, serviceId,
                                binding.nameInput.getText().toString(),
                                binding.emailInput.getText().toString(),
                                binding.mobileInput.getText().toString(),
                                feedbackMessage,
                                sessionManager.getUserId(),
                                sessionManager.getAuthKey(),
                                String.valueOf(sessionManager.getCompanyId()),
                                "humsafartravels",
                                sessionManager.getDeviceId(),
                                sessionManager.getAuthToken(),
                                2,
                                AppConstants.APP_KEY);
                        // The request is not disabled while in flight; the progress indicator
                        // shown by sendFeedback is the only feedback during the call.
                        sendFeedback(feedbackRequest);
                    }
                } else {
                    ToastHelper.show(FeedbackActivity.this, getString(R.string.FillDetails));
                }
            }
        });


        if (extras != null) {
            // Position 1 is "Complaints". Setting it fires the selection listener, which sets
            // feedbackTypeId to 2.
            if (extras.getString("From") != null && extras.getString("From").equals("Complaint")) {
                binding.feedbackTypeSpinner.setSelection(1);

            }
        }
    }


}

/*
 * Lets the user rate a finished trip and pick feedback reasons, then sends the review to the
 * server. onCreate reads the trip extras, wires the rating bar and submit button, and starts
 * loadFeedbackOptions, which fills the layout with tappable reason chips once the server replies.
 * Taps on the chips and the rating bar update the shared rating and selectedFeedbackIds fields.
 * The submit handler reads those fields, checks that a rating is set, that a low rating has a
 * reason, and that there is a connection, then calls submitReview. A result dialog then closes the
 * screen with result code 210.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.FeedbackResponse2;
import com.pelvemex.mba.humsafar.response.ReviewResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import databinding.RatingBinding;

import request.FeedbackRequest2;
import request.ReviewRatingRequest;

import config.AppConstants;
import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.NetworkChecker;
import utils.ProgressHelper;
import storage.SessionManager;

public class RatingAndReviewActivity extends AppCompatActivity {

    /**
     * Retrofit service built once per activity instance; both network methods below enqueue calls
     * on it.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private RatingBinding binding;
    private NetworkChecker connectionChecker;
    private SessionManager sessionManager;
    private final ProgressHelper progressHelper = new ProgressHelper(this);
    /**
     * Filled from the first data entry of a successful review reply and read only while building
     * the result dialog.
     */
    private String resultCode, dialogTitle;
    private Dialog feedbackDialog;
    /**
     * feedbackTexts and feedbackIds are parallel lists with the same index for the same option,
     * while selectedFeedbackIds holds the ids of chips currently toggled on, in tap order.
     */
    private List<String> feedbackTexts, feedbackIds, selectedFeedbackIds;
    /**
     * Zero means no star chosen yet, which the submit handler rejects.
     */
    private int rating = 0;
    private String pnrNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RatingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "RatingAndReviewActivity"));

        sessionManager = new SessionManager(this);
        connectionChecker = new NetworkChecker(this);

        // Extras are optional; without them the city labels stay empty and pnrNumber stays null,
        // and a null PNR is sent as-is in the review request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String leavingFrom = bundle.getString("FromCity");
            String goingTo = bundle.getString("ToCity");
            pnrNumber = bundle.getString("PNRNumber");
            binding.txtFromCity.setText(leavingFrom);
            binding.txtToCity.setText(goingTo);
        }
        // Created before any chip exists, so chip click handlers and the submit check always find
        // a list.
        selectedFeedbackIds = new ArrayList<>();
        binding.toolbar.imgBack.setOnClickListener(view -> {
            finish();
            ActivityTransitions.animateExit(this);
        });
        binding.toolbar.txtTitle.setText(getResources().getString(R.string.rate_your_journey_title));

        binding.ratingBar.setOnRatingBarChangeListener((ratingBar, rating1, fromUser) -> {
            // The float rating is truncated toward zero, so a bar value of 3.5 becomes 3 and 0.5
            // becomes 0, which still counts as no rating on submit.
            rating = (int) rating1;
        });

        // The same user fields from the session are repeated in the review request built on
        // submit.
        FeedbackRequest2 feedbackRequest = new FeedbackRequest2(sessionManager.getUserName(), sessionManager.getMobileNumber(), String.valueOf(sessionManager.getUserId()), "humsafartravels", sessionManager.getDeviceId(), sessionManager.getEmail(), 2, AppConstants.APP_KEY);
        loadFeedbackOptions(feedbackRequest);

        binding.btnSubmit.setOnClickListener(view -> {
            if (rating == 0) {
                Toast.makeText(RatingAndReviewActivity.this, "Select Rating", Toast.LENGTH_SHORT).show();
            } else if (rating <= 3 && (selectedFeedbackIds == null || selectedFeedbackIds.size() == 0)) {
                Toast.makeText(RatingAndReviewActivity.this, "Select Feedback", Toast.LENGTH_SHORT).show();
            } else {
                if (!connectionChecker.isConnected()) {
                    Toast.makeText(RatingAndReviewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // Selected ids are joined with commas, so a selection of "4" then "7" is sent
                    // as "4,7". An empty selection, allowed only for ratings above 3, gives an
                    // empty string. The comment box text is trimmed first.
                    ReviewRatingRequest reviewRequest = new ReviewRatingRequest(pnrNumber, rating, binding.edtComment.getText().toString().trim(), TextUtils.join(",", selectedFeedbackIds), "", 1, sessionManager.getUserName(), sessionManager.getMobileNumber(), String.valueOf(sessionManager.getUserId()), "humsafartravels", sessionManager.getDeviceId(), sessionManager.getEmail(), 2, AppConstants.APP_KEY);
                    submitReview(reviewRequest);
                }
            }
        });
    }

    /**
     * Asks the server for the list of feedback reasons and turns each one into a toggle chip; it
     * runs once, from onCreate.
     */
    private void loadFeedbackOptions(FeedbackRequest2 request) {
        progressHelper.show("Loading....");

        apiService.BindFeedBack(request).enqueue(new Callback<FeedbackResponse2>() {
            @Override
            public void onResponse(@NonNull Call<FeedbackResponse2> call, @NonNull Response<FeedbackResponse2> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The progress dialog is dismissed on every path: success, error reply and
                    // failure.
                    progressHelper.dismiss();
                    if (response.body().getStatus() == 1) {
                        if (response.body().getItems() != null) {
                            if (response.body().getItems().size() > 0) {
                                // Both lists are rebuilt together from the same items, so their
                                // sizes and order always match. An empty or null item list leaves
                                // them null and no chips are added.
                                feedbackTexts = new ArrayList<>();
                                feedbackIds = new ArrayList<>();
                                for (int i = 0; i < response.body().getItems().size(); i++) {
                                    feedbackTexts.add(response.body().getItems().get(i).getText());
                                    feedbackIds.add(String.valueOf(response.body().getItems().get(i).getId()));
                                }
                            }
                        }
                        if (feedbackTexts != null && feedbackIds.size() > 0) {
                            for (int i = 0; i < feedbackTexts.size(); i++) {
                                // Copied into a final local so each click handler keeps its own
                                // position rather than the loop variable.
                                final int index = i;
                                View view = LayoutInflater.from(RatingAndReviewActivity.this).inflate(R.layout.txt_feebback_item, null, false);
                                final TextView feedbackView = view.findViewById(R.id.txt_text_feedback_name);
                                feedbackView.setText(feedbackTexts.get(i));
                                // Toggles the feedback option in the selection
                                feedbackView.setOnClickListener(view1 -> {
                                    // Toggling compares id strings. A selected chip is removed and
                                    // gets the normal style back, while an unselected one is added
                                    // and gets the selected style with white text.
                                    if (selectedFeedbackIds.contains(feedbackIds.get(index))) {
                                        selectedFeedbackIds.remove(feedbackIds.get(index));
                                        feedbackView.setBackground(getResources().getDrawable(R.drawable.bg_feedback_item));
                                        feedbackView.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                                    } else {
                                        selectedFeedbackIds.add(feedbackIds.get(index));
                                        feedbackView.setBackground(getResources().getDrawable(R.drawable.bg_selected_feedback_item));
                                        feedbackView.setTextColor(getResources().getColor(R.color.white));
                                    }
                                });
                                // Chips are appended to whatever the container already holds, so a
                                // second load would add a duplicate set.
                                binding.layoutFeedbackItems.addView(view);
                            }
                        }
                    } else {
                        // A status other than 1 shows the server's message in a dialog that only
                        // OK closes, and only when the message is non-empty.
                        if (!response.body().getMessage().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RatingAndReviewActivity.this);
                            builder.setMessage(response.body().getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                            AlertDialog alert = builder.create();
                            // Skipped while the activity is finishing, because showing a dialog on
                            // a closing window would fail.
                            if (!isFinishing()) {
                                alert.show();
                            }
                        }
                    }
                } else {
                    progressHelper.dismiss();
                    Toast.makeText(RatingAndReviewActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            // Transport failures, such as no network or a timeout, open the internet error screen
            // on top of this one without finishing it.
            @Override
            public void onFailure(@NonNull Call<FeedbackResponse2> call, Throwable t) {
                progressHelper.dismiss();
                Intent intent = new Intent(RatingAndReviewActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the built review and, on a status of 1 with data, shows a result dialog whose button
     * closes this screen.
     */
    private void submitReview(ReviewRatingRequest request) {
        progressHelper.show("Submit Feedback....");

        apiService.InsertReviewRating(request).enqueue(new Callback<ReviewResponse>() {
            @Override
            public void onResponse(@NonNull Call<ReviewResponse> call, @NonNull Response<ReviewResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    if (response.body().getStatus() == 1) {
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            // Only the first data entry is used, and its numeric result code is
                            // stringified, so 1 becomes "1".
                            resultCode = String.valueOf(response.body().getData().get(0).getResultCode());
                            dialogTitle = response.body().getData().get(0).getTitle();
                            feedbackDialog = new Dialog(RatingAndReviewActivity.this);
                            feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            feedbackDialog.setContentView(R.layout.feedback_sent_dialog);
                            // Not cancelable, so the positive button is the only way to dismiss it
                            // and leave the screen.
                            feedbackDialog.setCancelable(false);

                            TextView title = feedbackDialog.findViewById(R.id.txtTitle);
                            title.setText(dialogTitle);
                            LottieAnimationView animation_view_success = feedbackDialog.findViewById(R.id.animation_view_success);
                            LottieAnimationView animation_view_fail = feedbackDialog.findViewById(R.id.animation_view_fail);
                            // Only a result code of "1" shows the success animation; any other
                            // value, such as "0", shows the failure one.
                            if (resultCode != null && !resultCode.equals("") && resultCode.equals("1")) {
                                animation_view_success.setVisibility(View.VISIBLE);
                                animation_view_fail.setVisibility(View.GONE);
                            } else {
                                animation_view_success.setVisibility(View.GONE);
                                animation_view_fail.setVisibility(View.VISIBLE);
                            }
                            Button btnPositive = feedbackDialog.findViewById(R.id.btnPositive);
                            btnPositive.setOnClickListener(view -> {
                                feedbackDialog.cancel();
                                // The caller receives result code 210 when the user confirms the
                                // dialog, whichever animation was shown.
                                setResult(210);
                                finish();
                                ActivityTransitions.animateExit(RatingAndReviewActivity.this);
                            });
                            if (feedbackDialog.getWindow() != null && !isFinishing()) {
                                // Widens the dialog to the screen width; the window is
                                // null-checked before use.
                                feedbackDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                feedbackDialog.show();
                            }
                            if (!isFinishing()) {
                                feedbackDialog.show();
                            }
                        }
                    } else {
                        if (!response.body().getMessage().equals("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RatingAndReviewActivity.this);
                            builder.setMessage(response.body().getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                            AlertDialog alert = builder.create();
                            if (!isFinishing()) {
                                alert.show();
                            }
                        }
                    }
                } else {
                    progressHelper.dismiss();
                    Toast.makeText(RatingAndReviewActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReviewResponse> call, Throwable t) {
                progressHelper.dismiss();
                Intent intent = new Intent(RatingAndReviewActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }
}

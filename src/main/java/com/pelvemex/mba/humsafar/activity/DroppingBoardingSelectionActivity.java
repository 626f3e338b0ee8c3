/*
 * Fetches the boarding and dropping points for the current trip and shows them as a two-page pager
 * under a two-tab bar. onCreate sets the step indicators and route labels, wires the page
 * listeners, then picks one of three request helpers by session trip type and calls
 * loadBoardingDetails. Only a response with status 1 and a non-empty list attaches the adapter and
 * builds the custom tabs and indicator animation. The point list, selection positions and tab
 * labels sit in public static fields shared across the process, and showPage depends on the static
 * viewPager that onCreate assigns. Leaving by back or the back icon clears the selection state.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.BoardingDropResponse;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import storage.AltReservationHelper;
import storage.BoardingRequestHelper;
import storage.DroppingRequestHelper;
import storage.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fragment.BoardingFragment;
import fragment.DroppingFragment;

import request.BoardingDetailsRequest;

import utils.ActivityTransitions;
import utils.CrashHandler;

import config.AppConstants;

public class DroppingBoardingSelectionActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Both are set to 0 at the end of onCreate and on each exit path; nothing in this class reads
     * them.
     */
    public static int boardingPosition, droppingPosition;
    /**
     * Assigned only when a successful load builds the custom tabs, so they stay null before that
     * and after any failed load.
     */
    public static TextView droppingSubtitle, boardingTitle, boardingSubtitle, droppingTitle;
    /**
     * onCreate replaces it with a fresh empty list, then any successful HTTP response overwrites
     * it with the server data, which may be null, whatever the status.
     */
    public static List<BoardingDropResponse.BoardingPoint> pointList;
    /**
     * Static so that the static showPage can reach it; onCreate assigns it before wiring any
     * listener that calls showPage.
     */
    private static ViewPager viewPager;
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private TextView dropOffText, pickupText;
    private TabLayout tabLayout;
    private String activityName = "Boarding Dropping Activity";
    private SessionManager userSession;
    private SessionManager defaultSession;
    /**
     * Each showLoading call replaces this with a new dialog; dismissLoading needs showLoading to
     * have run first so that it is non-null.
     */
    private Dialog loadingDialog;
    private DroppingRequestHelper droppingHelper;
    private BoardingRequestHelper boardingHelper;
    private AltReservationHelper returnHelper;
    /**
     * Indicator strips under the two tabs; the tab listener keeps exactly one of them visible.
     */
    private View droppingView, boardingView;

    /**
     * Shows the loading dialog, then queues the call; Retrofit delivers the callback on the main
     * thread, so it can touch views directly. Status 1 with points builds the pager and returns
     * early. Any other successful body shows its message, an HTTP error or empty body shows a
     * toast, and a transport failure opens InternetErrorActivity.
     */
    private void loadBoardingDetails(BoardingDetailsRequest boardingDetailsRequest) {
        showLoading("Loading....");

        Call<BoardingDropResponse> call = apiService.GetBoardingDropDetails(boardingDetailsRequest);
        call.enqueue(new Callback<BoardingDropResponse>() {
            @Override
            public void onResponse(Call<BoardingDropResponse> call, Response<BoardingDropResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    dismissLoading();
                    // Stored before the status check, so the list is replaced even when the status
                    // is not 1.
                    pointList = response.body().getData();
                    if (response.body().getStatus() == 1) {
                        if (pointList != null && pointList.size() > 0) {

                            // The adapter must be attached before getTabAt is used:
                            // setupWithViewPager in onCreate creates the tabs from the adapter's
                            // pages, and until this call there are none, so getTabAt(0) and
                            // getTabAt(1) would return null.
                            setupViewPager(viewPager);

                            // Each tab inflates custom_tab; R.id.tab gets the fixed title and
                            // R.id.tab1 is kept in a static field without setting any text here.
                            View tab1 = LayoutInflater.from(DroppingBoardingSelectionActivity.this).inflate(R.layout.custom_tab, null, false);
                            boardingTitle = tab1.findViewById(R.id.tab);
                            boardingTitle.setText("Boarding");

                            boardingSubtitle = tab1.findViewById(R.id.tab1);
                            tabLayout.getTabAt(0).setCustomView(tab1);

                            View tab2 = LayoutInflater.from(DroppingBoardingSelectionActivity.this).inflate(R.layout.custom_tab, null, false);
                            droppingTitle = tab2.findViewById(R.id.tab);
                            droppingTitle.setText("Dropping");

                            droppingSubtitle = tab2.findViewById(R.id.tab1);

                            tabLayout.getTabAt(1).setCustomView(tab2);

                            defaultSession = new SessionManager(DroppingBoardingSelectionActivity.this);
                            // The tab layout's first child is the strip that holds the tab views.
                            // When it is a LinearLayout, a 2 by 1 pixel divider in disable_bg
                            // colour, padded by 10 pixels, is drawn between the tabs.
                            View slidingTabStrip = tabLayout.getChildAt(0);
                            if (slidingTabStrip instanceof LinearLayout) {
                                LinearLayout linearLayout = (LinearLayout) slidingTabStrip;
                                linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                                GradientDrawable verticalDivider = new GradientDrawable();
                                verticalDivider.setColor(getResources().getColor(R.color.disable_bg));
                                verticalDivider.setSize(2, 1);
                                linearLayout.setDividerPadding(10);
                                linearLayout.setDividerDrawable(verticalDivider);
                            }
                            // Both load the same slide_down_enter resource, but each view gets its
                            // own Animation object.
                            Animation droppingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_enter);
                            Animation boardingAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.slide_down_enter);
                            // Starts in the page-0 state: the boarding strip is shown and
                            // animated, and the dropping strip is INVISIBLE, so it keeps its space
                            // in the layout.
                            boardingView.setVisibility(View.VISIBLE);
                            droppingView.setVisibility(View.INVISIBLE);
                            boardingView.startAnimation(boardingAnimation);

                            // When tab.getPosition() is 0 the boarding indicator is shown; when it is 1 the
                            // dropping indicator is shown. Either way the other is hidden and the
                            // slide-down animation replays. The other two callbacks do nothing.
                            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                @Override
                                public void onTabSelected(TabLayout.Tab tab) {
                                    if (tab.getPosition() == 0) {
                                        boardingView.setVisibility(View.VISIBLE);
                                        droppingView.setVisibility(View.INVISIBLE);
                                        boardingView.startAnimation(boardingAnimation);
                                    }
                                    if (tab.getPosition() == 1) {
                                        droppingView.setVisibility(View.VISIBLE);
                                        boardingView.setVisibility(View.INVISIBLE);
                                        droppingView.startAnimation(droppingAnimation);
                                    }

                                }

                                @Override
                                public void onTabReselected(TabLayout.Tab tab) {

                                }

                                @Override
                                public void onTabUnselected(TabLayout.Tab tab) {

                                }
                            });
                            // Returning here skips the message dialog, which is reached only when
                            // the status is not 1 or the list is null or empty.
                            return;
                        }
                    }
                    // Shown only for a non-empty server message; OK just closes the dialog and
                    // leaves the screen with no pages.
                    if (!response.body().getMessage().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DroppingBoardingSelectionActivity.this);
                        builder.setMessage(response.body().getMessage())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        builder.create().show();
                    }
                } else {
                    // Reached on an HTTP error code or an empty body; the loading dialog closes
                    // and a generic toast appears.
                    dismissLoading();
                    Toast.makeText(DroppingBoardingSelectionActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BoardingDropResponse> call, Throwable t) {
                // On a transport failure InternetErrorActivity opens on top, and this activity
                // stays in the back stack beneath it.
                dismissLoading();
                Intent intent = new Intent(DroppingBoardingSelectionActivity.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Page 0 is boarding and 1 is dropping, matching the order set in setupViewPager. ViewPager
     * clamps a position outside the page range and ignores the call while no adapter with pages is
     * attached.
     */
    public static void showPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Boarding is added first and dropping second, so page, tab and label indices agree: 0 means
     * boarding and 1 means dropping. Each call creates new fragments and a new adapter on the
     * support fragment manager.
     */
    private void setupViewPager(ViewPager viewPager) {
        DroppingFragment droppingFragment = new DroppingFragment();
        BoardingFragment boardingFragment = new BoardingFragment();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(boardingFragment, "Boarding");
        adapter.addFragment(droppingFragment, "Dropping");

        viewPager.setAdapter(adapter);
    }

    /**
     * super.onBackPressed finishes the activity first. Every point's selected flag and both
     * positions are then reset to 0, so the shared static state carries no selection after the
     * screen is left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (pointList != null && pointList.size() > 0) {
            boardingPosition = 0;
            droppingPosition = 0;
            for (int i = 0; i < pointList.size(); i++) {
                pointList.get(i).setSelected(0);
            }
            for (int j = 0; j < pointList.size(); j++) {
                pointList.get(j).setSelected(0);
            }
        }
        ActivityTransitions.animateExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropping_boarding_selection);

        // Installs a process-wide default handler tagged with activityName; from here on, any
        // thread without its own handler sends uncaught exceptions to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(DroppingBoardingSelectionActivity.this, activityName));

        defaultSession = new SessionManager(this);

        // Of the four step layouts and three bus icons, only the first layout and the first icon
        // are made visible.
        LinearLayout llSearchBus = findViewById(R.id.ll_progress_layout_one);
        LinearLayout llSeatsSelection = findViewById(R.id.ll_progress_layout_two);
        LinearLayout llBoardingDropping = findViewById(R.id.ll_progress_layout_three);
        LinearLayout llPayment = findViewById(R.id.ll_progress_layout_four);
        ImageView imgFirstBus = findViewById(R.id.img_first_bus);
        ImageView imgSecondBus = findViewById(R.id.img_second_bus);
        ImageView imgThirdBus = findViewById(R.id.img_third_bus);
        llPayment.setVisibility(View.INVISIBLE);
        llSearchBus.setVisibility(View.VISIBLE);
        llSeatsSelection.setVisibility(View.INVISIBLE);
        llBoardingDropping.setVisibility(View.INVISIBLE);
        imgFirstBus.setVisibility(View.VISIBLE);
        imgSecondBus.setVisibility(View.INVISIBLE);
        imgThirdBus.setVisibility(View.INVISIBLE);
        dropOffText = findViewById(R.id.txt_dropoff_point);
        pickupText = findViewById(R.id.txt_pickup_point);
        // A new empty list, so no points from an earlier instance remain in the static field while
        // the request is pending.
        pointList = new ArrayList<>();
        userSession = new SessionManager(this);
        droppingHelper = new DroppingRequestHelper(this);
        boardingHelper = new BoardingRequestHelper(this);
        returnHelper = new AltReservationHelper(this);

        ImageView imgBack = findViewById(R.id.img_action_back);
        // The back icon finishes first and then clears the selection flags and both positions, as
        // onBackPressed does.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                if (pointList != null && pointList.size() > 0) {
                    boardingPosition = 0;
                    droppingPosition = 0;
                    for (int i = 0; i < pointList.size(); i++) {
                        pointList.get(i).setSelected(0);
                    }
                }
                ActivityTransitions.animateExit(DroppingBoardingSelectionActivity.this);
            }
        });

        TextView txtFromStation = findViewById(R.id.txt_from_city);
        TextView txtToStation = findViewById(R.id.txt_to_city);

        // Route labels by session: multi-city type 3 uses the trip 3 cities and multi-city type 2
        // the trip 2 cities. Single-city type 2 shows the saved from and to cities swapped.
        // Anything else uses defaultSession's from and to.
        if (userSession.isMultiCity() && userSession.getTripType() == 3) {
            txtFromStation.setText(userSession.getTrip3FromCityName());
            txtToStation.setText(userSession.getTrip3ToCityName());
        } else {
            if (userSession.isMultiCity() && userSession.getTripType() == 2) {
                txtFromStation.setText(userSession.getTrip2FromCityName());
                txtToStation.setText(userSession.getTrip2ToCityName());
            } else {
                if (!userSession.isMultiCity() && userSession.getTripType() == 2) {
                    txtFromStation.setText(userSession.getToCityName());
                    txtToStation.setText(userSession.getFromCityName());
                } else {
                    txtFromStation.setText(defaultSession.getFromCityName());
                    txtToStation.setText(defaultSession.getToCityName());
                }
            }

        }
        // Must be assigned before the label click listeners call showPage and before
        // setupWithViewPager links the tabs to it.
        viewPager = findViewById(R.id.viewpager);
        pickupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(0);
            }
        });

        dropOffText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });

        // The highlighted label follows the page in onPageSelected: pickup for page 0, drop-off for any
        // other page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {

                // Example: swiping to page 1 gives drop-off the selection background and white
                // text, and clears pickup's background with SearchBusButtonColor text.
                if (i == 0) {
                    pickupText.setBackground(getResources().getDrawable(R.drawable.bg_onward_return_trip_selection));
                    pickupText.setTextColor(getResources().getColor(R.color.white));
                    dropOffText.setBackground(null);
                    dropOffText.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                } else {
                    dropOffText.setBackground(getResources().getDrawable(R.drawable.bg_onward_return_trip_selection));
                    dropOffText.setTextColor(getResources().getColor(R.color.white));
                    pickupText.setBackground(null);
                    pickupText.setTextColor(getResources().getColor(R.color.SearchBusButtonColor));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager keeps tab selection and the current page in step both ways, so the
        // tab listener added after the load also reacts to swipes.
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        droppingView = findViewById(R.id.view_dropping);
        boardingView = findViewById(R.id.view_boarding);

        // Multi-city type 3 takes its request fields from droppingHelper, any other type 2 from
        // returnHelper, and everything else from boardingHelper. The trip type is sent as a string
        // along with the fixed literal, the value 2 and AppConstants.APP_KEY.
        if (userSession.isMultiCity() && userSession.getTripType() == 3) {
            loadBoardingDetails(new BoardingDetailsRequest(droppingHelper.getServiceId(), droppingHelper.getOriginId(), droppingHelper.getDestinationId(),
                    String.valueOf(userSession.getTripType()), "humsafartravels", droppingHelper.getTravelDate(), droppingHelper.getSelectedSeats(), 2, AppConstants.APP_KEY));
        } else {
            if (userSession.getTripType() == 2) {
                loadBoardingDetails(new BoardingDetailsRequest(returnHelper.getServiceId(), returnHelper.getOriginId(), returnHelper.getDestinationId(),
                        String.valueOf(userSession.getTripType()), "humsafartravels", returnHelper.getTravelDate(), returnHelper.getSelectedSeats(), 2, AppConstants.APP_KEY));
            } else {
                loadBoardingDetails(new BoardingDetailsRequest(boardingHelper.getServiceId(), boardingHelper.getOriginId(), boardingHelper.getDestinationId(),
                        String.valueOf(userSession.getTripType()), "humsafartravels", boardingHelper.getTravelDate(), boardingHelper.getSelectedSeats(), 2, AppConstants.APP_KEY));

            }
        }
        // Runs after the request is only queued; the response arrives later through the callback.
        boardingPosition = 0;
        droppingPosition = 0;
    }

    /**
     * Does nothing once the activity is finishing; otherwise it closes the dialog from the most
     * recent showLoading if it is still showing.
     */
    public void dismissLoading() {
        if (!isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Each call builds a new untitled, non-cancelable dialog with a transparent, wrap-content
     * window. It is shown only when the window is non-null, and any exception is printed and
     * swallowed, so no dialog may appear.
     */
    public void showLoading(String title) {
        try {
            loadingDialog = new Dialog(DroppingBoardingSelectionActivity.this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.loading_dialog);
            TextView txtMessage = loadingDialog.findViewById(R.id.txt_message_title);
            txtMessage.setText(title);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed two-page adapter. getItem and getPageTitle index the lists filled by addFragment, so a position must be
     * below the number of added fragments.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: titleList index i holds the title of fragment i, and addFragment keeps
         * them in step.
         */
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            // behavior 1: only the current fragment is resumed
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

}

package com.pelvemex.mba.humsafar.activity;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import serializer.AppInitializer;

import adapter.RouteListAdapter;

import model.BusItem;

import constants.AppConstants;

import database.AltReservationHelper;
import database.BoardingRequestHelper;
import database.DatabaseHelper;
import database.DroppingRequestHelper;
import database.SessionManager;

import databinding.ActivityBinding;

import ui.ItemDecorationUtil;

import util.PermissionUtils;

import request.RoutesRequest;

import helper.ActivityTransitions;
import helper.CrashHandler;
import helper.ToastHelper;

/**
 * Lists the bus routes for one leg of a journey. The leg is the onward trip, the return trip, or
 * multi-city trip 2 or 3, chosen from the session's multi-city flag and trip type. The screen lets
 * the user sort, filter, change the date or modify the search, and saves the chosen route for the
 * seat screen.
 */
public class AvailableRoutesActivityV2 extends AppCompatActivity {

    private ActivityBinding binding;
    private DatabaseHelper configStore;
    private String journeyDate;
    private int selectedTab = 0, selectedTab2 = 1;
    private SessionManager sessionStore;
    private BoardingRequestHelper bookingStore;
    private AltReservationHelper altReservationHelper;
    private DroppingRequestHelper passengerStore;
    private String fromCity, toCity, displayDate = "";
    /**
     * arrowRotation only ever holds 0 or 180, the modify arrow's resting angle.
     */
    private int fromCityId, toCityId, arrowRotation = 0;
    /**
     * Each of these three holds 90 until its sort button is first tapped, then alternates between
     * 180 and 360 to record that button's current direction.
     */
    private float fareArrowAngle = 90, collapsedHeight = 90, collapseAngle = 90;
    private String fromCityName, toCityName;
    private String nextDate;
    private SimpleDateFormat dateFormat, shortDateFormat, apiDateFormat;
    private SimpleDateFormat dayNameFormat;
    private Calendar calendar;
    /**
     * endDate is fixed at creation. lastDate and currentDate hold different legs' dates depending
     * on the branch that last set them. filterFromDate and arrivalTime hold the previous-day and
     * next-day results.
     */
    private Date endDate, selectedDate, lastDate, currentDate, arrivalTime, filterFromDate;
    private List<String> boardingCodes, boardingPoints;
    private List<String> boardingTimes;
    private List<AmenitiesResponse.RouteItem> allRoutes, filteredRoutes;
    public List<AmenitiesResponse.Amenity> classes;
    private ArrayList<String> busTypeFilters, busTypeFilters2, amenities, amenityFilters, seatTypeFilters,
            boardingNames, boardingFilters, boardingIds;
    private List<String> categoryTags;
    private List<BusItem> boardingDroppingData;
    private boolean filtersApplied = false;
    private Dialog loadingDialog;
    private int retryCount = 0;
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * This is the last route tap, used for the two-second gate shared by all route adapters.
     */
    private long lastClickTime = 0;

    private String dateText;
    private String busType, destinationCode;
    /**
     * This is the last day-arrow tap, shared by the previous-day and next-day arrows.
     */
    private long lastNavClickTime = 0;

    /**
     * Builds the whole screen from the session: header and title, saved filters, the first route
     * request and every listener. Each trip branch below reads a different set of session slots.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // This replaces the process-wide default handler on every onCreate. The handler is given
        // this activity instance.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "Available Route Activity"));

        sessionStore = new SessionManager(this);
        bookingStore = new BoardingRequestHelper(this);
        altReservationHelper = new AltReservationHelper(this);
        passengerStore = new DroppingRequestHelper(this);
        configStore = new DatabaseHelper(this);
        // When modify search is hidden, only the arrow is removed. The header stays clickable.
        if (sessionStore.isModifySearchHidden()) {
            binding.ivModifyArrow.setVisibility(View.GONE);
        }
        // Each tap re-registers the panel's inner listeners. setOnClickListener replaces the
        // previous one, so they never stack. The listener reads dateFormat, which is assigned
        // further down in onCreate, but it only runs on a tap, after onCreate has finished.
        binding.llModifySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binding.layoutModifySearch.llModifyContainer.getVisibility() == View.VISIBLE) {
                    binding.layoutModifySearch.llModifyContainer.setVisibility(View.GONE);
                    binding.viewModifyOverlay.setVisibility(View.GONE);
                    binding.layoutModifySearch.llModifyContainer.setClickable(false);
                    binding.layoutModifySearch.llModifyContainer.setEnabled(false);
                    binding.ivBack.setEnabled(true);
                } else {
                    binding.layoutModifySearch.llModifyContainer.setVisibility(View.VISIBLE);
                    binding.viewModifyOverlay.setVisibility(View.VISIBLE);
                    // The filter toggle is hidden while the panel is open. Only closing through
                    // the overlay recomputes its visibility. Closing through this header leaves it
                    // hidden.
                    binding.cbFilterApplied.setVisibility(View.GONE);
                    binding.layoutModifySearch.llModifyContainer.setClickable(true);
                    binding.layoutModifySearch.llModifyContainer.setEnabled(true);
                }
                // The animation runs from the current angle. arrowRotation goes 0, then 180, then
                // 360 % 360 = 0, so the arrow alternates between pointing down and pointing up.
                ObjectAnimator rotate = ObjectAnimator.ofFloat(binding.ivModifyArrow, "rotation", arrowRotation, arrowRotation + 180);
                rotate.setDuration(500);
                rotate.start();

                // Update current rotation state
                arrowRotation += 180;
                arrowRotation = arrowRotation % 360;

                // This uses the same trip precedence as the rest of onCreate, so the panel shows
                // the leg currently listed.
                if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                    binding.layoutModifySearch.tvFromCity.setText(sessionStore.getTrip3FromCityName());
                    binding.layoutModifySearch.tvToCity.setText(sessionStore.getTrip3ToCityName());

                    SimpleDateFormat displayFormat = new SimpleDateFormat("EEE dd MMM yyyy");

                    try {
                        Date date = dateFormat.parse(sessionStore.getTrip3Date());
                        binding.layoutModifySearch.tvDate.setText(displayFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                    binding.layoutModifySearch.tvFromCity.setText(sessionStore.getTrip2FromCityName());
                    binding.layoutModifySearch.tvToCity.setText(sessionStore.getTrip2ToCityName());

                    SimpleDateFormat displayFormat = new SimpleDateFormat("EEE dd MMM yyyy");

                    try {
                        Date date = dateFormat.parse(sessionStore.getSecondTripDate());
                        binding.layoutModifySearch.tvDate.setText(displayFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (!sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                    binding.layoutModifySearch.tvFromCity.setText(sessionStore.getToCityName());
                    binding.layoutModifySearch.tvToCity.setText(sessionStore.getFromCityName());
                    binding.layoutModifySearch.tvFromCity.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.layoutModifySearch.tvToCity.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                    binding.layoutModifySearch.llFromCity.setEnabled(false);
                    binding.layoutModifySearch.llToCity.setEnabled(false);
                    binding.layoutModifySearch.ivSwapCities.setEnabled(false);

                    SimpleDateFormat displayFormat = new SimpleDateFormat("EEE dd MMM yyyy");

                    try {
                        Date date = dateFormat.parse(sessionStore.getSecondTripDate());
                        binding.layoutModifySearch.tvDate.setText(displayFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    binding.layoutModifySearch.tvFromCity.setText(sessionStore.getFromCityName());
                    binding.layoutModifySearch.tvToCity.setText(sessionStore.getToCityName());

                    SimpleDateFormat displayFormat = new SimpleDateFormat("EEE dd MMM yyyy");

                    try {
                        Date date = dateFormat.parse(sessionStore.getJourneyDate());
                        binding.layoutModifySearch.tvDate.setText(displayFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                binding.layoutModifySearch.ivSwapCities.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty labels are reported before the ids are checked, so a blank city
                        // gets its own message.
                        if (binding.layoutModifySearch.tvFromCity.getText().toString().length() <= 0) {
                            ToastHelper.show(AvailableRoutesActivityV2.this, getString(R.string.PleaseselectyourSourceCity));
                        } else if (binding.layoutModifySearch.tvToCity.getText().toString().length() <= 0) {
                            ToastHelper.show(AvailableRoutesActivityV2.this, getString(R.string.PleaseselectyourDestinationCity));
                        } else if (fromCityId > 0 && toCityId > 0) {
                            // temp keeps the old from-name before tvFromCity is overwritten below.
                            String temp = fromCityName;

                            AnimationSet animationSet = new AnimationSet(true);
                            animationSet.setInterpolator(new DecelerateInterpolator());
                            animationSet.setFillAfter(true);
                            animationSet.setFillEnabled(true);

                            RotateAnimation rotateAnimation = new RotateAnimation(
                                    0, 360,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f
                            );
                            rotateAnimation.setDuration(500);
                            rotateAnimation.setFillAfter(true);
                            animationSet.addAnimation(rotateAnimation);

                            binding.layoutModifySearch.ivSwapCities.startAnimation(animationSet);

                            TranslateAnimation fromCityAnimation = new TranslateAnimation(binding.layoutModifySearch.tvFromCity.getWidth(), 0, 0, 0);
                            fromCityAnimation.setDuration(600);
                            binding.layoutModifySearch.tvFromCity.startAnimation(fromCityAnimation);
                            // The text changes immediately. The TranslateAnimation only slides the
                            // drawing in from one view width to the right over 600 ms.
                            binding.layoutModifySearch.tvFromCity.setText(toCityName);

                            TranslateAnimation toCityAnimation = new TranslateAnimation(binding.layoutModifySearch.tvToCity.getWidth(), 0, 0, 0);
                            toCityAnimation.setDuration(600);
                            binding.layoutModifySearch.tvToCity.startAnimation(toCityAnimation);
                            binding.layoutModifySearch.tvToCity.setText(temp);

                            // The ids are looked up again from the displayed names after the swap,
                            // so they follow the labels and not the old ids.
                            fromCityName = binding.layoutModifySearch.tvFromCity.getText().toString();
                            fromCityId = configStore.getCityId(fromCityName);
                            toCityName = binding.layoutModifySearch.tvToCity.getText().toString();
                            toCityId = configStore.getCityId(toCityName);

                            // The saved-filter toggle is refreshed only for a non-multi-city
                            // search with both ids resolved.
                            if (fromCityId > 0 && toCityId > 0 && !sessionStore.isMultiCity()) {
                                if (configStore.hasSavedFilters(toCityId, toCityId)) {
                                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                                } else {
                                    binding.cbFilterApplied.setVisibility(View.GONE);
                                }
                            }
                        } else if (fromCityId <= 0) {
                            ToastHelper.show(AvailableRoutesActivityV2.this, getString(R.string.selectyourSourceCity));
                        } else if (toCityId <= 0) {
                            ToastHelper.show(AvailableRoutesActivityV2.this, getString(R.string.selectyourDestinationCity));
                        }
                    }
                });

                binding.layoutModifySearch.llFromCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AvailableRoutesActivityV2.this, CitySelectionActivity.class);
                        // Request code 100 and "1" pick the from city, and 101 with "2" the to
                        // city. Both current ids are passed along.
                        intent.putExtra("CitySelection", "1");
                        intent.putExtra("SelectedFromCityId", fromCityId);
                        intent.putExtra("SelectedToCityId", toCityId);
                        startActivityForResult(intent, 100);
                    }
                });
                binding.layoutModifySearch.llToCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AvailableRoutesActivityV2.this, CitySelectionActivity.class);
                        intent.putExtra("CitySelection", "2");
                        intent.putExtra("SelectedFromCityId", fromCityId);
                        intent.putExtra("SelectedToCityId", toCityId);
                        startActivityForResult(intent, 101);
                    }
                });
                binding.layoutModifySearch.btnSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ids are compared, not names. Two unresolved ids of 0 are also rejected
                        // here.
                        if (fromCityId == toCityId) {
                            Toast.makeText(AvailableRoutesActivityV2.this, "From City And To City Cannot be same", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            binding.viewModifyOverlay.setVisibility(View.GONE);
                            binding.ivBack.setEnabled(true);
                            // The session is written before the relaunch, because the new instance
                            // rebuilds its whole state from these values in onCreate.
                            sessionStore.setSearchModified(true);
                            String formattedDate = "";
                            try {
                                Date date1 = dayNameFormat.parse(journeyDate);
                                formattedDate = dayNameFormat.format(date1);
                            } catch (Exception e) {
                            }
                            // Each leg writes back into its own session slots, using the same trip
                            // precedence as onCreate.
                            if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                                sessionStore.setTrip3FromCity(fromCityId, fromCityName);
                                sessionStore.setTrip3ToCity(toCityId, toCityName);
                                sessionStore.setTrip3Date(journeyDate, formattedDate);
                            } else if(sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                                sessionStore.setTrip2FromCity(fromCityId, fromCityName);
                                sessionStore.setTrip2ToCity(toCityId, toCityName);
                                sessionStore.setSecondTripDate(journeyDate, formattedDate);
                            } else if (!sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                                sessionStore.setFromCity(fromCityId, fromCityName);
                                sessionStore.setToCity(toCityId, toCityName);
                                sessionStore.setSecondTripDate(journeyDate, formattedDate);
                            } else {
                                sessionStore.setFromCity(fromCityId, fromCityName);
                                sessionStore.setToCity(toCityId, toCityName);
                                sessionStore.setJourneyDate(journeyDate, formattedDate);
                            }
                            // The activity relaunches itself and finishes instead of reloading in
                            // place, so all lists, filters and arrows are rebuilt from scratch.
                            Intent intent = new Intent(AvailableRoutesActivityV2.this, AvailableRoutesActivityV2.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });

                binding.layoutModifySearch.llDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar mcurrentDate = Calendar.getInstance();
                        int mYear = mcurrentDate.get(Calendar.YEAR);
                        int mMonth = mcurrentDate.get(Calendar.MONTH);
                        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                        try {
                            DatePickerDialog dpd = new DatePickerDialog(AvailableRoutesActivityV2.this, R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int day) {
                                    String mm;
                                    mm = (month + 1) + "-" + day + "-" + year + " ";
                                    SimpleDateFormat pickerFormat = new SimpleDateFormat("MM-dd-yyyy");
                                    Date date = null;
                                    try {
                                        date = pickerFormat.parse(mm);
                                        // Only the journeyDate field changes here. The session is
                                        // updated when Search is pressed.
                                        journeyDate = dateFormat.format(date);

                                        SimpleDateFormat displayFormat = new SimpleDateFormat("EEE dd MMM yyyy");

                                        // Set date in binding
                                        binding.layoutModifySearch.tvDate.setText(displayFormat.format(date));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, mYear, mMonth, mDay);

                            // In the modify panel, trip type 2 cannot pick before the journey
                            // date. Other types, trip type 3 included, start at today and end at
                            // the second trip date when one is stored.
                            if (sessionStore.getTripType() == 2) {
                                if (sessionStore.getJourneyDate() != null && !sessionStore.getJourneyDate().equals("")) {
                                    Date maxDate = dateFormat.parse(sessionStore.getJourneyDate());
                                    if (maxDate != null) {
                                        dpd.getDatePicker().setMinDate(maxDate.getTime());
                                    }
                                }
                            } else {
                                if (sessionStore.getSecondTripDate() != null && !sessionStore.getSecondTripDate().equals("")) {
                                    Date maxDate = dateFormat.parse(sessionStore.getSecondTripDate());
                                    if (maxDate != null) {
                                        dpd.getDatePicker().setMaxDate(maxDate.getTime());
                                    }
                                    dpd.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
                                } else {
                                    dpd.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
                                }
                            }

                            // A stored date that fails to parse throws before this line, and the
                            // empty catch means no picker is shown.
                            dpd.show();
                        } catch (Exception e) {

                        }
                    }
                });

                // Closing through the overlay turns the arrow back and recomputes the filter
                // toggle, which opening the panel had hidden.
                binding.viewModifyOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ObjectAnimator rotate = ObjectAnimator.ofFloat(binding.ivModifyArrow, "rotation", arrowRotation, arrowRotation + 180);
                        rotate.setDuration(500);
                        rotate.start();

                        arrowRotation += 180;
                        arrowRotation = arrowRotation % 360;
                        if (fromCityId > 0 && toCityId > 0 && !sessionStore.isMultiCity()) {
                            if (configStore.hasSavedFilters(toCityId, toCityId)) {
                                binding.cbFilterApplied.setVisibility(View.VISIBLE);
                            } else {
                                binding.cbFilterApplied.setVisibility(View.GONE);
                            }
                        }
                        binding.viewModifyOverlay.setVisibility(View.GONE);
                        binding.layoutModifySearch.llModifyContainer.setVisibility(View.GONE);
                        binding.ivBack.setEnabled(true);
                    }
                });
            }
        });


        // endDate is captured once here and not refreshed, so the "today or earlier" arrow checks
        // use the moment this activity was created.
        calendar = Calendar.getInstance();
        endDate = new Date();

        // The formats have separate roles: dayNameFormat for the day name stored next to each
        // date, dateFormat for the dd-MM-yyyy session and request format, shortDateFormat for the
        // journey date label and apiDateFormat for the trip title. None sets a locale, so day and
        // month names follow the device's default locale.
        dayNameFormat = new SimpleDateFormat("EEEE");
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        shortDateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
        apiDateFormat = new SimpleDateFormat("EEE, dd MMM");

        // The labels forward their taps to the tile rows, so each quick filter has a single
        // handler.
        binding.tvSleeper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.llSleeper.performClick();
            }
        });

        binding.tvSeater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.llSeater.performClick();
            }
        });

        binding.tvAcBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.llAcBus.performClick();
            }
        });

        binding.tvNonAcBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.llNonAcBus.performClick();
            }
        });

        binding.tvNoDinnerBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.llNoDinnerBreak.performClick();
            }
        });

        binding.tvGrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.llGrand.performClick();
            }
        });

        binding.tvPlatinum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.llPlatinum.performClick();
            }
        });

        // This block runs before the change listener below is attached. Restoring the checked
        // state here therefore calls neither applyFilters nor refreshRouteList during onCreate. If
        // the listener were attached first, startup would trigger it.
        if (sessionStore.isFilterApplied()) {
            binding.cbFilterApplied.setVisibility(View.VISIBLE);
            binding.cbFilterApplied.setChecked(true);
        } else {
            binding.cbFilterApplied.setVisibility(View.GONE);
            binding.cbFilterApplied.setChecked(false);
        }

        binding.cbFilterApplied.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box applies the current filter lists. Unchecking it restores the
                // full list. The session flag follows either way.
                if (isChecked) {
                    applyFilters();
                    sessionStore.setFilterApplied(true);
                    filtersApplied = true;
                } else {
                    sessionStore.setFilterApplied(false);
                    refreshRouteList();
                    filtersApplied = false;
                }
            }
        });

        // When opened from home, this goes to BaseActivity and leaves the trip type alone.
        // Otherwise it steps the trip type back from 3 to 2 or from 2 to 1 before finishing. Any
        // other type is left unchanged.
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionStore.isOpenedFromHome()) {
                    Intent intent = new Intent(AvailableRoutesActivityV2.this, BaseActivity.class);
                    startActivity(intent);
                    finish();
                    ActivityTransitions.slideBack(AvailableRoutesActivityV2.this);

                } else {
                    if (sessionStore.getTripType() == 3){
                        sessionStore.setTripType(2);
                    } else if (sessionStore.getTripType() == 2) {
                        sessionStore.setTripType(1);
                    }
                    finish();
                    ActivityTransitions.slideBack(AvailableRoutesActivityV2.this);
                }
            }
        });

        // The same four-way split recurs in every handler below and must stay in step: multi-city
        // trip 3, then multi-city trip 2, then a non-multi-city trip type 2 (return trip), then
        // everything else as the onward leg. Trip type 3 without multi-city falls to the onward
        // branch.
        if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
            binding.tvHeaderFrom.setText(sessionStore.getTrip3FromCityName());
            binding.tvHeaderTo.setText(sessionStore.getTrip3ToCityName());
            fromCityId = sessionStore.getTrip3FromCityId();
            toCityId = sessionStore.getTrip3ToCityId();
            fromCityName = sessionStore.getTrip3FromCityName();
            toCityName = sessionStore.getTrip3ToCityName();
            journeyDate = sessionStore.getTrip3Date();
            try {
                selectedDate = dateFormat.parse(sessionStore.getTrip3Date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If the stored date fails to parse, selectedDate keeps its previous value. On first
            // creation that is null, and format(null) then throws out of onCreate.
            displayDate = apiDateFormat.format(selectedDate);
            binding.tvTripTitle.setText("Trip 3 | " + displayDate);
        } else if (sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
            binding.tvHeaderFrom.setText(sessionStore.getTrip2FromCityName());
            binding.tvHeaderTo.setText(sessionStore.getTrip2ToCityName());
            fromCityId = sessionStore.getTrip2FromCityId();
            toCityId = sessionStore.getTrip2ToCityId();
            fromCityName = sessionStore.getTrip2FromCityName();
            toCityName = sessionStore.getTrip2ToCityName();
            journeyDate = sessionStore.getSecondTripDate();
            try {
                selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            displayDate = apiDateFormat.format(selectedDate);
            binding.tvTripTitle.setText("Trip 2 | " + displayDate);
        } else if (!sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
            // The header shows the return direction with the cities swapped. fromCityId and
            // toCityId keep the stored onward ids, so Search in the modify panel writes the onward
            // pair back unchanged.
            binding.tvHeaderFrom.setText(sessionStore.getToCityName());
            binding.tvHeaderTo.setText(sessionStore.getFromCityName());
            fromCityId = sessionStore.getFromCityId();
            toCityId = sessionStore.getToCityId();
            fromCityName = sessionStore.getFromCityName();
            toCityName = sessionStore.getToCityName();
            journeyDate = sessionStore.getSecondTripDate();
            try {
                selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            displayDate = apiDateFormat.format(selectedDate);
            // The return-trip title uses apiDateFormat, for example a short day name, comma, day
            // and short month.
            binding.tvTripTitle.setText("Return Trip | " + displayDate);
        } else {
            binding.tvHeaderFrom.setText(sessionStore.getFromCityName());
            binding.tvHeaderTo.setText(sessionStore.getToCityName());
            fromCityId = sessionStore.getFromCityId();
            toCityId = sessionStore.getToCityId();
            fromCityName = sessionStore.getFromCityName();
            toCityName = sessionStore.getToCityName();
            journeyDate = sessionStore.getJourneyDate();
            try {
                // Parse date string to Date object
                selectedDate = dateFormat.parse(sessionStore.getJourneyDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            displayDate = apiDateFormat.format(selectedDate);
            if (sessionStore.isMultiCity()) {
                // A multi-city onward leg is labelled Trip 1. Otherwise the same leg is the Onward
                // Trip.
                binding.tvTripTitle.setText("Trip 1 | " + displayDate);
            } else {
                binding.tvTripTitle.setText("Onward Trip | " + displayDate);
            }
        }

        // lastDate is set only when a second trip date exists. Otherwise it stays null on first
        // creation, and the equals checks further down depend on that.
        if (!TextUtils.isEmpty(sessionStore.getSecondTripDate())) {
            try {
                lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            currentDate = dateFormat.parse(sessionStore.getJourneyDate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lists are created before any listener that reads them can run. Every handler below
        // assumes they are non-null.
        busTypeFilters = new ArrayList<>();
        busTypeFilters2 = new ArrayList<>();
        amenities = new ArrayList<>();
        amenityFilters = new ArrayList<>();
        seatTypeFilters = new ArrayList<>();
        boardingFilters = new ArrayList<>();
        boardingIds = new ArrayList<>();

        // The lists are filled as follows: seat type into seatTypeFilters, timing into
        // busTypeFilters, bus type into busTypeFilters2, bus class into amenities, dinner break
        // into amenityFilters, boarding into boardingIds and dropping into boardingFilters. The
        // quick-filter tiles and FilterActivity extras rely on this mapping.
        String seatType = "";
        String busType = "";
        String busType2 = "";
        String boardingID = "";
        String boardingName = "";
        String classType = "";
        String amenity = "";
        // Saved filters are looked up per city pair. The return trip uses (to, from), so it reads
        // the filters saved for the direction actually travelled.
        if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
            seatType = configStore.getSeatTypeFilter(sessionStore.getTrip3FromCityId(), sessionStore.getTrip3ToCityId());
            busType = configStore.getTimingFilter(sessionStore.getTrip3FromCityId(), sessionStore.getTrip3ToCityId());
            busType2 = configStore.getBusTypeFilter(sessionStore.getTrip3FromCityId(), sessionStore.getTrip3ToCityId());
            boardingID = configStore.getBoardingFilter(sessionStore.getTrip3FromCityId(), sessionStore.getTrip3ToCityId());
            boardingName = configStore.getDroppingFilter(sessionStore.getTrip3FromCityId(), sessionStore.getTrip3ToCityId());
            classType = configStore.getDinnerBreakFilter(sessionStore.getTrip3FromCityId(), sessionStore.getTrip3ToCityId());
            amenity = configStore.getBusClassFilter(sessionStore.getTrip3FromCityId(), sessionStore.getTrip3ToCityId());
        } else if (sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
            seatType = configStore.getSeatTypeFilter(sessionStore.getTrip2FromCityId(), sessionStore.getTrip2ToCityId());
            busType = configStore.getTimingFilter(sessionStore.getTrip2FromCityId(), sessionStore.getTrip2ToCityId());
            busType2 = configStore.getBusTypeFilter(sessionStore.getTrip2FromCityId(), sessionStore.getTrip2ToCityId());
            boardingID = configStore.getBoardingFilter(sessionStore.getTrip2FromCityId(), sessionStore.getTrip2ToCityId());
            boardingName = configStore.getDroppingFilter(sessionStore.getTrip2FromCityId(), sessionStore.getTrip2ToCityId());
            classType = configStore.getDinnerBreakFilter(sessionStore.getTrip2FromCityId(), sessionStore.getTrip2ToCityId());
            amenity = configStore.getBusClassFilter(sessionStore.getTrip2FromCityId(), sessionStore.getTrip2ToCityId());
        } else if (!sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
            seatType = configStore.getSeatTypeFilter(sessionStore.getToCityId(), sessionStore.getFromCityId());
            busType = configStore.getTimingFilter(sessionStore.getToCityId(), sessionStore.getFromCityId());
            busType2 = configStore.getBusTypeFilter(sessionStore.getToCityId(), sessionStore.getFromCityId());
            boardingID = configStore.getBoardingFilter(sessionStore.getToCityId(), sessionStore.getFromCityId());
            boardingName = configStore.getDroppingFilter(sessionStore.getToCityId(), sessionStore.getFromCityId());
            classType = configStore.getDinnerBreakFilter(sessionStore.getToCityId(), sessionStore.getFromCityId());
            amenity = configStore.getBusClassFilter(sessionStore.getToCityId(), sessionStore.getFromCityId());
        } else {
            seatType = configStore.getSeatTypeFilter(sessionStore.getFromCityId(), sessionStore.getToCityId());
            busType = configStore.getTimingFilter(sessionStore.getFromCityId(), sessionStore.getToCityId());
            busType2 = configStore.getBusTypeFilter(sessionStore.getFromCityId(), sessionStore.getToCityId());
            boardingID = configStore.getBoardingFilter(sessionStore.getFromCityId(), sessionStore.getToCityId());
            boardingName = configStore.getDroppingFilter(sessionStore.getFromCityId(), sessionStore.getToCityId());
            classType = configStore.getDinnerBreakFilter(sessionStore.getFromCityId(), sessionStore.getToCityId());
            amenity = configStore.getBusClassFilter(sessionStore.getFromCityId(), sessionStore.getToCityId());
        }

        // Saved filters are comma-separated codes. For example "1,2" becomes ["1", "2"], and "1,"
        // becomes ["1"] because split drops trailing empty strings. A null or "" value leaves the
        // list empty.
        if (seatType != null && !seatType.equals("")) {
            String[] arraySeatType = seatType.split(",");
            seatTypeFilters.addAll(Arrays.asList(arraySeatType));
        }

        if (busType != null && !busType.equals("")) {
            String[] arrayBusType = busType.split(",");
            busTypeFilters.addAll(Arrays.asList(arrayBusType));
        }

        if (busType2 != null && !busType2.equals("")) {
            String[] arrayBusType = busType2.split(",");
            busTypeFilters2.addAll(Arrays.asList(arrayBusType));
        }

        if (amenity != null && !amenity.equals("")) {
            String[] arrayamenity = amenity.split(",");
            amenities.addAll(Arrays.asList(arrayamenity));
        }

        if (classType != null && !classType.equals("")) {
            String[] arrayclasses = classType.split(",");
            amenityFilters.addAll(Arrays.asList(arrayclasses));
        }

        if (boardingID != null && !boardingID.equals("")) {
            String[] arrayBoardingID = boardingID.split(",");
            boardingIds.addAll(Arrays.asList(arrayBoardingID));
        }

        if (boardingName != null && !boardingName.equals("")) {
            String[] arrayDroppingNameBoard = boardingName.split(",");
            boardingFilters.addAll(Arrays.asList(arrayDroppingNameBoard));
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        binding.rvRoutes.setLayoutManager(manager);
        ItemDecorationUtil.attach(binding.rvRoutes, 0);
        // This listener only drives the bottom bar. It does not load more routes.
        binding.rvRoutes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // If scrolling down and layout is visible, hide it
                if (dy > 0 && binding.llBottomBar.isShown()) {
                    TranslateAnimation animate = new TranslateAnimation(
                            0, 0, 0,
                            binding.llBottomBar.getHeight()
                    );
                    animate.setDuration(500);
                    // fillAfter is false and the view is set GONE at once, so the bar does not
                    // keep drawing at its offset after sliding out.
                    animate.setFillAfter(false);
                    binding.llBottomBar.startAnimation(animate);
                    binding.llBottomBar.setVisibility(View.GONE);
                }
                // If scrolling up, show it
                else if (dy < 0) {
                    // The bar is made visible before the slide-in starts. The animation restarts
                    // on every upward scroll callback, and a scroll with dy of 0 changes nothing.
                    binding.llBottomBar.setVisibility(View.VISIBLE);
                    TranslateAnimation animate = new TranslateAnimation(
                            0, 0, binding.llBottomBar.getHeight(),
                            0
                    );
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    binding.llBottomBar.startAnimation(animate);
                }
            }

        });

        if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
            // The request takes the date and city ids of the current leg, using the same
            // precedence as the header above.
            loadAvailableRoutes(new RoutesRequest(
                    sessionStore.getApiKey(),
                    sessionStore.getApiToken(),
                    String.valueOf(sessionStore.getOperatorId()),
                    "sampleoperator",
                    sessionStore.getAppVersion(),
                    sessionStore.getDeviceId(),
                    2,
                    AppConstants.SOURCE_TYPE,
                    sessionStore.getTrip3Date(),
                    sessionStore.getTrip3FromCityId(),
                    sessionStore.getTrip3ToCityId()
            ));
            try {
                selectedDate = dateFormat.parse(sessionStore.getTrip3Date());
                displayDate = shortDateFormat.format(selectedDate);
                binding.tvJourneyDate.setText(displayDate);

                // endDate holds the moment onCreate ran, time of day included, while parsed dates
                // sit at midnight. Today's date therefore already counts as before endDate, so the
                // previous-day arrow is hidden for today and any earlier date.
                if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                } else {
                    // Here lastDate is the second trip date and currentDate the journey date, both
                    // set earlier in onCreate. With no second trip date stored, lastDate is null,
                    // equals throws, and the catch below leaves the arrow's visibility as it was.
                    if (lastDate.equals(currentDate)) {
                        binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                    } else {
                        binding.ivPreviousDay.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
            loadAvailableRoutes(new RoutesRequest(
                    sessionStore.getApiKey(),
                    sessionStore.getApiToken(),
                    String.valueOf(sessionStore.getOperatorId()),
                    "sampleoperator",
                    sessionStore.getAppVersion(),
                    sessionStore.getDeviceId(),
                    2,
                    AppConstants.SOURCE_TYPE,
                    sessionStore.getSecondTripDate(),
                    sessionStore.getTrip2FromCityId(),
                    sessionStore.getTrip2ToCityId()
            ));
            try {
                selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());
                displayDate = shortDateFormat.format(selectedDate);
                binding.tvJourneyDate.setText(displayDate);

                if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                } else {
                    if (lastDate.equals(currentDate)) {
                        binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                    } else {
                        binding.ivPreviousDay.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
            // The return-trip request sends the ids swapped, with the to city as origin, matching
            // the reversed header.
            loadAvailableRoutes(new RoutesRequest(
                    sessionStore.getApiKey(),
                    sessionStore.getApiToken(),
                    String.valueOf(sessionStore.getOperatorId()),
                    "sampleoperator",
                    sessionStore.getAppVersion(),
                    sessionStore.getDeviceId(),
                    2,
                    AppConstants.SOURCE_TYPE,
                    sessionStore.getSecondTripDate(),
                    sessionStore.getToCityId(),
                    sessionStore.getFromCityId()
            ));
            try {
                selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());
                displayDate = shortDateFormat.format(selectedDate);
                binding.tvJourneyDate.setText(displayDate);

                if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                } else {
                    if (lastDate.equals(currentDate)) {
                        binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                    } else {
                        binding.ivPreviousDay.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadAvailableRoutes(new RoutesRequest(
                    sessionStore.getApiKey(),
                    sessionStore.getApiToken(),
                    String.valueOf(sessionStore.getOperatorId()),
                    "sampleoperator",
                    sessionStore.getAppVersion(),
                    sessionStore.getDeviceId(),
                    2,
                    AppConstants.SOURCE_TYPE,
                    sessionStore.getJourneyDate(),
                    sessionStore.getFromCityId(),
                    sessionStore.getToCityId()
            ));
            try {
                // Parse date string to Date object
                selectedDate = dateFormat.parse(sessionStore.getJourneyDate());

                // The onward branch decides the previous-day arrow from endDate alone and does not
                // look at lastDate.
                if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                } else {
                    binding.ivPreviousDay.setVisibility(View.VISIBLE);
                }

                displayDate = shortDateFormat.format(selectedDate);
                binding.tvJourneyDate.setText(displayDate);

                // Only the onward branch manages the next-day arrow. It is hidden once the journey
                // date equals the stored second trip date. With either date missing, its
                // visibility is left unchanged.
                if (currentDate != null && lastDate != null) {
                    if (currentDate.equals(lastDate)) {
                        binding.ivNextDay.setVisibility(View.INVISIBLE);
                    } else {
                        binding.ivNextDay.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        binding.tvJourneyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                try {
                    DatePickerDialog dpd = new DatePickerDialog(AvailableRoutesActivityV2.this, R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            String mm;
                            mm = (month + 1) + "-" + day + "-" + year + " ";
                            SimpleDateFormat pickerFormat = new SimpleDateFormat("MM-dd-yyyy");
                            Date date = null;
                            String formattedDate = "";
                            try {
                                // The picker gives a zero-based month, hence month + 1 above, so
                                // month index 0 becomes "1-". parse reads the leading date and
                                // ignores the trailing space. "MM-dd-yyyy" also accepts
                                // single-digit month and day when parsing.
                                date = pickerFormat.parse(mm);
                                formattedDate = shortDateFormat.format(date);
                                // Here fromCity holds the dd-MM-yyyy string and toCity the day
                                // name. Both go into the session setter of the current leg.
                                fromCity = dateFormat.format(date);

                                toCity = dayNameFormat.format(date);

                                if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                                    sessionStore.setTrip3Date(fromCity, toCity);

                                    try {
                                        // For trip 3, lastDate is the new trip 3 date and
                                        // currentDate the trip 2 date. The previous-day arrow
                                        // hides when they match.
                                        lastDate = dateFormat.parse(sessionStore.getTrip3Date());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        currentDate = dateFormat.parse(sessionStore.getSecondTripDate());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Parse date string to Date object
                                        selectedDate = dateFormat.parse(sessionStore.getTrip3Date());

                                        if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                            binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                        } else {
                                            if (lastDate.equals(currentDate)) {
                                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                            } else {
                                                binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        displayDate = shortDateFormat.format(selectedDate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    binding.tvJourneyDate.setText(displayDate);

                                    RoutesRequest routesRequest = new RoutesRequest(
                                            sessionStore.getApiKey(),
                                            sessionStore.getApiToken(),
                                            String.valueOf(sessionStore.getOperatorId()),
                                            "sampleoperator",
                                            sessionStore.getAppVersion(),
                                            sessionStore.getDeviceId(),
                                            2,
                                            AppConstants.SOURCE_TYPE,
                                            sessionStore.getTrip3Date(),
                                            sessionStore.getTrip3FromCityId(),
                                            sessionStore.getTrip3ToCityId()
                                    );

                                    loadAvailableRoutes(routesRequest);
                                } else if (sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                                    sessionStore.setSecondTripDate(fromCity, toCity);

                                    try {
                                        lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        currentDate = dateFormat.parse(sessionStore.getJourneyDate());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Parse date string to Date object
                                        selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());

                                        if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                            binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                        } else {
                                            if (lastDate.equals(currentDate)) {
                                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                            } else {
                                                binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        displayDate = shortDateFormat.format(selectedDate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    binding.tvJourneyDate.setText(displayDate);

                                    RoutesRequest routesRequest = new RoutesRequest(
                                            sessionStore.getApiKey(),
                                            sessionStore.getApiToken(),
                                            String.valueOf(sessionStore.getOperatorId()),
                                            "sampleoperator",
                                            sessionStore.getAppVersion(),
                                            sessionStore.getDeviceId(),
                                            2,
                                            AppConstants.SOURCE_TYPE,
                                            sessionStore.getSecondTripDate(),
                                            sessionStore.getTrip2FromCityId(),
                                            sessionStore.getTrip2ToCityId()
                                    );

                                    loadAvailableRoutes(routesRequest);
                                } else if (!sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                                    sessionStore.setSecondTripDate(fromCity, toCity);

                                    try {
                                        lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        currentDate = dateFormat.parse(sessionStore.getJourneyDate());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Parse date string to Date object
                                        selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());

                                        if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                            binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                        } else {
                                            if (lastDate.equals(currentDate)) {
                                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                            } else {
                                                binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        displayDate = shortDateFormat.format(selectedDate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    binding.tvJourneyDate.setText(displayDate);

                                    RoutesRequest routesRequest = new RoutesRequest(
                                            sessionStore.getApiKey(),
                                            sessionStore.getApiToken(),
                                            String.valueOf(sessionStore.getOperatorId()),
                                            "sampleoperator",
                                            sessionStore.getAppVersion(),
                                            sessionStore.getDeviceId(),
                                            2,
                                            AppConstants.SOURCE_TYPE,
                                            sessionStore.getSecondTripDate(),
                                            sessionStore.getToCityId(),
                                            sessionStore.getFromCityId()
                                    );

                                    loadAvailableRoutes(routesRequest);
                                } else {
                                    sessionStore.setJourneyDate(fromCity, toCity);

                                    try {
                                        lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        currentDate = dateFormat.parse(sessionStore.getJourneyDate());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        if (currentDate != null && lastDate != null) {
                                            if (currentDate.equals(lastDate)) {
                                                binding.ivNextDay.setVisibility(View.INVISIBLE);
                                            } else {
                                                binding.ivNextDay.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Parse date string to Date object
                                        selectedDate = dateFormat.parse(sessionStore.getJourneyDate());

                                        if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                            binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                        } else {
                                            binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                        }

                                        displayDate = shortDateFormat.format(selectedDate);

                                        binding.tvJourneyDate.setText(displayDate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    RoutesRequest routesRequest = new RoutesRequest(
                                            sessionStore.getApiKey(),
                                            sessionStore.getApiToken(),
                                            String.valueOf(sessionStore.getOperatorId()),
                                            "sampleoperator",
                                            sessionStore.getAppVersion(),
                                            sessionStore.getDeviceId(),
                                            2,
                                            AppConstants.SOURCE_TYPE,
                                            sessionStore.getJourneyDate(),
                                            sessionStore.getFromCityId(),
                                            sessionStore.getToCityId()
                                    );

                                    loadAvailableRoutes(routesRequest);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs after every branch and replaces the label with
                            // formattedDate, the same shortDateFormat text when parsing succeeded.
                            // If the picked date failed to parse, formattedDate is still "" and
                            // the label is cleared.
                            binding.tvJourneyDate.setText(formattedDate);
                        }
                    }, mYear, mMonth, mDay);

                    // Picker bounds: trip type 3 cannot go before the stored trip 3 date, and trip
                    // type 2 cannot go before the journey date. Any other trip type starts at
                    // today and, when a second trip date is stored, ends at it.
                    if (sessionStore.getTripType() == 3) {
                        if (sessionStore.getTrip3Date() != null && !sessionStore.getTrip3Date().equals("")) {
                            Date maxDate = dateFormat.parse(sessionStore.getTrip3Date());
                            if (maxDate != null) {
                                dpd.getDatePicker().setMinDate(maxDate.getTime());
                            }
                        }
                    } else if (sessionStore.getTripType() == 2) {
                        if (sessionStore.getJourneyDate() != null && !sessionStore.getJourneyDate().equals("")) {
                            Date maxDate = dateFormat.parse(sessionStore.getJourneyDate());
                            if (maxDate != null) {
                                dpd.getDatePicker().setMinDate(maxDate.getTime());
                            }
                        }
                    } else {
                        if (sessionStore.getSecondTripDate() != null && !sessionStore.getSecondTripDate().equals("")) {
                            Date maxDate = dateFormat.parse(sessionStore.getSecondTripDate());
                            if (maxDate != null) {
                                dpd.getDatePicker().setMaxDate(maxDate.getTime());
                            }
                            dpd.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
                        } else {
                            dpd.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
                        }
                    }

                    // Any exception before this point, such as a stored date that fails to parse,
                    // lands in the empty catch below, so no picker appears.
                    dpd.show();
                } catch (Exception e) {

                }
            }
        });

        // This button discards the return leg after a confirmation dialog.
        binding.btnDiscardReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be dismissed by back or by an outside touch. Only its two
                // buttons close it.
                loadingDialog = new Dialog(AvailableRoutesActivityV2.this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(R.layout.exitdialog);
                loadingDialog.setCancelable(false);

                TextView txtTitle = loadingDialog.findViewById(R.id.txtTitle);
                txtTitle.setText(getResources().getString(R.string.discardreturntripdialog));

                Button btnPositive = loadingDialog.findViewById(R.id.btnPositive);
                Button btnNegative = loadingDialog.findViewById(R.id.btnNegative);

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.cancel();
                        // Trip type 0 is stored before moving on to passenger details. This
                        // activity is not finished and stays on the back stack.
                        sessionStore.setTripType(0);
                        Intent intent = new Intent(AvailableRoutesActivityV2.this, PassengerDetailsOldActivity.class);
                        startActivity(intent);
                        ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.cancel();
                    }
                });

                // The dialog is shown only while the activity is not finishing, so it never
                // attaches to a window that is going away.
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            }
        });

        binding.llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter lists travel under these keys: timing as listSelectedTiming, bus type
                // as ListSelectedBusType, bus class as ListGrandPlatinum, dinner break as
                // listNoDinnerBreak, seat type as ListSeatSleeper, dropping as SelectedDroppingID
                // and boarding as SelectedBoardingID. Request code 1 marks the result.
                Intent intend = new Intent(AvailableRoutesActivityV2.this, FilterActivity.class);
                intend.putStringArrayListExtra("listSelectedTiming", busTypeFilters);
                intend.putStringArrayListExtra("ListSelectedBusType", busTypeFilters2);
                intend.putStringArrayListExtra("ListGrandPlatinum", amenities);
                intend.putStringArrayListExtra("listNoDinnerBreak", amenityFilters);
                intend.putStringArrayListExtra("ListSeatSleeper", seatTypeFilters);
                // The cast needs the list's runtime type to be Serializable or it throws
                // ClassCastException. A null list casts without error.
                intend.putExtra("BoardingDroppingData", (Serializable) boardingDroppingData);
                intend.putStringArrayListExtra("SelectedDroppingID", boardingFilters);
                intend.putStringArrayListExtra("SelectedBoardingID", boardingIds);
                startActivityForResult(intend, 1);
            }
        });

        binding.llFilterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedTab2 starts at 1 and is set to 0 after the first tap. The highlight
                // animation therefore plays once per instance, while the filter screen opens on
                // every tap.
                if (selectedTab2 == 1) {
                    Animation animation = AnimationUtils.loadAnimation(AvailableRoutesActivityV2.this,
                            R.anim.slide_left_new);

                    binding.llFilterTab.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            binding.llFilterTab.setBackground(getResources().getDrawable(R.drawable.bg_onward_return_trip_selection));
                            binding.llRoutesTab.setBackground(null);
                            binding.tvRoutesTab.setTextColor(getResources().getColor(R.color.leavingFromTextColor));
                            binding.tvFilterTab.setTextColor(getResources().getColor(R.color.white));
                            binding.ivRoutesTabIcon.setColorFilter(PermissionUtils.getColor(AvailableRoutesActivityV2.this, R.color.leavingFromTextColor), PorterDuff.Mode.MULTIPLY);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                Intent intend = new Intent(AvailableRoutesActivityV2.this, FilterActivity.class);
                intend.putStringArrayListExtra("listSelectedTiming", busTypeFilters);
                intend.putStringArrayListExtra("ListSelectedBusType", busTypeFilters2);
                intend.putStringArrayListExtra("ListGrandPlatinum", amenities);
                intend.putStringArrayListExtra("listNoDinnerBreak", amenityFilters);
                intend.putStringArrayListExtra("ListSeatSleeper", seatTypeFilters);
                intend.putExtra("BoardingDroppingData", (Serializable) boardingDroppingData);
                intend.putStringArrayListExtra("SelectedDroppingID", boardingFilters);
                intend.putStringArrayListExtra("SelectedBoardingID", boardingIds);
                startActivityForResult(intend, 1);
                selectedTab2 = 0;
            }
        });

        binding.llSortDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no routes loaded, the sort buttons show the empty state instead of sorting.
                if (allRoutes != null && allRoutes.size() > 0) {
                    List<AmenitiesResponse.RouteItem> listRoute;

                    // An empty filteredRoutes counts the same as no filter, so in that case the
                    // full route list is sorted and shown.
                    if (filteredRoutes != null && filteredRoutes.size() > 0) {
                        listRoute = filteredRoutes;
                    } else {
                        listRoute = allRoutes;
                    }

                    // Only the active sort button is highlighted and shows its arrow. The other
                    // two are reset.
                    binding.llSortDuration.setBackground(getResources().getDrawable(R.drawable.bg_sorting_ll_selected_duration));
                    binding.tvSortDuration.setTextColor(getResources().getColor(R.color.white));

                    binding.llSortFare.setBackground(null);
                    binding.tvSortFare.setTextColor(getResources().getColor(R.color.disable_bg));

                    binding.llSortSeats.setBackground(null);
                    binding.tvSortSeats.setTextColor(getResources().getColor(R.color.disable_bg));

                    binding.ivSortDuration.setVisibility(View.VISIBLE);
                    binding.ivSortFare.setVisibility(View.GONE);
                    binding.ivSortSeats.setVisibility(View.GONE);

                    // collapseAngle starts at 90, so the first tap sorts shortest duration first
                    // and sets 180. Each later tap flips between longest first (360) and shortest
                    // first (180).
                    if (collapseAngle == 180f) {
                        binding.ivSortDuration.setRotation(360);
                        collapseAngle = 360;
                        // Collections.sort reorders listRoute in place. Since listRoute is
                        // filteredRoutes or allRoutes itself, the new order stays in that field
                        // for every later adapter built from it.
                        Collections.sort(listRoute, new Comparator<AmenitiesResponse.RouteItem>() {
                            @Override
                            public int compare(AmenitiesResponse.RouteItem r1, AmenitiesResponse.RouteItem r2) {
                                // Below API 19 every pair compares as equal, so the sort keeps the
                                // list in its current order.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    return Integer.compare(r2.getDuration(), r1.getDuration());
                                }
                                return 0;
                            }
                        });
                    } else {
                        binding.ivSortDuration.setRotation(180);
                        collapseAngle = 180;
                        Collections.sort(listRoute, new Comparator<AmenitiesResponse.RouteItem>() {
                            @Override
                            public int compare(AmenitiesResponse.RouteItem r1, AmenitiesResponse.RouteItem r2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    return Integer.compare(r1.getDuration(), r2.getDuration());
                                }
                                return 0;
                            }
                        });
                    }
                    // A new adapter is built on each sort, with the same selection behaviour as
                    // the other sort buttons.
                    binding.rvRoutes.setVisibility(View.VISIBLE);
                    binding.rvRoutes.setAdapter(new RouteListAdapter(AvailableRoutesActivityV2.this,
                            listRoute, classes, new RouteListAdapter.OnRouteClickListener() {
                        @Override
                        public void onRouteClick(AmenitiesResponse.RouteItem routeItem, int position) {

                            // Ignore repeated taps within two seconds
                            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                                return;
                            }
                            // The timestamp is taken before the seat check. A tap on a sold-out
                            // route therefore also opens the two-second window. The field is
                            // shared by the adapters of all three sort buttons.
                            lastClickTime = SystemClock.elapsedRealtime();
                            // Only a count of exactly zero blocks the selection.
                            if (routeItem.getAvailableSeats() != 0) {
                                // Routing by trip: multi-city trip 3 is saved to passengerStore,
                                // any trip type 2 (multi-city or return) to altReservationHelper,
                                // and everything else, including trip type 3 without multi-city,
                                // to bookingStore.
                                if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                                    passengerStore.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getTripId(),
                                            routeItem.getFromStageId(),
                                            routeItem.getToStageId(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getFromStageName(),
                                            routeItem.getToStageName(),
                                            routeItem.getServiceName(),
                                            routeItem.getServiceNumber(),
                                            routeItem.getBusTypeName(),
                                            routeItem.getMainFare(),
                                            routeItem.getReservationCharge(),
                                            routeItem.getTollCharge(),
                                            routeItem.getOtherCharge(),
                                            routeItem.getCessCharge(),
                                            routeItem.getServiceTax(),
                                            String.valueOf(routeItem.getFullFare()),
                                            String.valueOf(routeItem.getSingleFare()),
                                            String.valueOf(routeItem.getHalfFare()),
                                            String.valueOf(routeItem.getHalfSleeperFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            routeItem.getServiceType(),
                                            routeItem.getSeatCount(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTravelsCode(),
                                            String.valueOf(routeItem.getBaseFullFare()),
                                            String.valueOf(routeItem.getBaseHalfFare()),
                                            String.valueOf(routeItem.getBaseSingleFare()),
                                            String.valueOf(routeItem.getBaseHalfSleeperFare()),
                                            String.valueOf(routeItem.getBaseSemiSleeperFare()),
                                            String.valueOf(routeItem.getBaseSleeperFare()),
                                            String.valueOf(routeItem.getNormalFullFare()),
                                            String.valueOf(routeItem.getNormalSingleFare()),
                                            String.valueOf(routeItem.getNormalHalfFare()),
                                            String.valueOf(routeItem.getNormalHalfSleeperFare()),
                                            String.valueOf(routeItem.getNormalSleeperFare()),
                                            String.valueOf(routeItem.getNormalSemiSleeperFare()),
                                            routeItem.getBusRating(),
                                            String.valueOf(routeItem.getSemiSleeperCount()),
                                            String.valueOf(routeItem.getSleeperCount()),
                                            routeItem.getLayoutType(),
                                            routeItem.getClassCode(),
                                            String.valueOf(routeItem.getDuration())
                                    );

                                    // New lists are created on every tap so boarding data from a
                                    // previously tapped route never carries over.
                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPoints = new ArrayList<>();

                                    // Entries are separated by '#', fields by '|': point|code|time
                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            // The three lists stay index-aligned: each accepted
                                            // entry appends to all three, and missing fields
                                            // become "". An entry with four or more fields is
                                            // skipped in all three. Example: "A|X1|10:00#B|X2"
                                            // gives points [A, B], codes [X1, X2] and times
                                            // ["10:00", ""].
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                // split drops trailing empty fields, so "A||" yields
                                                // one field and is stored as point A with an empty
                                                // code and time.
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            // Without a '#', the whole string is one entry, parsed
                                            // by the same one-to-three-field rules.
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    AppInitializer appInitializer = new AppInitializer();

                                    // classes is written to the session on every selection,
                                    // whichever store received the route.
                                    String jsonClasses = appInitializer.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = appInitializer.toJson(boardingTimes);
                                    passengerStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = appInitializer.toJson(boardingCodes);
                                    passengerStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = appInitializer.toJson(boardingPoints);
                                    passengerStore.setBoardingPoints(jsonBoardingPoint);

                                    // SeatArrangementActivity is started without extras. The
                                    // chosen route reaches it only through the stores written
                                    // above, so they must be written first.
                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                                } else if (sessionStore.getTripType() == 2) {
                                    altReservationHelper.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getTripId(),
                                            routeItem.getFromStageId(),
                                            routeItem.getToStageId(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getFromStageName(),
                                            routeItem.getToStageName(),
                                            routeItem.getServiceName(),
                                            routeItem.getServiceNumber(),
                                            routeItem.getBusTypeName(),
                                            routeItem.getMainFare(),
                                            routeItem.getReservationCharge(),
                                            routeItem.getTollCharge(),
                                            routeItem.getOtherCharge(),
                                            routeItem.getCessCharge(),
                                            routeItem.getServiceTax(),
                                            String.valueOf(routeItem.getFullFare()),
                                            String.valueOf(routeItem.getSingleFare()),
                                            String.valueOf(routeItem.getHalfFare()),
                                            String.valueOf(routeItem.getHalfSleeperFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            routeItem.getServiceType(),
                                            routeItem.getSeatCount(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTravelsCode(),
                                            String.valueOf(routeItem.getBaseFullFare()),
                                            String.valueOf(routeItem.getBaseHalfFare()),
                                            String.valueOf(routeItem.getBaseSingleFare()),
                                            String.valueOf(routeItem.getBaseHalfSleeperFare()),
                                            String.valueOf(routeItem.getBaseSemiSleeperFare()),
                                            String.valueOf(routeItem.getBaseSleeperFare()),
                                            String.valueOf(routeItem.getNormalFullFare()),
                                            String.valueOf(routeItem.getNormalSingleFare()),
                                            String.valueOf(routeItem.getNormalHalfFare()),
                                            String.valueOf(routeItem.getNormalHalfSleeperFare()),
                                            String.valueOf(routeItem.getNormalSleeperFare()),
                                            String.valueOf(routeItem.getNormalSemiSleeperFare()),
                                            routeItem.getBusRating(),
                                            String.valueOf(routeItem.getSemiSleeperCount()),
                                            String.valueOf(routeItem.getSleeperCount()),
                                            routeItem.getLayoutType(),
                                            routeItem.getClassCode(),
                                            String.valueOf(routeItem.getDuration())
                                    );

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPoints = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    AppInitializer appInitializer = new AppInitializer();

                                    String jsonClasses = appInitializer.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = appInitializer.toJson(boardingTimes);
                                    altReservationHelper.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = appInitializer.toJson(boardingCodes);
                                    altReservationHelper.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = appInitializer.toJson(boardingPoints);
                                    altReservationHelper.setBoardingPoints(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                                } else {
                                    bookingStore.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getTripId(),
                                            routeItem.getFromStageId(),
                                            routeItem.getToStageId(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getFromStageName(),
                                            routeItem.getToStageName(),
                                            routeItem.getServiceName(),
                                            routeItem.getServiceNumber(),
                                            routeItem.getBusTypeName(),
                                            routeItem.getMainFare(),
                                            routeItem.getReservationCharge(),
                                            routeItem.getTollCharge(),
                                            routeItem.getOtherCharge(),
                                            routeItem.getCessCharge(),
                                            routeItem.getServiceTax(),
                                            String.valueOf(routeItem.getFullFare()),
                                            String.valueOf(routeItem.getSingleFare()),
                                            String.valueOf(routeItem.getHalfFare()),
                                            String.valueOf(routeItem.getHalfSleeperFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            routeItem.getServiceType(),
                                            routeItem.getSeatCount(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTravelsCode(),
                                            String.valueOf(routeItem.getBaseFullFare()),
                                            String.valueOf(routeItem.getBaseHalfFare()),
                                            String.valueOf(routeItem.getBaseSingleFare()),
                                            String.valueOf(routeItem.getBaseHalfSleeperFare()),
                                            String.valueOf(routeItem.getBaseSemiSleeperFare()),
                                            String.valueOf(routeItem.getBaseSleeperFare()),
                                            String.valueOf(routeItem.getNormalFullFare()),
                                            String.valueOf(routeItem.getNormalSingleFare()),
                                            String.valueOf(routeItem.getNormalHalfFare()),
                                            String.valueOf(routeItem.getNormalHalfSleeperFare()),
                                            String.valueOf(routeItem.getNormalSleeperFare()),
                                            String.valueOf(routeItem.getNormalSemiSleeperFare()),
                                            routeItem.getBusRating(),
                                            String.valueOf(routeItem.getSemiSleeperCount()),
                                            String.valueOf(routeItem.getSleeperCount()),
                                            routeItem.getLayoutType(),
                                            routeItem.getClassCode(),
                                            String.valueOf(routeItem.getDuration())
                                    );

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPoints = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    AppInitializer appInitializer = new AppInitializer();

                                    String jsonClasses = appInitializer.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = appInitializer.toJson(boardingTimes);
                                    bookingStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = appInitializer.toJson(boardingCodes);
                                    bookingStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = appInitializer.toJson(boardingPoints);
                                    bookingStore.setBoardingPoints(jsonBoardingPoint);

                                    Intent intent = new Intent(AvailableRoutesActivityV2.this, SeatArrangementActivity.class);
                                    startActivity(intent);
                                    ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                                }
                            }
                        }
                    }));
                } else {
                    // This is the same empty state the other sort buttons use when allRoutes is
                    // null or empty.
                    binding.rvRoutes.setAdapter(null);
                    binding.rvRoutes.setVisibility(View.GONE);
                    binding.llNoRoutes.setVisibility(View.VISIBLE);
                    binding.tvNoRoutes.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.llSortFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allRoutes != null && allRoutes.size() > 0) {
                    List<AmenitiesResponse.RouteItem> listRoute;

                    if (filteredRoutes != null && filteredRoutes.size() > 0) {
                        listRoute = filteredRoutes;
                    } else {
                        listRoute = allRoutes;
                    }

                    // Every route in listRoute gets its minFare recomputed on each tap, using the
                    // fare type stored at that moment, so the sort below always compares fresh
                    // values.
                    for (int i = 0; i < listRoute.size(); i++) {
                        binding.llSortFare.setBackground(getResources().getDrawable(R.drawable.bg_sorting_ll_selected));
                        binding.tvSortFare.setTextColor(getResources().getColor(R.color.white));

                        binding.llSortDuration.setBackground(null);
                        binding.tvSortDuration.setTextColor(getResources().getColor(R.color.disable_bg));

                        binding.llSortSeats.setBackground(null);
                        binding.tvSortSeats.setTextColor(getResources().getColor(R.color.disable_bg));

                        binding.ivSortFare.setVisibility(View.VISIBLE);
                        binding.ivSortDuration.setVisibility(View.GONE);
                        binding.ivSortSeats.setVisibility(View.GONE);

                        // Collect the fares that apply to the stored fare type and keep the lowest
                        List<Double> fareList = new ArrayList<>();
                        // Fare types "0" and "1" read the same getters, and "2" reads the
                        // Normal... variants. Only positive fares are collected, one per seat
                        // category (full, half, single, half sleeper, semi sleeper, sleeper).
                        // Example: with type "2", normal full 900, normal sleeper 1200 and all
                        // other normal fares 0, fareList is [900, 1200] and minFare becomes 900.
                        if (listRoute.get(i).getFullFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("0")) {
                            fareList.add(listRoute.get(i).getFullFare());
                        } else if (listRoute.get(i).getFullFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("1")) {
                            fareList.add(listRoute.get(i).getFullFare());
                        } else if (listRoute.get(i).getNormalFullFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("2")) {
                            fareList.add(listRoute.get(i).getNormalFullFare());
                        }

                        if (listRoute.get(i).getHalfFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("0")) {
                            fareList.add(listRoute.get(i).getHalfFare());
                        } else if (listRoute.get(i).getHalfFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("1")) {
                            fareList.add(listRoute.get(i).getHalfFare());
                        } else if (listRoute.get(i).getNormalHalfFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("2")) {
                            fareList.add(listRoute.get(i).getNormalHalfFare());
                        }

                        if (listRoute.get(i).getSingleFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("0")) {
                            fareList.add(listRoute.get(i).getSingleFare());
                        } else if (listRoute.get(i).getSingleFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("1")) {
                            fareList.add(listRoute.get(i).getSingleFare());
                        } else if (listRoute.get(i).getNormalSingleFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("2")) {
                            fareList.add(listRoute.get(i).getNormalSingleFare());
                        }

                        if (listRoute.get(i).getHalfSleeperFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("0")) {
                            fareList.add(listRoute.get(i).getHalfSleeperFare());
                        } else if (listRoute.get(i).getHalfSleeperFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("1")) {
                            fareList.add(listRoute.get(i).getHalfSleeperFare());
                        } else if (listRoute.get(i).getNormalHalfSleeperFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("2")) {
                            fareList.add(listRoute.get(i).getNormalHalfSleeperFare());
                        }

                        if (listRoute.get(i).getSemiSleeperFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("0")) {
                            fareList.add(listRoute.get(i).getSemiSleeperFare());
                        } else if (listRoute.get(i).getSemiSleeperFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("1")) {
                            fareList.add(listRoute.get(i).getSemiSleeperFare());
                        } else if (listRoute.get(i).getNormalSemiSleeperFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("2")) {
                            fareList.add(listRoute.get(i).getNormalSemiSleeperFare());
                        }

                        if (listRoute.get(i).getSleeperFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("0")) {
                            fareList.add(listRoute.get(i).getSleeperFare());
                        } else if (listRoute.get(i).getSleeperFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("1")) {
                            fareList.add(listRoute.get(i).getSleeperFare());
                        } else if (listRoute.get(i).getNormalSleeperFare() > 0 && !sessionStore.getFareType().equals("") &&
                                sessionStore.getFareType().equals("2")) {
                            fareList.add(listRoute.get(i).getNormalSleeperFare());
                        }

                        // Collections.min needs at least one entry. If no fare of a route is
                        // positive for the stored fare type, or the fare type is "" or any value
                        // other than "0", "1" or "2", fareList stays empty and min throws
                        // NoSuchElementException before the sort below runs.
                        listRoute.get(i).setMinFare(Collections.min(fareList));
                    }

                    // fareArrowAngle starts at 90, which is neither 180 nor 360, so the first tap
                    // takes the else branch: lowest fare first, arrow at 180. The next tap sees
                    // 180 and gives highest first at 360. The tap after that sees 360, not 180,
                    // and goes back to lowest first. Direction alternates from there.
                    if (fareArrowAngle == 180f) {
                        binding.ivSortFare.setRotation(360);
                        fareArrowAngle = 360;
                        Collections.sort(listRoute, new Comparator<AmenitiesResponse.RouteItem>() {
                            @Override
                            public int compare(AmenitiesResponse.RouteItem r1, AmenitiesResponse.RouteItem r2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    return Double.compare(r2.getMinFare(), r1.getMinFare());
                                }
                                return 0;
                            }
                        });
                    } else {
                        binding.ivSortFare.setRotation(180);
                        fareArrowAngle = 180;
                        Collections.sort(listRoute, new Comparator<AmenitiesResponse.RouteItem>() {
                            @Override
                            public int compare(AmenitiesResponse.RouteItem r1, AmenitiesResponse.RouteItem r2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    return Double.compare(r1.getMinFare(), r2.getMinFare());
                                }
                                return 0;
                            }
                        });
                    }
                    binding.rvRoutes.setVisibility(View.VISIBLE);
                    binding.rvRoutes.setAdapter(new RouteListAdapter(AvailableRoutesActivityV2.this,
                            listRoute, classes, new RouteListAdapter.OnRouteClickListener() {
                        @Override
                        public void onRouteClick(AmenitiesResponse.RouteItem routeItem, int position) {

                            // This uses the same two-second gate, seat check and store routing as
                            // the duration sort's adapter.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            if (routeItem.getAvailableSeats() != 0) {
                                if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                                    passengerStore.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getTripId(),
                                            routeItem.getFromStageId(),
                                            routeItem.getToStageId(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getFromStageName(),
                                            routeItem.getToStageName(),
                                            routeItem.getServiceName(),
                                            routeItem.getServiceNumber(),
                                            routeItem.getBusTypeName(),
                                            routeItem.getMainFare(),
                                            routeItem.getReservationCharge(),
                                            routeItem.getTollCharge(),
                                            routeItem.getOtherCharge(),
                                            routeItem.getCessCharge(),
                                            routeItem.getServiceTax(),
                                            String.valueOf(routeItem.getFullFare()),
                                            String.valueOf(routeItem.getSingleFare()),
                                            String.valueOf(routeItem.getHalfFare()),
                                            String.valueOf(routeItem.getHalfSleeperFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            routeItem.getServiceType(),
                                            routeItem.getSeatCount(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTravelsCode(),
                                            String.valueOf(routeItem.getBaseFullFare()),
                                            String.valueOf(routeItem.getBaseHalfFare()),
                                            String.valueOf(routeItem.getBaseSingleFare()),
                                            String.valueOf(routeItem.getBaseHalfSleeperFare()),
                                            String.valueOf(routeItem.getBaseSemiSleeperFare()),
                                            String.valueOf(routeItem.getBaseSleeperFare()),
                                            String.valueOf(routeItem.getNormalFullFare()),
                                            String.valueOf(routeItem.getNormalSingleFare()),
                                            String.valueOf(routeItem.getNormalHalfFare()),
                                            String.valueOf(routeItem.getNormalHalfSleeperFare()),
                                            String.valueOf(routeItem.getNormalSleeperFare()),
                                            String.valueOf(routeItem.getNormalSemiSleeperFare()),
                                            routeItem.getBusRating(),
                                            String.valueOf(routeItem.getSemiSleeperCount()),
                                            String.valueOf(routeItem.getSleeperCount()),
                                            routeItem.getLayoutType(),
                                            routeItem.getClassCode(),
                                            String.valueOf(routeItem.getDuration())
                                    );

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPoints = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    AppInitializer appInitializer = new AppInitializer();

                                    String jsonClasses = appInitializer.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = appInitializer.toJson(boardingTimes);
                                    passengerStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = appInitializer.toJson(boardingCodes);
                                    passengerStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = appInitializer.toJson(boardingPoints);
                                    passengerStore.setBoardingPoints(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                                } else if (sessionStore.getTripType() == 2) {
                                    altReservationHelper.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getTripId(),
                                            routeItem.getFromStageId(),
                                            routeItem.getToStageId(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getFromStageName(),
                                            routeItem.getToStageName(),
                                            routeItem.getServiceName(),
                                            routeItem.getServiceNumber(),
                                            routeItem.getBusTypeName(),
                                            routeItem.getMainFare(),
                                            routeItem.getReservationCharge(),
                                            routeItem.getTollCharge(),
                                            routeItem.getOtherCharge(),
                                            routeItem.getCessCharge(),
                                            routeItem.getServiceTax(),
                                            String.valueOf(routeItem.getFullFare()),
                                            String.valueOf(routeItem.getSingleFare()),
                                            String.valueOf(routeItem.getHalfFare()),
                                            String.valueOf(routeItem.getHalfSleeperFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            routeItem.getServiceType(),
                                            routeItem.getSeatCount(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTravelsCode(),
                                            String.valueOf(routeItem.getBaseFullFare()),
                                            String.valueOf(routeItem.getBaseHalfFare()),
                                            String.valueOf(routeItem.getBaseSingleFare()),
                                            String.valueOf(routeItem.getBaseHalfSleeperFare()),
                                            String.valueOf(routeItem.getBaseSemiSleeperFare()),
                                            String.valueOf(routeItem.getBaseSleeperFare()),
                                            String.valueOf(routeItem.getNormalFullFare()),
                                            String.valueOf(routeItem.getNormalSingleFare()),
                                            String.valueOf(routeItem.getNormalHalfFare()),
                                            String.valueOf(routeItem.getNormalHalfSleeperFare()),
                                            String.valueOf(routeItem.getNormalSleeperFare()),
                                            String.valueOf(routeItem.getNormalSemiSleeperFare()),
                                            routeItem.getBusRating(),
                                            String.valueOf(routeItem.getSemiSleeperCount()),
                                            String.valueOf(routeItem.getSleeperCount()),
                                            routeItem.getLayoutType(),
                                            routeItem.getClassCode(),
                                            String.valueOf(routeItem.getDuration())
                                    );

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPoints = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    AppInitializer appInitializer = new AppInitializer();

                                    String jsonClasses = appInitializer.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = appInitializer.toJson(boardingTimes);
                                    altReservationHelper.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = appInitializer.toJson(boardingCodes);
                                    altReservationHelper.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = appInitializer.toJson(boardingPoints);
                                    altReservationHelper.setBoardingPoints(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    // The transition call is wrapped in a try here. The seat
                                    // screen has already been started either way.
                                    try {
                                        ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    bookingStore.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getTripId(),
                                            routeItem.getFromStageId(),
                                            routeItem.getToStageId(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getFromStageName(),
                                            routeItem.getToStageName(),
                                            routeItem.getServiceName(),
                                            routeItem.getServiceNumber(),
                                            routeItem.getBusTypeName(),
                                            routeItem.getMainFare(),
                                            routeItem.getReservationCharge(),
                                            routeItem.getTollCharge(),
                                            routeItem.getOtherCharge(),
                                            routeItem.getCessCharge(),
                                            routeItem.getServiceTax(),
                                            String.valueOf(routeItem.getFullFare()),
                                            String.valueOf(routeItem.getSingleFare()),
                                            String.valueOf(routeItem.getHalfFare()),
                                            String.valueOf(routeItem.getHalfSleeperFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            routeItem.getServiceType(),
                                            routeItem.getSeatCount(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTravelsCode(),
                                            String.valueOf(routeItem.getBaseFullFare()),
                                            String.valueOf(routeItem.getBaseHalfFare()),
                                            String.valueOf(routeItem.getBaseSingleFare()),
                                            String.valueOf(routeItem.getBaseHalfSleeperFare()),
                                            String.valueOf(routeItem.getBaseSemiSleeperFare()),
                                            String.valueOf(routeItem.getBaseSleeperFare()),
                                            String.valueOf(routeItem.getNormalFullFare()),
                                            String.valueOf(routeItem.getNormalSingleFare()),
                                            String.valueOf(routeItem.getNormalHalfFare()),
                                            String.valueOf(routeItem.getNormalHalfSleeperFare()),
                                            String.valueOf(routeItem.getNormalSleeperFare()),
                                            String.valueOf(routeItem.getNormalSemiSleeperFare()),
                                            routeItem.getBusRating(),
                                            String.valueOf(routeItem.getSemiSleeperCount()),
                                            String.valueOf(routeItem.getSleeperCount()),
                                            routeItem.getLayoutType(),
                                            routeItem.getClassCode(),
                                            String.valueOf(routeItem.getDuration())
                                    );

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPoints = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    AppInitializer appInitializer = new AppInitializer();

                                    String jsonClasses = appInitializer.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = appInitializer.toJson(boardingTimes);
                                    bookingStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = appInitializer.toJson(boardingCodes);
                                    bookingStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = appInitializer.toJson(boardingPoints);
                                    bookingStore.setBoardingPoints(jsonBoardingPoint);

                                    Intent intent = new Intent(AvailableRoutesActivityV2.this, SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }));
                } else {
                    // The fare sort shows the same empty state when allRoutes is null or empty.
                    binding.rvRoutes.setAdapter(null);
                    binding.rvRoutes.setVisibility(View.GONE);
                    binding.llNoRoutes.setVisibility(View.VISIBLE);
                    binding.tvNoRoutes.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.llSortSeats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allRoutes != null && allRoutes.size() > 0) {
                    List<AmenitiesResponse.RouteItem> listRoute;

                    if (filteredRoutes != null && filteredRoutes.size() > 0) {
                        listRoute = filteredRoutes;
                    } else {
                        listRoute = allRoutes;
                    }

                    binding.llSortSeats.setBackground(getResources().getDrawable(R.drawable.bg_sorting_ll_selected_seats));
                    binding.tvSortSeats.setTextColor(getResources().getColor(R.color.white));

                    binding.llSortDuration.setBackground(null);
                    binding.tvSortDuration.setTextColor(getResources().getColor(R.color.disable_bg));

                    binding.llSortFare.setBackground(null);
                    binding.tvSortFare.setTextColor(getResources().getColor(R.color.disable_bg));

                    binding.ivSortSeats.setVisibility(View.VISIBLE);
                    binding.ivSortDuration.setVisibility(View.GONE);
                    binding.ivSortFare.setVisibility(View.GONE);

                    // collapsedHeight starts at 90, so the first tap sorts fewest available seats
                    // first and sets 180. Each later tap flips between most seats first (360) and
                    // fewest first (180).
                    if (collapsedHeight == 180f) {
                        binding.ivSortSeats.setRotation(360);
                        collapsedHeight = 360;
                        Collections.sort(listRoute, new Comparator<AmenitiesResponse.RouteItem>() {
                            @Override
                            public int compare(AmenitiesResponse.RouteItem r1, AmenitiesResponse.RouteItem r2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    return Integer.compare(r2.getAvailableSeats(), r1.getAvailableSeats());
                                }
                                return 0;
                            }
                        });
                    } else {
                        binding.ivSortSeats.setRotation(180);
                        collapsedHeight = 180;
                        Collections.sort(listRoute, new Comparator<AmenitiesResponse.RouteItem>() {
                            @Override
                            public int compare(AmenitiesResponse.RouteItem r1, AmenitiesResponse.RouteItem r2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    return Integer.compare(r1.getAvailableSeats(), r2.getAvailableSeats());
                                }
                                return 0;
                            }
                        });
                    }
                    binding.rvRoutes.setVisibility(View.VISIBLE);
                    binding.rvRoutes.setAdapter(new RouteListAdapter(AvailableRoutesActivityV2.this,
                            listRoute, classes, new RouteListAdapter.OnRouteClickListener() {
                        @Override
                        public void onRouteClick(AmenitiesResponse.RouteItem routeItem, int position) {

                            // This uses the same two-second gate, seat check and store routing as
                            // the duration sort's adapter.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            if (routeItem.getAvailableSeats() != 0) {
                                if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                                    passengerStore.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getTripId(),
                                            routeItem.getFromStageId(),
                                            routeItem.getToStageId(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getFromStageName(),
                                            routeItem.getToStageName(),
                                            routeItem.getServiceName(),
                                            routeItem.getServiceNumber(),
                                            routeItem.getBusTypeName(),
                                            routeItem.getMainFare(),
                                            routeItem.getReservationCharge(),
                                            routeItem.getTollCharge(),
                                            routeItem.getOtherCharge(),
                                            routeItem.getCessCharge(),
                                            routeItem.getServiceTax(),
                                            String.valueOf(routeItem.getFullFare()),
                                            String.valueOf(routeItem.getSingleFare()),
                                            String.valueOf(routeItem.getHalfFare()),
                                            String.valueOf(routeItem.getHalfSleeperFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            routeItem.getServiceType(),
                                            routeItem.getSeatCount(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTravelsCode(),
                                            String.valueOf(routeItem.getBaseFullFare()),
                                            String.valueOf(routeItem.getBaseHalfFare()),
                                            String.valueOf(routeItem.getBaseSingleFare()),
                                            String.valueOf(routeItem.getBaseHalfSleeperFare()),
                                            String.valueOf(routeItem.getBaseSemiSleeperFare()),
                                            String.valueOf(routeItem.getBaseSleeperFare()),
                                            String.valueOf(routeItem.getNormalFullFare()),
                                            String.valueOf(routeItem.getNormalSingleFare()),
                                            String.valueOf(routeItem.getNormalHalfFare()),
                                            String.valueOf(routeItem.getNormalHalfSleeperFare()),
                                            String.valueOf(routeItem.getNormalSleeperFare()),
                                            String.valueOf(routeItem.getNormalSemiSleeperFare()),
                                            routeItem.getBusRating(),
                                            String.valueOf(routeItem.getSemiSleeperCount()),
                                            String.valueOf(routeItem.getSleeperCount()),
                                            routeItem.getLayoutType(),
                                            routeItem.getClassCode(),
                                            String.valueOf(routeItem.getDuration())
                                    );

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPoints = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    AppInitializer appInitializer = new AppInitializer();

                                    String jsonClasses = appInitializer.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = appInitializer.toJson(boardingTimes);
                                    passengerStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = appInitializer.toJson(boardingCodes);
                                    passengerStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = appInitializer.toJson(boardingPoints);
                                    passengerStore.setBoardingPoints(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else if (sessionStore.getTripType() == 2) {
                                    altReservationHelper.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getTripId(),
                                            routeItem.getFromStageId(),
                                            routeItem.getToStageId(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getFromStageName(),
                                            routeItem.getToStageName(),
                                            routeItem.getServiceName(),
                                            routeItem.getServiceNumber(),
                                            routeItem.getBusTypeName(),
                                            routeItem.getMainFare(),
                                            routeItem.getReservationCharge(),
                                            routeItem.getTollCharge(),
                                            routeItem.getOtherCharge(),
                                            routeItem.getCessCharge(),
                                            routeItem.getServiceTax(),
                                            String.valueOf(routeItem.getFullFare()),
                                            String.valueOf(routeItem.getSingleFare()),
                                            String.valueOf(routeItem.getHalfFare()),
                                            String.valueOf(routeItem.getHalfSleeperFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            routeItem.getServiceType(),
                                            routeItem.getSeatCount(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTravelsCode(),
                                            String.valueOf(routeItem.getBaseFullFare()),
                                            String.valueOf(routeItem.getBaseHalfFare()),
                                            String.valueOf(routeItem.getBaseSingleFare()),
                                            String.valueOf(routeItem.getBaseHalfSleeperFare()),
                                            String.valueOf(routeItem.getBaseSemiSleeperFare()),
                                            String.valueOf(routeItem.getBaseSleeperFare()),
                                            String.valueOf(routeItem.getNormalFullFare()),
                                            String.valueOf(routeItem.getNormalSingleFare()),
                                            String.valueOf(routeItem.getNormalHalfFare()),
                                            String.valueOf(routeItem.getNormalHalfSleeperFare()),
                                            String.valueOf(routeItem.getNormalSleeperFare()),
                                            String.valueOf(routeItem.getNormalSemiSleeperFare()),
                                            routeItem.getBusRating(),
                                            String.valueOf(routeItem.getSemiSleeperCount()),
                                            String.valueOf(routeItem.getSleeperCount()),
                                            routeItem.getLayoutType(),
                                            routeItem.getClassCode(),
                                            String.valueOf(routeItem.getDuration())
                                    );

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPoints = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    AppInitializer appInitializer = new AppInitializer();

                                    String jsonClasses = appInitializer.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = appInitializer.toJson(boardingTimes);
                                    altReservationHelper.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = appInitializer.toJson(boardingCodes);
                                    altReservationHelper.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = appInitializer.toJson(boardingPoints);
                                    altReservationHelper.setBoardingPoints(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    bookingStore.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getTripId(),
                                            routeItem.getFromStageId(),
                                            routeItem.getToStageId(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getFromStageName(),
                                            routeItem.getToStageName(),
                                            routeItem.getServiceName(),
                                            routeItem.getServiceNumber(),
                                            routeItem.getBusTypeName(),
                                            routeItem.getMainFare(),
                                            routeItem.getReservationCharge(),
                                            routeItem.getTollCharge(),
                                            routeItem.getOtherCharge(),
                                            routeItem.getCessCharge(),
                                            routeItem.getServiceTax(),
                                            String.valueOf(routeItem.getFullFare()),
                                            String.valueOf(routeItem.getSingleFare()),
                                            String.valueOf(routeItem.getHalfFare()),
                                            String.valueOf(routeItem.getHalfSleeperFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            routeItem.getServiceType(),
                                            routeItem.getSeatCount(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTravelsCode(),
                                            String.valueOf(routeItem.getBaseFullFare()),
                                            String.valueOf(routeItem.getBaseHalfFare()),
                                            String.valueOf(routeItem.getBaseSingleFare()),
                                            String.valueOf(routeItem.getBaseHalfSleeperFare()),
                                            String.valueOf(routeItem.getBaseSemiSleeperFare()),
                                            String.valueOf(routeItem.getBaseSleeperFare()),
                                            String.valueOf(routeItem.getNormalFullFare()),
                                            String.valueOf(routeItem.getNormalSingleFare()),
                                            String.valueOf(routeItem.getNormalHalfFare()),
                                            String.valueOf(routeItem.getNormalHalfSleeperFare()),
                                            String.valueOf(routeItem.getNormalSleeperFare()),
                                            String.valueOf(routeItem.getNormalSemiSleeperFare()),
                                            routeItem.getBusRating(),
                                            String.valueOf(routeItem.getSemiSleeperCount()),
                                            String.valueOf(routeItem.getSleeperCount()),
                                            routeItem.getLayoutType(),
                                            routeItem.getClassCode(),
                                            String.valueOf(routeItem.getDuration())
                                    );

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPoints = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPoints.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPoints.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    AppInitializer appInitializer = new AppInitializer();

                                    String jsonClasses = appInitializer.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = appInitializer.toJson(boardingTimes);
                                    bookingStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = appInitializer.toJson(boardingCodes);
                                    bookingStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = appInitializer.toJson(boardingPoints);
                                    bookingStore.setBoardingPoints(jsonBoardingPoint);

                                    Intent intent = new Intent(AvailableRoutesActivityV2.this, SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.slideForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }));
                } else {
                    binding.rvRoutes.setAdapter(null);
                    binding.rvRoutes.setVisibility(View.GONE);
                    binding.llNoRoutes.setVisibility(View.VISIBLE);
                    binding.tvNoRoutes.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.ivPreviousDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - lastNavClickTime < 2000) {
                    return;
                }
                // The timestamp is set before the work below. A tap that fails still blocks both
                // day arrows for two seconds, because next-day shares this field.
                lastNavClickTime = SystemClock.elapsedRealtime();
                try {
                    // If selectedDate was never parsed, setTime(null) throws. The outer catch
                    // swallows it, and no date is stored and no request is sent.
                    calendar.setTime(selectedDate);
                    // Calendar.add carries across month and year, so the first day of a month
                    // becomes the last day of the previous month.
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    filterFromDate = calendar.getTime();

                    // Here fromCity holds the dd-MM-yyyy string and toCity the full day name, the
                    // pair the session date setters take.
                    fromCity = dateFormat.format(filterFromDate);

                    toCity = dayNameFormat.format(filterFromDate);

                    if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                        // The session is written first because the parsing and the request below
                        // read the new date back from it.
                        sessionStore.setTrip3Date(fromCity, toCity);

                        try {
                            // For trip 3, lastDate is the trip 3 date and currentDate the trip 2
                            // date. The previous-day arrow hides once trip 3 has moved back to
                            // trip 2's date.
                            lastDate = dateFormat.parse(sessionStore.getTrip3Date());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            currentDate = dateFormat.parse(sessionStore.getSecondTripDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Parse date string to Date object
                            selectedDate = dateFormat.parse(sessionStore.getTrip3Date());

                            if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                            } else {
                                if (lastDate.equals(currentDate)) {
                                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                } else {
                                    binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                }
                            }

                            displayDate = shortDateFormat.format(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        binding.tvJourneyDate.setText(displayDate);

                        RoutesRequest routesRequest = new RoutesRequest(
                                sessionStore.getApiKey(),
                                sessionStore.getApiToken(),
                                String.valueOf(sessionStore.getOperatorId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.SOURCE_TYPE,
                                sessionStore.getTrip3Date(),
                                sessionStore.getTrip3FromCityId(),
                                sessionStore.getTrip3ToCityId()
                        );

                        loadAvailableRoutes(routesRequest);
                    } else if (sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                        sessionStore.setSecondTripDate(fromCity, toCity);

                        try {
                            // For multi-city trip 2, the arrow hides once trip 2 has moved back to
                            // trip 1's journey date.
                            lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            currentDate = dateFormat.parse(sessionStore.getJourneyDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Parse date string to Date object
                            selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());

                            if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                            } else {
                                if (lastDate.equals(currentDate)) {
                                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                } else {
                                    binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                }
                            }

                            displayDate = shortDateFormat.format(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        binding.tvJourneyDate.setText(displayDate);

                        RoutesRequest routesRequest = new RoutesRequest(
                                sessionStore.getApiKey(),
                                sessionStore.getApiToken(),
                                String.valueOf(sessionStore.getOperatorId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.SOURCE_TYPE,
                                sessionStore.getSecondTripDate(),
                                sessionStore.getTrip2FromCityId(),
                                sessionStore.getTrip2ToCityId()
                        );

                        loadAvailableRoutes(routesRequest);
                    } else if (!sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                        sessionStore.setSecondTripDate(fromCity, toCity);

                        try {
                            // For the return trip, the arrow hides once the return date has moved
                            // back to the onward journey date.
                            lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            currentDate = dateFormat.parse(sessionStore.getJourneyDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Parse date string to Date object
                            selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());

                            if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                            } else {
                                if (lastDate.equals(currentDate)) {
                                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                } else {
                                    binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                }
                            }

                            displayDate = shortDateFormat.format(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        binding.tvJourneyDate.setText(displayDate);

                        RoutesRequest routesRequest = new RoutesRequest(
                                sessionStore.getApiKey(),
                                sessionStore.getApiToken(),
                                String.valueOf(sessionStore.getOperatorId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.SOURCE_TYPE,
                                sessionStore.getSecondTripDate(),
                                sessionStore.getToCityId(),
                                sessionStore.getFromCityId()
                        );

                        loadAvailableRoutes(routesRequest);
                    } else {
                        sessionStore.setJourneyDate(fromCity, toCity);

                        try {
                            // For the onward leg, the next-day arrow hides once the journey date
                            // reaches the stored second trip date. A missing second trip date
                            // leaves lastDate null and the arrow unchanged.
                            lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            currentDate = dateFormat.parse(sessionStore.getJourneyDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (currentDate != null && lastDate != null) {
                                if (currentDate.equals(lastDate)) {
                                    binding.ivNextDay.setVisibility(View.INVISIBLE);
                                } else {
                                    binding.ivNextDay.setVisibility(View.VISIBLE);
                                }
                            }
                            // Parse date string to Date object
                            selectedDate = dateFormat.parse(sessionStore.getJourneyDate());

                            if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                            } else {
                                binding.ivPreviousDay.setVisibility(View.VISIBLE);
                            }

                            displayDate = shortDateFormat.format(selectedDate);

                            binding.tvJourneyDate.setText(displayDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        RoutesRequest routesRequest = new RoutesRequest(
                                sessionStore.getApiKey(),
                                sessionStore.getApiToken(),
                                String.valueOf(sessionStore.getOperatorId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.SOURCE_TYPE,
                                sessionStore.getJourneyDate(),
                                sessionStore.getFromCityId(),
                                sessionStore.getToCityId()
                        );

                        loadAvailableRoutes(routesRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        binding.ivNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - lastNavClickTime < 2000) {
                    return;
                }
                // This shares lastNavClickTime with the previous-day arrow, so two quick taps
                // across both arrows count as one.
                lastNavClickTime = SystemClock.elapsedRealtime();
                try {
                    calendar.setTime(selectedDate);
                    // This advances selectedDate by one day, carrying into the next month or year
                    // as needed.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    arrivalTime = calendar.getTime();

                    fromCity = dateFormat.format(arrivalTime);

                    toCity = dayNameFormat.format(arrivalTime);

                    if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                        sessionStore.setTrip3Date(fromCity, toCity);

                        try {
                            // Here lastDate takes the trip 2 date and currentDate the trip 3 date,
                            // the reverse of the previous-day handler. equals is symmetric, so the
                            // arrow test gives the same result.
                            lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            currentDate = dateFormat.parse(sessionStore.getTrip3Date());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Parse date string to Date object
                            selectedDate = dateFormat.parse(sessionStore.getTrip3Date());

                            if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                            } else {
                                if (lastDate.equals(currentDate)) {
                                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                } else {
                                    binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                }
                            }

                            displayDate = shortDateFormat.format(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        binding.tvJourneyDate.setText(displayDate);

                        RoutesRequest routesRequest = new RoutesRequest(
                                sessionStore.getApiKey(),
                                sessionStore.getApiToken(),
                                String.valueOf(sessionStore.getOperatorId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.SOURCE_TYPE,
                                sessionStore.getTrip3Date(),
                                sessionStore.getTrip3FromCityId(),
                                sessionStore.getTrip3ToCityId()
                        );

                        loadAvailableRoutes(routesRequest);
                    } else if (sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                        sessionStore.setSecondTripDate(fromCity, toCity);

                        try {
                            // The multi-city trip 2 branch of the next-day handler hides the
                            // previous-day arrow once trip 2 sits on trip 1's date.
                            lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            currentDate = dateFormat.parse(sessionStore.getJourneyDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Parse date string to Date object
                            selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());

                            if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                            } else {
                                if (lastDate.equals(currentDate)) {
                                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                } else {
                                    binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                }
                            }

                            displayDate = shortDateFormat.format(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        binding.tvJourneyDate.setText(displayDate);

                        RoutesRequest routesRequest = new RoutesRequest(
                                sessionStore.getApiKey(),
                                sessionStore.getApiToken(),
                                String.valueOf(sessionStore.getOperatorId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.SOURCE_TYPE,
                                sessionStore.getSecondTripDate(),
                                sessionStore.getTrip2FromCityId(),
                                sessionStore.getTrip2ToCityId()
                        );

                        loadAvailableRoutes(routesRequest);
                    } else if (!sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                        sessionStore.setSecondTripDate(fromCity, toCity);

                        try {
                            lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            currentDate = dateFormat.parse(sessionStore.getJourneyDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Parse date string to Date object
                            selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());

                            if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                            } else {
                                if (lastDate.equals(currentDate)) {
                                    binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                                } else {
                                    binding.ivPreviousDay.setVisibility(View.VISIBLE);
                                }
                            }

                            displayDate = shortDateFormat.format(selectedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        binding.tvJourneyDate.setText(displayDate);

                        RoutesRequest routesRequest = new RoutesRequest(
                                sessionStore.getApiKey(),
                                sessionStore.getApiToken(),
                                String.valueOf(sessionStore.getOperatorId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.SOURCE_TYPE,
                                sessionStore.getSecondTripDate(),
                                sessionStore.getToCityId(),
                                sessionStore.getFromCityId()
                        );

                        loadAvailableRoutes(routesRequest);
                    } else {
                        // The onward leg re-evaluates both arrows, because moving forward can
                        // reach the second trip date.
                        sessionStore.setJourneyDate(fromCity, toCity);

                        try {
                            lastDate = dateFormat.parse(sessionStore.getSecondTripDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            currentDate = dateFormat.parse(sessionStore.getJourneyDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (currentDate != null && lastDate != null) {
                                if (currentDate.equals(lastDate)) {
                                    binding.ivNextDay.setVisibility(View.INVISIBLE);
                                } else {
                                    binding.ivNextDay.setVisibility(View.VISIBLE);
                                }
                            }
                            // Parse date string to Date object
                            selectedDate = dateFormat.parse(sessionStore.getJourneyDate());

                            if (selectedDate.equals(endDate) || selectedDate.before(endDate)) {
                                binding.ivPreviousDay.setVisibility(View.INVISIBLE);
                            } else {
                                binding.ivPreviousDay.setVisibility(View.VISIBLE);
                            }

                            displayDate = shortDateFormat.format(selectedDate);

                            binding.tvJourneyDate.setText(displayDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        RoutesRequest routesRequest = new RoutesRequest(
                                sessionStore.getApiKey(),
                                sessionStore.getApiToken(),
                                String.valueOf(sessionStore.getOperatorId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.SOURCE_TYPE,
                                sessionStore.getJourneyDate(),
                                sessionStore.getFromCityId(),
                                sessionStore.getToCityId()
                        );

                        loadAvailableRoutes(routesRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        binding.llSleeper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sleeper tile toggles code "2" in seatTypeFilters and the seater tile toggles
                // "1". remove(Object) drops only the first matching entry.
                if (seatTypeFilters.contains("2")) {
                    seatTypeFilters.remove("2");
                    binding.ivSleeperTick.setVisibility(View.INVISIBLE);
                } else {
                    seatTypeFilters.add("2");
                    binding.ivSleeperTick.setVisibility(View.VISIBLE);
                }
                // applyFilters runs before the emptiness check, even when this tap cleared the
                // last selection.
                filtersApplied = true;
                applyFilters();
                // The session flag is set to true here. A following setChecked(false) resets it
                // through the checkbox listener.
                sessionStore.setFilterApplied(true);
                // Hide the filter toggle once no filter is selected
                if (busTypeFilters.size() <= 0 && busTypeFilters2.size() <= 0
                        && seatTypeFilters.size() <= 0 && boardingFilters.size() <= 0
                        && boardingIds.size() <= 0 && amenityFilters.size() <= 0
                        && amenities.size() <= 0) {
                    filtersApplied = false;
                    // setChecked fires the cbFilterApplied listener only when the state actually
                    // changes. Going from checked to unchecked therefore calls refreshRouteList
                    // and stores filterApplied as false, which overrides the
                    // setFilterApplied(true) a few lines up. Calling setChecked(true) on a box
                    // that is already checked fires nothing, so the list from applyFilters above
                    // stays on screen.
                    binding.cbFilterApplied.setChecked(false);
                    binding.cbFilterApplied.setVisibility(View.GONE);
                } else {
                    filtersApplied = true;
                    binding.cbFilterApplied.setChecked(true);
                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                }
                // The selection is stored and the chips are redrawn only after the lists hold
                // their final state for this tap.
                storeFilterSelection();
                updateFilterChips();
            }
        });

        binding.llSeater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatTypeFilters.contains("1")) {
                    seatTypeFilters.remove("1");
                    binding.ivSeaterTick.setVisibility(View.INVISIBLE);
                } else {
                    seatTypeFilters.add("1");
                    binding.ivSeaterTick.setVisibility(View.VISIBLE);
                }
                filtersApplied = true;
                applyFilters();
                sessionStore.setFilterApplied(true);
                if (busTypeFilters.size() <= 0 && busTypeFilters2.size() <= 0
                        && seatTypeFilters.size() <= 0 && boardingFilters.size() <= 0
                        && boardingIds.size() <= 0 && amenityFilters.size() <= 0
                        && amenities.size() <= 0) {
                    filtersApplied = false;
                    binding.cbFilterApplied.setChecked(false);
                    binding.cbFilterApplied.setVisibility(View.GONE);
                } else {
                    filtersApplied = true;
                    binding.cbFilterApplied.setChecked(true);
                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                }
                storeFilterSelection();
                updateFilterChips();
            }
        });

        binding.llAcBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AC tile toggles "1" in busTypeFilters2 and the non-AC tile toggles "0", the
                // same codes the saved bus type filter holds.
                if (busTypeFilters2.contains("1")) {
                    busTypeFilters2.remove("1");
                    binding.ivAcBusTick.setVisibility(View.INVISIBLE);
                } else {
                    busTypeFilters2.add("1");
                    binding.ivAcBusTick.setVisibility(View.VISIBLE);
                }
                filtersApplied = true;
                applyFilters();
                sessionStore.setFilterApplied(true);
                if (busTypeFilters.size() <= 0 && busTypeFilters2.size() <= 0
                        && seatTypeFilters.size() <= 0 && boardingFilters.size() <= 0
                        && boardingIds.size() <= 0 && amenityFilters.size() <= 0
                        && amenities.size() <= 0) {
                    filtersApplied = false;
                    binding.cbFilterApplied.setChecked(false);
                    binding.cbFilterApplied.setVisibility(View.GONE);
                } else {
                    filtersApplied = true;
                    binding.cbFilterApplied.setChecked(true);
                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                }
                storeFilterSelection();
                updateFilterChips();
            }
        });

        binding.llNonAcBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busTypeFilters2.contains("0")) {
                    busTypeFilters2.remove("0");
                    binding.ivNonAcBusTick.setVisibility(View.INVISIBLE);
                } else {
                    busTypeFilters2.add("0");
                    binding.ivNonAcBusTick.setVisibility(View.VISIBLE);
                }
                filtersApplied = true;
                applyFilters();
                sessionStore.setFilterApplied(true);
                if (busTypeFilters.size() <= 0 && busTypeFilters2.size() <= 0
                        && seatTypeFilters.size() <= 0 && boardingFilters.size() <= 0
                        && boardingIds.size() <= 0 && amenityFilters.size() <= 0
                        && amenities.size() <= 0) {
                    filtersApplied = false;
                    binding.cbFilterApplied.setChecked(false);
                    binding.cbFilterApplied.setVisibility(View.GONE);
                } else {
                    filtersApplied = true;
                    binding.cbFilterApplied.setChecked(true);
                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                }
                storeFilterSelection();
                updateFilterChips();
            }
        });

        binding.llNoDinnerBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-dinner-break tile toggles "1" in amenityFilters, the list filled from the
                // saved dinner break filter.
                if (amenityFilters.contains("1")) {
                    amenityFilters.remove("1");
                    binding.ivNoDinnerBreakTick.setVisibility(View.INVISIBLE);
                } else {
                    amenityFilters.add("1");
                    binding.ivNoDinnerBreakTick.setVisibility(View.VISIBLE);
                }
                filtersApplied = true;
                applyFilters();
                sessionStore.setFilterApplied(true);
                if (busTypeFilters.size() <= 0 && busTypeFilters2.size() <= 0
                        && seatTypeFilters.size() <= 0 && boardingFilters.size() <= 0
                        && boardingIds.size() <= 0 && amenityFilters.size() <= 0
                        && amenities.size() <= 0) {
                    filtersApplied = false;
                    binding.cbFilterApplied.setChecked(false);
                    binding.cbFilterApplied.setVisibility(View.GONE);
                } else {
                    filtersApplied = true;
                    binding.cbFilterApplied.setChecked(true);
                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                }
                storeFilterSelection();
                updateFilterChips();
            }
        });

        binding.llGrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Grand and Platinum tiles store their names as exact, case-sensitive strings
                // in amenities, the list filled from the saved bus class filter.
                if (amenities.contains("Grand")) {
                    amenities.remove("Grand");
                    binding.ivGrandTick.setVisibility(View.INVISIBLE);
                } else {
                    amenities.add("Grand");
                    binding.ivGrandTick.setVisibility(View.VISIBLE);
                }
                filtersApplied = true;
                applyFilters();
                sessionStore.setFilterApplied(true);
                // The info dialog appears once. The pending flag is cleared after the first
                // showing, whether the tile was turned on or off.
                if (sessionStore.isGrandInfoPending()) {
                    showGrandInfoDialog();
                    sessionStore.setGrandInfoPending(false);
                }
                if (busTypeFilters.size() <= 0 && busTypeFilters2.size() <= 0
                        && seatTypeFilters.size() <= 0 && boardingFilters.size() <= 0
                        && boardingIds.size() <= 0 && amenityFilters.size() <= 0
                        && amenities.size() <= 0) {
                    filtersApplied = false;
                    binding.cbFilterApplied.setChecked(false);
                    binding.cbFilterApplied.setVisibility(View.GONE);
                } else {
                    filtersApplied = true;
                    binding.cbFilterApplied.setChecked(true);
                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                }
                storeFilterSelection();
                updateFilterChips();
            }
        });

        binding.llPlatinum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amenities.contains("Platinum")) {
                    amenities.remove("Platinum");
                    binding.ivPlatinumTick.setVisibility(View.INVISIBLE);
                } else {
                    amenities.add("Platinum");
                    binding.ivPlatinumTick.setVisibility(View.VISIBLE);
                }
                filtersApplied = true;
                applyFilters();
                sessionStore.setFilterApplied(true);
                // The Platinum info dialog also appears only once. Its pending flag is cleared
                // after the first showing.
                if (sessionStore.isPlatinumInfoPending()) {
                    showPlatinumInfoDialog();
                    sessionStore.setPlatinumInfoPending(false);
                }
                if (busTypeFilters.size() <= 0 && busTypeFilters2.size() <= 0
                        && seatTypeFilters.size() <= 0 && boardingFilters.size() <= 0
                        && boardingIds.size() <= 0 && amenityFilters.size() <= 0
                        && amenities.size() <= 0) {
                    filtersApplied = false;
                    binding.cbFilterApplied.setChecked(false);
                    binding.cbFilterApplied.setVisibility(View.GONE);
                } else {
                    filtersApplied = true;
                    binding.cbFilterApplied.setChecked(true);
                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                }
                storeFilterSelection();
                updateFilterChips();
            }
        });
    }

}

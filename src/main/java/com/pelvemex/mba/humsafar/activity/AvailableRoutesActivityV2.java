package com.pelvemex.mba.humsafar.activity;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse.Amenity;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse.RouteItem;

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
import java.util.Locale;

import adapter.RouteListAdapter;
import config.AppConstants;
import databinding.ActivityBinding;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import model.BusItem;
import model.RecentSearch;
import model.RouteDetailRecord;
import permission.PermissionUtils;
import request.RoutesRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import storage.AltReservationHelper;
import storage.BoardingRequestHelper;
import storage.DatabaseHelper;
import storage.DroppingRequestHelper;
import storage.SessionManager;
import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;
import utils.ToastHelper;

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
    private float fareArrowAngle = 90, seatsArrowAngle = 90, durationArrowAngle = 90;
    private String fromCityName, toCityName;
    private String nextDate;
    private SimpleDateFormat dateFormat, shortDateFormat, apiDateFormat;
    private SimpleDateFormat dayNameFormat;
    private Calendar calendar;
    /**
     * endDate is fixed at creation. lastDate and currentDate hold different legs' dates depending
     * on the branch that last set them. previousDay and nextDay hold the previous-day and
     * next-day results.
     */
    private Date endDate, selectedDate, lastDate, currentDate, nextDay, previousDay;
    private List<String> boardingCodes, boardingPlaces;
    private List<String> boardingTimes;
    private List<AmenitiesResponse.RouteItem> allRoutes, filteredRoutes;
    public List<AmenitiesResponse.Amenity> classes;
    private ArrayList<String> busTypeFilters, busTypeFilters2, amenities, amenityFilters, seatTypeFilters,
            boardingNames, boardingFilters, boardingIds;
    private List<String> categoryTags;
    private List<BusItem> boardingDroppingData;
    private boolean filtersApplied = false;
    private Dialog loadingDialog;
    private int filterCount = 0;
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

    private ArrayList<String> boardingStops, droppingStops, busTypeOptions, departureSlotOptions, arrivalSlotOptions;
    private List<String> selectedBusTypes, selectedDepartureSlots, selectedArrivalSlots;
    private List<String> selectedOperators;
    private ArrayList<String> operatorOptions, selectedBoardingStops, selectedDroppingStops;
    private SimpleDateFormat sdfMonth;
    private String lastDateStr, busTypeValue, lastEndDate, journeyDateStr;
    private int availableCount = 0;
    private Date startDate, tempDate, minDate, maxDate;
    private SimpleDateFormat sdfAll;
    private int abc = 0;
    private final ProgressHelper progressHelper = new ProgressHelper(this);
    private long lastSearchTime = 0L;
    private String returnDate;
    private String returnDateText;
    private int currentPage = 1;
    private float sortArrowRotation = 90.0F;
    private Dialog progressDialog;
    private SimpleDateFormat displayFormat;
    private SimpleDateFormat apiFormat;
    private SimpleDateFormat dayFormat;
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

                // The panel's Search starts from the listed date, which the arrows and the date
                // picker write to the session after onCreate.
                journeyDate = dateFormat.format(selectedDate);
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
                                if (configStore.hasSavedFilters(fromCityId, toCityId)) {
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
                                Date date1 = dateFormat.parse(journeyDate);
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
                            if (configStore.hasSavedFilters(fromCityId, toCityId)) {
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
                    ActivityTransitions.animateExit(AvailableRoutesActivityV2.this);

                } else {
                    if (sessionStore.getTripType() == 3){
                        sessionStore.setTripType(2);
                    } else if (sessionStore.getTripType() == 2) {
                        sessionStore.setTripType(1);
                    }
                    finish();
                    ActivityTransitions.animateExit(AvailableRoutesActivityV2.this);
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
        // The ticks show the restored filters, and the list is filtered by them once it loads.
        updateFilterChips();
        filtersApplied = !(seatType + busType + busType2 + boardingID + boardingName + classType + amenity).isEmpty();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        binding.rvRoutes.setLayoutManager(manager);
        OverScrollDecoratorHelper.setUpOverScroll(binding.rvRoutes, 0);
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
                    sessionStore.getAuthKey(),
                    sessionStore.getAuthToken(),
                    String.valueOf(sessionStore.getUserId()),
                    "sampleoperator",
                    sessionStore.getAppVersion(),
                    sessionStore.getDeviceId(),
                    2,
                    AppConstants.APP_KEY,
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
                    sessionStore.getAuthKey(),
                    sessionStore.getAuthToken(),
                    String.valueOf(sessionStore.getUserId()),
                    "sampleoperator",
                    sessionStore.getAppVersion(),
                    sessionStore.getDeviceId(),
                    2,
                    AppConstants.APP_KEY,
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
                    sessionStore.getAuthKey(),
                    sessionStore.getAuthToken(),
                    String.valueOf(sessionStore.getUserId()),
                    "sampleoperator",
                    sessionStore.getAppVersion(),
                    sessionStore.getDeviceId(),
                    2,
                    AppConstants.APP_KEY,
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
                    sessionStore.getAuthKey(),
                    sessionStore.getAuthToken(),
                    String.valueOf(sessionStore.getUserId()),
                    "sampleoperator",
                    sessionStore.getAppVersion(),
                    sessionStore.getDeviceId(),
                    2,
                    AppConstants.APP_KEY,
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
                                            sessionStore.getAuthKey(),
                                            sessionStore.getAuthToken(),
                                            String.valueOf(sessionStore.getUserId()),
                                            "sampleoperator",
                                            sessionStore.getAppVersion(),
                                            sessionStore.getDeviceId(),
                                            2,
                                            AppConstants.APP_KEY,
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
                                            sessionStore.getAuthKey(),
                                            sessionStore.getAuthToken(),
                                            String.valueOf(sessionStore.getUserId()),
                                            "sampleoperator",
                                            sessionStore.getAppVersion(),
                                            sessionStore.getDeviceId(),
                                            2,
                                            AppConstants.APP_KEY,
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
                                            sessionStore.getAuthKey(),
                                            sessionStore.getAuthToken(),
                                            String.valueOf(sessionStore.getUserId()),
                                            "sampleoperator",
                                            sessionStore.getAppVersion(),
                                            sessionStore.getDeviceId(),
                                            2,
                                            AppConstants.APP_KEY,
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
                                            sessionStore.getAuthKey(),
                                            sessionStore.getAuthToken(),
                                            String.valueOf(sessionStore.getUserId()),
                                            "sampleoperator",
                                            sessionStore.getAppVersion(),
                                            sessionStore.getDeviceId(),
                                            2,
                                            AppConstants.APP_KEY,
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
                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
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
                Intent intent = new Intent(AvailableRoutesActivityV2.this, FilterActivity.class);
                intent.putStringArrayListExtra("listSelectedTiming", busTypeFilters);
                intent.putStringArrayListExtra("ListSelectedBusType", busTypeFilters2);
                intent.putStringArrayListExtra("ListGrandPlatinum", amenities);
                intent.putStringArrayListExtra("listNoDinnerBreak", amenityFilters);
                intent.putStringArrayListExtra("ListSeatSleeper", seatTypeFilters);
                // The cast needs the list's runtime type to be Serializable or it throws
                // ClassCastException. A null list casts without error.
                intent.putExtra("BoardingDroppingData", (Serializable) boardingDroppingData);
                intent.putStringArrayListExtra("SelectedDroppingID", boardingFilters);
                intent.putStringArrayListExtra("SelectedBoardingID", boardingIds);
                startActivityForResult(intent, 1);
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

                Intent intent = new Intent(AvailableRoutesActivityV2.this, FilterActivity.class);
                intent.putStringArrayListExtra("listSelectedTiming", busTypeFilters);
                intent.putStringArrayListExtra("ListSelectedBusType", busTypeFilters2);
                intent.putStringArrayListExtra("ListGrandPlatinum", amenities);
                intent.putStringArrayListExtra("listNoDinnerBreak", amenityFilters);
                intent.putStringArrayListExtra("ListSeatSleeper", seatTypeFilters);
                intent.putExtra("BoardingDroppingData", (Serializable) boardingDroppingData);
                intent.putStringArrayListExtra("SelectedDroppingID", boardingFilters);
                intent.putStringArrayListExtra("SelectedBoardingID", boardingIds);
                startActivityForResult(intent, 1);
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

                    // durationArrowAngle starts at 90, so the first tap sorts shortest duration first
                    // and sets 180. Each later tap flips between longest first (360) and shortest
                    // first (180).
                    if (durationArrowAngle == 180f) {
                        binding.ivSortDuration.setRotation(360);
                        durationArrowAngle = 360;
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
                        durationArrowAngle = 180;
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
                                            routeItem.getReservationId(),
                                            routeItem.getOriginId(),
                                            routeItem.getDestinationId(),
                                            routeItem.getOriginName(),
                                            routeItem.getDestinationName(),
                                            routeItem.getTravelDate(),
                                            routeItem.getOperatorName(),
                                            routeItem.getServiceName(),
                                            routeItem.getBusDescription(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getBusType(),
                                            routeItem.getDuration(),
                                            routeItem.getCoachNumber(),
                                            routeItem.getBusModel(),
                                            routeItem.getCancellationPolicy(),
                                            String.valueOf(routeItem.getSeaterFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            String.valueOf(routeItem.getSeaterServiceTax()),
                                            String.valueOf(routeItem.getSleeperServiceTax()),
                                            String.valueOf(routeItem.getSemiSleeperServiceTax()),
                                            routeItem.getBoardingPoints(),
                                            routeItem.getDroppingPoints(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTotalSeats(),
                                            String.valueOf(routeItem.getSeaterBaseFare()),
                                            String.valueOf(routeItem.getSleeperBaseFare()),
                                            String.valueOf(routeItem.getSemiSleeperBaseFare()),
                                            String.valueOf(routeItem.getSeaterGst()),
                                            String.valueOf(routeItem.getSleeperGst()),
                                            String.valueOf(routeItem.getSemiSleeperGst()),
                                            String.valueOf(routeItem.getSeaterDiscount()),
                                            String.valueOf(routeItem.getSleeperDiscount()),
                                            String.valueOf(routeItem.getSemiSleeperDiscount()),
                                            String.valueOf(routeItem.getSeaterConvenienceFee()),
                                            String.valueOf(routeItem.getSleeperConvenienceFee()),
                                            String.valueOf(routeItem.getSemiSleeperConvenienceFee()),
                                            routeItem.getSeatType(),
                                            String.valueOf(routeItem.getMinFare()),
                                            String.valueOf(routeItem.getMaxFare()),
                                            routeItem.getBusNumber(),
                                            routeItem.getServiceNumber(),
                                            String.valueOf(routeItem.getOperatorId())
                                    );
                                    passengerStore.setAmenityIds(routeItem.getAmenities());

                                    // New lists are created on every tap so boarding data from a
                                    // previously tapped route never carries over.
                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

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
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            // Without a '#', the whole string is one entry, parsed
                                            // by the same one-to-three-field rules.
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();

                                    // classes is written to the session on every selection,
                                    // whichever store received the route.
                                    String jsonClasses = gson.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = gson.toJson(boardingTimes);
                                    passengerStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = gson.toJson(boardingCodes);
                                    passengerStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = gson.toJson(boardingPlaces);
                                    passengerStore.setBoardingPlaces(jsonBoardingPoint);

                                    // SeatArrangementActivity is started without extras. The
                                    // chosen route reaches it only through the stores written
                                    // above, so they must be written first.
                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                } else if (sessionStore.getTripType() == 2) {
                                    altReservationHelper.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getReservationId(),
                                            routeItem.getOriginId(),
                                            routeItem.getDestinationId(),
                                            routeItem.getOriginName(),
                                            routeItem.getDestinationName(),
                                            routeItem.getTravelDate(),
                                            routeItem.getOperatorName(),
                                            routeItem.getServiceName(),
                                            routeItem.getBusDescription(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getBusType(),
                                            routeItem.getDuration(),
                                            routeItem.getCoachNumber(),
                                            routeItem.getBusModel(),
                                            routeItem.getCancellationPolicy(),
                                            String.valueOf(routeItem.getSeaterFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            String.valueOf(routeItem.getSeaterServiceTax()),
                                            String.valueOf(routeItem.getSleeperServiceTax()),
                                            String.valueOf(routeItem.getSemiSleeperServiceTax()),
                                            routeItem.getBoardingPoints(),
                                            routeItem.getDroppingPoints(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTotalSeats(),
                                            String.valueOf(routeItem.getSeaterBaseFare()),
                                            String.valueOf(routeItem.getSleeperBaseFare()),
                                            String.valueOf(routeItem.getSemiSleeperBaseFare()),
                                            String.valueOf(routeItem.getSeaterGst()),
                                            String.valueOf(routeItem.getSleeperGst()),
                                            String.valueOf(routeItem.getSemiSleeperGst()),
                                            String.valueOf(routeItem.getSeaterDiscount()),
                                            String.valueOf(routeItem.getSleeperDiscount()),
                                            String.valueOf(routeItem.getSemiSleeperDiscount()),
                                            String.valueOf(routeItem.getSeaterConvenienceFee()),
                                            String.valueOf(routeItem.getSleeperConvenienceFee()),
                                            String.valueOf(routeItem.getSemiSleeperConvenienceFee()),
                                            routeItem.getSeatType(),
                                            String.valueOf(routeItem.getMinFare()),
                                            String.valueOf(routeItem.getMaxFare()),
                                            routeItem.getBusNumber(),
                                            routeItem.getServiceNumber(),
                                            String.valueOf(routeItem.getOperatorId())
                                    );
                                    altReservationHelper.setAmenityIds(routeItem.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();

                                    String jsonClasses = gson.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = gson.toJson(boardingTimes);
                                    altReservationHelper.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = gson.toJson(boardingCodes);
                                    altReservationHelper.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = gson.toJson(boardingPlaces);
                                    altReservationHelper.setBoardingPlaces(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                } else {
                                    bookingStore.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getReservationId(),
                                            routeItem.getOriginId(),
                                            routeItem.getDestinationId(),
                                            routeItem.getOriginName(),
                                            routeItem.getDestinationName(),
                                            routeItem.getTravelDate(),
                                            routeItem.getOperatorName(),
                                            routeItem.getServiceName(),
                                            routeItem.getBusDescription(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getBusType(),
                                            routeItem.getDuration(),
                                            routeItem.getCoachNumber(),
                                            routeItem.getBusModel(),
                                            routeItem.getCancellationPolicy(),
                                            String.valueOf(routeItem.getSeaterFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            String.valueOf(routeItem.getSeaterServiceTax()),
                                            String.valueOf(routeItem.getSleeperServiceTax()),
                                            String.valueOf(routeItem.getSemiSleeperServiceTax()),
                                            routeItem.getBoardingPoints(),
                                            routeItem.getDroppingPoints(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTotalSeats(),
                                            String.valueOf(routeItem.getSeaterBaseFare()),
                                            String.valueOf(routeItem.getSleeperBaseFare()),
                                            String.valueOf(routeItem.getSemiSleeperBaseFare()),
                                            String.valueOf(routeItem.getSeaterGst()),
                                            String.valueOf(routeItem.getSleeperGst()),
                                            String.valueOf(routeItem.getSemiSleeperGst()),
                                            String.valueOf(routeItem.getSeaterDiscount()),
                                            String.valueOf(routeItem.getSleeperDiscount()),
                                            String.valueOf(routeItem.getSemiSleeperDiscount()),
                                            String.valueOf(routeItem.getSeaterConvenienceFee()),
                                            String.valueOf(routeItem.getSleeperConvenienceFee()),
                                            String.valueOf(routeItem.getSemiSleeperConvenienceFee()),
                                            routeItem.getSeatType(),
                                            String.valueOf(routeItem.getMinFare()),
                                            String.valueOf(routeItem.getMaxFare()),
                                            routeItem.getBusNumber(),
                                            routeItem.getServiceNumber(),
                                            String.valueOf(routeItem.getOperatorId())
                                    );
                                    bookingStore.setAmenityIds(routeItem.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();

                                    String jsonClasses = gson.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = gson.toJson(boardingTimes);
                                    bookingStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = gson.toJson(boardingCodes);
                                    bookingStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = gson.toJson(boardingPlaces);
                                    bookingStore.setBoardingPlaces(jsonBoardingPoint);

                                    Intent intent = new Intent(AvailableRoutesActivityV2.this, SeatArrangementActivity.class);
                                    startActivity(intent);
                                    ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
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
                        // other than "0", "1" or "2", fareList stays empty and the route keeps
                        // the minFare it came with.
                        if (!fareList.isEmpty())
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
                                            routeItem.getReservationId(),
                                            routeItem.getOriginId(),
                                            routeItem.getDestinationId(),
                                            routeItem.getOriginName(),
                                            routeItem.getDestinationName(),
                                            routeItem.getTravelDate(),
                                            routeItem.getOperatorName(),
                                            routeItem.getServiceName(),
                                            routeItem.getBusDescription(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getBusType(),
                                            routeItem.getDuration(),
                                            routeItem.getCoachNumber(),
                                            routeItem.getBusModel(),
                                            routeItem.getCancellationPolicy(),
                                            String.valueOf(routeItem.getSeaterFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            String.valueOf(routeItem.getSeaterServiceTax()),
                                            String.valueOf(routeItem.getSleeperServiceTax()),
                                            String.valueOf(routeItem.getSemiSleeperServiceTax()),
                                            routeItem.getBoardingPoints(),
                                            routeItem.getDroppingPoints(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTotalSeats(),
                                            String.valueOf(routeItem.getSeaterBaseFare()),
                                            String.valueOf(routeItem.getSleeperBaseFare()),
                                            String.valueOf(routeItem.getSemiSleeperBaseFare()),
                                            String.valueOf(routeItem.getSeaterGst()),
                                            String.valueOf(routeItem.getSleeperGst()),
                                            String.valueOf(routeItem.getSemiSleeperGst()),
                                            String.valueOf(routeItem.getSeaterDiscount()),
                                            String.valueOf(routeItem.getSleeperDiscount()),
                                            String.valueOf(routeItem.getSemiSleeperDiscount()),
                                            String.valueOf(routeItem.getSeaterConvenienceFee()),
                                            String.valueOf(routeItem.getSleeperConvenienceFee()),
                                            String.valueOf(routeItem.getSemiSleeperConvenienceFee()),
                                            routeItem.getSeatType(),
                                            String.valueOf(routeItem.getMinFare()),
                                            String.valueOf(routeItem.getMaxFare()),
                                            routeItem.getBusNumber(),
                                            routeItem.getServiceNumber(),
                                            String.valueOf(routeItem.getOperatorId())
                                    );
                                    passengerStore.setAmenityIds(routeItem.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();

                                    String jsonClasses = gson.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = gson.toJson(boardingTimes);
                                    passengerStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = gson.toJson(boardingCodes);
                                    passengerStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = gson.toJson(boardingPlaces);
                                    passengerStore.setBoardingPlaces(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                } else if (sessionStore.getTripType() == 2) {
                                    altReservationHelper.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getReservationId(),
                                            routeItem.getOriginId(),
                                            routeItem.getDestinationId(),
                                            routeItem.getOriginName(),
                                            routeItem.getDestinationName(),
                                            routeItem.getTravelDate(),
                                            routeItem.getOperatorName(),
                                            routeItem.getServiceName(),
                                            routeItem.getBusDescription(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getBusType(),
                                            routeItem.getDuration(),
                                            routeItem.getCoachNumber(),
                                            routeItem.getBusModel(),
                                            routeItem.getCancellationPolicy(),
                                            String.valueOf(routeItem.getSeaterFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            String.valueOf(routeItem.getSeaterServiceTax()),
                                            String.valueOf(routeItem.getSleeperServiceTax()),
                                            String.valueOf(routeItem.getSemiSleeperServiceTax()),
                                            routeItem.getBoardingPoints(),
                                            routeItem.getDroppingPoints(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTotalSeats(),
                                            String.valueOf(routeItem.getSeaterBaseFare()),
                                            String.valueOf(routeItem.getSleeperBaseFare()),
                                            String.valueOf(routeItem.getSemiSleeperBaseFare()),
                                            String.valueOf(routeItem.getSeaterGst()),
                                            String.valueOf(routeItem.getSleeperGst()),
                                            String.valueOf(routeItem.getSemiSleeperGst()),
                                            String.valueOf(routeItem.getSeaterDiscount()),
                                            String.valueOf(routeItem.getSleeperDiscount()),
                                            String.valueOf(routeItem.getSemiSleeperDiscount()),
                                            String.valueOf(routeItem.getSeaterConvenienceFee()),
                                            String.valueOf(routeItem.getSleeperConvenienceFee()),
                                            String.valueOf(routeItem.getSemiSleeperConvenienceFee()),
                                            routeItem.getSeatType(),
                                            String.valueOf(routeItem.getMinFare()),
                                            String.valueOf(routeItem.getMaxFare()),
                                            routeItem.getBusNumber(),
                                            routeItem.getServiceNumber(),
                                            String.valueOf(routeItem.getOperatorId())
                                    );
                                    altReservationHelper.setAmenityIds(routeItem.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();

                                    String jsonClasses = gson.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = gson.toJson(boardingTimes);
                                    altReservationHelper.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = gson.toJson(boardingCodes);
                                    altReservationHelper.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = gson.toJson(boardingPlaces);
                                    altReservationHelper.setBoardingPlaces(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    // The transition call is wrapped in a try here. The seat
                                    // screen has already been started either way.
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    bookingStore.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getReservationId(),
                                            routeItem.getOriginId(),
                                            routeItem.getDestinationId(),
                                            routeItem.getOriginName(),
                                            routeItem.getDestinationName(),
                                            routeItem.getTravelDate(),
                                            routeItem.getOperatorName(),
                                            routeItem.getServiceName(),
                                            routeItem.getBusDescription(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getBusType(),
                                            routeItem.getDuration(),
                                            routeItem.getCoachNumber(),
                                            routeItem.getBusModel(),
                                            routeItem.getCancellationPolicy(),
                                            String.valueOf(routeItem.getSeaterFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            String.valueOf(routeItem.getSeaterServiceTax()),
                                            String.valueOf(routeItem.getSleeperServiceTax()),
                                            String.valueOf(routeItem.getSemiSleeperServiceTax()),
                                            routeItem.getBoardingPoints(),
                                            routeItem.getDroppingPoints(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTotalSeats(),
                                            String.valueOf(routeItem.getSeaterBaseFare()),
                                            String.valueOf(routeItem.getSleeperBaseFare()),
                                            String.valueOf(routeItem.getSemiSleeperBaseFare()),
                                            String.valueOf(routeItem.getSeaterGst()),
                                            String.valueOf(routeItem.getSleeperGst()),
                                            String.valueOf(routeItem.getSemiSleeperGst()),
                                            String.valueOf(routeItem.getSeaterDiscount()),
                                            String.valueOf(routeItem.getSleeperDiscount()),
                                            String.valueOf(routeItem.getSemiSleeperDiscount()),
                                            String.valueOf(routeItem.getSeaterConvenienceFee()),
                                            String.valueOf(routeItem.getSleeperConvenienceFee()),
                                            String.valueOf(routeItem.getSemiSleeperConvenienceFee()),
                                            routeItem.getSeatType(),
                                            String.valueOf(routeItem.getMinFare()),
                                            String.valueOf(routeItem.getMaxFare()),
                                            routeItem.getBusNumber(),
                                            routeItem.getServiceNumber(),
                                            String.valueOf(routeItem.getOperatorId())
                                    );
                                    bookingStore.setAmenityIds(routeItem.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();

                                    String jsonClasses = gson.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = gson.toJson(boardingTimes);
                                    bookingStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = gson.toJson(boardingCodes);
                                    bookingStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = gson.toJson(boardingPlaces);
                                    bookingStore.setBoardingPlaces(jsonBoardingPoint);

                                    Intent intent = new Intent(AvailableRoutesActivityV2.this, SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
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

                    // seatsArrowAngle starts at 90, so the first tap sorts fewest available seats
                    // first and sets 180. Each later tap flips between most seats first (360) and
                    // fewest first (180).
                    if (seatsArrowAngle == 180f) {
                        binding.ivSortSeats.setRotation(360);
                        seatsArrowAngle = 360;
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
                        seatsArrowAngle = 180;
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
                                            routeItem.getReservationId(),
                                            routeItem.getOriginId(),
                                            routeItem.getDestinationId(),
                                            routeItem.getOriginName(),
                                            routeItem.getDestinationName(),
                                            routeItem.getTravelDate(),
                                            routeItem.getOperatorName(),
                                            routeItem.getServiceName(),
                                            routeItem.getBusDescription(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getBusType(),
                                            routeItem.getDuration(),
                                            routeItem.getCoachNumber(),
                                            routeItem.getBusModel(),
                                            routeItem.getCancellationPolicy(),
                                            String.valueOf(routeItem.getSeaterFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            String.valueOf(routeItem.getSeaterServiceTax()),
                                            String.valueOf(routeItem.getSleeperServiceTax()),
                                            String.valueOf(routeItem.getSemiSleeperServiceTax()),
                                            routeItem.getBoardingPoints(),
                                            routeItem.getDroppingPoints(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTotalSeats(),
                                            String.valueOf(routeItem.getSeaterBaseFare()),
                                            String.valueOf(routeItem.getSleeperBaseFare()),
                                            String.valueOf(routeItem.getSemiSleeperBaseFare()),
                                            String.valueOf(routeItem.getSeaterGst()),
                                            String.valueOf(routeItem.getSleeperGst()),
                                            String.valueOf(routeItem.getSemiSleeperGst()),
                                            String.valueOf(routeItem.getSeaterDiscount()),
                                            String.valueOf(routeItem.getSleeperDiscount()),
                                            String.valueOf(routeItem.getSemiSleeperDiscount()),
                                            String.valueOf(routeItem.getSeaterConvenienceFee()),
                                            String.valueOf(routeItem.getSleeperConvenienceFee()),
                                            String.valueOf(routeItem.getSemiSleeperConvenienceFee()),
                                            routeItem.getSeatType(),
                                            String.valueOf(routeItem.getMinFare()),
                                            String.valueOf(routeItem.getMaxFare()),
                                            routeItem.getBusNumber(),
                                            routeItem.getServiceNumber(),
                                            String.valueOf(routeItem.getOperatorId())
                                    );
                                    passengerStore.setAmenityIds(routeItem.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();

                                    String jsonClasses = gson.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = gson.toJson(boardingTimes);
                                    passengerStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = gson.toJson(boardingCodes);
                                    passengerStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = gson.toJson(boardingPlaces);
                                    passengerStore.setBoardingPlaces(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else if (sessionStore.getTripType() == 2) {
                                    altReservationHelper.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getReservationId(),
                                            routeItem.getOriginId(),
                                            routeItem.getDestinationId(),
                                            routeItem.getOriginName(),
                                            routeItem.getDestinationName(),
                                            routeItem.getTravelDate(),
                                            routeItem.getOperatorName(),
                                            routeItem.getServiceName(),
                                            routeItem.getBusDescription(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getBusType(),
                                            routeItem.getDuration(),
                                            routeItem.getCoachNumber(),
                                            routeItem.getBusModel(),
                                            routeItem.getCancellationPolicy(),
                                            String.valueOf(routeItem.getSeaterFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            String.valueOf(routeItem.getSeaterServiceTax()),
                                            String.valueOf(routeItem.getSleeperServiceTax()),
                                            String.valueOf(routeItem.getSemiSleeperServiceTax()),
                                            routeItem.getBoardingPoints(),
                                            routeItem.getDroppingPoints(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTotalSeats(),
                                            String.valueOf(routeItem.getSeaterBaseFare()),
                                            String.valueOf(routeItem.getSleeperBaseFare()),
                                            String.valueOf(routeItem.getSemiSleeperBaseFare()),
                                            String.valueOf(routeItem.getSeaterGst()),
                                            String.valueOf(routeItem.getSleeperGst()),
                                            String.valueOf(routeItem.getSemiSleeperGst()),
                                            String.valueOf(routeItem.getSeaterDiscount()),
                                            String.valueOf(routeItem.getSleeperDiscount()),
                                            String.valueOf(routeItem.getSemiSleeperDiscount()),
                                            String.valueOf(routeItem.getSeaterConvenienceFee()),
                                            String.valueOf(routeItem.getSleeperConvenienceFee()),
                                            String.valueOf(routeItem.getSemiSleeperConvenienceFee()),
                                            routeItem.getSeatType(),
                                            String.valueOf(routeItem.getMinFare()),
                                            String.valueOf(routeItem.getMaxFare()),
                                            routeItem.getBusNumber(),
                                            routeItem.getServiceNumber(),
                                            String.valueOf(routeItem.getOperatorId())
                                    );
                                    altReservationHelper.setAmenityIds(routeItem.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();

                                    String jsonClasses = gson.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = gson.toJson(boardingTimes);
                                    altReservationHelper.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = gson.toJson(boardingCodes);
                                    altReservationHelper.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = gson.toJson(boardingPlaces);
                                    altReservationHelper.setBoardingPlaces(jsonBoardingPoint);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    bookingStore.saveRoute(
                                            routeItem.getRouteId(),
                                            routeItem.getReservationId(),
                                            routeItem.getOriginId(),
                                            routeItem.getDestinationId(),
                                            routeItem.getOriginName(),
                                            routeItem.getDestinationName(),
                                            routeItem.getTravelDate(),
                                            routeItem.getOperatorName(),
                                            routeItem.getServiceName(),
                                            routeItem.getBusDescription(),
                                            routeItem.getDepartureTime(),
                                            routeItem.getArrivalTime(),
                                            routeItem.getBusType(),
                                            routeItem.getDuration(),
                                            routeItem.getCoachNumber(),
                                            routeItem.getBusModel(),
                                            routeItem.getCancellationPolicy(),
                                            String.valueOf(routeItem.getSeaterFare()),
                                            String.valueOf(routeItem.getSleeperFare()),
                                            String.valueOf(routeItem.getSemiSleeperFare()),
                                            String.valueOf(routeItem.getSeaterServiceTax()),
                                            String.valueOf(routeItem.getSleeperServiceTax()),
                                            String.valueOf(routeItem.getSemiSleeperServiceTax()),
                                            routeItem.getBoardingPoints(),
                                            routeItem.getDroppingPoints(),
                                            routeItem.getAvailableSeats(),
                                            routeItem.getTotalSeats(),
                                            String.valueOf(routeItem.getSeaterBaseFare()),
                                            String.valueOf(routeItem.getSleeperBaseFare()),
                                            String.valueOf(routeItem.getSemiSleeperBaseFare()),
                                            String.valueOf(routeItem.getSeaterGst()),
                                            String.valueOf(routeItem.getSleeperGst()),
                                            String.valueOf(routeItem.getSemiSleeperGst()),
                                            String.valueOf(routeItem.getSeaterDiscount()),
                                            String.valueOf(routeItem.getSleeperDiscount()),
                                            String.valueOf(routeItem.getSemiSleeperDiscount()),
                                            String.valueOf(routeItem.getSeaterConvenienceFee()),
                                            String.valueOf(routeItem.getSleeperConvenienceFee()),
                                            String.valueOf(routeItem.getSemiSleeperConvenienceFee()),
                                            routeItem.getSeatType(),
                                            String.valueOf(routeItem.getMinFare()),
                                            String.valueOf(routeItem.getMaxFare()),
                                            routeItem.getBusNumber(),
                                            routeItem.getServiceNumber(),
                                            String.valueOf(routeItem.getOperatorId())
                                    );
                                    bookingStore.setAmenityIds(routeItem.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (routeItem.getBoardingDetails() != null && !routeItem.getBoardingDetails().equals("")) {
                                        if (routeItem.getBoardingDetails().contains("#")) {
                                            String[] boardingArray1 = routeItem.getBoardingDetails().split("#");
                                            for (int i = 0; i < boardingArray1.length; i++) {
                                                String[] boardingArray2 = boardingArray1[i].split("\\|");
                                                if (boardingArray2.length == 1) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 2) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add("");
                                                } else if (boardingArray2.length == 3) {
                                                    boardingPlaces.add(boardingArray2[0]);
                                                    boardingCodes.add(boardingArray2[1]);
                                                    boardingTimes.add(boardingArray2[2]);
                                                }
                                            }
                                        } else {
                                            String[] boardingArray = routeItem.getBoardingDetails().split("\\|");
                                            if (boardingArray.length == 1) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 2) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add("");
                                            } else if (boardingArray.length == 3) {
                                                boardingPlaces.add(boardingArray[0]);
                                                boardingCodes.add(boardingArray[1]);
                                                boardingTimes.add(boardingArray[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();

                                    String jsonClasses = gson.toJson(classes);
                                    sessionStore.setClassesJson(jsonClasses);

                                    String jsonBoardingTime = gson.toJson(boardingTimes);
                                    bookingStore.setBoardingTimes(jsonBoardingTime);

                                    String jsonBoardingCode = gson.toJson(boardingCodes);
                                    bookingStore.setBoardingCodes(jsonBoardingCode);

                                    String jsonBoardingPoint = gson.toJson(boardingPlaces);
                                    bookingStore.setBoardingPlaces(jsonBoardingPoint);

                                    Intent intent = new Intent(AvailableRoutesActivityV2.this, SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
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
                    previousDay = calendar.getTime();

                    // Here fromCity holds the dd-MM-yyyy string and toCity the full day name, the
                    // pair the session date setters take.
                    fromCity = dateFormat.format(previousDay);

                    toCity = dayNameFormat.format(previousDay);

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
                                sessionStore.getAuthKey(),
                                sessionStore.getAuthToken(),
                                String.valueOf(sessionStore.getUserId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.APP_KEY,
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
                                sessionStore.getAuthKey(),
                                sessionStore.getAuthToken(),
                                String.valueOf(sessionStore.getUserId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.APP_KEY,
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
                                sessionStore.getAuthKey(),
                                sessionStore.getAuthToken(),
                                String.valueOf(sessionStore.getUserId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.APP_KEY,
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
                                sessionStore.getAuthKey(),
                                sessionStore.getAuthToken(),
                                String.valueOf(sessionStore.getUserId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.APP_KEY,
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
                    nextDay = calendar.getTime();

                    fromCity = dateFormat.format(nextDay);

                    toCity = dayNameFormat.format(nextDay);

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
                                sessionStore.getAuthKey(),
                                sessionStore.getAuthToken(),
                                String.valueOf(sessionStore.getUserId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.APP_KEY,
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
                                sessionStore.getAuthKey(),
                                sessionStore.getAuthToken(),
                                String.valueOf(sessionStore.getUserId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.APP_KEY,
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
                                sessionStore.getAuthKey(),
                                sessionStore.getAuthToken(),
                                String.valueOf(sessionStore.getUserId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.APP_KEY,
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
                                sessionStore.getAuthKey(),
                                sessionStore.getAuthToken(),
                                String.valueOf(sessionStore.getUserId()),
                                "sampleoperator",
                                sessionStore.getAppVersion(),
                                sessionStore.getDeviceId(),
                                2,
                                AppConstants.APP_KEY,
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


    /**
     * Fetches routes for r and, on status 1, labels the trip date, counts bookable routes, sets
     * the next-day hint, saves the search and then renders the list. Any other status clears the
     * list.
     */
    private void loadAvailableRoutes(RoutesRequest r) {
        progressHelper.show("Loading....");

        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the view updates
        // below run directly.
        apiService.GetAvailableRoutes_STax(r).enqueue(new Callback<AmenitiesResponse>() {
            @Override
            public void onResponse(Call<AmenitiesResponse> call, Response<AmenitiesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressHelper.dismiss();
                    if (response.body().getStatus() == 1) {
                        // The trip label follows the session flags. Trip type 3 with multi-trip is
                        // "Trip 3". Trip type 2 uses the return date, labelled "Trip 2" for
                        // multi-trip and "Return Trip" otherwise. Everything else uses the onward
                        // date, as "Trip 1" or "Onward Trip".
                        if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                            try {
                                selectedDate = dateFormat.parse(sessionStore.getTrip3Date());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            displayDate = apiDateFormat.format(selectedDate);
                            binding.tvTripTitle.setText("Trip 3 | "+displayDate);
                        } else if (!sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                            try {
                                selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            displayDate = apiDateFormat.format(selectedDate);
                            binding.tvTripTitle.setText("Return Trip | " + displayDate);
                        } else if (sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                            try {
                                selectedDate = dateFormat.parse(sessionStore.getSecondTripDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            displayDate = apiDateFormat.format(selectedDate);
                            binding.tvTripTitle.setText("Trip 2 | " + displayDate);
                        }
                        else {
                            try {
                                selectedDate = dateFormat.parse(sessionStore.getJourneyDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            displayDate = apiDateFormat.format(selectedDate);
                            if (sessionStore.isMultiCity()) {
                                binding.tvTripTitle.setText("Trip 1 | " + displayDate);
                            } else {
                                binding.tvTripTitle.setText("Onward Trip | " + displayDate);
                            }
                        }

                        // When status is 1 but the route list is missing, none of the
                        // views below are touched. An empty list replaces the earlier routes and
                        // ends in the empty state below.
                        if (response.body().getData().getRouteItems() != null) {
                            allRoutes = response.body().getData().getRouteItems();
                            classes = response.body().getData().getAmenities();
                            // This is reset before counting so a repeated response does not add to
                            // the previous total. Only routes with availability 1 count, and a
                            // count of zero hides the next-date hint.
                            availableCount = 0;
                            for (int i = 0; i < allRoutes.size(); i++)
                                if (allRoutes.get(i).getAvailability() == 1) availableCount++;

                            binding.llNoRoutes.setVisibility(View.GONE);
                            binding.tvNoRoutes.setVisibility(View.GONE);
                            String lastDate = sessionStore.getJourneyDate();
                            // Session dates are held as "dd-MM-yyyy", so parsing and formatting
                            // both use that pattern.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            Calendar calendar = Calendar.getInstance();
                            try {
                                Date date = simpleDateFormat.parse(lastDate);
                                calendar.setTime(date);
                                // Adding to DAY_OF_MONTH rolls the month and year over, so the
                                // last day of a month yields day 01 of the next month.
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                                nextDate = simpleDateFormat.format(calendar.getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The return date is optional. When it is empty, parsing is skipped
                            // and lastDateStr keeps its earlier value.
                            lastEndDate = sessionStore.getSecondTripDate();
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                            Calendar calendar1 = Calendar.getInstance();
                            if (!TextUtils.isEmpty(lastEndDate)) {
                                try {
                                    Date lastEndDate1 = simpleDateFormat1.parse(lastEndDate);
                                    calendar1.setTime(lastEndDate1);
                                    calendar1.add(Calendar.DAY_OF_MONTH, 1);
                                    lastDateStr = simpleDateFormat1.format(calendar1.getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (availableCount > 0) {
                                binding.tvNextDate.setVisibility(View.VISIBLE);
                                // Trip type 2 offers the day after the return date, and every
                                // other type offers the day after the onward date.
                                if (sessionStore.getTripType() == 2) {
                                    binding.tvNextDate.setText(getResources().getString(R.string.firststring) + lastEndDate + getResources().getString(R.string.laststring) + lastDateStr);
                                } else {
                                    binding.tvNextDate.setText(getResources().getString(R.string.firststring) + lastDate + getResources().getString(R.string.laststring) + nextDate);
                                }
                            } else {
                                binding.tvNextDate.setVisibility(View.GONE);
                            }

                            if (allRoutes != null && allRoutes.size() > 0) {
                                buildStopOptions();
                                updateSwapVisibility();

                                // This helper is opened for each successful response and closed
                                // once the recent search is stored.
                                DatabaseHelper databaseHelper=new DatabaseHelper(AvailableRoutesActivityV2.this);
                                // ✅ Save Recent Search
                                try {
                                    RecentSearch search = new RecentSearch();
                                    // City ids are stored as strings, and the date is the onward
                                    // date whatever the current trip leg is.
                                    search.setFromCityId(String.valueOf(sessionStore.getFromCityId()));
                                    search.setToCityId(String.valueOf(sessionStore.getToCityId()));
                                    search.setFromCityName(sessionStore.getFromCityName());
                                    search.setToCityName(sessionStore.getToCityName());
                                    search.setDate(sessionStore.getJourneyDate()); // format "dd-MM-yyyy"
                                    databaseHelper.saveRecentSearch(search);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                databaseHelper.close();

                                // ✅ Save Multi-Trip Route if Applicable
                                if (sessionStore.isMultiCity() && sessionStore.getTripType() == 2) {
                                    try {
                                        // A single record holds both the onward and the return
                                        // city pairs, dated with the onward date.
                                        RouteDetailRecord routeDetail = new RouteDetailRecord();
                                        routeDetail.setFromCityId(String.valueOf(sessionStore.getFromCityId()));
                                        routeDetail.setToCityId(String.valueOf(sessionStore.getToCityId()));
                                        routeDetail.setFromCityName(sessionStore.getFromCityName());
                                        routeDetail.setToCityName(sessionStore.getToCityName());
                                        routeDetail.setReturnFromCityId(String.valueOf(sessionStore.getTrip2FromCityId()));
                                        routeDetail.setReturnToCityId(String.valueOf(sessionStore.getTrip2ToCityId()));
                                        routeDetail.setReturnFromCityName(sessionStore.getTrip2FromCityName());
                                        routeDetail.setReturnToCityName(sessionStore.getTrip2ToCityName());
                                        routeDetail.setDate(sessionStore.getJourneyDate());
                                        databaseHelper.saveRouteDetail(routeDetail);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    databaseHelper.close();
                                }

                                binding.rvRoutes.setVisibility(View.VISIBLE);
                                // With the switch off and no filters applied, the full list is
                                // shown. Otherwise the active filters are re-run on the new
                                // allRoutes so the list matches the filter state.
                                if (!binding.cbFilterApplied.isChecked() && !filtersApplied) refreshRouteList();
                                else applyFilters();
                            } else {
                                // The adapter is dropped so routes from an earlier search are not
                                // left on screen behind the empty-state message.
                                binding.rvRoutes.setAdapter(null);
                                binding.rvRoutes.setVisibility(View.GONE);
                                binding.llNoRoutes.setVisibility(View.VISIBLE);
                                binding.tvNoRoutes.setVisibility(View.VISIBLE);
                            }

                        }

                    } else {

                        // A status other than 1 is treated the same as no routes: the list is
                        // cleared and the empty state is shown.
                        binding.rvRoutes.setAdapter(null);
                        binding.rvRoutes.setVisibility(View.GONE);
                        binding.llNoRoutes.setVisibility(View.VISIBLE);
                        binding.tvNoRoutes.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    progressHelper.dismiss();
                    Toast.makeText(AvailableRoutesActivityV2.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AmenitiesResponse> call, Throwable t) {
                // On a transport failure the dialog is hidden and the list is cleared before the
                // error screen opens. This activity stays underneath it on the back stack.
                progressHelper.dismiss();
                binding.rvRoutes.setAdapter(null);
                binding.rvRoutes.setVisibility(View.GONE);
                Intent intent = new Intent(AvailableRoutesActivityV2.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Rebuilds filteredRoutes from allRoutes by running the bus type, class name, amenity, seat
     * type, departure window, boarding point and dropping point filters in sequence. It also
     * updates the indicator icons and binds a new adapter, or shows the empty state when nothing
     * remains.
     */
    public void applyFilters() {
        ArrayList<RouteItem> removedItems = new ArrayList<>();

        // When allRoutes is null or empty, nothing is touched, so the indicators, the list and the
        // empty-state views keep whatever they showed before.
        if (allRoutes != null && allRoutes.size() > 0) {
            // Filters work on a copy so that removals never alter allRoutes and filters can be
            // reapplied from the full list.
            filteredRoutes = new ArrayList<>(allRoutes);

            // busTypeFilters2, amenityFilters, seatTypeFilters and amenities are read here before
            // their later null checks, so they must be non-null whenever allRoutes has entries.
            if (busTypeFilters2.contains("0")) binding.ivNonAcBusTick.setVisibility(View.VISIBLE);
            else binding.ivNonAcBusTick.setVisibility(View.INVISIBLE);

            if (busTypeFilters2.contains("1")) binding.ivAcBusTick.setVisibility(View.VISIBLE);
            else binding.ivAcBusTick.setVisibility(View.INVISIBLE);

            /**
             * amenities filter calculations
             */
            if (amenityFilters.contains("1")) binding.ivNoDinnerBreakTick.setVisibility(View.VISIBLE);
            else binding.ivNoDinnerBreakTick.setVisibility(View.INVISIBLE);

            /**
             * seat type filters calculations
             */
            if (seatTypeFilters.contains("1")) binding.ivSeaterTick.setVisibility(View.VISIBLE);
            else binding.ivSeaterTick.setVisibility(View.INVISIBLE);

            // INVISIBLE keeps each indicator's layout space, so the filter bar does not shift when
            // selections change.
            if (seatTypeFilters.contains("2")) binding.ivSleeperTick.setVisibility(View.VISIBLE);
            else binding.ivSleeperTick.setVisibility(View.INVISIBLE);

            /**
             * class type filter calculations
             */
            if (amenities.contains("Grand")) binding.ivGrandTick.setVisibility(View.VISIBLE);
            else binding.ivGrandTick.setVisibility(View.INVISIBLE);

            if (amenities.contains("Platinum")) binding.ivPlatinumTick.setVisibility(View.VISIBLE);
            else binding.ivPlatinumTick.setVisibility(View.INVISIBLE);


            // With both bus-type values selected every route passes, so filtering is skipped. With
            // one value selected, a route must have getBusType() equal to it to remain.
            if (busTypeFilters2 != null && busTypeFilters2.size() > 0 && busTypeFilters2.size() != 2) {

                for (int i = 0; i < busTypeFilters2.size(); i++) {
                    for (int j = 0; j < filteredRoutes.size(); j++) {
                        if (Integer.parseInt(busTypeFilters2.get(i)) != filteredRoutes.get(j).getBusType()) {
                            removedItems.add(filteredRoutes.get(j));
                        }
                    }
                }

                // Removal uses RouteItem equality, and an item already absent from filteredRoutes
                // is simply left alone.
                for (RouteItem item : removedItems) {
                    filteredRoutes.remove(item);
                }
            }

            // A null or empty class selection leaves every route in place.
            if (amenities != null && amenities.size() > 0) {
                // Every selected class name must appear within the route's service name, so
                // selecting several names narrows the list rather than widening it.
                for (int i = 0; i < amenities.size(); i++) {
                    for (int j = 0; j < filteredRoutes.size(); j++) {
                        if (!filteredRoutes.get(j).getServiceName().contains(amenities.get(i))) {
                            removedItems.add(filteredRoutes.get(j));
                        }
                    }
                }

                for (RouteItem item : removedItems) {
                    filteredRoutes.remove(item);
                }
            }

            if (amenityFilters != null && amenityFilters.size() > 0) {

                // Each selected amenity value must equal getAmenityType(), parsed as an integer,
                // for the route to remain.
                for (int i = 0; i < amenityFilters.size(); i++) {
                    for (int j = 0; j < filteredRoutes.size(); j++) {
                        if (Integer.parseInt(amenityFilters.get(i)) != filteredRoutes.get(j).getNoDinnerBreak()) {
                            removedItems.add(filteredRoutes.get(j));
                        }
                    }
                }

                for (RouteItem item : removedItems) {
                    filteredRoutes.remove(item);
                }
            }

            // A null or empty seat selection leaves every route in place.
            if (seatTypeFilters != null && seatTypeFilters.size() > 0) {

                // Choosing both seat types means no restriction. Routes with seat type 3 always
                // survive this pass, whichever single seat type is chosen.
                if (seatTypeFilters.size() != 2) {
                    for (int i = 0; i < seatTypeFilters.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {
                            if (Integer.parseInt(seatTypeFilters.get(i)) != filteredRoutes.get(j).getSeatType() && filteredRoutes.get(j).getSeatType() != 3) {
                                removedItems.add(filteredRoutes.get(j));
                            }
                        }
                    }

                    for (RouteItem item : removedItems) {
                        filteredRoutes.remove(item);
                    }
                }
            }

            // A null or empty time-window selection leaves every route in place.
            if (busTypeFilters != null && busTypeFilters.size() > 0) {

                // Selecting all four departure windows means no time restriction, so the pass is
                // skipped. Values "1" to "4" map to 6 AM–12 PM, 12 PM–6 PM, 6 PM–11:59 PM and 12
                // AM–6 AM.
                if (busTypeFilters.size() != 4) {

                    // Earlier passes let removedItems grow, and re-removing a route that is
                    // already gone has no effect. This pass and the two point passes empty it
                    // first, so a route is queued once for each ticked value it does not match
                    // and goes only when it matches none of them.
                    removedItems.clear();

                    for (int i = 0; i < busTypeFilters.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {

                            if (busTypeFilters.get(i).equals("1")) {

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH);
                                Date sd1 = null;
                                try {
                                    // All three times are parsed onto today's date, so only the
                                    // time of day is compared. This requires dateFormat to produce
                                    // "dd-MM-yyyy" and getDepartureTime() to be in "h:mm a" form,
                                    // such as "9:30 PM".
                                    sd1 = sdf.parse(dateFormat.format(new Date()) + " 6:00 AM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startTime = Calendar.getInstance();
                                startTime.setTime(sd1);

                                Date ed1 = null;
                                try {
                                    ed1 = sdf.parse(dateFormat.format(new Date()) + " 12:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endTime = Calendar.getInstance();
                                endTime.setTime(ed1);

                                Date ct1 = null;
                                try {
                                    ct1 = sdf.parse(dateFormat.format(new Date()) + " " + filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                Calendar routeStartTime = Calendar.getInstance();
                                routeStartTime.setTime(ct1);

                                // A departure is kept only inside the half-open window [start,
                                // end). For the "1" window, 6:00 AM and 9:30 AM are kept, while
                                // 12:00 PM and 5:45 AM are removed. A departure that fails to
                                // parse leaves ct1 null and is not removed here.
                                if ((ct1 != null && ct1.after(sd1) && !ct1.before(ed1)) || (ct1 != null && ct1.before(sd1))) {
                                    removedItems.add(filteredRoutes.get(j));
                                }
                            }

                            if (busTypeFilters.get(i).equals("2")) {

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH);
                                Date sd1 = null;
                                try {
                                    sd1 = sdf.parse(dateFormat.format(new Date()) + " 12:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startTime = Calendar.getInstance();
                                startTime.setTime(sd1);

                                Date ed1 = null;
                                try {
                                    ed1 = sdf.parse(dateFormat.format(new Date()) + " 6:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endTime = Calendar.getInstance();
                                endTime.setTime(ed1);

                                Date ct1 = null;
                                try {
                                    ct1 = sdf.parse(dateFormat.format(new Date()) + " " + filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                Calendar routeStartTime = Calendar.getInstance();
                                routeStartTime.setTime(ct1);

                                if ((ct1 != null && ct1.after(sd1) && !ct1.before(ed1)) || (ct1 != null && ct1.before(sd1))) {
                                    removedItems.add(filteredRoutes.get(j));
                                }
                            }

                            if (busTypeFilters.get(i).equals("3")) {

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH);
                                Date sd1 = null;
                                try {
                                    sd1 = sdf.parse(dateFormat.format(new Date()) + " 6:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startTime = Calendar.getInstance();
                                startTime.setTime(sd1);

                                Date ed1 = null;
                                try {
                                    ed1 = sdf.parse(dateFormat.format(new Date()) + " 11:59 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endTime = Calendar.getInstance();
                                endTime.setTime(ed1);

                                Date ct1 = null;
                                try {
                                    ct1 = sdf.parse(dateFormat.format(new Date()) + " " + filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                Calendar routeStartTime = Calendar.getInstance();
                                routeStartTime.setTime(ct1);

                                if ((ct1 != null && ct1.after(sd1) && !ct1.before(ed1)) || (ct1 != null && ct1.before(sd1))) {
                                    removedItems.add(filteredRoutes.get(j));
                                }
                            }

                            if (busTypeFilters.get(i).equals("4")) {

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH);
                                Date sd1 = null;
                                try {
                                    sd1 = sdf.parse(dateFormat.format(new Date()) + " 12:00 AM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startTime = Calendar.getInstance();
                                startTime.setTime(sd1);

                                Date ed1 = null;
                                try {
                                    ed1 = sdf.parse(dateFormat.format(new Date()) + " 6:00 AM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endTime = Calendar.getInstance();
                                endTime.setTime(ed1);

                                Date ct1 = null;
                                try {
                                    ct1 = sdf.parse(dateFormat.format(new Date()) + " " + filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                Calendar routeStartTime = Calendar.getInstance();
                                routeStartTime.setTime(ct1);

                                if ((ct1 != null && ct1.after(sd1) && !ct1.before(ed1)) || (ct1 != null && ct1.before(sd1))) {
                                    removedItems.add(filteredRoutes.get(j));
                                }
                            }

                        }
                    }

                    for (RouteItem item : removedItems) {
                        if (Collections.frequency(removedItems, item) == busTypeFilters.size())
                            filteredRoutes.remove(item);
                    }
                }
            }

            // A null or empty id selection leaves every route in place.
            if (boardingIds != null && boardingIds.size()>0) {

                // When as many ids are selected as there are boarding names, every boarding point
                // is chosen and the pass is skipped.
                if (boardingNames.size() != boardingIds.size()) {
                    removedItems.clear();

                    for (int i = 0; i < boardingIds.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {

                            boolean bo = false;

                            // An empty boarding-points string never causes removal, and a null one
                            // is also kept because no branch sets bo.
                            if (filteredRoutes.get(j).getBoardingPoints() != null && filteredRoutes.get(j).getBoardingPoints().equals("")) {
                                bo = false;
                            } else if (filteredRoutes.get(j).getBoardingPoints() != null && filteredRoutes.get(j).getBoardingPoints().contains("#")) {
                                bo = false;
                                String sour = filteredRoutes.get(j).getBoardingPoints();
                                String sources[] = sour.split("#");

                                for (String source : sources) {
                                    source.split("\\|");
                                    bo = !filteredRoutes.get(j).getBoardingPoints().contains(boardingIds.get(i));
                                }

                            } else if (filteredRoutes.get(j).getBoardingPoints() != null) {
                                bo = false;
                                String sour = filteredRoutes.get(j).getBoardingPoints();
                                String soursub[] = sour.split("\\|");
                                bo = !boardingIds.get(i).equals(soursub[0]);
                            }

                            if (bo) {
                                removedItems.add(filteredRoutes.get(j));
                            }
                        }
                    }

                    for (RouteItem item : removedItems) {
                        if (Collections.frequency(removedItems, item) == boardingIds.size())
                            filteredRoutes.remove(item);
                    }
                }
            }

            // A null or empty dropping selection leaves every route in place.
            if (boardingFilters != null && boardingFilters.size()>0) {

                // This applies the same all-selected shortcut and matching rules as the boarding
                // pass, but uses boardingFilters against the dropping points and compares against
                // categoryTags for the all-selected check.
                if (categoryTags.size() != boardingFilters.size()) {
                    removedItems.clear();

                    for (int i = 0; i < boardingFilters.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {

                            boolean bo = false;

                            if (filteredRoutes.get(j).getDroppingPoints() != null && filteredRoutes.get(j).getDroppingPoints().equals("")) {
                                bo = false;
                            } else if (filteredRoutes.get(j).getDroppingPoints() != null && filteredRoutes.get(j).getDroppingPoints().contains("#")) {
                                bo = false;
                                String sour = filteredRoutes.get(j).getDroppingPoints();
                                String sources[] = sour.split("#");

                                for (String source : sources) {
                                    source.split("\\|");
                                    bo = !filteredRoutes.get(j).getDroppingPoints().contains(boardingFilters.get(i));
                                }

                            } else if (filteredRoutes.get(j).getDroppingPoints() != null) {
                                // This is exact equality on the first "|" field of a single
                                // dropping-point entry.
                                bo = false;
                                String sour = filteredRoutes.get(j).getDroppingPoints();
                                String soursub[] = sour.split("\\|");
                                bo = !boardingFilters.get(i).equals(soursub[0]);
                            }

                            if (bo) {
                                removedItems.add(filteredRoutes.get(j));
                            }
                        }
                    }

                    for (RouteItem item : removedItems) {
                        if (Collections.frequency(removedItems, item) == boardingFilters.size())
                            filteredRoutes.remove(item);
                    }
                }
            }


            // Reaching this point with zero routes, after any filter removes them all, shows the
            // empty state.
            if (filteredRoutes != null && filteredRoutes.size() > 0) {

                // The route list and the empty-state views are shown in opposite states, so
                // exactly one of them is ever visible.
                binding.rvRoutes.setVisibility(View.VISIBLE);
                binding.llNoRoutes.setVisibility(View.GONE);
                binding.tvNoRoutes.setVisibility(View.GONE);
                // A fresh adapter is created on each call, so the click listener always sees the
                // current filteredRoutes and classes.
                binding.rvRoutes.setAdapter(new RouteListAdapter(this, filteredRoutes, classes, new RouteListAdapter.OnRouteClickListener() {
                    @Override
                    public void onRouteClick(RouteItem route, int position) {
                        // elapsedRealtime is monotonic, so the two-second window is not affected
                        // by changes to the device clock.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                            // Ignore taps within two seconds of the previous one
                        } else {
                            lastClickTime = SystemClock.elapsedRealtime();

                            // Routes with no available seats ignore the tap entirely, but it still
                            // counts toward the two-second window.
                            if (route.getAvailableSeats() != 0) {

                                // The store that receives the route depends on the trip type:
                                // multi-city trip 3 goes to passengerStore, trip type 2 goes to
                                // altReservationHelper whether multi-city or not, and every other
                                // leg goes to bookingStore. SeatArrangementActivity is expected to
                                // read from the matching store.
                                if (sessionStore.isMultiCity() && (sessionStore.getTripType() == 3)) {
                                    passengerStore.saveRoute(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(),
                                            route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(),
                                            String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()),
                                            String.valueOf(route.getSemiSleeperServiceTax()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()),
                                            String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()),String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()),
                                            String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()),
                                            route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));
                                    passengerStore.setAmenityIds(route.getAmenities());

                                    // These lists are rebuilt on every tap so via stops from a
                                    // previously tapped route never carry over.
                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (route.getBoardingDetails() != null && !route.getBoardingDetails().equals("")) {
                                        // Via stops are "#"-separated entries, each in
                                        // "place|code|time" form. Because String.split drops
                                        // trailing empty fields, "A||" yields one field and is
                                        // treated as a bare place.
                                        if (route.getBoardingDetails().contains("#")) {

                                            String sour = route.getBoardingDetails();

                                            String sources[] = sour.split("#");

                                            for (int i = 0; i < sources.length; i++) {
                                                String soursub[] = sources[i].split("\\|");

                                                // Missing trailing fields are padded with "" so
                                                // boardingPlaces, boardingCodes and boardingTimes
                                                // stay the same length and index-aligned. An entry
                                                // with more than three fields is skipped in all
                                                // three lists, which also keeps them aligned. For
                                                // example, "A|X1|10:00 PM#B" gives places [A, B],
                                                // codes [X1, ""] and times [10:00 PM, ""].
                                                if (soursub.length == 1) {
                                                    boardingPlaces.add(soursub[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (soursub.length == 2) {
                                                    boardingPlaces.add(soursub[0]);
                                                    boardingCodes.add(soursub[1]);
                                                    boardingTimes.add("");
                                                } else if (soursub.length == 3) {
                                                    boardingPlaces.add(soursub[0]);
                                                    boardingCodes.add(soursub[1]);
                                                    boardingTimes.add(soursub[2]);
                                                }

                                            }

                                        } else {
                                            String sour = route.getBoardingDetails();
                                            String soursub[] = sour.split("\\|");
                                            if (soursub.length == 1) {
                                                boardingPlaces.add(soursub[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (soursub.length == 2) {
                                                boardingPlaces.add(soursub[0]);
                                                boardingCodes.add(soursub[1]);
                                                boardingTimes.add("");
                                            } else if (soursub.length == 3) {
                                                boardingPlaces.add(soursub[0]);
                                                boardingCodes.add(soursub[1]);
                                                boardingTimes.add(soursub[2]);
                                            }
                                        }
                                    }

                                    // The classes list is stored in sessionStore on every path,
                                    // while the three via-stop lists go to the user-type-specific
                                    // store.
                                    Gson gson = new Gson();
                                    String classesJson = gson.toJson(classes);
                                    sessionStore.setClassesJson(classesJson);

                                    String timesJson = gson.toJson(boardingTimes);
                                    passengerStore.setBoardingTimes(timesJson);

                                    String codesJson = gson.toJson(boardingCodes);
                                    passengerStore.setBoardingCodes(codesJson);

                                    String placesJson = gson.toJson(boardingPlaces);
                                    passengerStore.setBoardingPlaces(placesJson);

                                    // The application context is used for the intent, and the seat
                                    // screen takes all its route data from the stores written just
                                    // above.
                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    // The transition is applied after startActivity, and any
                                    // exception from it is swallowed so the seat screen opens
                                    // regardless.
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else if (sessionStore.getTripType() == 2) {
                                    // This path stores the same fields and via-stop lists as the
                                    // passenger path, but in altReservationHelper.
                                    altReservationHelper.saveRoute(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(),
                                            route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(),
                                            String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()),
                                            String.valueOf(route.getSemiSleeperServiceTax()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()),
                                            String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()),
                                            String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()),
                                            route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));
                                    altReservationHelper.setAmenityIds(route.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (route.getBoardingDetails() != null && !route.getBoardingDetails().equals("")) {
                                        if (route.getBoardingDetails().contains("#")) {

                                            String sour = route.getBoardingDetails();

                                            String sources[] = sour.split("#");

                                            for (int i = 0; i < sources.length; i++) {
                                                String soursub[] = sources[i].split("\\|");

                                                if (soursub.length == 1) {
                                                    boardingPlaces.add(soursub[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (soursub.length == 2) {
                                                    boardingPlaces.add(soursub[0]);
                                                    boardingCodes.add(soursub[1]);
                                                    boardingTimes.add("");
                                                } else if (soursub.length == 3) {
                                                    boardingPlaces.add(soursub[0]);
                                                    boardingCodes.add(soursub[1]);
                                                    boardingTimes.add(soursub[2]);
                                                }

                                            }

                                        } else {
                                            String sour = route.getBoardingDetails();
                                            String soursub[] = sour.split("\\|");
                                            if (soursub.length == 1) {
                                                boardingPlaces.add(soursub[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (soursub.length == 2) {
                                                boardingPlaces.add(soursub[0]);
                                                boardingCodes.add(soursub[1]);
                                                boardingTimes.add("");
                                            } else if (soursub.length == 3) {
                                                boardingPlaces.add(soursub[0]);
                                                boardingCodes.add(soursub[1]);
                                                boardingTimes.add(soursub[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();
                                    String classesJson = gson.toJson(classes);
                                    sessionStore.setClassesJson(classesJson);

                                    String timesJson = gson.toJson(boardingTimes);
                                    altReservationHelper.setBoardingTimes(timesJson);

                                    String codesJson = gson.toJson(boardingCodes);
                                    altReservationHelper.setBoardingCodes(codesJson);

                                    String placesJson = gson.toJson(boardingPlaces);
                                    altReservationHelper.setBoardingPlaces(placesJson);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else {

                                    // This is the default path for every leg that is neither
                                    // multi-city trip 3 nor trip type 2, including trip type 3
                                    // outside a multi-city trip.
                                    bookingStore.saveRoute(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(),
                                            route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(),
                                            String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()),
                                            String.valueOf(route.getSemiSleeperServiceTax()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()),
                                            String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()),
                                            String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()),
                                            route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));
                                    bookingStore.setAmenityIds(route.getAmenities());

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    // Via stops are parsed with the same rules as the other two
                                    // paths, so the three lists stay index-aligned here as well.
                                    if (route.getBoardingDetails() != null && !route.getBoardingDetails().equals("")) {
                                        if (route.getBoardingDetails().contains("#")) {

                                            String sour = route.getBoardingDetails();

                                            String sources[] = sour.split("#");

                                            for (int i = 0; i < sources.length; i++) {
                                                String soursub[] = sources[i].split("\\|");

                                                if (soursub.length == 1) {
                                                    boardingPlaces.add(soursub[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (soursub.length == 2) {
                                                    boardingPlaces.add(soursub[0]);
                                                    boardingCodes.add(soursub[1]);
                                                    boardingTimes.add("");
                                                } else if (soursub.length == 3) {
                                                    boardingPlaces.add(soursub[0]);
                                                    boardingCodes.add(soursub[1]);
                                                    boardingTimes.add(soursub[2]);
                                                }

                                            }

                                        } else {
                                            String sour = route.getBoardingDetails();
                                            String soursub[] = sour.split("\\|");
                                            if (soursub.length == 1) {
                                                boardingPlaces.add(soursub[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (soursub.length == 2) {
                                                boardingPlaces.add(soursub[0]);
                                                boardingCodes.add(soursub[1]);
                                                boardingTimes.add("");
                                            } else if (soursub.length == 3) {
                                                boardingPlaces.add(soursub[0]);
                                                boardingCodes.add(soursub[1]);
                                                boardingTimes.add(soursub[2]);
                                            }
                                        }
                                    }

                                    Gson gson = new Gson();
                                    String classesJson = gson.toJson(classes);
                                    sessionStore.setClassesJson(classesJson);

                                    String timesJson = gson.toJson(boardingTimes);
                                    bookingStore.setBoardingTimes(timesJson);

                                    String codesJson = gson.toJson(boardingCodes);
                                    bookingStore.setBoardingCodes(codesJson);

                                    String placesJson = gson.toJson(boardingPlaces);
                                    bookingStore.setBoardingPlaces(placesJson);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                    }
                }));
            } else {
                // Clearing the adapter ensures that no stale rows remain behind the empty-state
                // image and text.
                binding.rvRoutes.setAdapter(null);
                binding.rvRoutes.setVisibility(View.GONE);
                binding.llNoRoutes.setVisibility(View.VISIBLE);
                binding.tvNoRoutes.setVisibility(View.VISIBLE);
            }
        }

    }



    // Stop data is "#"-separated entries, each "|"-separated; type "1" marks boarding, "2" dropping.
    public void buildStopOptions(){
        boardingDroppingData = new ArrayList<>();

        // Boarding and dropping ids are deduplicated in separate lists, so one stop id can appear
        // once as boarding and once as dropping. Across routes, the first occurrence of an id
        // supplies its name and details.
        boardingNames = new ArrayList<>();
        categoryTags = new ArrayList<>();

        for(int i =0;i<allRoutes.size();i++){
            if(allRoutes.get(i).getBoardingPoints()!=null && !allRoutes.get(i).getBoardingPoints().equals("")){
                // Without "#", the whole string is one stop. Each stop must hold at least three
                // "|" fields: id, name and details. split drops trailing empty fields, so
                // "5|Main|" yields only two.
                if(allRoutes.get(i).getBoardingPoints().contains("#")){
                    String[] stopData = allRoutes.get(i).getBoardingPoints().split("#");


                    for(int j=0;j<stopData.length;j++){
                        // The pipe is escaped because split takes a regex, and a bare "|" would
                        // match at every position.
                        String[] eachStopData =stopData[j].split("\\|");

                        if(!boardingNames.contains(eachStopData[0])){
                            boardingNames.add(eachStopData[0]);
                            BusItem routeVia = new BusItem();
                            routeVia.setStopId(eachStopData[0]);
                            routeVia.setStopName(eachStopData[1]);
                            routeVia.setStopDetails(eachStopData[2]);
                            routeVia.setStopType("1");
                            boardingDroppingData.add(routeVia);
                        }

                    }

                }else {
                    String[] stopData =allRoutes.get(i).getBoardingPoints().split("\\|");

                    if(!boardingNames.contains(stopData[0])){
                        boardingNames.add(stopData[0]);
                        BusItem routeVia = new BusItem();
                        routeVia.setStopId(stopData[0]);
                        routeVia.setStopName(stopData[1]);
                        routeVia.setStopDetails(stopData[2]);
                        routeVia.setStopType("1");
                        boardingDroppingData.add(routeVia);
                    }

                }
            }
        }

        // Dropping stops are appended after all boarding stops, so boardingDroppingData always
        // lists boarding entries first.
        for(int i =0;i<allRoutes.size();i++){

            if(allRoutes.get(i).getDroppingPoints()!=null && !allRoutes.get(i).getDroppingPoints().equals("")){

                if(allRoutes.get(i).getDroppingPoints().contains("#")){
                    String[] stopData = allRoutes.get(i).getDroppingPoints().split("#");


                    for(int j=0;j<stopData.length;j++){
                        String[] eachStopData =stopData[j].split("\\|");

                        if(!categoryTags.contains(eachStopData[0])){
                            categoryTags.add(eachStopData[0]);
                            BusItem routeVia = new BusItem();
                            routeVia.setStopId(eachStopData[0]);
                            routeVia.setStopName(eachStopData[1]);
                            routeVia.setStopDetails(eachStopData[2]);
                            routeVia.setStopType("2");
                            boardingDroppingData.add(routeVia);
                        }
                    }

                }else {
                    String[] stopData =allRoutes.get(i).getDroppingPoints().split("\\|");

                    if(!categoryTags.contains(stopData[0])){
                        categoryTags.add(stopData[0]);
                        BusItem routeVia = new BusItem();
                        routeVia.setStopId(stopData[0]);
                        routeVia.setStopName(stopData[1]);
                        routeVia.setStopDetails(stopData[2]);
                        routeVia.setStopType("2");
                        boardingDroppingData.add(routeVia);
                    }
                }
            }
        }




    }

    /**
     * Builds comma-joined filter strings and passes them with the origin and destination chosen by
     * search mode. sessionStore and configStore must already be set.
     */
    public void storeFilterSelection(){
        String timing = "";
        String busType = "";
        String amenityCatIds = "";
        String seatTypeFilterStr= "";
        String boardingIdsStr = "";
        String stopFilter="";
        String amenityIds = "";

        // A null or empty filter list leaves its parameter as "". Otherwise values are joined with
        // commas, e.g. ["3","7"] gives "3,7".
        if(busTypeFilters!=null && busTypeFilters.size()>0){
            timing = (TextUtils.join(",", busTypeFilters));
        }

        if(busTypeFilters2!=null && busTypeFilters2.size()>0){
            busType = (TextUtils.join(",", busTypeFilters2));
        }

        // amenities feeds amenityCatIds, while amenityFilters feeds amenityIds. Both are passed
        // last, ids before category ids.
        if(amenities!=null && amenities.size()>0){
            amenityCatIds = (TextUtils.join(",", amenities));
        }

        if(seatTypeFilters!=null && seatTypeFilters.size()>0){
            seatTypeFilterStr = (TextUtils.join(",", seatTypeFilters));
        }

        if(boardingIds!=null && boardingIds.size()>0){
            boardingIdsStr = (TextUtils.join(",", boardingIds));
        }

        if(boardingFilters!=null && boardingFilters.size()>0){
            stopFilter = (TextUtils.join(",", boardingFilters));
        }


        if(amenityFilters!=null && amenityFilters.size()>0){
            amenityIds = (TextUtils.join(",", amenityFilters));
        }


        // With area search, type 3 uses stop ids and type 2 uses area ids. An area search of any
        // other type falls through to the city branch at the end.
        if(sessionStore.isMultiCity() && sessionStore.getTripType()==3){
            configStore.applyFilters(sessionStore.getTrip3FromCityId(),sessionStore.getTrip3FromCityName(),sessionStore.getTrip3ToCityId(),sessionStore.getTrip3ToCityName(),timing,busType,seatTypeFilterStr,stopFilter,boardingIdsStr,amenityIds,amenityCatIds);

        }else if(sessionStore.isMultiCity() && sessionStore.getTripType()==2){
            configStore.applyFilters(sessionStore.getTrip2FromCityId(),sessionStore.getTrip2FromCityName(),sessionStore.getTrip2ToCityId(),sessionStore.getTrip2ToCityName(),timing,busType,seatTypeFilterStr,stopFilter,boardingIdsStr,amenityIds,amenityCatIds);

        }else if(!sessionStore.isMultiCity() && sessionStore.getTripType()==2) {
            // origin and destination are passed in swapped order here
            configStore.applyFilters(sessionStore.getToCityId(),sessionStore.getToCityName(),sessionStore.getFromCityId(),sessionStore.getFromCityName(),timing,busType,seatTypeFilterStr,stopFilter,boardingIdsStr,amenityIds,amenityCatIds);

        }else {
            configStore.applyFilters(sessionStore.getFromCityId(),sessionStore.getFromCityName(),sessionStore.getToCityId(),sessionStore.getToCityName(),timing,busType,seatTypeFilterStr,stopFilter,boardingIdsStr,amenityIds,amenityCatIds);
        }
    }

    /**
     * With one or more routes, this hides the seven loading placeholders, records the search and
     * binds the adapter. With a null or empty list it clears the adapter and shows the no-routes
     * views instead.
     */
    public void refreshRouteList() {
        if (allRoutes != null && allRoutes.size() > 0) {
            binding.placeholderFirst.setVisibility(View.INVISIBLE);
            binding.placeholderSecond.setVisibility(View.INVISIBLE);
            binding.placeholderThird.setVisibility(View.INVISIBLE);
            binding.placeholderFourth.setVisibility(View.INVISIBLE);
            binding.placeholderFifth.setVisibility(View.INVISIBLE);
            binding.placeholderSixth.setVisibility(View.INVISIBLE);
            binding.placeholderSeventh.setVisibility(View.INVISIBLE);
            DatabaseHelper helper = new DatabaseHelper(this);
            try {
                RecentSearch searchEntry = new RecentSearch();
                // The ids are stored as strings; the session store holds them as numbers.
                searchEntry.setFromCityId(String.valueOf(sessionStore.getFromCityId()));
                searchEntry.setToCityId(String.valueOf(sessionStore.getToCityId()));
                searchEntry.setFromCityName(sessionStore.getFromCityName());
                searchEntry.setToCityName(sessionStore.getToCityName());
                searchEntry.setDate(sessionStore.getJourneyDate());
                // A search entry is added on every refresh that has routes. A failure here is only
                // logged and does not stop the list from showing.
                helper.saveRecentSearch(searchEntry);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after the try/catch, so the helper is closed even when adding the entry
            // throws an Exception.
            helper.close();
            binding.rvRoutes.setVisibility(View.VISIBLE);
            binding.llNoRoutes.setVisibility(View.GONE);
            binding.tvNoRoutes.setVisibility(View.GONE);
            binding.rvRoutes.setAdapter(
                    new RouteListAdapter(this, allRoutes, classes, new RouteListAdapter.OnRouteClickListener() {
                        @Override
                        public void onRouteClick(AmenitiesResponse.RouteItem route, int position) {
                            // ignore taps within two seconds of the previous one
                            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                                return;
                            }
                            // The timestamp is taken before the seat check, so a tap on a sold-out
                            // route still starts the two-second lockout for the next tap.
                            lastClickTime = SystemClock.elapsedRealtime();

                            // Only exactly zero available seats blocks the tap. Nothing is saved
                            // and no screen opens.
                            if (route.getAvailableSeats() == 0) {
                                return;
                            }
                            // The order of these branches matters. Trip type 3 uses passengerStore
                            // only on a multi-city trip. Trip type 2 uses altReservationHelper
                            // whether or not it is multi-city. Every other case, including trip
                            // type 3 outside a multi-city trip, falls through to bookingStore.
                            if (sessionStore.isMultiCity() && sessionStore.getTripType() == 3) {
                                passengerStore.saveRoute(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(),
                                        route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(),
                                        String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()), String.valueOf(route.getSemiSleeperServiceTax()),
                                        route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()),
                                        String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()),
                                        String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()),
                                        route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));
                                passengerStore.setAmenityIds(route.getAmenities());
                                // These lists are replaced, not cleared, on every accepted tap.
                                // The three stay index-aligned, with one slot per boarding point
                                // and "" where the code or time is missing.
                                boardingTimes = new ArrayList<>();
                                boardingCodes = new ArrayList<>();
                                boardingPlaces = new ArrayList<>();
                                // entries are separated by '#', their fields by '|'
                                if (route.getBoardingDetails() != null && !route.getBoardingDetails().equals("")) {
                                    // Example: "A|B1|10:00#C" gives names [A, C], codes [B1, ""]
                                    // and times [10:00, ""]. An entry with more than three '|'
                                    // fields is dropped from all three lists. String.split also
                                    // drops trailing empty fields, so "A||" counts as a name only.
                                    if (route.getBoardingDetails().contains("#")) {
                                        String[] parts = route.getBoardingDetails().split("#");
                                        for (int i = 0; i < parts.length; i++) {
                                            String[] pointData = parts[i].split("\\|");
                                            if (pointData.length == 1) {
                                                boardingPlaces.add(pointData[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (pointData.length == 2) {
                                                boardingPlaces.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add("");
                                            } else if (pointData.length == 3) {
                                                boardingPlaces.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add(pointData[2]);
                                            }
                                        }
                                    } else {
                                        // A single entry without '#' is parsed with the same field
                                        // rules as each entry in the loop above.
                                        String[] pointData = route.getBoardingDetails().split("\\|");
                                        if (pointData.length == 1) {
                                            boardingPlaces.add(pointData[0]);
                                            boardingCodes.add("");
                                            boardingTimes.add("");
                                        } else if (pointData.length == 2) {
                                            boardingPlaces.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add("");
                                        } else if (pointData.length == 3) {
                                            boardingPlaces.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add(pointData[2]);
                                        }
                                    }
                                }
                                // The classes and all three boarding lists are written out before
                                // startActivity, so they are already stored when the seat screen
                                // is launched.
                                Gson gson = new Gson();
                                String classesJson = gson.toJson(classes);
                                sessionStore.setClassesJson(classesJson);
                                String timesJson = gson.toJson(boardingTimes);
                                passengerStore.setBoardingTimes(timesJson);
                                String idsJson = gson.toJson(boardingCodes);
                                passengerStore.setBoardingCodes(idsJson);
                                String namesJson = gson.toJson(boardingPlaces);
                                passengerStore.setBoardingPlaces(namesJson);
                                Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                startActivity(intent);
                                // A failure in the transition animation is ignored so that the
                                // navigation already started goes ahead.
                                try {
                                    ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                } catch (Exception e) {
                                }
                            } else if (sessionStore.getTripType() == 2) {
                                // This branch repeats the steps above but writes into
                                // altReservationHelper. Any change to the saved fields or to the
                                // parsing must be made in all three branches.
                                altReservationHelper.saveRoute(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(),
                                        route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(),
                                        String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()), String.valueOf(route.getSemiSleeperServiceTax()),
                                        route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()),
                                        String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()),
                                        String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()),
                                        route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));
                                altReservationHelper.setAmenityIds(route.getAmenities());
                                boardingTimes = new ArrayList<>();
                                boardingCodes = new ArrayList<>();
                                boardingPlaces = new ArrayList<>();
                                if (route.getBoardingDetails() != null && !route.getBoardingDetails().equals("")) {
                                    if (route.getBoardingDetails().contains("#")) {
                                        String[] parts = route.getBoardingDetails().split("#");
                                        for (int i = 0; i < parts.length; i++) {
                                            String[] pointData = parts[i].split("\\|");
                                            if (pointData.length == 1) {
                                                boardingPlaces.add(pointData[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (pointData.length == 2) {
                                                boardingPlaces.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add("");
                                            } else if (pointData.length == 3) {
                                                boardingPlaces.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add(pointData[2]);
                                            }
                                        }
                                    } else {
                                        String[] pointData = route.getBoardingDetails().split("\\|");
                                        if (pointData.length == 1) {
                                            boardingPlaces.add(pointData[0]);
                                            boardingCodes.add("");
                                            boardingTimes.add("");
                                        } else if (pointData.length == 2) {
                                            boardingPlaces.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add("");
                                        } else if (pointData.length == 3) {
                                            boardingPlaces.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add(pointData[2]);
                                        }
                                    }
                                }
                                Gson gson = new Gson();
                                String classesJson = gson.toJson(classes);
                                sessionStore.setClassesJson(classesJson);
                                String timesJson = gson.toJson(boardingTimes);
                                altReservationHelper.setBoardingTimes(timesJson);
                                String idsJson = gson.toJson(boardingCodes);
                                altReservationHelper.setBoardingCodes(idsJson);
                                String namesJson = gson.toJson(boardingPlaces);
                                altReservationHelper.setBoardingPlaces(namesJson);
                                Intent intent = new Intent(getApplicationContext(),
                                        SeatArrangementActivity.class);
                                startActivity(intent);
                                try {
                                    ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                } catch (Exception e) {
                                }
                            } else {
                                // This is the default store for every mode not caught above. The
                                // same saveRoute argument order and the same parsing apply here.
                                bookingStore.saveRoute(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(),
                                        route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(),
                                        String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()), String.valueOf(route.getSemiSleeperServiceTax()),
                                        route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()),
                                        String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()),
                                        String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()),
                                        route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));
                                bookingStore.setAmenityIds(route.getAmenities());
                                boardingTimes = new ArrayList<>();
                                boardingCodes = new ArrayList<>();
                                boardingPlaces = new ArrayList<>();
                                if (route.getBoardingDetails() != null && !route.getBoardingDetails().equals("")) {
                                    if (route.getBoardingDetails().contains("#")) {
                                        String[] parts = route.getBoardingDetails().split("#");
                                        for (int i = 0; i < parts.length; i++) {
                                            String[] pointData = parts[i].split("\\|");
                                            if (pointData.length == 1) {
                                                boardingPlaces.add(pointData[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (pointData.length == 2) {
                                                boardingPlaces.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add("");
                                            } else if (pointData.length == 3) {
                                                boardingPlaces.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add(pointData[2]);
                                            }
                                        }
                                    } else {
                                        String[] pointData = route.getBoardingDetails().split("\\|");
                                        if (pointData.length == 1) {
                                            boardingPlaces.add(pointData[0]);
                                            boardingCodes.add("");
                                            boardingTimes.add("");
                                        } else if (pointData.length == 2) {
                                            boardingPlaces.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add("");
                                        } else if (pointData.length == 3) {
                                            boardingPlaces.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add(pointData[2]);
                                        }
                                    }
                                }
                                Gson gson = new Gson();
                                String classesJson = gson.toJson(classes);
                                sessionStore.setClassesJson(classesJson);
                                String timesJson = gson.toJson(boardingTimes);
                                bookingStore.setBoardingTimes(timesJson);
                                String idsJson = gson.toJson(boardingCodes);
                                bookingStore.setBoardingCodes(idsJson);
                                String namesJson = gson.toJson(boardingPlaces);
                                bookingStore.setBoardingPlaces(namesJson);
                                Intent intent = new Intent(AvailableRoutesActivityV2.this,
                                        SeatArrangementActivity.class);
                                startActivity(intent);
                                try {
                                    ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }));
        } else {
            // The adapter is set to null so that rows from an earlier result are not kept behind
            // the empty view.
            binding.rvRoutes.setAdapter(null);
            binding.rvRoutes.setVisibility(View.GONE);
            binding.llNoRoutes.setVisibility(View.VISIBLE);
            binding.tvNoRoutes.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The dialog is shown only when it has a window. Any exception while building it is logged and
     * no dialog appears.
     */
    public void showGrandInfoDialog() {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_grand_filter);

            ImageView imgClose = dialog.findViewById(R.id.img_close);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon cancels the dialog. Because it is cancelable, back and an
                    // outside tap dismiss it as well.
                    dialog.cancel();
                }
            });

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The window is made full-width with a transparent background so that the layout's
                // own background and margins show.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                dialog.getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // show() is reached only after the window has been sized and styled, so the dialog
                // first appears in its final shape.
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In mode 2 the route is looked up with origin and destination reversed, and the checked state
     * is also set. In other modes only visibility changes and the checked state is left as it was.
     * If either id is 0 or below, nothing changes.
     */
    public void updateSwapVisibility() {

        if (sessionStore.getTripType() == 2) {
            // in this mode the route is looked up in reverse
            if (sessionStore.getToCityId() > 0 && sessionStore.getFromCityId() > 0) {
                // The destination is passed first here, the reverse of the order used in the else
                // branch.
                if (configStore.hasSavedFilters(sessionStore.getToCityId(), sessionStore.getFromCityId())) {
                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                    binding.cbFilterApplied.setChecked(true);
                } else {
                    binding.cbFilterApplied.setVisibility(View.GONE);
                    binding.cbFilterApplied.setChecked(false);
                }
            }
        } else {
            if (sessionStore.getFromCityId() > 0 && sessionStore.getToCityId() > 0) {
                if (configStore.hasSavedFilters(sessionStore.getFromCityId(),sessionStore.getToCityId())) {
                    binding.cbFilterApplied.setVisibility(View.VISIBLE);
                } else {
                    binding.cbFilterApplied.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * This builds the same dialog as showGrandInfoDialog, with a different layout. A change to
     * window setup must be made in both.
     */
    public void showPlatinumInfoDialog() {
        try {
            Dialog dialog = new Dialog(AvailableRoutesActivityV2.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_platinum_filter);

            ImageView imgClose = dialog.findViewById(R.id.img_close);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                dialog.getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the badge from scratch on every call. All seven lists must be non-null before
     * this is called.
     */
    public void updateFilterCount() {
        filterCount = 0;
        if (busTypeFilters.size() > 0 || busTypeFilters2.size() > 0 || seatTypeFilters.size() > 0 ||
                boardingFilters.size() > 0 || boardingIds.size() > 0 || amenityFilters.size() > 0 || amenities.size() > 0) {
            {
                // boarding filters count once each, however many entries they hold
                int bF = boardingFilters.size() > 0 ? 1 : 0;
                int bI = boardingIds.size() > 0 ? 1 : 0;
                // Example: 2 bus types, 1 seat type, 3 boarding filters, no boarding ids and 1
                // amenity filter give 2 + 1 + 1 + 0 + 1 = 5. busTypeFilters2 and amenities are
                // added in full as well.
                filterCount += busTypeFilters.size() + busTypeFilters2.size() + seatTypeFilters.size()
                        + bF + bI + amenityFilters.size()+amenities.size();
                binding.tvFilterCount.setText("" + filterCount);
                binding.tvFilterCount.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE keeps the badge's layout space, so the views around it do not shift when
            // filters are cleared.
            binding.tvFilterCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the filter result. Every list extra is used in the size test below without a
        // null check, so the filter screen must send all seven lists, even when they are empty.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if(data != null){
                updateSwapVisibility();
                busTypeFilters = data.getStringArrayListExtra("listSelectedTiming");
                busTypeFilters2 = data.getStringArrayListExtra("ListSelectedBusType");
                amenities = data.getStringArrayListExtra("ListGrandPlatinum");
                amenityFilters = data.getStringArrayListExtra("listNoDinnerBreak");
                seatTypeFilters = data.getStringArrayListExtra("ListSeatSleeper");
                boardingFilters = data.getStringArrayListExtra("SelectedDroppingID");
                boardingIds = data.getStringArrayListExtra("SelectedBoardingID");

                // filtersApplied and the switch are only ever turned on here. When every list is
                // empty, they keep their previous state.
                if (busTypeFilters.size()>0 || busTypeFilters2.size()>0 ||seatTypeFilters.size()>0||
                        boardingFilters.size()>0||boardingIds.size()>0||amenityFilters.size()>0||amenities.size()>0){
                    filtersApplied = true;
                    binding.cbFilterApplied.setChecked(true);

                }

                updateFilterCount();
                // INVISIBLE keeps each tag's layout space, so hiding one tag does not shift the
                // others.
                if(busTypeFilters2.contains("0")){
                    binding.ivNonAcBusTick.setVisibility(View.VISIBLE);
                }else {
                    binding.ivNonAcBusTick.setVisibility(View.INVISIBLE);
                }
                if(busTypeFilters2.contains("1")){
                    binding.ivAcBusTick.setVisibility(View.VISIBLE);
                }else {
                    binding.ivAcBusTick.setVisibility(View.INVISIBLE);
                }
                if(amenityFilters.contains("1")){
                    binding.ivNoDinnerBreakTick.setVisibility(View.VISIBLE);
                }else {
                    binding.ivNoDinnerBreakTick.setVisibility(View.INVISIBLE);
                }

                if(seatTypeFilters.contains("1")){
                    binding.ivSeaterTick.setVisibility(View.VISIBLE);
                }else {
                    binding.ivSeaterTick.setVisibility(View.INVISIBLE);
                }

                if(seatTypeFilters.contains("2")){
                    binding.ivSleeperTick.setVisibility(View.VISIBLE);
                }else {
                    binding.ivSleeperTick.setVisibility(View.INVISIBLE);
                }

                if(amenities.contains("Grand")){
                    binding.ivGrandTick.setVisibility(View.VISIBLE);
                }else {
                    binding.ivGrandTick.setVisibility(View.INVISIBLE);
                }

                if(amenities.contains("Platinum")){
                    binding.ivPlatinumTick.setVisibility(View.VISIBLE);
                }else {
                    binding.ivPlatinumTick.setVisibility(View.INVISIBLE);
                }

                List<AmenitiesResponse.RouteItem> removeList = new ArrayList<>();

                // With no routes loaded there is nothing to filter, and the empty state stays.
                if (allRoutes == null || allRoutes.isEmpty()) return;
                // Each result starts again from a copy of allRoutes. An earlier filter result
                // never narrows this one, and allRoutes itself is not changed.
                filteredRoutes = new ArrayList<>(allRoutes);

                // A size of 2 means both bus types are ticked, which needs no narrowing. With one
                // value ticked, every route of another type is queued. Values must be numeric
                // strings, or parseInt throws NumberFormatException.
                if (busTypeFilters2 != null && busTypeFilters2.size() > 0 && busTypeFilters2.size()!=2) {

                    for (int i = 0; i < busTypeFilters2.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {
                            if (Integer.parseInt(busTypeFilters2.get(i)) != filteredRoutes.get(j).getBusType()){
                                removeList.add(filteredRoutes.get(j));
                            }
                        }
                    }
                    // remove(Object) takes out the first equal element per call. A route queued
                    // more than once, or queued by an earlier pass and already gone, just makes
                    // later calls return false.
                    for (AmenitiesResponse.RouteItem route : removeList) {
                        filteredRoutes.remove(route);
                    }
                }

                // contains is a substring test on the service class text, so "Grand" matches any
                // class that includes that word. A route is queued if any ticked value is missing,
                // so it must carry all of them.
                if (amenities != null && amenities.size() > 0) {

                    for (int i = 0; i < amenities.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {
                            if (!filteredRoutes.get(j).getServiceName().contains(amenities.get(i))){
                                removeList.add(filteredRoutes.get(j));
                            }
                        }
                    }
                    for (AmenitiesResponse.RouteItem route : removeList) {
                        filteredRoutes.remove(route);
                    }
                }

                // Each ticked value must equal the route's noDinnerBreak number. Values must be
                // numeric strings for parseInt.
                if (amenityFilters != null && amenityFilters.size() > 0) {

                    for (int i = 0; i < amenityFilters.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {
                            if (Integer.parseInt(amenityFilters.get(i)) != filteredRoutes.get(j).getNoDinnerBreak()) {
                                removeList.add(filteredRoutes.get(j));
                            }
                        }
                    }
                    for (AmenitiesResponse.RouteItem route : removeList) {
                        filteredRoutes.remove(route);
                    }
                }

                // seat type 3 matches every seat filter
                if (seatTypeFilters != null && seatTypeFilters.size() > 0 && seatTypeFilters.size()!=2) {

                    // A size of 2 means both seat kinds are ticked, so the pass is skipped. With
                    // only "1" ticked, a seat type 2 route is queued, while types 1 and 3 stay.
                    for (int i = 0; i < seatTypeFilters.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {
                            if (Integer.parseInt(seatTypeFilters.get(i)) != filteredRoutes.get(j).getSeatType()&& filteredRoutes.get(j).getSeatType()!=3){
                                removeList.add(filteredRoutes.get(j));
                            }
                        }
                    }
                    for (AmenitiesResponse.RouteItem route : removeList) {
                        filteredRoutes.remove(route);
                    }
                }

                // A size of 4 means every time slot is ticked, so the pass is skipped.
                if (busTypeFilters!=null&&busTypeFilters.size()>0&&busTypeFilters.size()!=4){

                    // Earlier passes have already taken their entries out of filteredRoutes.
                    // Clearing here starts this pass with an empty queue.
                    removeList.clear();

                    for (int i=0;i<busTypeFilters.size();i++){

                        for (int j=0;j<filteredRoutes.size();j++){

                            if (busTypeFilters.get(i).equals("1")){
                                // Slot "1" keeps departures from 6:00 AM up to, but not including,
                                // 12:00 PM. A route is dropped when it is after the start and not
                                // before the end, or when it is before the start. A departure of
                                // exactly 6:00 AM is neither, so it stays. One at exactly 12:00 PM
                                // is dropped.
                                Date startMorning = null;
                                try {
                                    // Today's date only anchors the start, end and departure to
                                    // the same day, so they compare by time of day. The joined
                                    // text must match "dd-MM-yyyy h:mm a", so dateFormat has to
                                    // print the day part in that form.
                                    startMorning = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" 6:00 AM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startCalendar = Calendar.getInstance();
                                startCalendar.setTime(startMorning);

                                Date endMorning = null;
                                try {
                                    endMorning = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" 12:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Calendar endCalendar = Calendar.getInstance();
                                endCalendar.setTime(endMorning);

                                Date busDate = null;
                                try {
                                    // Departure times must read like "9:30 PM", with English AM/PM
                                    // markers whatever the device's language. A time in another
                                    // form is left out of the slot checks, so its route stays.
                                    busDate = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" "+filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }

                                Calendar busCalendar = Calendar.getInstance();
                                busCalendar.setTime(busDate);

                                // remove buses departing outside the selected time slot
                                if (busDate != null && (busDate.after(startMorning)) && !(busDate.before(endMorning))) {
                                    removeList.add(filteredRoutes.get(j));
                                } else if (busDate!=null&&busDate.before(startMorning)){
                                    removeList.add(filteredRoutes.get(j));
                                }
                            }

                            // Slot "2" keeps 12:00 PM up to but not including 6:00 PM. A 6:00 PM
                            // departure goes to slot "3".
                            if (busTypeFilters.get(i).equals("2")){

                                Date afternoonStart = null;
                                try {
                                    afternoonStart = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" 12:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startAfternoonCalendar = Calendar.getInstance();
                                startAfternoonCalendar.setTime(afternoonStart);

                                Date afternoonEnd = null;
                                try {
                                    afternoonEnd = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" 6:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endAfternoonCalendar = Calendar.getInstance();
                                endAfternoonCalendar.setTime(afternoonEnd);

                                Date busDate2 = null;
                                try {
                                    busDate2 = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" "+filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                Calendar busCalendar2 = Calendar.getInstance();
                                busCalendar2.setTime(busDate2);

                                if (busDate2 != null && (busDate2.after(afternoonStart)) && !(busDate2.before(afternoonEnd)) ) {
                                    removeList.add(filteredRoutes.get(j));
                                } else if (busDate2!=null && (busDate2.before(afternoonStart)) ){
                                    removeList.add(filteredRoutes.get(j));
                                }

                            }

                            // Slot "3" keeps 6:00 PM up to but not including 11:59 PM. A departure
                            // at exactly 11:59 PM is dropped by this slot.
                            if (busTypeFilters.get(i).equals("3")){

                                Date eveningStart = null;
                                try {
                                    eveningStart = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" 6:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startEveningCalendar = Calendar.getInstance();
                                startEveningCalendar.setTime(eveningStart);


                                Date eveningEnd = null;
                                try {
                                    eveningEnd = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" 11:59 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endEveningCalendar = Calendar.getInstance();
                                endEveningCalendar.setTime(eveningEnd);



                                Date busDate3 = null;
                                try {
                                    busDate3 = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" "+filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                Calendar busCalendar3 = Calendar.getInstance();
                                busCalendar3.setTime(busDate3);


                                if (busDate3 != null && (busDate3.after(eveningStart)) && !(busDate3.before(eveningEnd)) ) {
                                    removeList.add(filteredRoutes.get(j));
                                } else if (busDate3!=null && (busDate3.before(eveningStart)) ){
                                    removeList.add(filteredRoutes.get(j));
                                }

                            }

                            // Slot "4" keeps 12:00 AM, the start of the day, up to but not
                            // including 6:00 AM. A 6:00 AM departure belongs to slot "1".
                            if (busTypeFilters.get(i).equals("4")){

                                Date nightStart = null;
                                try {
                                    nightStart = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" 12:00 AM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startNightCalendar = Calendar.getInstance();
                                startNightCalendar.setTime(nightStart);

                                Date nightEnd = null;
                                try {
                                    nightEnd = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" 6:00 AM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endNightCalendar = Calendar.getInstance();
                                endNightCalendar.setTime(nightEnd);


                                Date busDate4 = null;
                                try {
                                    busDate4 = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH).parse(dateFormat.format(new Date())+" "+filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                Calendar busCalendar4 = Calendar.getInstance();
                                busCalendar4.setTime(busDate4);


                                if (busDate4 != null && (busDate4.after(nightStart)) && !(busDate4.before(nightEnd)) ) {
                                    removeList.add(filteredRoutes.get(j));
                                } else if (busDate4!=null && (busDate4.before(nightStart)) ){
                                    removeList.add(filteredRoutes.get(j));
                                }
                            }
                        }
                    }
                    // A route goes only when it is outside every ticked slot.
                    for (AmenitiesResponse.RouteItem route : removeList) {
                        if (Collections.frequency(removeList, route) == busTypeFilters.size())
                            filteredRoutes.remove(route);
                    }
                }

                // The pass is skipped when as many IDs are ticked as boardingNames has entries. A
                // route is queued when any ticked ID fails to match it, and goes only when every
                // ticked ID queued it (the dropping pass below counts the same way).
                if (boardingIds != null && boardingIds.size() > 0 && boardingNames.size()!=boardingIds.size()) {
                    removeList.clear();
                    for (int i = 0; i < boardingIds.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {

                            boolean attend = false;
                            // Null or empty boarding text leaves attend false, so such routes are
                            // always kept.
                            if (filteredRoutes.get(j).getBoardingPoints() != null && !filteredRoutes.get(j).getBoardingPoints().equals(""))
                                if (filteredRoutes.get(j).getBoardingPoints().contains("#")) {

                                    String[] attendArray = filteredRoutes.get(j).getBoardingPoints().split("#");

                                    for (String s : attendArray) {

                                        String[] timingsArray = s.split("\\|");

                                        // With several '#'-joined entries, the test is a substring
                                        // search over the whole boarding text rather than a
                                        // compare of one field.
                                        attend = !filteredRoutes.get(j).getBoardingPoints().contains(boardingIds.get(i));

                                    }

                                } else {

                                    String[] timingsArray = filteredRoutes.get(j).getBoardingPoints().split("\\|");
                                    // For a single entry, the first '|' field must equal the ID
                                    // exactly.
                                    attend = !boardingIds.get(i).equals(timingsArray[0]);
                                }

                            if (attend) {
                                removeList.add(filteredRoutes.get(j));
                            }
                        }
                    }

                    for (AmenitiesResponse.RouteItem route : removeList) {
                        if (Collections.frequency(removeList, route) == boardingIds.size())
                            filteredRoutes.remove(route);
                    }
                }

                // boardingFilters holds the IDs from the "SelectedDroppingID" extra. This pass
                // checks dropping points and is skipped when its size equals categoryTags' size.
                if (boardingFilters != null && boardingFilters.size() > 0 && categoryTags.size() != boardingFilters.size()) {
                    removeList.clear();
                    for (int i = 0; i < boardingFilters.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {

                            boolean attend = false;
                            // Null or empty dropping text keeps the route. With '#' the test is a
                            // substring search over the whole text. Otherwise the first '|' field
                            // must equal the ID.
                            if (filteredRoutes.get(j).getDroppingPoints() != null && !filteredRoutes.get(j).getDroppingPoints().equals(""))
                                if (filteredRoutes.get(j).getDroppingPoints().contains("#")) {

                                    String[] attendArray = filteredRoutes.get(j).getDroppingPoints().split("#");

                                    for (String s : attendArray) {

                                        String[] timingsArray = s.split("\\|");

                                        attend = !filteredRoutes.get(j).getDroppingPoints().contains(boardingFilters.get(i));

                                    }

                                } else {

                                    String[] timingsArray = filteredRoutes.get(j).getDroppingPoints().split("\\|");
                                    attend = !boardingFilters.get(i).equals(timingsArray[0]);
                                }

                            if (attend) {
                                removeList.add(filteredRoutes.get(j));
                            }
                        }
                    }

                    for (AmenitiesResponse.RouteItem route : removeList) {
                        if (Collections.frequency(removeList, route) == boardingFilters.size())
                            filteredRoutes.remove(route);
                    }
                }

                // A non-empty result gets a new adapter each time. Its click handler reads
                // sessionStore at tap time, not when the adapter is built.
                if (filteredRoutes != null && filteredRoutes.size() > 0) {
                    binding.rvRoutes.setVisibility(View.VISIBLE);
                    binding.llNoRoutes.setVisibility(View.GONE);
                    binding.tvNoRoutes.setVisibility(View.GONE);
                    binding.rvRoutes.setAdapter(new RouteListAdapter(AvailableRoutesActivityV2.this, filteredRoutes, classes, new RouteListAdapter.OnRouteClickListener() {
                        @Override
                        public void onRouteClick(AmenitiesResponse.RouteItem route, int position) {
                            // elapsedRealtime is monotonic and ignores wall-clock changes. Taps
                            // within 2000 ms of the last accepted tap are dropped, and a dropped
                            // tap does not restart the window.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 2000) return; // Ignore click
                            lastClickTime = SystemClock.elapsedRealtime();

                            // A route with zero available seats does not open the seat screen.
                            if (route.getAvailableSeats() != 0) {
                                // Leg 3 goes to passengerStore only when the third leg is enabled.
                                // Leg 3 without it falls through to the last branch and
                                // bookingStore, the same as leg 1.
                                if(sessionStore.isMultiCity()&&sessionStore.getTripType()==3){
                                    passengerStore.saveRoute(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(), route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(), String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()), String.valueOf(route.getSemiSleeperServiceTax()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()), String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()), String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()), route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));
                                    passengerStore.setAmenityIds(route.getAmenities());

                                    boardingCodes = new ArrayList<>();
                                    boardingTimes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    // entries are "place|code|time", several joined by '#'
                                    if (route.getBoardingDetails() != null && !route.getBoardingDetails().equals("")) {

                                        // split("#") on text without '#' would also give one
                                        // element. Both branches fill the three lists the same
                                        // way.
                                        if (route.getBoardingDetails().contains("#")) {

                                            String[] boardingListArray = route.getBoardingDetails().split("#");

                                            for (int i = 0; i < boardingListArray.length; i++) {

                                                String[] timingsArray = boardingListArray[i].split("\\|");

                                                // split drops trailing empty strings, so "Stop A||"
                                                // gives one field and "Stop A|X1|" gives two.
                                                // Missing parts become "". An entry with more than
                                                // three fields is left out of all three lists, which
                                                // keeps index i aligned across places, codes and
                                                // times.
                                                if (timingsArray.length == 1) {
                                                    boardingPlaces.add(timingsArray[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (timingsArray.length == 2) {
                                                    boardingPlaces.add(timingsArray[0]);
                                                    boardingCodes.add(timingsArray[1]);
                                                    boardingTimes.add("");

                                                } else if (timingsArray.length == 3) {
                                                    boardingPlaces.add(timingsArray[0]);
                                                    boardingCodes.add(timingsArray[1]);
                                                    boardingTimes.add(timingsArray[2]);
                                                }

                                            }

                                        } else {

                                            String[] timingsArray = route.getBoardingDetails().split("\\|");

                                            if (timingsArray.length == 1) {
                                                boardingPlaces.add(timingsArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (timingsArray.length == 2) {
                                                boardingPlaces.add(timingsArray[0]);
                                                boardingCodes.add(timingsArray[1]);
                                                boardingTimes.add("");

                                            } else if (timingsArray.length == 3) {
                                                boardingPlaces.add(timingsArray[0]);
                                                boardingCodes.add(timingsArray[1]);
                                                boardingTimes.add(timingsArray[2]);
                                            }
                                        }

                                    }

                                    // The class data always goes to sessionStore, whichever leg
                                    // is booked. The three boarding lists go to the same store
                                    // that saved the route.
                                    Gson gson = new Gson();
                                    String classesJson = gson.toJson(classes);
                                    sessionStore.setClassesJson(classesJson);

                                    String timingsJson = gson.toJson(boardingTimes);
                                    passengerStore.setBoardingTimes(timingsJson);

                                    String codesJson = gson.toJson(boardingCodes);
                                    passengerStore.setBoardingCodes(codesJson);

                                    String boardingsJson = gson.toJson(boardingPlaces);
                                    passengerStore.setBoardingPlaces(boardingsJson);

                                    // startActivity has already run when the animation is tried. A
                                    // thrown exception only loses the transition and is ignored.
                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                }else if (sessionStore.getTripType()==2){
                                    // Leg 2 goes to altReservationHelper. Its boarding lists are
                                    // parsed and saved the same way as in the other branches.
                                    altReservationHelper.saveRoute(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(), route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(), String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()), String.valueOf(route.getSemiSleeperServiceTax()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()), String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()), String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()), route.getBusNumber(), route.getServiceNumber(),String.valueOf(route.getOperatorId()));
                                    altReservationHelper.setAmenityIds(route.getAmenities());

                                    boardingCodes = new ArrayList<>();
                                    boardingTimes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (route.getBoardingDetails() != null && !route.getBoardingDetails().equals("")) {

                                        if (route.getBoardingDetails().contains("#")) {

                                            String[] boardingListArray = route.getBoardingDetails().split("#");

                                            for (int i = 0; i < boardingListArray.length; i++) {

                                                String[] timingsArray = boardingListArray[i].split("\\|");

                                                if (timingsArray.length == 1) {
                                                    boardingPlaces.add(timingsArray[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (timingsArray.length == 2) {
                                                    boardingPlaces.add(timingsArray[0]);
                                                    boardingCodes.add(timingsArray[1]);
                                                    boardingTimes.add("");

                                                } else if (timingsArray.length == 3) {
                                                    boardingPlaces.add(timingsArray[0]);
                                                    boardingCodes.add(timingsArray[1]);
                                                    boardingTimes.add(timingsArray[2]);
                                                }

                                            }

                                        } else {

                                            String[] timingsArray = route.getBoardingDetails().split("\\|");

                                            if (timingsArray.length == 1) {
                                                boardingPlaces.add(timingsArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (timingsArray.length == 2) {
                                                boardingPlaces.add(timingsArray[0]);
                                                boardingCodes.add(timingsArray[1]);
                                                boardingTimes.add("");

                                            } else if (timingsArray.length == 3) {
                                                boardingPlaces.add(timingsArray[0]);
                                                boardingCodes.add(timingsArray[1]);
                                                boardingTimes.add(timingsArray[2]);
                                            }
                                        }

                                    }

                                    Gson gson = new Gson();
                                    String classesJson = gson.toJson(classes);
                                    sessionStore.setClassesJson(classesJson);

                                    String timingsJson = gson.toJson(boardingTimes);
                                    altReservationHelper.setBoardingTimes(timingsJson);

                                    String codesJson = gson.toJson(boardingCodes);
                                    altReservationHelper.setBoardingCodes(codesJson);

                                    String boardingsJson = gson.toJson(boardingPlaces);
                                    altReservationHelper.setBoardingPlaces(boardingsJson);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    // Legs other than 2, and leg 3 without the third leg enabled,
                                    // are saved in bookingStore.
                                    bookingStore.saveRoute(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(), route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(), String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()), String.valueOf(route.getSemiSleeperServiceTax()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()), String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()), String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()), route.getBusNumber(), route.getServiceNumber(),String.valueOf(route.getOperatorId()));
                                    bookingStore.setAmenityIds(route.getAmenities());

                                    boardingCodes = new ArrayList<>();
                                    boardingTimes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (route.getBoardingDetails() != null && !route.getBoardingDetails().equals("")) {

                                        if (route.getBoardingDetails().contains("#")) {

                                            String[] boardingListArray = route.getBoardingDetails().split("#");

                                            for (int i = 0; i < boardingListArray.length; i++) {

                                                String[] timingsArray = boardingListArray[i].split("\\|");

                                                if (timingsArray.length == 1) {
                                                    boardingPlaces.add(timingsArray[0]);
                                                    boardingCodes.add("");
                                                    boardingTimes.add("");
                                                } else if (timingsArray.length == 2) {
                                                    boardingPlaces.add(timingsArray[0]);
                                                    boardingCodes.add(timingsArray[1]);
                                                    boardingTimes.add("");

                                                } else if (timingsArray.length == 3) {
                                                    boardingPlaces.add(timingsArray[0]);
                                                    boardingCodes.add(timingsArray[1]);
                                                    boardingTimes.add(timingsArray[2]);
                                                }

                                            }

                                        } else {

                                            String[] timingsArray = route.getBoardingDetails().split("\\|");

                                            if (timingsArray.length == 1) {
                                                boardingPlaces.add(timingsArray[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (timingsArray.length == 2) {
                                                boardingPlaces.add(timingsArray[0]);
                                                boardingCodes.add(timingsArray[1]);
                                                boardingTimes.add("");

                                            } else if (timingsArray.length == 3) {
                                                boardingPlaces.add(timingsArray[0]);
                                                boardingCodes.add(timingsArray[1]);
                                                boardingTimes.add(timingsArray[2]);
                                            }
                                        }

                                    }

                                    Gson gson = new Gson();
                                    String classesJson = gson.toJson(classes);
                                    sessionStore.setClassesJson(classesJson);

                                    String timingsJson = gson.toJson(boardingTimes);
                                    bookingStore.setBoardingTimes(timingsJson);

                                    String codesJson = gson.toJson(boardingCodes);
                                    bookingStore.setBoardingCodes(codesJson);

                                    String boardingsJson = gson.toJson(boardingPlaces);
                                    bookingStore.setBoardingPlaces(boardingsJson);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }

                                }

                            }
                        }
                    }));
                } else {

                    // The adapter is set to null so the hidden list keeps no stale routes.
                    binding.rvRoutes.setAdapter(null);
                    binding.rvRoutes.setVisibility(View.GONE);
                    binding.llNoRoutes.setVisibility(View.VISIBLE);
                    binding.tvNoRoutes.setVisibility(View.VISIBLE);

                }


            }
        }else if (resultCode == 100 && data != null) {
            // Result codes 100, 101 and 150 are handled for any requestCode. Code 100 sets the
            // from city. CityID must be a numeric string, or parseInt throws.
            fromCityName = data.getStringExtra("CityName");
            binding.layoutModifySearch.tvFromCity.setText(data.getStringExtra("CityName"));
            fromCityId = Integer.parseInt(data.getStringExtra("CityID"));
        } else if (resultCode == 101 && data != null) {
            // Code 101 sets the to city, with the same numeric CityID rule.
            toCityName = data.getStringExtra("CityName");
            binding.layoutModifySearch.tvToCity.setText(data.getStringExtra("CityName"));
            toCityId = Integer.parseInt(data.getStringExtra("CityID"));
        } else if (resultCode == 150 && data != null) {
            String dateOnward = data.getStringExtra("DateOnward");
            Date date = null;
            try {
                // DateOnward must be in dateFormat's pattern. journeyDate is stored in that
                // pattern. The header shows "EEE dd MMM yyyy", with weekday and month names from
                // the default locale.
                date = dateFormat.parse(dateOnward);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            journeyDate = dateFormat.format(date);
            SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
            binding.layoutModifySearch.tvDate.setText(formatter.format(date));
        }
    }

    @Override
    public void onBackPressed() {
        // When shouldReturnHome is set, back opens BaseActivity and finishes this screen, and the
        // journey leg is not changed.
        if (sessionStore.isOpenedFromHome()){
            startActivity(new Intent(AvailableRoutesActivityV2.this, BaseActivity.class));
            finish();
            try {
                ActivityTransitions.animateExit(this);
            } catch (Exception e) {}
        }
        else {
            // step back to the previous journey leg
            if (sessionStore.getTripType() == 3) {
                // Leg 3 steps back to leg 2. Leg 2 steps back to leg 1 only when the trip does not
                // have three legs, so in a three-leg trip back from leg 2 keeps leg 2. Leg 1 is
                // left as it is.
                sessionStore.setTripType(2);
            } else if (sessionStore.getTripType() == 2 && sessionStore.getTotalLegs() != 3) {
                sessionStore.setTripType(1);
            }
            // finish has already been called, so an animation failure is ignored.
            finish();
            try {
                ActivityTransitions.animateExit(this);
            } catch (Exception e) {
            }
        }
    }



    /**
     * Shows the tick of each quick-filter tile whose code is in the current filter lists (INVISIBLE
     * keeps the tile's layout when it is off).
     */
    public void updateFilterChips() {
        binding.ivNonAcBusTick.setVisibility(busTypeFilters2.contains("0") ? View.VISIBLE : View.INVISIBLE);
        binding.ivAcBusTick.setVisibility(busTypeFilters2.contains("1") ? View.VISIBLE : View.INVISIBLE);
        binding.ivNoDinnerBreakTick.setVisibility(amenityFilters.contains("1") ? View.VISIBLE : View.INVISIBLE);
        binding.ivSeaterTick.setVisibility(seatTypeFilters.contains("1") ? View.VISIBLE : View.INVISIBLE);
        binding.ivSleeperTick.setVisibility(seatTypeFilters.contains("2") ? View.VISIBLE : View.INVISIBLE);
        binding.ivGrandTick.setVisibility(amenities.contains("Grand") ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlatinumTick.setVisibility(amenities.contains("Platinum") ? View.VISIBLE : View.INVISIBLE);
    }
}

package com.pelvemex.mba.humsafar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import json.AppInitializer;

import adapter.RouteListAdapter;

import model.BusItem;
import model.RecentSearch;

import storage.AltReservationHelper;
import storage.BoardingRequestHelper;
import storage.DatabaseHelper;
import storage.DroppingRequestHelper;
import storage.SessionManager;

import viewbinding.ActivityBinding;

import util.ActivityTransitions;

/**
 * Lists the routes for the searched pair. A tap on a route saves it into one of three stores,
 * chosen by booking mode, and then opens SeatArrangementActivity.
 */
public class AvailableRoutesActivityV2 extends AppCompatActivity {

    private Date endDate;
    private Date filterFromDate;
    private Date minDate;
    private Date maxDate;
    private Date selectedDate;
    private String dateText, nextDate;
    private String returnDate;
    private String returnDateText;
    /**
     * These classes are passed to the route adapter and are also saved as JSON to the session
     * store when a route is chosen.
     */
    public List<AmenitiesResponse.Amenity> classes;
    private List<AmenitiesResponse.RouteItem> allRoutes;
    private int selectedTab = 0;
    private int currentPage = 1;
    private float arrowRotation = 90.0F;
    private float sortArrowRotation = 90.0F;
    private boolean filtersApplied = false;
    private String fromCity, toCity;
    private ArrayList<String> busTypeFilters, busTypeFilters2,seatTypeFilters,boardingFilters,
            boardingIds,boardingNames,amenityFilters,amenities;
    /**
     * Holds the applied-filter count computed in updateFilterCount, not a number of attempts.
     */
    private int retryCount = 0;
    private DatabaseHelper configStore;
    private List<BusItem> boardingDroppingData;
    /**
     * Created once, when the activity is constructed, and reused for every request it makes.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private ActivityBinding binding;
    private SessionManager sessionStore;
    private BoardingRequestHelper bookingStore;
    private DroppingRequestHelper passengerStore;
    private AltReservationHelper altReservationHelper;
    private Dialog progressDialog;
    private SimpleDateFormat displayFormat;
    private SimpleDateFormat apiFormat;
    private SimpleDateFormat dayFormat;
    private Calendar calendar;
    private List<String> pointNames,boardingCodes,boardingTimes,categoryTags;
    /**
     * Holds the elapsedRealtime value of the last tap that was accepted, and 0 until the first
     * tap.
     */
    private long lastClickTime = 0;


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
                searchEntry.setOriginId(String.valueOf(sessionStore.getOriginId()));
                searchEntry.setDestinationId(String.valueOf(sessionStore.getDestinationId()));
                searchEntry.setOriginName(sessionStore.getOriginName());
                searchEntry.setDestinationName(sessionStore.getDestinationName());
                searchEntry.setTravelDate(sessionStore.getTravelDate());
                // A search entry is added on every refresh that has routes. A failure here is only
                // logged and does not stop the list from showing.
                helper.addRecentSearch(searchEntry);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after the try/catch, so the helper is closed even when adding the entry
            // throws an Exception.
            helper.close();
            binding.rvRoutes.setVisibility(View.VISIBLE);
            binding.noRoutesView.setVisibility(View.GONE);
            binding.noRoutesMessage.setVisibility(View.GONE);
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
                            // The order of these branches matters. Mode 3 uses passengerStore only
                            // on a return journey. Mode 2 uses altReservationHelper whether or not
                            // it is a return journey. Every other case, including mode 3 outside a
                            // return journey, falls through to bookingStore.
                            if (sessionStore.isReturnJourney() && sessionStore.getBookingMode() == 3) {
                                passengerStore.saveRoute(route.getReservationId(), route.getRouteId(), route.getOriginName(), route.getDestinationName(),route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachType(),
                                        route.getDepartureDate(), route.getArrivalDate(), route.getOperatorName(), route.getServiceNumber(), route.getServiceName(), route.getTravelDate(), route.getCoachNumber(), route.getCurrencyCode(), String.valueOf(route.getBaseFare()),
                                        String.valueOf(route.getDiscountedFare()), String.valueOf(route.getServiceTax()), String.valueOf(route.getLowerBerthFare()), String.valueOf(route.getUpperBerthFare()), String.valueOf(route.getSeaterFare())
                                ,route.getSeatLayoutId(), route.getOriginId(), route.getAvailableSeats(), route.getCancellationPolicy(),String.valueOf(route.getAdultFare()),String.valueOf(route.getChildFare()),
                                        String.valueOf(route.getSeniorFare()),String.valueOf(route.getSleeperFare()),String.valueOf(route.getSemiSleeperFare()),String.valueOf(route.getSingleLowerFare()),
                                        String.valueOf(route.getSingleUpperFare()),String.valueOf(route.getServiceCharge()),String.valueOf(route.getConvenienceFee()),String.valueOf(route.getGstAmount()),
                                        String.valueOf(route.getTollCharge()),String.valueOf(route.getInsuranceAmount()),route.getAmenities(),
                                        String.valueOf(route.getMinFare()),
                                        String.valueOf(route.getMaxFare()),route.getDestinationId(), route.getTripId(),String.valueOf(route.getDistance()));
                                // These lists are replaced, not cleared, on every accepted tap.
                                // The three stay index-aligned, with one slot per boarding point
                                // and "" where the code or time is missing.
                                boardingTimes = new ArrayList<>();
                                boardingCodes = new ArrayList<>();
                                pointNames = new ArrayList<>();
                                // entries are separated by '#', their fields by '|'
                                if (route.getBoardingPoints() != null && !route.getBoardingPoints().equals("")) {
                                    // Example: "A|B1|10:00#C" gives names [A, C], codes [B1, ""]
                                    // and times [10:00, ""]. An entry with more than three '|'
                                    // fields is dropped from all three lists. String.split also
                                    // drops trailing empty fields, so "A||" counts as a name only.
                                    if (route.getBoardingPoints().contains("#")) {
                                        String[] parts = route.getBoardingPoints().split("#");
                                        for (int i = 0; i < parts.length; i++) {
                                            String[] pointData = parts[i].split("\\|");
                                            if (pointData.length == 1) {
                                                pointNames.add(pointData[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (pointData.length == 2) {
                                                pointNames.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add("");
                                            } else if (pointData.length == 3) {
                                                pointNames.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add(pointData[2]);
                                            }
                                        }
                                    } else {
                                        // A single entry without '#' is parsed with the same field
                                        // rules as each entry in the loop above.
                                        String[] pointData = route.getBoardingPoints().split("\\|");
                                        if (pointData.length == 1) {
                                            pointNames.add(pointData[0]);
                                            boardingCodes.add("");
                                            boardingTimes.add("");
                                        } else if (pointData.length == 2) {
                                            pointNames.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add("");
                                        } else if (pointData.length == 3) {
                                            pointNames.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add(pointData[2]);
                                        }
                                    }
                                }
                                // The classes and all three boarding lists are written out before
                                // startActivity, so they are already stored when the seat screen
                                // is launched.
                                AppInitializer objectUtil = new AppInitializer();
                                String classesJson = objectUtil.toJson(classes);
                                sessionStore.setClassesJson(classesJson);
                                String timesJson = objectUtil.toJson(boardingTimes);
                                passengerStore.setBoardingTimes(timesJson);
                                String idsJson = objectUtil.toJson(boardingCodes);
                                passengerStore.setBoardingCodes(idsJson);
                                String namesJson = objectUtil.toJson(pointNames);
                                passengerStore.setPointNames(namesJson);
                                Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                startActivity(intent);
                                // A failure in the transition animation is ignored so that the
                                // navigation already started goes ahead.
                                try {
                                    ActivityTransitions.animateForward(AvailableRoutesActivityV2.this);
                                } catch (Exception e) {
                                }
                            } else if (sessionStore.getBookingMode() == 2) {
                                // This branch repeats the steps above but writes into
                                // altReservationHelper. Any change to the saved fields or to the
                                // parsing must be made in all three branches.
                                altReservationHelper.saveRoute(route.getReservationId(), route.getRouteId(), route.getOriginName(), route.getDestinationName(),
                                        route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachType(),
                                        route.getDepartureDate(), route.getArrivalDate(), route.getOperatorName(), route.getServiceNumber(), route.getServiceName(), route.getTravelDate(), route.getCoachNumber(), route.getCurrencyCode(), String.valueOf(route.getBaseFare()),
                                        String.valueOf(route.getDiscountedFare()), String.valueOf(route.getServiceTax()), String.valueOf(route.getLowerBerthFare()), String.valueOf(route.getUpperBerthFare()), String.valueOf(route.getSeaterFare())
                                        ,route.getSeatLayoutId(), route.getOriginId(), route.getAvailableSeats(), route.getCancellationPolicy(),String.valueOf(route.getAdultFare()),String.valueOf(route.getChildFare()),
                                        String.valueOf(route.getSeniorFare()),String.valueOf(route.getSleeperFare()),String.valueOf(route.getSemiSleeperFare()),String.valueOf(route.getSingleLowerFare()),
                                        String.valueOf(route.getSingleUpperFare()),String.valueOf(route.getServiceCharge()),String.valueOf(route.getConvenienceFee()),String.valueOf(route.getGstAmount()),
                                        String.valueOf(route.getTollCharge()),String.valueOf(route.getInsuranceAmount()),route.getAmenities(),
                                        String.valueOf(route.getMinFare()),
                                        String.valueOf(route.getMaxFare()),route.getDestinationId(), route.getTripId(),String.valueOf(route.getDistance()));
                                boardingTimes = new ArrayList<>();
                                boardingCodes = new ArrayList<>();
                                pointNames = new ArrayList<>();
                                if (route.getBoardingPoints() != null && !route.getBoardingPoints().equals("")) {
                                    if (route.getBoardingPoints().contains("#")) {
                                        String[] parts = route.getBoardingPoints().split("#");
                                        for (int i = 0; i < parts.length; i++) {
                                            String[] pointData = parts[i].split("\\|");
                                            if (pointData.length == 1) {
                                                pointNames.add(pointData[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (pointData.length == 2) {
                                                pointNames.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add("");
                                            } else if (pointData.length == 3) {
                                                pointNames.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add(pointData[2]);
                                            }
                                        }
                                    } else {
                                        String[] pointData = route.getBoardingPoints().split("\\|");
                                        if (pointData.length == 1) {
                                            pointNames.add(pointData[0]);
                                            boardingCodes.add("");
                                            boardingTimes.add("");
                                        } else if (pointData.length == 2) {
                                            pointNames.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add("");
                                        } else if (pointData.length == 3) {
                                            pointNames.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add(pointData[2]);
                                        }
                                    }
                                }
                                AppInitializer objectUtil = new AppInitializer();
                                String classesJson = objectUtil.toJson(classes);
                                sessionStore.setClassesJson(classesJson);
                                String timesJson = objectUtil.toJson(boardingTimes);
                                altReservationHelper.setBoardingTimes(timesJson);
                                String idsJson = objectUtil.toJson(boardingCodes);
                                altReservationHelper.setBoardingCodes(idsJson);
                                String namesJson = objectUtil.toJson(pointNames);
                                altReservationHelper.setPointNames(namesJson);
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
                                bookingStore.saveRoute(route.getReservationId(), route.getRouteId(), route.getOriginName(), route.getDestinationName(),
                                        route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachType(),
                                        route.getDepartureDate(), route.getArrivalDate(), route.getOperatorName(), route.getServiceNumber(), route.getServiceName(), route.getTravelDate(), route.getCoachNumber(), route.getCurrencyCode(), String.valueOf(route.getBaseFare()),
                                        String.valueOf(route.getDiscountedFare()), String.valueOf(route.getServiceTax()), String.valueOf(route.getLowerBerthFare()), String.valueOf(route.getUpperBerthFare()), String.valueOf(route.getSeaterFare())
                                        ,route.getSeatLayoutId(), route.getOriginId(), route.getAvailableSeats(), route.getCancellationPolicy(),String.valueOf(route.getAdultFare()),String.valueOf(route.getChildFare()),
                                        String.valueOf(route.getSeniorFare()),String.valueOf(route.getSleeperFare()),String.valueOf(route.getSemiSleeperFare()),String.valueOf(route.getSingleLowerFare()),
                                        String.valueOf(route.getSingleUpperFare()),String.valueOf(route.getServiceCharge()),String.valueOf(route.getConvenienceFee()),String.valueOf(route.getGstAmount()),
                                        String.valueOf(route.getTollCharge()),String.valueOf(route.getInsuranceAmount()),route.getAmenities(),
                                        String.valueOf(route.getMinFare()),String.valueOf(route.getMaxFare()),route.getDestinationId(), route.getTripId(),String.valueOf(route.getDistance()));
                                boardingTimes = new ArrayList<>();
                                boardingCodes = new ArrayList<>();
                                pointNames = new ArrayList<>();
                                if (route.getBoardingPoints() != null && !route.getBoardingPoints().equals("")) {
                                    if (route.getBoardingPoints().contains("#")) {
                                        String[] parts = route.getBoardingPoints().split("#");
                                        for (int i = 0; i < parts.length; i++) {
                                            String[] pointData = parts[i].split("\\|");
                                            if (pointData.length == 1) {
                                                pointNames.add(pointData[0]);
                                                boardingCodes.add("");
                                                boardingTimes.add("");
                                            } else if (pointData.length == 2) {
                                                pointNames.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add("");
                                            } else if (pointData.length == 3) {
                                                pointNames.add(pointData[0]);
                                                boardingCodes.add(pointData[1]);
                                                boardingTimes.add(pointData[2]);
                                            }
                                        }
                                    } else {
                                        String[] pointData = route.getBoardingPoints().split("\\|");
                                        if (pointData.length == 1) {
                                            pointNames.add(pointData[0]);
                                            boardingCodes.add("");
                                            boardingTimes.add("");
                                        } else if (pointData.length == 2) {
                                            pointNames.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add("");
                                        } else if (pointData.length == 3) {
                                            pointNames.add(pointData[0]);
                                            boardingCodes.add(pointData[1]);
                                            boardingTimes.add(pointData[2]);
                                        }
                                    }
                                }
                                AppInitializer objectUtil = new AppInitializer();
                                String classesJson = objectUtil.toJson(classes);
                                sessionStore.setClassesJson(classesJson);
                                String timesJson = objectUtil.toJson(boardingTimes);
                                bookingStore.setBoardingTimes(timesJson);
                                String idsJson = objectUtil.toJson(boardingCodes);
                                bookingStore.setBoardingCodes(idsJson);
                                String namesJson = objectUtil.toJson(pointNames);
                                bookingStore.setPointNames(namesJson);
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
            binding.noRoutesView.setVisibility(View.VISIBLE);
            binding.noRoutesMessage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The dialog is shown only when it has a window. Any exception while building it is logged and
     * no dialog appears.
     */
    public void showGrandFilterDialog() {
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

        if (sessionStore.getBookingMode() == 2) {
            // in this mode the route is looked up in reverse
            if (sessionStore.getDestinationId() > 0 && sessionStore.getOriginId() > 0) {
                // The destination is passed first here, the reverse of the order used in the else
                // branch.
                if (configStore.hasRoute(sessionStore.getDestinationId(), sessionStore.getOriginId())) {
                    binding.swapRouteCheck.setVisibility(View.VISIBLE);
                    binding.swapRouteCheck.setChecked(true);
                } else {
                    binding.swapRouteCheck.setVisibility(View.GONE);
                    binding.swapRouteCheck.setChecked(false);
                }
            }
        } else {
            if (sessionStore.getOriginId() > 0 && sessionStore.getDestinationId() > 0) {
                if (configStore.hasRoute(sessionStore.getOriginId(),sessionStore.getDestinationId())) {
                    binding.swapRouteCheck.setVisibility(View.VISIBLE);
                } else {
                    binding.swapRouteCheck.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * This builds the same dialog as showGrandFilterDialog, with a different layout. A change to
     * window setup must be made in both.
     */
    public void showPlatinumFilterDialog() {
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
        retryCount = 0;
        if (busTypeFilters.size() > 0 || busTypeFilters2.size() > 0 || seatTypeFilters.size() > 0 ||
                boardingFilters.size() > 0 || boardingIds.size() > 0 || amenityFilters.size() > 0 || amenities.size() > 0) {
            {
                // boarding filters count once each, however many entries they hold
                int bF = boardingFilters.size() > 0 ? 1 : 0;
                int bI = boardingIds.size() > 0 ? 1 : 0;
                // Example: 2 bus types, 1 seat type, 3 boarding filters, no boarding ids and 1
                // amenity filter give 2 + 1 + 1 + 0 + 1 = 5. busTypeFilters2 and amenities are
                // added in full as well.
                retryCount += busTypeFilters.size() + busTypeFilters2.size() + seatTypeFilters.size()
                        + bF + bI + amenityFilters.size()+amenities.size();
                binding.tvFilterCount.setText("" + retryCount);
                binding.tvFilterCount.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE keeps the badge's layout space, so the views around it do not shift when
            // filters are cleared.
            binding.tvFilterCount.setVisibility(View.INVISIBLE);
        }
    }
}

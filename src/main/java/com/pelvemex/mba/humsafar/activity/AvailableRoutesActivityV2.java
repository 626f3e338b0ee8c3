package com.pelvemex.mba.humsafar.activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import p1.BusItem;
import p1.RecentSearch;
import p1.RouteDetailRecord;

import r1.AltReservationHelper;
import r1.BoardingRequestHelper;
import r1.DatabaseHelper;
import r1.DroppingRequestHelper;
import r1.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import s1.ActivityBinding;
import w1.RoutesRequest;

import x1.ProgressHelper;

public class AvailableRoutesActivityV2 extends AppCompatActivity {

    private ActivityBinding b;
    private Dialog loadingDialog;

    private SessionManager sessionStore;
    private BoardingRequestHelper bookingStore;
    private DroppingRequestHelper passengerStore;
    private DatabaseHelper configStore;
    private AltReservationHelper reservationHelper;

    private List<AmenitiesResponse.RouteItem> allRoutes;
    private List<AmenitiesResponse.RouteItem> filteredRoutes;

    public List<AmenitiesResponse.Amenity> classes;

    private ArrayList<String> boardingStops, droppingStops, busTypeOptions, departureSlotOptions, arrivalSlotOptions;
    private List<String> selectedBusTypes, selectedDepartureSlots, selectedArrivalSlots;
    private List<BusItem> busItems;
    private List<String> selectedOperators;
    private ArrayList<String> operatorOptions, selectedBoardingStops, selectedDroppingStops;

    private SimpleDateFormat sdf, sdfMonth, sdfApi;

    private String fromCityName, toCityName, journeyDate, lastDateStr, nextDate,
            busTypeValue, lastDate, lastEndDate, journeyDateStr, displayDate = "";

    private int availableCount = 0;
    private int mFrom, mTo;

    private int selectedTab = 1;

    private float fareExpanded = 90f, fareCollapsed = 90f, seatExpanded = 90f ;
    private boolean isFiltersApplied = false;

    private Date selectedDate, startDate, endDate, tempDate, minDate, maxDate;

    private Calendar cal;

    private SimpleDateFormat sdfAll;

    private int retryCount = 0;
    private final ApiInterface apiClient = ApiClient.getClient().create(ApiInterface.class);
    private int abc = 0;

    private final ProgressHelper progressHep = new ProgressHelper(this);

    private long lastClickTime = 0L;
    private long lastSearchTime = 0L;

    /**
     * Fetches routes for r and, on status 1, labels the trip date, counts bookable routes, sets
     * the next-day hint, saves the search and then renders the list. Any other status clears the
     * list.
     */
    private void loadAvailableRoutes(RoutesRequest r) {
        progressHep.show("Loading....");

        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the view updates
        // below run directly.
        apiClient.GetAvailableRoutes_STax(r).enqueue(new Callback<AmenitiesResponse>() {
            @Override
            public void onResponse(Call<AmenitiesResponse> call, Response<AmenitiesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressHep.hide();
                    if (response.body().getStatus() == 1) {
                        // The trip label follows the session flags. Trip type 3 with multi-trip is
                        // "Trip 3". Trip type 2 uses the return date, labelled "Trip 2" for
                        // multi-trip and "Return Trip" otherwise. Everything else uses the onward
                        // date, as "Trip 1" or "Onward Trip".
                        if (sessionStore.isMultiTrip() && sessionStore.getTripType() == 3) {
                            try {
                                selectedDate = sdf.parse(sessionStore.getTrip3Date());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            displayDate = sdfApi.format(selectedDate);
                            b.tvTripDate.setText("Trip 3 | "+displayDate);
                        } else if (!sessionStore.isMultiTrip() && sessionStore.getTripType() == 2) {
                            try {
                                selectedDate = sdf.parse(sessionStore.getReturnDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            displayDate = sdfApi.format(selectedDate);
                            b.tvTripDate.setText("Return Trip | " + displayDate);
                        } else if (sessionStore.isMultiTrip() && sessionStore.getTripType() == 2) {
                            try {
                                selectedDate = sdf.parse(sessionStore.getReturnDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            displayDate = sdfApi.format(selectedDate);
                            b.tvTripDate.setText("Trip 2 | " + displayDate);
                        }
                        else {
                            try {
                                selectedDate = sdf.parse(sessionStore.getOnwardDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            displayDate = sdfApi.format(selectedDate);
                            if (sessionStore.isMultiTrip()) {
                                b.tvTripDate.setText("Trip 1 | " + displayDate);
                            } else {
                                b.tvTripDate.setText("Onward Trip | " + displayDate);
                            }
                        }

                        // When status is 1 but the route list is missing or empty, none of the
                        // views below are touched.
                        if (response.body().getData().getRouteItems() != null && response.body().getData().getRouteItems().size() > 0) {
                            allRoutes = response.body().getData().getRouteItems();
                            classes = response.body().getData().getAmenities();
                            // This is reset before counting so a repeated response does not add to
                            // the previous total. Only routes with availability 1 count, and a
                            // count of zero hides the next-date hint.
                            availableCount = 0;
                            for (int i = 0; i < allRoutes.size(); i++)
                                if (allRoutes.get(i).getAvailability() == 1) availableCount++;

                            b.layoutNoRoutes.setVisibility(View.GONE);
                            b.tvNoRoutes.setVisibility(View.GONE);
                            lastDate = sessionStore.getOnwardDate();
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
                            lastEndDate = sessionStore.getReturnDate();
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
                                b.tvNextDate.setVisibility(View.VISIBLE);
                                // Trip type 2 offers the day after the return date, and every
                                // other type offers the day after the onward date.
                                if (sessionStore.getTripType() == 2) {
                                    b.tvNextDate.setText(getResources().getString(R.string.firststring) + lastEndDate + getResources().getString(R.string.laststring) + lastDateStr);
                                } else {
                                    b.tvNextDate.setText(getResources().getString(R.string.firststring) + lastDate + getResources().getString(R.string.laststring) + nextDate);
                                }
                            } else {
                                b.tvNextDate.setVisibility(View.GONE);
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
                                    search.setDate(sessionStore.getOnwardDate()); // format "dd-MM-yyyy"
                                    databaseHelper.saveRecentSearch(search);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                databaseHelper.close();

                                // ✅ Save Multi-Trip Route if Applicable
                                if (sessionStore.isMultiTrip() && sessionStore.getTripType() == 2) {
                                    try {
                                        // A single record holds both the onward and the return
                                        // city pairs, dated with the onward date.
                                        RouteDetailRecord roundRN = new RouteDetailRecord();
                                        roundRN.setFromCityId(String.valueOf(sessionStore.getFromCityId()));
                                        roundRN.setToCityId(String.valueOf(sessionStore.getToCityId()));
                                        roundRN.setFromCityName(sessionStore.getFromCityName());
                                        roundRN.setToCityName(sessionStore.getToCityName());
                                        roundRN.setReturnFromCityId(String.valueOf(sessionStore.getReturnFromCityId()));
                                        roundRN.setReturnToCityId(String.valueOf(sessionStore.getReturnToCityId()));
                                        roundRN.setReturnFromCityName(sessionStore.getReturnFromCityName());
                                        roundRN.setReturnToCityName(sessionStore.getReturnToCityName());
                                        roundRN.setDate(sessionStore.getOnwardDate());
                                        databaseHelper.saveRouteDetail(roundRN);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    databaseHelper.close();
                                }

                                b.rvRoutes.setVisibility(View.VISIBLE);
                                // With the switch off and no filters applied, the full list is
                                // shown. Otherwise the active filters are re-run on the new
                                // allRoutes so the list matches the filter state.
                                if (!b.switchFilter.isChecked() && !isFiltersApplied) refreshRouteList();
                                else applyFilters();
                            } else {
                                // The adapter is dropped so routes from an earlier search are not
                                // left on screen behind the empty-state message.
                                b.rvRoutes.setAdapter(null);
                                b.rvRoutes.setVisibility(View.GONE);
                                b.layoutNoRoutes.setVisibility(View.VISIBLE);
                                b.tvNoRoutes.setVisibility(View.VISIBLE);
                            }

                        }

                    } else {

                        // A status other than 1 is treated the same as no routes: the list is
                        // cleared and the empty state is shown.
                        b.rvRoutes.setAdapter(null);
                        b.rvRoutes.setVisibility(View.GONE);
                        b.layoutNoRoutes.setVisibility(View.VISIBLE);
                        b.tvNoRoutes.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<AmenitiesResponse> call, Throwable t) {
                // On a transport failure the dialog is hidden and the list is cleared before the
                // error screen opens. This activity stays underneath it on the back stack.
                progressHep.hide();
                b.rvRoutes.setAdapter(null);
                b.rvRoutes.setVisibility(View.GONE);
                Intent intent = new Intent(AvailableRoutesActivityV2.this, InternetErrorActivity.class);
                startActivity(intent);
            }
        });
    }

}

package com.pelvemex.mba.humsafar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse.Amenity;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse.RouteItem;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import l6.f_2;

import o1.RouteListAdapter;

import p1.BusItem;

import r1.AltReservationStore;
import r1.BookingStore;
import r1.DBManager;
import r1.PassengerStore;
import r1.SessionStore;

import s1.ActivityAvailableRoutesV2Binding;

import x1.ActivityTransitions;

/**
 * This screen lists available routes, applies the user's filter selections and, on tap, saves the
 * chosen route and its via stops into a user-type-specific store before opening seat selection.
 */
public class AvailableRoutesActivityV2 extends AppCompatActivity {

    private ActivityAvailableRoutesV2Binding binding;
    /**
     * The API service is created once per activity instance when the field is initialised.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    private SessionStore sessionStore;
    private BookingStore bookingStore;
    private PassengerStore passengerStore;
    private DBManager dbManager;
    private AltReservationStore altReservationStore;

    private List<RouteItem> allRoutes;

    private Dialog loadingDialog;

    private String fromCity, toCity, dateText, destinationCode, nextDate, busType;
    private Date selectedDate, filterFromDate, endDate, lastDate, arrivalTime;
    private SimpleDateFormat dateFormat, shortDateFormat, apiDateFormat;
    private Calendar calendar;
    public List<Amenity> classes;

    private ArrayList<String> busTypeFilters, amenityFilters, amenities, seatTypeFilters;
    private ArrayList<String> boardingIds,boardingFilters,boardingNames;
    private List<String> categoryTags;
    private ArrayList<String> busTypeFilters2;
    private List<String> boardingTimes, boardingCodes, boardingPlaces;
    private List<BusItem> boardingDroppingData;
    private int selectedTab = 0, selectedTab2 = 1;
    private float collapsedHeight = 90, collapseAngle = 90;
    /**
     * This is the current filtered result and is replaced on every applyFilters call that has
     * routes to work on.
     */
    private List<RouteItem> filteredRoutes;
    private boolean filtersApplied = false;

    private int retryCount = 0;

    /**
     * This holds the elapsedRealtime timestamp of the last accepted route tap and is used to
     * ignore taps that come within two seconds of it.
     */
    private long lastClickTime = 0;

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
            if (busTypeFilters2.contains("0")) binding.nonAcIndicator.setVisibility(View.VISIBLE);
            else binding.nonAcIndicator.setVisibility(View.INVISIBLE);

            if (busTypeFilters2.contains("1")) binding.acIndicator.setVisibility(View.VISIBLE);
            else binding.acIndicator.setVisibility(View.INVISIBLE);

            /**
             * amenities filter calculations
             */
            if (amenityFilters.contains("1")) binding.amenityIndicator.setVisibility(View.VISIBLE);
            else binding.amenityIndicator.setVisibility(View.INVISIBLE);

            /**
             * seat type filters calculations
             */
            if (seatTypeFilters.contains("1")) binding.seaterIndicator.setVisibility(View.VISIBLE);
            else binding.seaterIndicator.setVisibility(View.INVISIBLE);

            // INVISIBLE keeps each indicator's layout space, so the filter bar does not shift when
            // selections change.
            if (seatTypeFilters.contains("2")) binding.sleeperIndicator.setVisibility(View.VISIBLE);
            else binding.sleeperIndicator.setVisibility(View.INVISIBLE);

            /**
             * class type filter calculations
             */
            if (amenities.contains("Grand")) binding.grandIndicator.setVisibility(View.VISIBLE);
            else binding.grandIndicator.setVisibility(View.INVISIBLE);

            if (amenities.contains("Platinum")) binding.platinumIndicator.setVisibility(View.VISIBLE);
            else binding.platinumIndicator.setVisibility(View.INVISIBLE);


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
                        if (Integer.parseInt(amenityFilters.get(i)) != filteredRoutes.get(j).getAmenityType()) {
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

                    // This is the only place removedItems is emptied. Earlier passes let it grow,
                    // and re-removing a route that is already gone has no effect.
                    removedItems.clear();

                    for (int i = 0; i < busTypeFilters.size(); i++) {
                        for (int j = 0; j < filteredRoutes.size(); j++) {

                            if (busTypeFilters.get(i).equals("1")) {

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a");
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

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a");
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
                                }
                                Calendar routeStartTime = Calendar.getInstance();
                                routeStartTime.setTime(ct1);

                                if ((ct1 != null && ct1.after(sd1) && !ct1.before(ed1)) || (ct1 != null && ct1.before(sd1))) {
                                    removedItems.add(filteredRoutes.get(j));
                                }
                            }

                            if (busTypeFilters.get(i).equals("3")) {

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a");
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
                                }
                                Calendar routeStartTime = Calendar.getInstance();
                                routeStartTime.setTime(ct1);

                                if ((ct1 != null && ct1.after(sd1) && !ct1.before(ed1)) || (ct1 != null && ct1.before(sd1))) {
                                    removedItems.add(filteredRoutes.get(j));
                                }
                            }

                            if (busTypeFilters.get(i).equals("4")) {

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a");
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
                        filteredRoutes.remove(item);
                    }
                }
            }

            // A null or empty id selection leaves every route in place.
            if (boardingIds != null && boardingIds.size()>0) {

                // When as many ids are selected as there are boarding names, every boarding point
                // is chosen and the pass is skipped.
                if (boardingNames.size() != boardingIds.size()) {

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
                        filteredRoutes.remove(item);
                    }
                }
            }


            // Reaching this point with zero routes, after any filter removes them all, shows the
            // empty state.
            if (filteredRoutes != null && filteredRoutes.size() > 0) {

                // The route list and the empty-state views are shown in opposite states, so
                // exactly one of them is ever visible.
                binding.routesRecyclerView.setVisibility(View.VISIBLE);
                binding.noRoutesImage.setVisibility(View.GONE);
                binding.noRoutesText.setVisibility(View.GONE);
                // A fresh adapter is created on each call, so the click listener always sees the
                // current filteredRoutes and classes.
                binding.routesRecyclerView.setAdapter(new RouteListAdapter(this, filteredRoutes, classes, new RouteListAdapter.OnRouteClickListener() {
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

                                // The store that receives the route depends on the user type:
                                // logged-in type 3 goes to passengerStore, type 2 goes to
                                // altReservationStore without any login check, and everyone else
                                // goes to bookingStore. SeatArrangementActivity is expected to
                                // read from the matching store.
                                if (sessionStore.isLoggedIn() && (sessionStore.getUserType() == 3)) {
                                    passengerStore.saveRouteDetails(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(),
                                            route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(),
                                            String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()),
                                            String.valueOf(route.getSemiSleeperServiceTax()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()),
                                            String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()),String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()),
                                            String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()),
                                            route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));

                                    // These lists are rebuilt on every tap so via stops from a
                                    // previously tapped route never carry over.
                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (route.getViaStops() != null && !route.getViaStops().equals("")) {
                                        // Via stops are "#"-separated entries, each in
                                        // "place|code|time" form. Because String.split drops
                                        // trailing empty fields, "A||" yields one field and is
                                        // treated as a bare place.
                                        if (route.getViaStops().contains("#")) {

                                            String sour = route.getViaStops();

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
                                            String sour = route.getViaStops();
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
                                    f_2 dv = new f_2();
                                    String text = dv.q(classes);
                                    sessionStore.setClassesJson(text);

                                    String text3 = dv.q(boardingTimes);
                                    passengerStore.setBoardingTimes(text3);

                                    String text4 = dv.q(boardingCodes);
                                    passengerStore.setBoardingCodes(text4);

                                    String text5 = dv.q(boardingPlaces);
                                    passengerStore.setBoardingPlaces(text5);

                                    // The application context is used for the intent, and the seat
                                    // screen takes all its route data from the stores written just
                                    // above.
                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    // The transition is applied after startActivity, and any
                                    // exception from it is swallowed so the seat screen opens
                                    // regardless.
                                    try {
                                        ActivityTransitions.applyForwardTransition(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else if (sessionStore.getUserType() == 2) {
                                    // This path stores the same fields and via-stop lists as the
                                    // passenger path, but in altReservationStore.
                                    altReservationStore.saveRouteDetails(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(),
                                            route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(),
                                            String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()),
                                            String.valueOf(route.getSemiSleeperServiceTax()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()),
                                            String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()),
                                            String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()),
                                            route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (route.getViaStops() != null && !route.getViaStops().equals("")) {
                                        if (route.getViaStops().contains("#")) {

                                            String sour = route.getViaStops();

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
                                            String sour = route.getViaStops();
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

                                    f_2 dv = new f_2();
                                    String text = dv.q(classes);
                                    sessionStore.setClassesJson(text);

                                    String text3 = dv.q(boardingTimes);
                                    altReservationStore.setBoardingTimes(text3);

                                    String text4 = dv.q(boardingCodes);
                                    altReservationStore.setBoardingCodes(text4);

                                    String text5 = dv.q(boardingPlaces);
                                    altReservationStore.setBoardingPlaces(text5);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.applyForwardTransition(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                } else {

                                    // This is the default path for anyone who is neither a
                                    // logged-in type 3 user nor a type 2 user, including users who
                                    // are not logged in.
                                    bookingStore.saveRouteDetails(route.getRouteId(), route.getReservationId(), route.getOriginId(), route.getDestinationId(), route.getOriginName(), route.getDestinationName(),
                                            route.getTravelDate(), route.getOperatorName(), route.getServiceName(), route.getBusDescription(), route.getDepartureTime(), route.getArrivalTime(), route.getBusType(), route.getDuration(), route.getCoachNumber(), route.getBusModel(), route.getCancellationPolicy(),
                                            String.valueOf(route.getSeaterFare()), String.valueOf(route.getSleeperFare()), String.valueOf(route.getSemiSleeperFare()), String.valueOf(route.getSeaterServiceTax()), String.valueOf(route.getSleeperServiceTax()),
                                            String.valueOf(route.getSemiSleeperServiceTax()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.getTotalSeats(), String.valueOf(route.getSeaterBaseFare()), String.valueOf(route.getSleeperBaseFare()), String.valueOf(route.getSemiSleeperBaseFare()),
                                            String.valueOf(route.getSeaterGst()), String.valueOf(route.getSleeperGst()), String.valueOf(route.getSemiSleeperGst()), String.valueOf(route.getSeaterDiscount()), String.valueOf(route.getSleeperDiscount()), String.valueOf(route.getSemiSleeperDiscount()),
                                            String.valueOf(route.getSeaterConvenienceFee()), String.valueOf(route.getSleeperConvenienceFee()), String.valueOf(route.getSemiSleeperConvenienceFee()), route.getSeatType(), String.valueOf(route.getMinFare()), String.valueOf(route.getMaxFare()),
                                            route.getBusNumber(), route.getServiceNumber(), String.valueOf(route.getOperatorId()));

                                    boardingTimes = new ArrayList<>();
                                    boardingCodes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    // Via stops are parsed with the same rules as the other two
                                    // paths, so the three lists stay index-aligned here as well.
                                    if (route.getViaStops() != null && !route.getViaStops().equals("")) {
                                        if (route.getViaStops().contains("#")) {

                                            String sour = route.getViaStops();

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
                                            String sour = route.getViaStops();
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

                                    f_2 dv = new f_2();
                                    String text = dv.q(classes);
                                    sessionStore.setClassesJson(text);

                                    String text3 = dv.q(boardingTimes);
                                    bookingStore.setBoardingTimes(text3);

                                    String text4 = dv.q(boardingCodes);
                                    bookingStore.setBoardingCodes(text4);

                                    String text5 = dv.q(boardingPlaces);
                                    bookingStore.setBoardingPlaces(text5);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.applyForwardTransition(AvailableRoutesActivityV2.this);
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
                binding.routesRecyclerView.setAdapter(null);
                binding.routesRecyclerView.setVisibility(View.GONE);
                binding.noRoutesImage.setVisibility(View.VISIBLE);
                binding.noRoutesText.setVisibility(View.VISIBLE);
            }
        }

    }


}

package com.pelvemex.mba.humsafar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.api.ApiClient;
import com.pelvemex.mba.humsafar.api.ApiInterface;
import com.pelvemex.mba.humsafar.response.AmenitiesResponse;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import serialization.AppInitializer;

import adapter.RouteListAdapter;

import model.BusItem;

import storage.AltReservationHelper;
import storage.BoardingRequestHelper;
import storage.DatabaseHelper;
import storage.DroppingRequestHelper;
import storage.SessionManager;

import databinding.ActivityBinding;

import transitions.ActivityTransitions;

/**
 * Shows the bus routes for a search, applies the filter screen's result to them, and passes a
 * chosen route to SeatArrangementActivity after saving it in the store for the current journey
 * leg.
 */
public class AvailableRoutesActivityV2 extends AppCompatActivity {

    private float collapsedHeight = 90;
    private float collapseAngle = 90;
    private int selectedTab = 0;
    private String destinationCode;
    private Date selectedDate;
    private Calendar calendar;
    private String dateText;
    private Date lastDate;
    private List<AmenitiesResponse.RouteItem> filteredRoutes;
    private List<String> boardingCodes;
    private List<String> boardingTimes;
    private List<String> boardingPlaces;
    public List<AmenitiesResponse.Amenity> classes;
    private int selectedTab2 = 1;
    private String busType;
    private ArrayList<String> busTypeFilters;
    private ArrayList<String> amenityFilters;
    private ArrayList<String> busTypeFilters2;
    private ArrayList<String> amenities;
    private ArrayList<String> seatTypeFilters;
    private ArrayList<String> boardingFilters;
    private ArrayList<String> boardingIds;
    private boolean filtersApplied = false;
    private DatabaseHelper configStore;
    private BoardingRequestHelper bookingStore;
    private DroppingRequestHelper passengerStore;
    private Dialog loadingDialog;
    private String nextDate,toCity,fromCity;
    private AltReservationHelper altReservationHelper;
    private Date endDate,arrivalTime,filterFromDate;
    private SimpleDateFormat dateFormat,shortDateFormat,apiDateFormat;

    private List<String > categoryTags;
    private ArrayList<String> boardingNames;

    private ActivityBinding binding;
    private int retryCount=0;
    private int toCityId,fromCityId;
    private String toCityName,fromCityName,journeyDate;
    private  SessionManager sessionManager;
    /**
     * The client is created once per activity instance, during construction and before onCreate.
     */
    private final ApiInterface apiService= ApiClient.getClient().create(ApiInterface.class);
    private List<BusItem> boardingDroppingData;
    private List<AmenitiesResponse.RouteItem> allRoutes;
    /**
     * This holds the elapsedRealtime of the last accepted route tap, and 0 means there has been
     * none yet.
     */
    private long lastClickTime = 0;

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
                    binding.filterSwitch.setChecked(true);

                }

                updateFilterCount();
                // INVISIBLE keeps each tag's layout space, so hiding one tag does not shift the
                // others.
                if(busTypeFilters2.contains("0")){
                    binding.busTypeZeroTag.setVisibility(View.VISIBLE);
                }else {
                    binding.busTypeZeroTag.setVisibility(View.INVISIBLE);
                }
                if(busTypeFilters2.contains("1")){
                    binding.busTypeOneTag.setVisibility(View.VISIBLE);
                }else {
                    binding.busTypeOneTag.setVisibility(View.INVISIBLE);
                }
                if(amenityFilters.contains("1")){
                    binding.noDinnerBreakTag.setVisibility(View.VISIBLE);
                }else {
                    binding.noDinnerBreakTag.setVisibility(View.INVISIBLE);
                }

                if(seatTypeFilters.contains("1")){
                    binding.seaterTag.setVisibility(View.VISIBLE);
                }else {
                    binding.seaterTag.setVisibility(View.INVISIBLE);
                }

                if(seatTypeFilters.contains("2")){
                    binding.sleeperTag.setVisibility(View.VISIBLE);
                }else {
                    binding.sleeperTag.setVisibility(View.INVISIBLE);
                }

                if(amenities.contains("Grand")){
                    binding.grandTag.setVisibility(View.VISIBLE);
                }else {
                    binding.grandTag.setVisibility(View.INVISIBLE);
                }

                if(amenities.contains("Platinum")){
                    binding.platinumTag.setVisibility(View.VISIBLE);
                }else {
                    binding.platinumTag.setVisibility(View.INVISIBLE);
                }

                List<AmenitiesResponse.RouteItem> removeList = new ArrayList<>();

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
                            if (!filteredRoutes.get(j).getServiceClass().contains(amenities.get(i))){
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
                                    startMorning = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" 6:00 AM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startCalendar = Calendar.getInstance();
                                startCalendar.setTime(startMorning);

                                Date endMorning = null;
                                try {
                                    endMorning = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" 12:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Calendar endCalendar = Calendar.getInstance();
                                endCalendar.setTime(endMorning);

                                Date busDate = null;
                                try {
                                    // Departure times must read like "9:30 PM". The AM/PM marker
                                    // is parsed with the device's default locale, so the text must
                                    // use that locale's markers.
                                    busDate = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" "+filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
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
                                    afternoonStart = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" 12:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startAfternoonCalendar = Calendar.getInstance();
                                startAfternoonCalendar.setTime(afternoonStart);

                                Date afternoonEnd = null;
                                try {
                                    afternoonEnd = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" 6:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endAfternoonCalendar = Calendar.getInstance();
                                endAfternoonCalendar.setTime(afternoonEnd);

                                Date busDate2 = null;
                                try {
                                    busDate2 = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" "+filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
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
                                    eveningStart = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" 6:00 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startEveningCalendar = Calendar.getInstance();
                                startEveningCalendar.setTime(eveningStart);


                                Date eveningEnd = null;
                                try {
                                    eveningEnd = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" 11:59 PM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endEveningCalendar = Calendar.getInstance();
                                endEveningCalendar.setTime(eveningEnd);



                                Date busDate3 = null;
                                try {
                                    busDate3 = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" "+filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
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
                                    nightStart = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" 12:00 AM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar startNightCalendar = Calendar.getInstance();
                                startNightCalendar.setTime(nightStart);

                                Date nightEnd = null;
                                try {
                                    nightEnd = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" 6:00 AM");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar endNightCalendar = Calendar.getInstance();
                                endNightCalendar.setTime(nightEnd);


                                Date busDate4 = null;
                                try {
                                    busDate4 = new SimpleDateFormat("dd-MM-yyyy h:mm a").parse(dateFormat.format(new Date())+" "+filteredRoutes.get(j).getDepartureTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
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
                    for (AmenitiesResponse.RouteItem route : removeList) {
                        filteredRoutes.remove(route);
                    }
                }

                // The pass is skipped when as many IDs are ticked as boardingNames has entries. A
                // route is queued when any ticked ID fails to match it.
                if (boardingIds != null && boardingIds.size() > 0 && boardingNames.size()!=boardingIds.size()) {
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
                        filteredRoutes.remove(route);
                    }
                }

                // boardingFilters holds the IDs from the "SelectedDroppingID" extra. This pass
                // checks dropping points and is skipped when its size equals categoryTags' size.
                if (boardingFilters != null && boardingFilters.size() > 0 && categoryTags.size() != boardingFilters.size()) {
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
                        filteredRoutes.remove(route);
                    }
                }

                // A non-empty result gets a new adapter each time. Its click handler reads
                // sessionManager at tap time, not when the adapter is built.
                if (filteredRoutes != null && filteredRoutes.size() > 0) {
                    binding.routesList.setVisibility(View.VISIBLE);
                    binding.noRoutesView.setVisibility(View.GONE);
                    binding.noRoutesMessage.setVisibility(View.GONE);
                    binding.routesList.setAdapter(new RouteListAdapter(AvailableRoutesActivityV2.this, filteredRoutes, classes, new RouteListAdapter.OnRouteClickListener() {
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
                                if(sessionManager.isThirdLegEnabled()&&sessionManager.getJourneyLeg()==3){
                                    passengerStore.saveRoute(route.v(), route.w(), route.B(), route.C(), route.W(), route.X(), route.P(), route.T(), route.getServiceClass(), route.S(), route.getDepartureTime(), route.i(), route.getBusType(), route.t(), route.q(), route.g(), route.h(), String.valueOf(route.a()), String.valueOf(route.c()), String.valueOf(route.f()), String.valueOf(route.G()), String.valueOf(route.I()), String.valueOf(route.L()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.N(), String.valueOf(route.b()), String.valueOf(route.e()), String.valueOf(route.d()), String.valueOf(route.H()), String.valueOf(route.K()), String.valueOf(route.J()), String.valueOf(route.j()), String.valueOf(route.l()), String.valueOf(route.k()), String.valueOf(route.m()), String.valueOf(route.o()), String.valueOf(route.n()), route.getSeatType(), String.valueOf(route.U()), String.valueOf(route.V()), route.D(), route.R(), String.valueOf(route.z()));

                                    boardingCodes = new ArrayList<>();
                                    boardingTimes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    // entries are "place|code|time", several joined by '#'
                                    if (route.getBoardingList() != null && !route.getBoardingList().equals("")) {

                                        // split("#") on text without '#' would also give one
                                        // element. Both branches fill the three lists the same
                                        // way.
                                        if (route.getBoardingList().contains("#")) {

                                            String[] boardingListArray = route.getBoardingList().split("#");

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

                                            String[] timingsArray = route.getBoardingList().split("\\|");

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

                                    // The class data always goes to sessionManager, whichever leg
                                    // is booked. The three boarding lists go to the same store
                                    // that saved the route.
                                    AppInitializer appInitializer = new AppInitializer();
                                    String classesJson = appInitializer.serialize(classes);
                                    sessionManager.saveClassesJson(classesJson);

                                    String timingsJson = appInitializer.serialize(boardingTimes);
                                    passengerStore.saveBoardingTimes(timingsJson);

                                    String codesJson = appInitializer.serialize(boardingCodes);
                                    passengerStore.saveBoardingCodes(codesJson);

                                    String boardingsJson = appInitializer.serialize(boardingPlaces);
                                    passengerStore.saveBoardingPlaces(boardingsJson);

                                    // startActivity has already run when the animation is tried. A
                                    // thrown exception only loses the transition and is ignored.
                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateOpen(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                }else if (sessionManager.getJourneyLeg()==2){
                                    // Leg 2 goes to altReservationHelper. Its boarding lists are
                                    // parsed and saved the same way as in the other branches.
                                    altReservationHelper.saveRoute(route.v(), route.w(), route.B(), route.C(), route.W(), route.X(), route.P(), route.T(), route.getServiceClass(), route.S(), route.getDepartureTime(), route.i(), route.getBusType(), route.t(), route.q(), route.g(), route.h(), String.valueOf(route.a()), String.valueOf(route.c()), String.valueOf(route.f()), String.valueOf(route.G()), String.valueOf(route.I()), String.valueOf(route.L()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.N(), String.valueOf(route.b()), String.valueOf(route.e()), String.valueOf(route.d()), String.valueOf(route.H()), String.valueOf(route.K()), String.valueOf(route.J()), String.valueOf(route.j()), String.valueOf(route.l()), String.valueOf(route.k()), String.valueOf(route.m()), String.valueOf(route.o()), String.valueOf(route.n()), route.getSeatType(), String.valueOf(route.U()), String.valueOf(route.V()), route.D(), route.R(),String.valueOf(route.z()));

                                    boardingCodes = new ArrayList<>();
                                    boardingTimes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (route.getBoardingList() != null && !route.getBoardingList().equals("")) {

                                        if (route.getBoardingList().contains("#")) {

                                            String[] boardingListArray = route.getBoardingList().split("#");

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

                                            String[] timingsArray = route.getBoardingList().split("\\|");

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

                                    AppInitializer appInitializer = new AppInitializer();
                                    String classesJson = appInitializer.serialize(classes);
                                    sessionManager.saveClassesJson(classesJson);

                                    String timingsJson = appInitializer.serialize(boardingTimes);
                                    altReservationHelper.saveBoardingTimes(timingsJson);

                                    String codesJson = appInitializer.serialize(boardingCodes);
                                    altReservationHelper.saveBoardingCodes(codesJson);

                                    String boardingsJson = appInitializer.serialize(boardingPlaces);
                                    altReservationHelper.saveBoardingPlaces(boardingsJson);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateOpen(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }
                                }
                                else {
                                    // Legs other than 2, and leg 3 without the third leg enabled,
                                    // are saved in bookingStore.
                                    bookingStore.saveRoute(route.v(), route.w(), route.B(), route.C(), route.W(), route.X(), route.P(), route.T(), route.getServiceClass(), route.S(), route.getDepartureTime(), route.i(), route.getBusType(), route.t(), route.q(), route.g(), route.h(), String.valueOf(route.a()), String.valueOf(route.c()), String.valueOf(route.f()), String.valueOf(route.G()), String.valueOf(route.I()), String.valueOf(route.L()), route.getBoardingPoints(), route.getDroppingPoints(), route.getAvailableSeats(), route.N(), String.valueOf(route.b()), String.valueOf(route.e()), String.valueOf(route.d()), String.valueOf(route.H()), String.valueOf(route.K()), String.valueOf(route.J()), String.valueOf(route.j()), String.valueOf(route.l()), String.valueOf(route.k()), String.valueOf(route.m()), String.valueOf(route.o()), String.valueOf(route.n()), route.getSeatType(), String.valueOf(route.U()), String.valueOf(route.V()), route.D(), route.R(),String.valueOf(route.z()));

                                    boardingCodes = new ArrayList<>();
                                    boardingTimes = new ArrayList<>();
                                    boardingPlaces = new ArrayList<>();

                                    if (route.getBoardingList() != null && !route.getBoardingList().equals("")) {

                                        if (route.getBoardingList().contains("#")) {

                                            String[] boardingListArray = route.getBoardingList().split("#");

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

                                            String[] timingsArray = route.getBoardingList().split("\\|");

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

                                    AppInitializer appInitializer = new AppInitializer();
                                    String classesJson = appInitializer.serialize(classes);
                                    sessionManager.saveClassesJson(classesJson);

                                    String timingsJson = appInitializer.serialize(boardingTimes);
                                    bookingStore.saveBoardingTimes(timingsJson);

                                    String codesJson = appInitializer.serialize(boardingCodes);
                                    bookingStore.saveBoardingCodes(codesJson);

                                    String boardingsJson = appInitializer.serialize(boardingPlaces);
                                    bookingStore.saveBoardingPlaces(boardingsJson);

                                    Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
                                    startActivity(intent);
                                    try {
                                        ActivityTransitions.animateOpen(AvailableRoutesActivityV2.this);
                                    } catch (Exception e) {
                                    }

                                }

                            }
                        }
                    }));
                } else {

                    // The adapter is set to null so the hidden list keeps no stale routes.
                    binding.routesList.setAdapter(null);
                    binding.routesList.setVisibility(View.GONE);
                    binding.noRoutesView.setVisibility(View.VISIBLE);
                    binding.noRoutesMessage.setVisibility(View.VISIBLE);

                }


            }
        }else if (resultCode == 100 && data != null) {
            // Result codes 100, 101 and 150 are handled for any requestCode. Code 100 sets the
            // from city. CityID must be a numeric string, or parseInt throws.
            fromCityName = data.getStringExtra("CityName");
            binding.searchHeader.fromCityText.setText(data.getStringExtra("CityName"));
            fromCityId = Integer.parseInt(data.getStringExtra("CityID"));
        } else if (resultCode == 101 && data != null) {
            // Code 101 sets the to city, with the same numeric CityID rule.
            toCityName = data.getStringExtra("CityName");
            binding.searchHeader.toCityText.setText(data.getStringExtra("CityName"));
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
            binding.searchHeader.journeyDateText.setText(formatter.format(date));
        }
    }

    @Override
    public void onBackPressed() {
        // When shouldReturnHome is set, back opens BaseActivity and finishes this screen, and the
        // journey leg is not changed.
        if (sessionManager.shouldReturnHome()){
            startActivity(new Intent(AvailableRoutesActivityV2.this, BaseActivity.class));
            finish();
            try {
                ActivityTransitions.animateClose(this);
            } catch (Exception e) {}
        }
        else {
            // step back to the previous journey leg
            if (sessionManager.getJourneyLeg() == 3) {
                // Leg 3 steps back to leg 2. Leg 2 steps back to leg 1 only when the trip does not
                // have three legs, so in a three-leg trip back from leg 2 keeps leg 2. Leg 1 is
                // left as it is.
                sessionManager.setJourneyLeg(2);
            } else if (sessionManager.getJourneyLeg() == 2 && sessionManager.getTotalLegs() != 3) {
                sessionManager.setJourneyLeg(1);
            }
            // finish has already been called, so an animation failure is ignored.
            finish();
            try {
                ActivityTransitions.animateClose(this);
            } catch (Exception e) {
            }
        }
    }


}

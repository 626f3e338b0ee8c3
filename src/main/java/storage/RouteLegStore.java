/*
 * Keeps the booking state of one trip leg in a private SharedPreferences file whose name the
 * subclass supplies, so the onward, return and third legs never share keys. The calls follow an
 * order: saveRoute comes first because it wipes the whole file, then boarding lists, amenity ids,
 * the seat selection and the chosen points are written on top; any read before its save returns 0
 * or "". current chooses from the session's trip type which leg's file the booking screens use.
 * Every write uses apply, so a read right after it in this process already sees the new value
 * while the disk write happens later.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvemex.mba.humsafar.response.AmenitiesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The bus chosen for one leg of the trip (AvailableRoutesActivityV2 saves it when a route is tapped; the seat,
 * boarding/dropping and payment screens read it). Each leg has its own store: BoardingRequestHelper (onward / trip 1),
 * AltReservationHelper (return / trip 2) and DroppingRequestHelper (multi-city trip 3).
 */
public abstract class RouteLegStore {

    /**
     * Used both to open the preferences file and to build the SessionManager for the amenity
     * lookup.
     */
    private final Context context;
    private final String prefsName;

    protected RouteLegStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /** The chosen route's 45 values, in the order the route list passes them. */
    public void saveRoute(int routeId, String reservationId, int originId, int destinationId, String originName,
                          String destinationName, String travelDate, String operatorName, String serviceName,
                          String routeName, String departureTime, String arrivalTime, int busType, int duration,
                          String coachNumber, String busModel, String cancellationPolicy, String seaterFare,
                          String sleeperFare, String semiSleeperFare, String seaterServiceTax,
                          String sleeperServiceTax, String semiSleeperServiceTax, String boardingPoints,
                          String droppingPoints, int availableSeats, int totalSeats, String seaterBaseFare,
                          String sleeperBaseFare, String semiSleeperBaseFare, String seaterGst, String sleeperGst,
                          String semiSleeperGst, String seaterDiscount, String sleeperDiscount,
                          String semiSleeperDiscount, String seaterConvenienceFee, String sleeperConvenienceFee,
                          String semiSleeperConvenienceFee, int seatType, String minFare, String maxFare,
                          String busNumber, String serviceNumber, String operatorCode) {
        // The editor applies clear() before any put in the same batch, so the previous bus's
        // boarding lists, amenity ids, seat selection and points are all dropped; data for the new
        // route must be saved after this call.
        prefs().edit().clear()
                .putInt("route_id", routeId).putString("reservation_id", reservationId)
                .putInt("origin_id", originId).putInt("destination_id", destinationId)
                .putString("origin_name", originName).putString("destination_name", destinationName)
                .putString("travel_date", travelDate).putString("operator_name", operatorName)
                .putString("service_name", serviceName).putString("route_name", routeName)
                .putString("departure_time", departureTime).putString("arrival_time", arrivalTime)
                .putInt("bus_type", busType).putInt("duration", duration)
                .putString("coach_number", coachNumber).putString("bus_model", busModel)
                .putString("cancellation_policy", cancellationPolicy)
                .putString("seater_fare", seaterFare).putString("sleeper_fare", sleeperFare)
                .putString("semi_sleeper_fare", semiSleeperFare).putString("seater_service_tax", seaterServiceTax)
                .putString("sleeper_service_tax", sleeperServiceTax)
                .putString("semi_sleeper_service_tax", semiSleeperServiceTax)
                .putString("boarding_points", boardingPoints).putString("dropping_points", droppingPoints)
                .putInt("available_seats", availableSeats).putInt("total_seats", totalSeats)
                .putString("seater_base_fare", seaterBaseFare).putString("sleeper_base_fare", sleeperBaseFare)
                .putString("semi_sleeper_base_fare", semiSleeperBaseFare).putString("seater_gst", seaterGst)
                .putString("sleeper_gst", sleeperGst).putString("semi_sleeper_gst", semiSleeperGst)
                .putString("seater_discount", seaterDiscount).putString("sleeper_discount", sleeperDiscount)
                .putString("semi_sleeper_discount", semiSleeperDiscount)
                .putString("seater_convenience_fee", seaterConvenienceFee)
                .putString("sleeper_convenience_fee", sleeperConvenienceFee)
                .putString("semi_sleeper_convenience_fee", semiSleeperConvenienceFee)
                .putInt("seat_type", seatType).putString("min_fare", minFare).putString("max_fare", maxFare)
                .putString("bus_number", busNumber).putString("service_number", serviceNumber)
                .putString("operator_code", operatorCode)
                .apply();
    }

    /** The route's boarding points as JSON lists of times, codes and place names (index-aligned). */
    public void setBoardingTimes(String json) {
        // Each list is written on its own and survives until the next saveRoute; nothing here
        // checks that the three lists stay the same length.
        prefs().edit().putString("boarding_times", json).apply();
    }

    public void setBoardingCodes(String json) {
        prefs().edit().putString("boarding_codes", json).apply();
    }

    public void setBoardingPlaces(String json) {
        prefs().edit().putString("boarding_places", json).apply();
    }

    public int getRouteId() {
        // Defaults to 0 when no route has been saved for this leg; the other int getters follow
        // the same rule.
        return prefs().getInt("route_id", 0);
    }

    /** The bus service's id (the route's service number), as the boarding-point call sends it. */
    public int getServiceId() {
        try {
            // Example: "1203" gives 1203; "" before saveRoute, or text such as " 12", throws
            // NumberFormatException and gives 0.
            return Integer.parseInt(text("service_number"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getOriginName() {
        return text("origin_name");
    }

    public String getDestinationName() {
        return text("destination_name");
    }

    public String getServiceName() {
        return text("service_name");
    }

    public String getRouteName() {
        return text("route_name");
    }

    public String getDepartureTime() {
        return text("departure_time");
    }

    /** "id|time|name" entries joined by "#", as the route list received them. */
    public String getBoardingPoints() {
        return text("boarding_points");
    }

    public String getDroppingPoints() {
        return text("dropping_points");
    }

    public int getTotalSeats() {
        return prefs().getInt("total_seats", 0);
    }

    public String getOperatorCode() {
        return text("operator_code");
    }

    /** The leg as a sold product (the payment screen hands it to the gateway step): its category, the bus type. */
    public int getCategory() {
        // Reads the int saved as bus_type; before saveRoute it is 0, the same as a bus type 0.
        return prefs().getInt("bus_type", 0);
    }

    /** The store of the leg being booked: trip 3 of a multi-city trip, the return (trip 2), else the onward leg. */
    public static RouteLegStore current(Context context) {
        SessionManager session = new SessionManager(context);
        // Trip type 3 counts only for a multi-city trip: with isMultiCity false, type 3 falls
        // through and, not being 2, picks the onward store. Type 2 picks the return store whether
        // or not the trip is multi-city.
        if (session.isMultiCity() && session.getTripType() == 3) {
            return new DroppingRequestHelper(context);
        }
        // Each call makes a new object, but objects of the same subclass read the same file, so
        // the state is shared.
        return session.getTripType() == 2 ? new AltReservationHelper(context) : new BoardingRequestHelper(context);
    }

    public int getOriginId() {
        return prefs().getInt("origin_id", 0);
    }

    public int getDestinationId() {
        return prefs().getInt("destination_id", 0);
    }

    public String getTravelDate() {
        return text("travel_date");
    }

    /** The seats picked on the seat map (SeatArrangementActivity's Continue): CSV lists and totals. */
    public void saveSeatSelection(int paxCount, String seatNames, String seatFareTotal, String extraFareTotal,
                                  String taxFareTotal, String genderBlocks, int category0Count, int category1Count,
                                  int category2Count, String category0Fare, String category1Fare,
                                  String category2Fare, String fares, String genderCodes, String extraFares,
                                  String taxFares, String paxDetailsStar, String paxDetailsHash,
                                  String surchargeTotal) {
        // No clear() here: only these nineteen keys are overwritten, so route, boarding and point
        // values stay, and a second selection fully replaces the first because the same keys are
        // always written.
        prefs().edit().putInt("pax_count", paxCount).putString("seat_names", seatNames)
                .putString("seat_fare_total", seatFareTotal).putString("extra_fare_total", extraFareTotal)
                .putString("tax_fare_total", taxFareTotal).putString("gender_blocks", genderBlocks)
                .putInt("category0_count", category0Count).putInt("category1_count", category1Count)
                .putInt("category2_count", category2Count).putString("category0_fare", category0Fare)
                .putString("category1_fare", category1Fare).putString("category2_fare", category2Fare)
                .putString("fares", fares).putString("gender_codes", genderCodes)
                .putString("extra_fares", extraFares).putString("tax_fares", taxFares)
                .putString("pax_details_star", paxDetailsStar).putString("pax_details_hash", paxDetailsHash)
                .putString("surcharge_total", surchargeTotal).apply();
    }

    /** The picked seats' names, "L1,L2". */
    public String getSelectedSeats() {
        return text("seat_names");
    }

    /** The picked seats' genders, "M,F", in the order of getSelectedSeats. */
    public String getGenderCodes() {
        return text("gender_codes");
    }

    /** The picked seats' fares, "850,850", in the order of getSelectedSeats. */
    public String getFares() {
        return text("fares");
    }

    public double getSeatFareTotal() {
        // Before any selection the default "0" gives 0.0; a stored "" or other non-numeric text
        // makes parseDouble throw NumberFormatException, which is not caught here
        // (getSurchargeTotal behaves the same), unlike getServiceId.
        return Double.parseDouble(prefs().getString("seat_fare_total", "0"));
    }

    public double getSurchargeTotal() {
        return Double.parseDouble(prefs().getString("surcharge_total", "0"));
    }

    /** The chosen bus's amenity ids, "1,3" (the route's Amenities); saved after saveRoute, which clears the store. */
    public void setAmenityIds(String ids) {
        // null is stored as "" so that amenities() can always split the value.
        prefs().edit().putString("amenity_ids", ids == null ? "" : ids).apply();
    }

    /**
     * The chosen bus's amenities (ids, icon names and names, index-aligned), looked up in the session's amenity
     * catalogue (SessionManager.getAmenities); ids the catalogue lacks are left out. Empty while the route gave none.
     */
    public List<String> getAmenityIds() {
        // The three getters return index-aligned lists because they walk the same ids against the
        // catalogue in the same order, as long as the catalogue does not change between the calls.
        return amenities(0);
    }

    public List<String> getAmenityIcons() {
        return amenities(1);
    }

    public List<String> getAmenityNames() {
        return amenities(2);
    }

    /** The gender the bus's seats were offered for ("" for any). */
    public String getGender() {
        return text("gender");
    }

    /** One field (0 id, 1 icon, 2 name) of each catalogue amenity whose id the chosen bus lists. */
    private List<String> amenities(int field) {
        // Results follow the order of the saved ids, not the catalogue's: saved "3, 1" with a
        // catalogue holding 1 and 3 yields ids ["3", "1"] and names in that order. Each id is
        // trimmed and matched to its first catalogue entry; an id listed twice appears twice.
        List<String> found = new ArrayList<>();
        // The catalogue is fetched anew on every call, so each of the three getters reads the
        // session separately.
        List<AmenitiesResponse.Amenity> catalogue = new SessionManager(context).getAmenities();
        for (String id : text("amenity_ids").split(",")) {
            // A null catalogue is treated as empty, giving an empty list.
            for (AmenitiesResponse.Amenity amenity : catalogue == null ? new ArrayList<AmenitiesResponse.Amenity>() : catalogue) {
                if (id.trim().equals(amenity.getAmenityId())) {
                    found.add(field == 0 ? id.trim() : field == 1 ? amenity.getAmenityIcon() : amenity.getAmenityName());
                    break;
                }
            }
        }
        return found;
    }

    /** The boarding and dropping points picked for this leg (the boarding and dropping screen). */
    public void savePoints(int boardingId, String boardingName, int droppingId, String droppingName) {
        // Writes only these four keys; the ids read back as 0 until this runs.
        prefs().edit().putInt("boarding_point_id", boardingId).putString("boarding_point_name", boardingName)
                .putInt("dropping_point_id", droppingId).putString("dropping_point_name", droppingName).apply();
    }

    public int getBoardingPointId() {
        return prefs().getInt("boarding_point_id", 0);
    }

    public String getBoardingPointName() {
        return text("boarding_point_name");
    }

    public int getDroppingPointId() {
        return prefs().getInt("dropping_point_id", 0);
    }

    public String getDroppingPointName() {
        return text("dropping_point_name");
    }

    protected SharedPreferences prefs() {
        // Looked up on every access rather than kept in a field; the platform returns the same
        // instance per file name within a process, so values written through one store object are
        // seen by another object of the same leg.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    protected String text(String key) {
        // Missing keys give "", so the String getters return "" rather than null before the
        // matching save.
        return prefs().getString(key, "");
    }
}

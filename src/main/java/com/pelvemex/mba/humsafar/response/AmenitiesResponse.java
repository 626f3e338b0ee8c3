/*
 * Gson target for the route search answer: Status and Message around a Data object that holds two
 * lists, the buses found and an amenity table. Each RouteItem keeps the server's values as they
 * come, including strings that pack several points or ids, so callers must split and parse them. A
 * bus's Amenities string holds ids that are looked up in Data.Amenities by AmenityID. Gson fills
 * the fields through reflection and callers read them through getters; setMinFare is the only way
 * the app changes a decoded value.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetAvailableRoutes_STax: the buses on one city pair and date, and the bus classes they come in. */
public class AmenitiesResponse {

    /**
     * An int, so when the key is missing Gson leaves 0, which cannot be told apart from a real
     * status of 0.
     */
    @SerializedName("Status")
    private int status;
    /**
     * Decoded, but this class gives it no getter, so callers cannot read it here.
     */
    @SerializedName("Message")
    private String message;
    /**
     * Null when the key is absent; check it before calling getRouteItems() or getAmenities().
     */
    @SerializedName("Data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Kept in the order the server sends. Sorting buses by time must parse DepartureTime,
         * because comparing the strings gives the wrong order.
         */
        @SerializedName("Routes")
        private List<RouteItem> routeItems;
        /**
         * One table shared by all buses in the answer, not one per bus. A bus shows the entries
         * whose AmenityID appears among its comma-separated ids.
         */
        @SerializedName("Amenities")
        private List<Amenity> amenities;

        public List<RouteItem> getRouteItems() {
            return routeItems;
        }

        public List<Amenity> getAmenities() {
            return amenities;
        }
    }

    /** One amenity a bus can offer (the seat screen shows the chosen bus's ones). */
    public static class Amenity {
        /**
         * A String, to match the tokens of RouteItem.amenities. Compare with equals, for example
         * the token "3" from "1,3" against "3". A space after a comma would make " 3" miss, so
         * trim tokens first.
         */
        @SerializedName("AmenityID")
        private String amenityId;
        @SerializedName("AmenityName")
        private String amenityName;
        @SerializedName("AmenityIcon")
        private String amenityIcon;

        public String getAmenityId() {
            return amenityId;
        }

        public String getAmenityName() {
            return amenityName;
        }

        public String getAmenityIcon() {
            return amenityIcon;
        }
    }

    /**
     * One bus on the route. Departure and arrival times are "h:mm a"; boarding and dropping points are "id|time|name"
     * entries joined by "#"; boarding details are "name|code|time" entries joined by "#". Bus type 1 is AC, 0 non-AC; seat
     * type 1 seater, 2 sleeper, 3 both; the service name carries the class (Grand, Platinum).
     */
    public static class RouteItem {
        /**
         * RouteID is an int while ReservationID is a String; keep these types when copying the
         * values elsewhere.
         */
        @SerializedName("RouteID")
        private int routeId;
        @SerializedName("ReservationID")
        private String reservationId;
        @SerializedName("OriginID")
        private int originId;
        @SerializedName("DestinationID")
        private int destinationId;
        @SerializedName("OriginName")
        private String originName;
        @SerializedName("DestinationName")
        private String destinationName;
        /**
         * Kept as the server's text; nothing in this class parses it.
         */
        @SerializedName("TravelDate")
        private String travelDate;
        @SerializedName("OperatorName")
        private String operatorName;
        @SerializedName("ServiceName")
        private String serviceName;
        @SerializedName("BusDescription")
        private String busDescription;
        /**
         * In "h:mm a", text order differs from time order: as strings, "10:15 AM" sorts before
         * "9:30 AM". Parse with SimpleDateFormat("h:mm a", Locale.ENGLISH) before comparing,
         * because a non-English default locale may not read AM/PM.
         */
        @SerializedName("DepartureTime")
        private String departureTime;
        @SerializedName("ArrivalTime")
        private String arrivalTime;
        @SerializedName("BusType")
        private int busType;
        @SerializedName("Duration")
        private int duration;
        @SerializedName("CoachNumber")
        private String coachNumber;
        @SerializedName("BusModel")
        private String busModel;
        @SerializedName("CancellationPolicy")
        private String cancellationPolicy;
        /**
         * The fare fields come in three groups, Seater, Sleeper and SemiSleeper, each with fare,
         * base fare, service tax, GST, discount and convenience fee. A missing key decodes as 0.0.
         * Doubles can show rounding errors (0.1 + 0.2 gives 0.30000000000000004), so round or
         * format amounts before display.
         */
        @SerializedName("SeaterFare")
        private double seaterFare;
        @SerializedName("SleeperFare")
        private double sleeperFare;
        @SerializedName("SemiSleeperFare")
        private double semiSleeperFare;
        @SerializedName("SeaterServiceTax")
        private double seaterServiceTax;
        @SerializedName("SleeperServiceTax")
        private double sleeperServiceTax;
        @SerializedName("SemiSleeperServiceTax")
        private double semiSleeperServiceTax;
        /**
         * Split on "#" to get the entries, then split each entry with split("\\|"). String.split
         * takes a regex, and an unescaped "|" would split between every character. Example:
         * "12|9:30 PM|Central#15|10:00 PM|Bypass" gives id 12, time 9:30 PM, name Central, then
         * 15, 10:00 PM, Bypass.
         */
        @SerializedName("BoardingPoints")
        private String boardingPoints;
        @SerializedName("DroppingPoints")
        private String droppingPoints;
        /**
         * The number of seats not available is total minus available, for example 40 - 12 = 28.
         */
        @SerializedName("AvailableSeats")
        private int availableSeats;
        @SerializedName("TotalSeats")
        private int totalSeats;
        @SerializedName("SeaterBaseFare")
        private double seaterBaseFare;
        @SerializedName("SleeperBaseFare")
        private double sleeperBaseFare;
        @SerializedName("SemiSleeperBaseFare")
        private double semiSleeperBaseFare;
        @SerializedName("SeaterGst")
        private double seaterGst;
        @SerializedName("SleeperGst")
        private double sleeperGst;
        @SerializedName("SemiSleeperGst")
        private double semiSleeperGst;
        @SerializedName("SeaterDiscount")
        private double seaterDiscount;
        @SerializedName("SleeperDiscount")
        private double sleeperDiscount;
        @SerializedName("SemiSleeperDiscount")
        private double semiSleeperDiscount;
        @SerializedName("SeaterConvenienceFee")
        private double seaterConvenienceFee;
        @SerializedName("SleeperConvenienceFee")
        private double sleeperConvenienceFee;
        @SerializedName("SemiSleeperConvenienceFee")
        private double semiSleeperConvenienceFee;
        @SerializedName("SeatType")
        private int seatType;
        /**
         * Only minFare has a setter, so it is the one decoded value the app can overwrite. The
         * change lives only on this object and is lost when the routes are fetched again.
         */
        @SerializedName("MinFare")
        private double minFare;
        @SerializedName("MaxFare")
        private double maxFare;
        @SerializedName("BusNumber")
        private String busNumber;
        @SerializedName("ServiceNumber")
        private String serviceNumber;
        @SerializedName("OperatorID")
        private int operatorId;
        /** The ids (Data.Amenities' AmenityID) of the amenities this bus offers, comma-separated: "1,3". */
        @SerializedName("Amenities")
        private String amenities;
        @SerializedName("Availability")
        private int availability;
        @SerializedName("NoDinnerBreak")
        private int noDinnerBreak;
        /**
         * The fields run name|code|time here but id|time|name in BoardingPoints. After splitting,
         * the name sits at index 0 in this string and at index 2 in that one. The same "\\|"
         * escaping applies.
         */
        @SerializedName("BoardingDetails")
        private String boardingDetails;
        /**
         * FullFare, HalfFare, SingleFare and HalfSleeperFare each have a Normal-prefixed twin
         * below. NormalSleeperFare and NormalSemiSleeperFare pair with the earlier SleeperFare and
         * SemiSleeperFare. Nothing in this class computes one value from the other.
         */
        @SerializedName("FullFare")
        private double fullFare;
        @SerializedName("HalfFare")
        private double halfFare;
        @SerializedName("SingleFare")
        private double singleFare;
        @SerializedName("HalfSleeperFare")
        private double halfSleeperFare;
        @SerializedName("NormalFullFare")
        private double normalFullFare;
        @SerializedName("NormalHalfFare")
        private double normalHalfFare;
        @SerializedName("NormalSingleFare")
        private double normalSingleFare;
        @SerializedName("NormalHalfSleeperFare")
        private double normalHalfSleeperFare;
        @SerializedName("NormalSemiSleeperFare")
        private double normalSemiSleeperFare;
        @SerializedName("NormalSleeperFare")
        private double normalSleeperFare;

        /**
         * The getters return fields exactly as decoded; none of them splits, parses or rounds.
         */
        public int getRouteId() {
            return routeId;
        }

        public String getReservationId() {
            return reservationId;
        }

        public int getOriginId() {
            return originId;
        }

        public int getDestinationId() {
            return destinationId;
        }

        public String getOriginName() {
            return originName;
        }

        public String getDestinationName() {
            return destinationName;
        }

        public String getTravelDate() {
            return travelDate;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getBusDescription() {
            return busDescription;
        }

        public String getDepartureTime() {
            return departureTime;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public int getBusType() {
            return busType;
        }

        public int getDuration() {
            return duration;
        }

        public String getCoachNumber() {
            return coachNumber;
        }

        public String getBusModel() {
            return busModel;
        }

        public String getCancellationPolicy() {
            return cancellationPolicy;
        }

        public double getSeaterFare() {
            return seaterFare;
        }

        public double getSleeperFare() {
            return sleeperFare;
        }

        public double getSemiSleeperFare() {
            return semiSleeperFare;
        }

        public double getSeaterServiceTax() {
            return seaterServiceTax;
        }

        public double getSleeperServiceTax() {
            return sleeperServiceTax;
        }

        public double getSemiSleeperServiceTax() {
            return semiSleeperServiceTax;
        }

        public String getBoardingPoints() {
            return boardingPoints;
        }

        public String getDroppingPoints() {
            return droppingPoints;
        }

        public int getAvailableSeats() {
            return availableSeats;
        }

        public int getTotalSeats() {
            return totalSeats;
        }

        public double getSeaterBaseFare() {
            return seaterBaseFare;
        }

        public double getSleeperBaseFare() {
            return sleeperBaseFare;
        }

        public double getSemiSleeperBaseFare() {
            return semiSleeperBaseFare;
        }

        public double getSeaterGst() {
            return seaterGst;
        }

        public double getSleeperGst() {
            return sleeperGst;
        }

        public double getSemiSleeperGst() {
            return semiSleeperGst;
        }

        public double getSeaterDiscount() {
            return seaterDiscount;
        }

        public double getSleeperDiscount() {
            return sleeperDiscount;
        }

        public double getSemiSleeperDiscount() {
            return semiSleeperDiscount;
        }

        public double getSeaterConvenienceFee() {
            return seaterConvenienceFee;
        }

        public double getSleeperConvenienceFee() {
            return sleeperConvenienceFee;
        }

        public double getSemiSleeperConvenienceFee() {
            return semiSleeperConvenienceFee;
        }

        public int getSeatType() {
            return seatType;
        }

        public double getMinFare() {
            return minFare;
        }

        public double getMaxFare() {
            return maxFare;
        }

        public String getBusNumber() {
            return busNumber;
        }

        public String getServiceNumber() {
            return serviceNumber;
        }

        public int getOperatorId() {
            return operatorId;
        }

        public String getAmenities() {
            return amenities;
        }

        public int getAvailability() {
            return availability;
        }

        public int getNoDinnerBreak() {
            return noDinnerBreak;
        }

        public String getBoardingDetails() {
            return boardingDetails;
        }

        public double getFullFare() {
            return fullFare;
        }

        public double getHalfFare() {
            return halfFare;
        }

        public double getSingleFare() {
            return singleFare;
        }

        public double getHalfSleeperFare() {
            return halfSleeperFare;
        }

        public double getNormalFullFare() {
            return normalFullFare;
        }

        public double getNormalHalfFare() {
            return normalHalfFare;
        }

        public double getNormalSingleFare() {
            return normalSingleFare;
        }

        public double getNormalHalfSleeperFare() {
            return normalHalfSleeperFare;
        }

        public double getNormalSemiSleeperFare() {
            return normalSemiSleeperFare;
        }

        public double getNormalSleeperFare() {
            return normalSleeperFare;
        }

        /**
         * Replaces the decoded MinFare without adjusting maxFare, so a value set above maxFare
         * leaves the pair out of order.
         */
        public void setMinFare(double minFare) {
            this.minFare = minFare;
        }
    }
}

/*
 * Gson reads the reply into an outer status and message and one Result holding three lists.
 * StatusList carries coded messages, RescheduleInfo carries a flag per trip id, and TripDetails
 * carries the bus, cities, operator, fare and seat layout. The codes and flags are ints, so an
 * absent key reads as 0 and looks the same as a sent 0.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetRescheduleDetails' answer: whether the ticket may move to another date, and its trip. */
public class RescheduleDetailsResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Result")
    private Result result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        /**
         * Any of the three lists may be null when its key is missing, or empty when it is sent as
         * [].
         */
        @SerializedName("StatusList")
        private List<StatusItem> statusList;
        @SerializedName("RescheduleInfo")
        private List<RescheduleInfo> rescheduleInfo;
        @SerializedName("TripDetails")
        private List<TripDetail> tripDetails;

        public List<StatusItem> getStatusList() {
            return statusList;
        }

        public List<RescheduleInfo> getRescheduleInfo() {
            return rescheduleInfo;
        }

        public List<TripDetail> getTripDetails() {
            return tripDetails;
        }
    }

    public static class StatusItem {

        /**
         * A primitive int, so a missing Code reads as 0, the same as a sent 0.
         */
        @SerializedName("Code")
        private int code;
        @SerializedName("Message")
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class RescheduleInfo {

        /**
         * TripID and RescheduleFlag are both ints, and either reads 0 when its key is absent.
         */
        @SerializedName("TripID")
        private int tripId;
        @SerializedName("RescheduleFlag")
        private int rescheduleFlag;

        public int getTripId() {
            return tripId;
        }

        public int getRescheduleFlag() {
            return rescheduleFlag;
        }
    }

    public static class TripDetail {

        @SerializedName("ServiceNumber")
        private String serviceNumber;
        /**
         * City ids are strings here, while CityInfo in the sources reply uses int ids, so
         * comparing the two needs a conversion.
         */
        @SerializedName("FromCityID")
        private String fromCityId;
        @SerializedName("FromCityName")
        private String fromCityName;
        @SerializedName("ToCityID")
        private String toCityId;
        @SerializedName("ToCityName")
        private String toCityName;
        @SerializedName("OperatorName")
        private String operatorName;
        /**
         * A double, so fractional fares parse, unlike the int Fare of the seat reply; an absent
         * key gives 0.0.
         */
        @SerializedName("TotalFare")
        private double totalFare;
        @SerializedName("BoardingPoint")
        private String boardingPoint;
        @SerializedName("DestinationCity")
        private String destinationCity;
        @SerializedName("BusID")
        private String busId;
        /**
         * Held as raw text; its layout format is not parsed here.
         */
        @SerializedName("SeatLayout")
        private String seatLayout;

        public String getServiceNumber() {
            return serviceNumber;
        }

        public String getFromCityId() {
            return fromCityId;
        }

        public String getFromCityName() {
            return fromCityName;
        }

        public String getToCityId() {
            return toCityId;
        }

        public String getToCityName() {
            return toCityName;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public double getTotalFare() {
            return totalFare;
        }

        public String getBoardingPoint() {
            return boardingPoint;
        }

        public String getDestinationCity() {
            return destinationCity;
        }

        public String getBusId() {
            return busId;
        }

        public String getSeatLayout() {
            return seatLayout;
        }
    }
}

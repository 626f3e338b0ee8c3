/*
 * Gson target for a Code and Message envelope around a list of Result rows. Each row repeats its
 * own Status and Message next to the boarding point's address, times, coordinates and phone. All
 * values stay as decoded, most of them as strings.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetBoardingPointDetails' answer: the boarding point of a PNR, its times, place and contact. */
public class BoardingPointDetailsResponse {

    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    /**
     * Null when the key is absent, and possibly empty; check both before calling get(0).
     */
    @SerializedName("Result")
    private List<Result> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        /**
         * The row's Status is a String while the envelope's Code is an int, so the two are read
         * separately.
         */
        @SerializedName("Status")
        private String status;
        @SerializedName("Message")
        private String message;
        @SerializedName("PickupAddress")
        private String pickupAddress;
        /**
         * Dates and times are kept as the server's text, unparsed.
         */
        @SerializedName("TravelDate")
        private String travelDate;
        @SerializedName("TravelTime")
        private String travelTime;
        @SerializedName("ReportingTime")
        private String reportingTime;
        /**
         * Coordinates arrive as strings, with longitude before latitude. Double.parseDouble throws
         * NumberFormatException on empty or non-numeric text and NullPointerException on null.
         * Guard the parse, and keep the order straight when building a map position.
         */
        @SerializedName("Longitude")
        private String longitude;
        @SerializedName("Latitude")
        private String latitude;
        @SerializedName("PointID")
        private int pointId;
        @SerializedName("RouteID")
        private int routeId;
        @SerializedName("BoardingPointTitle")
        private String boardingPointTitle;
        /**
         * Kept as a String, so a leading zero or a plus sign sent as text survives decoding.
         */
        @SerializedName("CroPhone")
        private String croPhone;
        @SerializedName("PointName")
        private String pointName;
        @SerializedName("PointTime")
        private String pointTime;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public String getTravelDate() {
            return travelDate;
        }

        public String getTravelTime() {
            return travelTime;
        }

        public String getReportingTime() {
            return reportingTime;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public int getPointId() {
            return pointId;
        }

        public int getRouteId() {
            return routeId;
        }

        public String getBoardingPointTitle() {
            return boardingPointTitle;
        }

        public String getCroPhone() {
            return croPhone;
        }

        public String getPointName() {
            return pointName;
        }

        public String getPointTime() {
            return pointTime;
        }
    }
}

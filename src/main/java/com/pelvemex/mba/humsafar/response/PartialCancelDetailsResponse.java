/*
 * Gson maps the reply into a status, a message and Data with StatusList and SeatDetails.
 * StatusItem reads the key "StatusCode" rather than the "Status" key used by the other replies.
 * Each PartialSeatDetail carries the seat, the route, the boarding point and the refund fields,
 * all as Strings, so amounts and percentages must be parsed before any arithmetic.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** PartialCancellationDetails' answer: the refund for the chosen seats, one entry per journey in request order. */
public class PartialCancelDetailsResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * StatusList and SeatDetails are separate lists, and nothing here links an entry in one to
         * an entry in the other.
         */
        @SerializedName("StatusList")
        private List<StatusItem> statusList;
        @SerializedName("SeatDetails")
        private List<PartialSeatDetail> seatDetails;

        public List<StatusItem> getStatusList() {
            return statusList;
        }

        public List<PartialSeatDetail> getSeatDetails() {
            return seatDetails;
        }
    }

    public static class StatusItem {

        @SerializedName("StatusCode")
        private String statusCode;
        @SerializedName("Message")
        private String message;

        public String getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class PartialSeatDetail {

        /**
         * SeatName, SeatNumber, SeatCode and SeatID are four separate text keys, and each keeps
         * exactly what was sent.
         */
        @SerializedName("SeatName")
        private String seatName;
        @SerializedName("SeatNumber")
        private String seatNumber;
        @SerializedName("SeatCode")
        private String seatCode;
        @SerializedName("BoardingPoint")
        private String boardingPoint;
        @SerializedName("Route")
        private String route;
        @SerializedName("SeatID")
        private String seatId;
        /**
         * The amount is a String, so summing refunds needs parsing: new
         * BigDecimal("150.50").add(new BigDecimal("49.50")) gives 200.00, whereas string
         * concatenation would give "150.5049.50".
         */
        @SerializedName("RefundAmount")
        private String refundAmount;
        /**
         * The percentage is also text: a value such as "25" must be parsed before it is used as a
         * rate, and it is null when the key is absent.
         */
        @SerializedName("RefundPercent")
        private String refundPercent;

        public String getSeatName() {
            return seatName;
        }

        public String getSeatNumber() {
            return seatNumber;
        }

        public String getSeatCode() {
            return seatCode;
        }

        public String getBoardingPoint() {
            return boardingPoint;
        }

        public String getRoute() {
            return route;
        }

        public String getSeatId() {
            return seatId;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public String getRefundPercent() {
            return refundPercent;
        }
    }
}

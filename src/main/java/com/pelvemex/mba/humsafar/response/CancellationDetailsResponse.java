/*
 * Gson target for the cancellation lookup: Status and Message around Data. Data holds a list of
 * headers, each with a code and a message, and a list of per-journey details. Each detail keeps
 * the order, PNR, seats, amounts and refund figures as decoded, and the amounts mix types: some
 * are doubles, some strings. Nothing here computes a refund; the values are only read through
 * getters.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** CancellationDetails' answer: whether the booking may be cancelled, and one row per journey (onward, return). */
public class CancellationDetailsResponse {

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
         * Either list is null when its key is absent; check before iterating.
         */
        @SerializedName("Headers")
        private List<Header> headers;
        @SerializedName("Details")
        private List<CancellationDetail> details;

        public List<Header> getHeaders() {
            return headers;
        }

        public List<CancellationDetail> getDetails() {
            return details;
        }
    }

    public static class Header {

        /**
         * Both are Strings; compare the code with equals, not ==, because Gson creates new String
         * objects when decoding.
         */
        @SerializedName("CancellationCode")
        private String cancellationCode;
        @SerializedName("CancellationMessage")
        private String cancellationMessage;

        public String getCancellationCode() {
            return cancellationCode;
        }

        public String getCancellationMessage() {
            return cancellationMessage;
        }
    }

    public static class CancellationDetail {

        @SerializedName("CustomerName")
        private String customerName;
        @SerializedName("CustomerMobile")
        private String customerMobile;
        @SerializedName("JourneyDate")
        private String journeyDate;
        /**
         * OrderDetailID and OrderID are Strings, so ids with leading zeros keep them; pass them on
         * unchanged.
         */
        @SerializedName("OrderDetailID")
        private String orderDetailId;
        @SerializedName("OrderID")
        private String orderId;
        /**
         * Missing amounts decode as 0.0. In double arithmetic a sum such as 0.1 + 0.2 gives
         * 0.30000000000000004, so round before display or comparison.
         */
        @SerializedName("OrderAmount")
        private double orderAmount;
        @SerializedName("RefundAmount")
        private double refundAmount;
        @SerializedName("SeatNames")
        private String seatNames;
        @SerializedName("SubRoute")
        private String subRoute;
        @SerializedName("PNRNo")
        private String pnrNumber;
        /**
         * RefundPer is a String while NonPromotionalWalletRefundPer below is a double, so parse
         * the string first. For example, Double.parseDouble("75") gives 75.0, and the call throws
         * on empty or non-numeric text.
         */
        @SerializedName("RefundPer")
        private String refundPer;
        @SerializedName("SourceCityID")
        private int sourceCityId;
        @SerializedName("DestinationCityID")
        private int destinationCityId;
        @SerializedName("SeatString")
        private String seatString;
        /**
         * PNRAmount is a String while OrderAmount is a double; parse it before comparing the two.
         */
        @SerializedName("PNRAmount")
        private String pnrAmount;
        /**
         * An int, so it reads 0 if the key is missing.
         */
        @SerializedName("TotalPax")
        private int totalPax;
        /**
         * The extra and non-promotional wallet figures are doubles and read 0.0 when absent, which
         * looks the same as a zero refund.
         */
        @SerializedName("ExtraWalletRefundAmount")
        private double extraWalletRefundAmount;
        @SerializedName("NonPromotionalWalletRefund")
        private double nonPromotionalWalletRefund;
        @SerializedName("NonPromotionalWalletRefundPer")
        private double nonPromotionalWalletRefundPer;

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public String getJourneyDate() {
            return journeyDate;
        }

        public String getOrderDetailId() {
            return orderDetailId;
        }

        public String getOrderId() {
            return orderId;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public double getRefundAmount() {
            return refundAmount;
        }

        public String getSeatNames() {
            return seatNames;
        }

        public String getSubRoute() {
            return subRoute;
        }

        public String getPnrNumber() {
            return pnrNumber;
        }

        public String getRefundPer() {
            return refundPer;
        }

        public int getSourceCityId() {
            return sourceCityId;
        }

        public int getDestinationCityId() {
            return destinationCityId;
        }

        public String getSeatString() {
            return seatString;
        }

        public String getPnrAmount() {
            return pnrAmount;
        }

        public int getTotalPax() {
            return totalPax;
        }

        public double getExtraWalletRefundAmount() {
            return extraWalletRefundAmount;
        }

        public double getNonPromotionalWalletRefund() {
            return nonPromotionalWalletRefund;
        }

        public double getNonPromotionalWalletRefundPer() {
            return nonPromotionalWalletRefundPer;
        }
    }
}

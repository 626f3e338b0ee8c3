/*
 * Builds a confirmed booking paid against a travel pass. It holds a list of trips, each reusing
 * the seat-order trip shape from BookingRequest2, and one order master with the customer, the
 * amount to pay and the card used. The outer request is immutable and adds the session and app
 * credentials. The order master is the only mutable piece, and the request keeps the very
 * reference it is given. Setter calls made on the master after construction therefore still show
 * up when the request is serialized.
 */
package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Insert_ConfirmPassBooking: a booking on a travel pass. The caller hands its trips (OrderDetail) and the order
 * master as JSON; the payment screen fills the card fields of the master.
 */
public class ConfirmBookingRequest {

    @SerializedName("OrderDetails")
    private final List<OrderDetail> orderDetails;
    @SerializedName("OrderMaster")
    private final OrderMaster orderMaster;
    @SerializedName("AuthKey")
    private final String authKey;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("LoginType")
    private final int loginType;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public ConfirmBookingRequest(List<OrderDetail> orderDetails, OrderMaster orderMaster, String authKey,
                                 String authToken, String userId, String operator, int loginType, String deviceId,
                                 int platform, String appKey) {
        this.orderDetails = orderDetails;
        this.orderMaster = orderMaster;
        this.authKey = authKey;
        this.authToken = authToken;
        this.userId = userId;
        this.operator = operator;
        this.loginType = loginType;
        this.deviceId = deviceId;
        this.platform = platform;
        this.appKey = appKey;
    }

    /** One trip of a pass booking: the same fields as a trip of a seat order. */
    public static class OrderDetail extends BookingRequest2.OrderDetailItem {

        /**
         * Adds nothing of its own: all five trip values go straight to the parent constructor, so
         * a trip's JSON is whatever the parent class defines.
         */
        public OrderDetail(int serviceId, String journeyDate, int boardingId, int droppingId,
                           List<BookingRequest2.Seat> seats) {
            super(serviceId, journeyDate, boardingId, droppingId, seats);
        }
    }

    /** The pass booking's customer, the amount left to pay, and how it is paid. */
    public static class OrderMaster {

        @SerializedName("CustName")
        private String custName;
        @SerializedName("CustMobile")
        private String custMobile;
        @SerializedName("CustEmail")
        private String custEmail;
        @SerializedName("PayableAmount")
        private double payableAmount;
        @SerializedName("CardToken")
        private String cardToken;
        @SerializedName("CardID")
        private String cardId;
        @SerializedName("CVV")
        private String cvv;
        /**
         * PaymentType and CardExpiry are plain strings; their format is left entirely to the
         * caller.
         */
        @SerializedName("PaymentType")
        private String paymentType;
        @SerializedName("CardExpiry")
        private String cardExpiry;

        /**
         * The empty constructor leaves every field at its default: null for the strings and 0.0
         * for the amount. The customer fields and PayableAmount have no setters, so they are
         * filled only when Gson reads the caller's JSON into this class.
         */
        public OrderMaster() {
        }

        public void setCardToken(String cardToken) {
            this.cardToken = cardToken;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setCvv(String cvv) {
            this.cvv = cvv;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public void setCardExpiry(String cardExpiry) {
            this.cardExpiry = cardExpiry;
        }
    }
}

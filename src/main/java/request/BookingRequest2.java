/*
 * An immutable order body sent as JSON: the constructor takes every value at once, and Gson writes
 * each field under its @SerializedName key. Amounts mix types, with boxed Double totals, an int
 * wallet amount and a String insurance charge, so each must be passed in the shape its key
 * expects. Trips nest as OrderDetailItem entries, each holding its Seat list, so one order can
 * cover several legs.
 */
package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Insert_Order: the seat booking sent from the payment screen. The server holds the seats of each trip (one
 * OrderDetailItem per trip) and answers with the order id and the gateway address to pay at.
 */
public class BookingRequest2 {

    @SerializedName("CouponID")
    private final int couponId;
    /**
     * bookingSource, bookingTypeFlag and the String bookingType are separate fields, each sent
     * under its own key.
     */
    @SerializedName("BookingSource")
    private final int bookingSource;
    @SerializedName("BookingTypeFlag")
    private final int bookingTypeFlag;
    @SerializedName("CouponCode")
    private final String couponCode;
    /**
     * These are boxed Doubles: by Gson's default, a null value drops the key from the JSON instead
     * of sending null or 0.
     */
    @SerializedName("TotalPayableAmount")
    private final Double totalPayableAmount;
    @SerializedName("DiscountAmount")
    private final Double discountAmount;
    /**
     * An int flag, whereas the other yes/no field in this body is a String.
     */
    @SerializedName("IsWalletUsed")
    private final int walletUsed;
    @SerializedName("WalletReference")
    private final String walletReference;
    /**
     * Whole units only, unlike the Double totals above.
     */
    @SerializedName("WalletAmount")
    private final int walletAmount;
    @SerializedName("SurchargeAmount")
    private final Double surchargeAmount;
    @SerializedName("CustName")
    private final String custName;
    @SerializedName("CustEmail")
    private final String custEmail;
    @SerializedName("CustMobile")
    private final String custMobile;
    @SerializedName("WhatsappMobile")
    private final String whatsappMobile;
    @SerializedName("IsSendWhatsappSMS")
    private final String sendWhatsappSms;
    /**
     * Stored as given, not copied. Gson reads the list only when serializing, so entries added to
     * the caller's list before then are sent too.
     */
    @SerializedName("OrderDetails")
    private final List<OrderDetailItem> orderDetails;
    @SerializedName("CouponSelected")
    private final String couponSelected;
    @SerializedName("AuthKey")
    private final String authKey;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    /**
     * LoginType and Platform are int codes sent as JSON numbers.
     */
    @SerializedName("LoginType")
    private final int loginType;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;
    /**
     * The card fields are plain strings passed straight through; nothing here checks or masks
     * them.
     */
    @SerializedName("CardToken")
    private final String cardToken;
    @SerializedName("CardID")
    private final String cardId;
    @SerializedName("CVV")
    private final String cvv;
    @SerializedName("PaymentType")
    private final String paymentType;
    @SerializedName("CardExpiry")
    private final String cardExpiry;
    @SerializedName("InsuranceCharge")
    private final String insuranceCharge;
    @SerializedName("CustomerID")
    private final String customerId;
    @SerializedName("BookingType")
    private final String bookingType;

    /**
     * Thirty-three positional arguments, many of the same type. The compiler will not catch two
     * swapped Strings or Doubles, so callers must follow this exact order.
     */
    public BookingRequest2(int couponId, int bookingSource, int bookingTypeFlag, String couponCode,
                           Double totalPayableAmount, Double discountAmount, int walletUsed, String walletReference,
                           int walletAmount, Double surchargeAmount, String custName, String custEmail,
                           String custMobile, String whatsappMobile, String sendWhatsappSms,
                           List<OrderDetailItem> orderDetails, String couponSelected, String authKey,
                           String authToken, String userId, String operator, int loginType, String deviceId,
                           int platform, String appKey, String cardToken, String cardId, String cvv,
                           String paymentType, String cardExpiry, String insuranceCharge, String customerId,
                           String bookingType) {
        this.couponId = couponId;
        this.bookingSource = bookingSource;
        this.bookingTypeFlag = bookingTypeFlag;
        this.couponCode = couponCode;
        this.totalPayableAmount = totalPayableAmount;
        this.discountAmount = discountAmount;
        this.walletUsed = walletUsed;
        this.walletReference = walletReference;
        this.walletAmount = walletAmount;
        this.surchargeAmount = surchargeAmount;
        this.custName = custName;
        this.custEmail = custEmail;
        this.custMobile = custMobile;
        this.whatsappMobile = whatsappMobile;
        this.sendWhatsappSms = sendWhatsappSms;
        this.orderDetails = orderDetails;
        this.couponSelected = couponSelected;
        this.authKey = authKey;
        this.authToken = authToken;
        this.userId = userId;
        this.operator = operator;
        this.loginType = loginType;
        this.deviceId = deviceId;
        this.platform = platform;
        this.appKey = appKey;
        this.cardToken = cardToken;
        this.cardId = cardId;
        this.cvv = cvv;
        this.paymentType = paymentType;
        this.cardExpiry = cardExpiry;
        this.insuranceCharge = insuranceCharge;
        this.customerId = customerId;
        this.bookingType = bookingType;
    }

    /**
     * One trip of the order: the bus service, the journey date, the boarding and dropping points and the seats with
     * their passengers. The passenger-details screen builds the list and hands it on as JSON
     * ("listOrderDetailsString").
     */
    public static class OrderDetailItem {

        @SerializedName("ServiceID")
        private final int serviceId;
        @SerializedName("JourneyDate")
        private final String journeyDate;
        /**
         * The boarding and dropping ids are numbers in the JSON, while journeyDate is a string
         * sent exactly as given.
         */
        @SerializedName("BoardingID")
        private final int boardingId;
        @SerializedName("DroppingID")
        private final int droppingId;
        /**
         * Held by reference, like orderDetails, so the same rule about later changes applies.
         */
        @SerializedName("Seats")
        private final List<Seat> seats;

        public OrderDetailItem(int serviceId, String journeyDate, int boardingId, int droppingId, List<Seat> seats) {
            this.serviceId = serviceId;
            this.journeyDate = journeyDate;
            this.boardingId = boardingId;
            this.droppingId = droppingId;
            this.seats = seats;
        }
    }

    /** A booked seat and its passenger. */
    public static class Seat {

        @SerializedName("SeatNo")
        private final String seatNo;
        @SerializedName("Name")
        private final String name;
        /**
         * Age is an int and the fare a double per seat. The order's totals are separate fields and
         * are not summed from these here.
         */
        @SerializedName("Age")
        private final int age;
        @SerializedName("Gender")
        private final String gender;
        @SerializedName("Fare")
        private final double fare;

        /**
         * The arguments run seat, name, age, gender, fare; gender is a free string with no check.
         */
        public Seat(String seatNo, String name, int age, String gender, double fare) {
            this.seatNo = seatNo;
            this.name = name;
            this.age = age;
            this.gender = gender;
            this.fare = fare;
        }
    }
}

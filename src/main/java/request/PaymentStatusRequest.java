/*
 * Builds the body of a payment-status lookup: the constructor stores the order id, its hash and
 * the caller's identity, and Gson writes each field under its annotated key.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetPaymentStatus: asks the gateway's outcome for an order, with the order hash the gateway was given. */
public class PaymentStatusRequest {

    @SerializedName("OrderID")
    private final String orderId;
    @SerializedName("OrderHash")
    private final String orderHash;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    /**
     * OrderID and OrderHash are adjacent Strings, so passing them in swapped order still compiles
     * and sends each under the other's key.
     */
    public PaymentStatusRequest(String orderId, String orderHash, String authToken, String userId, String deviceId,
                                int platform, String appKey) {
        this.orderId = orderId;
        this.orderHash = orderHash;
        this.authToken = authToken;
        this.userId = userId;
        this.deviceId = deviceId;
        this.platform = platform;
        this.appKey = appKey;
    }
}

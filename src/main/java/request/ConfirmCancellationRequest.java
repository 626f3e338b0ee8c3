/*
 * Confirms the cancellation of a booking. It names the onward PNR and order detail, the return PNR
 * and order detail for a round trip, the refund amount, and where the refund goes. All fifteen
 * values are final and set in one constructor call, then serialized by Gson under their annotated
 * keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** ConfirmCancellation: cancels the whole onward and/or return journey of a booking, refunding to source or wallet. */
public class ConfirmCancellationRequest {

    @SerializedName("PNRNo")
    private final String pnrNo;
    /**
     * Onward and return identifiers travel in the same request, so a single call can cancel both
     * journeys of a round trip.
     */
    @SerializedName("ReturnPNRNo")
    private final String returnPnrNo;
    @SerializedName("OrderID")
    private final String orderId;
    @SerializedName("OrderDetailID")
    private final String orderDetailId;
    @SerializedName("ReturnOrderDetailID")
    private final String returnOrderDetailId;
    /**
     * RefundAmount is a String, so the amount is sent quoted and its decimal formatting is exactly
     * what the caller produced; no rounding happens here.
     */
    @SerializedName("RefundAmount")
    private final String refundAmount;
    @SerializedName("AuthKey")
    private final String authKey;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("DeviceToken")
    private final String deviceToken;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;
    /** "0": refund to the source of payment; "1": to the wallet. */
    @SerializedName("RefundToWallet")
    private final String refundToWallet;

    public ConfirmCancellationRequest(String pnrNo, String returnPnrNo, String orderId, String orderDetailId,
                                      String returnOrderDetailId, String refundAmount, String authKey,
                                      String authToken, String userId, String operator, String deviceId,
                                      String deviceToken, int platform, String appKey, String refundToWallet) {
        this.pnrNo = pnrNo;
        this.returnPnrNo = returnPnrNo;
        this.orderId = orderId;
        this.orderDetailId = orderDetailId;
        this.returnOrderDetailId = returnOrderDetailId;
        this.refundAmount = refundAmount;
        this.authKey = authKey;
        this.authToken = authToken;
        this.userId = userId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.platform = platform;
        this.appKey = appKey;
        this.refundToWallet = refundToWallet;
    }
}

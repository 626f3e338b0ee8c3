/*
 * Packs the user's identity, device token and credentials into a request for the referral code.
 * Each value is fixed at construction and serialized by Gson under its annotated key.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetReferralCode: the user's referral code and the text that goes with it. */
public class ReferralCodeRequest {

    @SerializedName("UserID")
    private final int userId;
    @SerializedName("Name")
    private final String name;
    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("CustomerID")
    private final int customerId;
    @SerializedName("AppKey")
    private final String appKey;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("DeviceToken")
    private final String deviceToken;
    @SerializedName("Platform")
    private final int platform;

    /**
     * userId and customerId are adjacent ints, so swapping them compiles. Both are primitives and
     * are always written, even when 0.
     */
    public ReferralCodeRequest(int userId, String name, String mobile, int customerId, String appKey,
                               String operator, String authToken, String deviceToken, int platform) {
        this.userId = userId;
        this.name = name;
        this.mobile = mobile;
        this.customerId = customerId;
        this.appKey = appKey;
        this.operator = operator;
        this.authToken = authToken;
        this.deviceToken = deviceToken;
        this.platform = platform;
    }
}

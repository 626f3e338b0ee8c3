/*
 * Registers the device's push token with the server, bound to the user and device it came from.
 * The fields are final and passed in one constructor call, and Gson writes them under their
 * annotated keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** FCMNotification: this device's push token, with the user it belongs to, so the server can send it messages. */
public class FcmTokenRequest {

    /**
     * The token is fixed when this object is built and nothing here can change it, so a refreshed
     * token needs a new request.
     */
    @SerializedName("FcmToken")
    private final String fcmToken;
    @SerializedName("UserID")
    private final int userId;
    @SerializedName("UserName")
    private final String userName;
    @SerializedName("CompanyID")
    private final String companyId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public FcmTokenRequest(String fcmToken, int userId, String userName, String companyId, String operator,
                           String deviceId, String mobile, int platform, String appKey) {
        this.fcmToken = fcmToken;
        this.userId = userId;
        this.userName = userName;
        this.companyId = companyId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.mobile = mobile;
        this.platform = platform;
        this.appKey = appKey;
    }
}

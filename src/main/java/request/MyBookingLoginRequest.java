/*
 * Asks for the profile tied to a mobile number, sending the session token together with device and
 * app version details. Values are fixed in the constructor, and Gson writes them under the
 * annotated keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** MyBookingLogin: the profile of the user with this mobile number. */
public class MyBookingLoginRequest {

    /**
     * The field is named phone but goes out as Mobile, because the annotation, not the field name,
     * fixes the JSON key.
     */
    @SerializedName("Mobile")
    private final String phone;
    @SerializedName("Token")
    private final String token;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("DeviceName")
    private final String deviceName;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("AppVersion")
    private final String appVersion;
    @SerializedName("OsVersion")
    private final String osVersion;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public MyBookingLoginRequest(String phone, String token, String deviceId, String deviceName, String userId, String operator, String appVersion, String osVersion, int platform, String appKey) {
        this.phone = phone;
        this.token = token;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.userId = userId;
        this.operator = operator;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.platform = platform;
        this.appKey = appKey;
    }
}

/*
 * Starts an OTP login by sending the mobile number with device and app details; the registration
 * screen reuses it to resend the code. All values are final and set through the constructor, and
 * Gson writes them under their annotated keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** OTPBaseLogin (and the registration screen's resend): asks the server for a login OTP for a mobile number. */
public class OtpLoginRequest {

    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("DeviceName")
    private final String deviceName;
    @SerializedName("DeviceID")
    private final String deviceId;
    /**
     * Both the version code and the version name are sent as strings, so the numeric version code
     * arrives quoted.
     */
    @SerializedName("AppVersionCode")
    private final String appVersionCode;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("AppVersionName")
    private final String appVersionName;
    @SerializedName("BrandingType")
    private final String brandingType;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public OtpLoginRequest(String mobile, String deviceName, String deviceId, String appVersionCode, String operator, String appVersionName, String brandingType, int platform, String appKey) {
        this.mobile = mobile;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.appVersionCode = appVersionCode;
        this.operator = operator;
        this.appVersionName = appVersionName;
        this.brandingType = brandingType;
        this.platform = platform;
        this.appKey = appKey;
    }
}

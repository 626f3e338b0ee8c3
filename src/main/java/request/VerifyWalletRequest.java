/*
 * Holds the account, contact and device details sent when checking a wallet account. They are
 * fixed in the constructor and written by Gson under the annotated keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetVerifyWalletAccount: checks the wallet account of a user who has just proved the OTP. */
public class VerifyWalletRequest {

    /**
     * The field is named accountId but is sent as an int under UserID.
     */
    @SerializedName("UserID")
    private final int accountId;
    @SerializedName("Password")
    private final String password;
    @SerializedName("Email")
    private final String email;
    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("Phone")
    private final String phone;
    @SerializedName("Token")
    private final String token;
    @SerializedName("DeviceName")
    private final String deviceName;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("AppVersionCode")
    private final String appVersionCode;
    @SerializedName("Operator")
    private final String operator;
    /**
     * Sent as AppVersionName, while RegistrationRequest sends its version text under AppVersion;
     * each key must match what its endpoint reads.
     */
    @SerializedName("AppVersionName")
    private final String appVersionName;
    @SerializedName("BrandingType")
    private final String brandingType;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    /**
     * Fourteen positional parameters with long runs of Strings, so misordered arguments compile
     * and land under the wrong keys.
     */
    public VerifyWalletRequest(int accountId, String password, String email, String mobile, String phone, String token, String deviceName, String deviceId, String appVersionCode, String operator, String appVersionName, String brandingType, int platform, String appKey) {
        this.accountId = accountId;
        this.password = password;
        this.email = email;
        this.mobile = mobile;
        this.phone = phone;
        this.token = token;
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

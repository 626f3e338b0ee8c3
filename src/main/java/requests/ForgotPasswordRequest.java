/*
 * Carries the email and mobile that identify an account for a password reset, along with device
 * details. These are final fields that Gson writes under the annotated keys.
 */
package requests;

import com.google.gson.annotations.SerializedName;

/** ForgetPassword: the email and mobile of the account whose password is to be reset. */
public class ForgotPasswordRequest {

    @SerializedName("Email")
    private final String email;
    /**
     * The field is named phone but is sent under Mobile.
     */
    @SerializedName("Mobile")
    private final String phone;
    @SerializedName("UserID")
    private final int userId;
    @SerializedName("Token")
    private final String token;
    @SerializedName("BusID")
    private final String busId;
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

    /**
     * email comes first and phone second, both Strings, so swapping them compiles and sends each
     * value under the other's key.
     */
    public ForgotPasswordRequest(String email, String phone, int userId, String token, String busId, String operator, String deviceId, String deviceToken, int platform, String appKey) {
        this.email = email;
        this.phone = phone;
        this.userId = userId;
        this.token = token;
        this.busId = busId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.platform = platform;
        this.appKey = appKey;
    }
}

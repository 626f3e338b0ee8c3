/*
 * Serves two sign-up calls with one JSON shape: the short constructor fills the fields both calls
 * share, and the long one delegates to it and then sets the form fields. Which keys appear in the
 * JSON depends on which constructor built the object.
 */
package request;

import com.google.gson.annotations.SerializedName;

/**
 * A new account. OTPBaseRegistration sends only the mobile number and the device (login screen); ApplicationRegistration
 * sends the whole sign-up form (registration screen). Fields a call does not send stay null and are left out of the JSON.
 */
public class RegistrationRequest {

    @SerializedName("Name")
    private String name;
    @SerializedName("Email")
    private String email;
    @SerializedName("Gender")
    private String gender;
    @SerializedName("Phone")
    private String phone;
    /**
     * Fields both constructors need are final and are set only in the short constructor. The rest
     * are non-final because the long constructor assigns them after calling this(...), and Java
     * forbids a delegating constructor from assigning final fields.
     */
    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("Password")
    private String password;
    @SerializedName("ReferrerCode")
    private String referrerCode;
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @SerializedName("AnniversaryDate")
    private String anniversaryDate;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("DeviceToken")
    private String deviceToken;
    @SerializedName("UserID")
    private String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("SessionID")
    private String sessionId;
    @SerializedName("AppVersion")
    private String appVersion;
    @SerializedName("DeviceName")
    private String deviceName;
    @SerializedName("AppVersionCode")
    private String appVersionCode;
    @SerializedName("BrandingType")
    private String brandingType;
    /**
     * Platform is a primitive, so it is always written, even in the mobile-only request.
     */
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    /** OTPBaseRegistration: a mobile number that has no account yet. */
    public RegistrationRequest(String mobile, String deviceName, String deviceId, String appVersionCode, String operator,
                               String appVersion, String brandingType, int platform, String appKey) {
        this.mobile = mobile;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.appVersionCode = appVersionCode;
        this.operator = operator;
        this.appVersion = appVersion;
        this.brandingType = brandingType;
        this.platform = platform;
        this.appKey = appKey;
    }

    /** ApplicationRegistration: the sign-up form. */
    public RegistrationRequest(String name, String email, String gender, String phone, String mobile, String password,
                               String referrerCode, String dateOfBirth, String anniversaryDate, String deviceId,
                               String deviceToken, String userId, String operator, String sessionId, String appVersion,
                               int platform, String appKey) {
        // Delegates with null for deviceName, appVersionCode and brandingType, so a sign-up built
        // here never carries those keys under Gson's default null handling. The shared final
        // fields are assigned exactly once, inside the short constructor.
        this(mobile, null, deviceId, null, operator, appVersion, null, platform, appKey);
        // The form fields are set only after the delegation returns; assigning them before
        // this(...) would not compile.
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.phone = phone;
        this.password = password;
        this.referrerCode = referrerCode;
        this.dateOfBirth = dateOfBirth;
        this.anniversaryDate = anniversaryDate;
        this.deviceToken = deviceToken;
        this.userId = userId;
        this.sessionId = sessionId;
    }
}

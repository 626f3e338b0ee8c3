/*
 * Sends the edited user profile to the server as one flat JSON object: every value goes through
 * the single constructor, is kept in a final field and is written by Gson under its annotated key.
 * The int fields (city, user, GST state, platform) are always written, since primitives cannot be
 * null. Whether a String left null appears depends on Gson's null handling.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** UpdateProfile: the user's profile as edited (photo as base64 PNG, dates as yyyy-MM-dd). */
public class ProfileUpdateRequest {

    @SerializedName("Name")
    private final String name;
    @SerializedName("Email")
    private final String email;
    @SerializedName("Gender")
    private final String gender;
    @SerializedName("Phone")
    private final String phone;
    @SerializedName("NearDearPhone")
    private final String nearDearPhone;
    @SerializedName("Token")
    private final String token;
    /**
     * CityID is an int while CountryID is a String, so the two ids serialize differently: one as a
     * number, the other as a quoted string.
     */
    @SerializedName("CityID")
    private final int cityId;
    @SerializedName("CountryID")
    private final String countryId;
    @SerializedName("Address")
    private final String address;
    /**
     * Holds the photo as text and sends it under ProfileImage, not under the field's own name.
     */
    @SerializedName("ProfileImage")
    private final String photo;
    /**
     * Two user ids are sent: this int as UserID and userIdText as LoginUserID. They are separate
     * constructor arguments, and nothing here keeps them in agreement.
     */
    @SerializedName("UserID")
    private final int userId;
    @SerializedName("DateOfBirth")
    private final String dateOfBirth;
    @SerializedName("AnniversaryDate")
    private final String anniversaryDate;
    @SerializedName("GstStateID")
    private final int gstStateId;
    @SerializedName("GstName")
    private final String gstName;
    @SerializedName("GstNumber")
    private final String gstNumber;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("DeviceName")
    private final String deviceName;
    @SerializedName("LoginUserID")
    private final String userIdText;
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

    /**
     * Twenty-four positional parameters, many of them consecutive Strings, so a misordered
     * argument compiles and silently lands under the wrong JSON key. Check every call site against
     * this order before changing it.
     */
    public ProfileUpdateRequest(String name, String email, String gender, String phone, String nearDearPhone, String token, int cityId, String countryId, String address, String photo, int userId, String dateOfBirth, String anniversaryDate, int gstStateId, String gstName, String gstNumber, String deviceId, String deviceName, String userIdText, String operator, String appVersion, String osVersion, int platform, String appKey) {
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.phone = phone;
        this.nearDearPhone = nearDearPhone;
        this.token = token;
        this.cityId = cityId;
        this.countryId = countryId;
        this.address = address;
        this.photo = photo;
        this.userId = userId;
        this.dateOfBirth = dateOfBirth;
        this.anniversaryDate = anniversaryDate;
        this.gstStateId = gstStateId;
        this.gstName = gstName;
        this.gstNumber = gstNumber;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.userIdText = userIdText;
        this.operator = operator;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.platform = platform;
        this.appKey = appKey;
    }
}

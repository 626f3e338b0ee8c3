/*
 * Carries the session, device and language of the caller asking for the About Us page. The values
 * are stored once by the constructor and serialized by Gson.
 */
package requests;

import com.google.gson.annotations.SerializedName;

/** GetCompanyAboutus: the company's "About Us" page. */
public class AboutUsRequest {

    @SerializedName("SessionID")
    private final String sessionId;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("VersionCode")
    private final String versionCode;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("Language")
    private final String language;
    /**
     * UserID and Platform are ints, so both are always written, even when 0.
     */
    @SerializedName("UserID")
    private final int userId;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public AboutUsRequest(String sessionId, String deviceId, String versionCode, String operator, String language,
                          int userId, int platform, String appKey) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.versionCode = versionCode;
        this.operator = operator;
        this.language = language;
        this.userId = userId;
        this.platform = platform;
        this.appKey = appKey;
    }
}

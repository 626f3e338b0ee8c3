/*
 * Built once and only serialized: Gson reads the private final fields by reflection and writes
 * them under the @SerializedName keys. Renaming a Java field therefore does not change the
 * request, but changing a key does.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetBoardingPointDetails: where and when the bus of a PNR picks the passenger up. */
public class BoardingPointDetailsRequest {

    /**
     * The PNR is the only field tied to the ticket; the rest identify the app, device, user and
     * session.
     */
    @SerializedName("PNRNo")
    private final String pnr;
    @SerializedName("AppKey")
    private final String appKey;
    @SerializedName("CompanyID")
    private final String companyId;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    /**
     * The token travels inside the JSON body itself, under this key.
     */
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("AppVersion")
    private final String appVersion;
    @SerializedName("Platform")
    private final int platform;

    public BoardingPointDetailsRequest(String pnr, String appKey, String companyId, String deviceId, String userId, String operator, String authToken, String appVersion, int platform) {
        this.pnr = pnr;
        this.appKey = appKey;
        this.companyId = companyId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.operator = operator;
        this.authToken = authToken;
        this.appVersion = appVersion;
        this.platform = platform;
    }
}

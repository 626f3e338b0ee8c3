/*
 * Immutable Gson request body for the ticket lookup: the constructor fills every field once, and
 * Gson writes each field under the key named in its @SerializedName, so the JSON names can differ
 * from the Java names.
 */
package requests;

import com.google.gson.annotations.SerializedName;

/** GetALLTicketPrint: a booked ticket, found by its PNR and the mobile number it was booked with. */
public class PnrRequest {

    /**
     * Renaming a Java field leaves the wire key alone; only editing an annotation changes what the
     * server receives.
     */
    @SerializedName("PNRNo")
    private final String pnr;
    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("UserID")
    private final int userId;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("CompanyID")
    private final String companyId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("LanguageCode")
    private final String languageCode;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    /**
     * Several neighbouring parameters are Strings, so swapping two arguments at a call site still
     * compiles and sends the values under the wrong keys.
     */
    public PnrRequest(String pnr, String mobile, int userId, String authToken, String companyId, String operator, String deviceId, String languageCode, int platform, String appKey) {
        this.pnr = pnr;
        this.mobile = mobile;
        this.userId = userId;
        this.authToken = authToken;
        this.companyId = companyId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.languageCode = languageCode;
        this.platform = platform;
        this.appKey = appKey;
    }
}

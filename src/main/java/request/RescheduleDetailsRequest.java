/*
 * Holds the identifiers needed to ask whether a booked ticket can be rescheduled. The values are
 * fixed at construction and serialized by Gson under the annotated keys; the class only stores
 * them.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetRescheduleDetails: whether the ticket of a PNR and journey date (yyyy-MM-dd) can move to another date. */
public class RescheduleDetailsRequest {

    @SerializedName("PNRNo")
    private final String pnr;
    @SerializedName("Mobile")
    private final String mobile;
    /**
     * Sent as text exactly as passed. Nothing here checks the date pattern, so a date in another
     * format reaches the server unchanged.
     */
    @SerializedName("JourneyDate")
    private final String journeyDate;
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
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    /**
     * Eleven positional parameters with long runs of Strings. pnr, mobile and journeyDate come
     * first, and reordering them at a call site compiles without error.
     */
    public RescheduleDetailsRequest(String pnr, String mobile, String journeyDate, int userId, String userName, String companyId, String operator, String deviceId, String authToken, int platform, String appKey) {
        this.pnr = pnr;
        this.mobile = mobile;
        this.journeyDate = journeyDate;
        this.userId = userId;
        this.userName = userName;
        this.companyId = companyId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.authToken = authToken;
        this.platform = platform;
        this.appKey = appKey;
    }
}

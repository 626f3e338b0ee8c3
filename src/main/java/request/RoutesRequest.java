/*
 * Holds a search for buses between two cities on a date, together with the caller's credentials
 * and app details. These are final fields that Gson writes under the annotated keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetAvailableRoutes_STax: the buses from one city to another on a date (dd-MM-yyyy). */
public class RoutesRequest {

    @SerializedName("AuthKey")
    private final String authKey;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("AppVersion")
    private final String appVersion;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("ApiVersion")
    private final int apiVersion;
    @SerializedName("AppKey")
    private final String appKey;
    /**
     * Sent as given in dd-MM-yyyy, the reverse of the yyyy-MM-dd used by the reschedule and
     * profile requests. Nothing converts it, so the caller must format it.
     */
    @SerializedName("JourneyDate")
    private final String journeyDate;
    /**
     * The from and to city ids are adjacent ints at the end of the constructor, so swapping them
     * compiles and searches the reverse route.
     */
    @SerializedName("FromCityID")
    private final int fromCityId;
    @SerializedName("ToCityID")
    private final int toCityId;

    public RoutesRequest(String authKey, String authToken, String userId, String operator, String appVersion,
                         String deviceId, int apiVersion, String appKey, String journeyDate, int fromCityId,
                         int toCityId) {
        this.authKey = authKey;
        this.authToken = authToken;
        this.userId = userId;
        this.operator = operator;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
        this.journeyDate = journeyDate;
        this.fromCityId = fromCityId;
        this.toCityId = toCityId;
    }
}

/*
 * Identifies one bus service, its origin, destination and travel date, so the server can return
 * that bus's seat layout. The values are fixed in the constructor and serialized by Gson.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetSeatArrangementDetails_STax: the seat map of one bus (service) on a travel date. */
public class SeatRequest {

    /**
     * Origin and destination are ints passed side by side at the start of the constructor, so a
     * swap compiles and asks for the reverse leg.
     */
    @SerializedName("OriginID")
    private final int originId;
    @SerializedName("DestinationID")
    private final int destinationId;
    @SerializedName("ServiceID")
    private final String serviceId;
    @SerializedName("Operator")
    private final String operator;
    /**
     * A String with no format check here, so its pattern is whatever the caller supplies.
     */
    @SerializedName("TravelDate")
    private final String travelDate;
    @SerializedName("UserID")
    private final int userId;
    @SerializedName("ApiVersion")
    private final int apiVersion;
    @SerializedName("AppKey")
    private final String appKey;
    @SerializedName("OperatorCode")
    private final String operatorCode;

    public SeatRequest(int originId, int destinationId, String serviceId, String operator, String travelDate, int userId,
                       int apiVersion, String appKey, String operatorCode) {
        this.originId = originId;
        this.destinationId = destinationId;
        this.serviceId = serviceId;
        this.operator = operator;
        this.travelDate = travelDate;
        this.userId = userId;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
        this.operatorCode = operatorCode;
    }
}

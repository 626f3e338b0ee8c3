/*
 * An immutable request body: the constructor sets every field, and Gson serializes them under the
 * keys named in @SerializedName. The three ids and the API version go out as numbers, the rest as
 * strings.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetBoardingDropDetails: the boarding and dropping points of one bus (service) for the seats picked on it. */
public class BoardingDetailsRequest {

    @SerializedName("ServiceID")
    private final int serviceId;
    @SerializedName("OriginID")
    private final int originId;
    @SerializedName("DestinationID")
    private final int destinationId;
    @SerializedName("JourneyID")
    private final String journeyId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("TravelDate")
    private final String travelDate;
    /**
     * All picked seats travel in one string rather than a JSON array, so the caller must put every
     * seat name into this single value.
     */
    @SerializedName("SeatNames")
    private final String seatNames;
    @SerializedName("ApiVersion")
    private final int apiVersion;
    @SerializedName("AppKey")
    private final String appKey;

    /**
     * The arguments are positional and several share a type, so swapping originId and
     * destinationId would still compile.
     */
    public BoardingDetailsRequest(int serviceId, int originId, int destinationId, String journeyId, String operator,
                                  String travelDate, String seatNames, int apiVersion, String appKey) {
        this.serviceId = serviceId;
        this.originId = originId;
        this.destinationId = destinationId;
        this.journeyId = journeyId;
        this.operator = operator;
        this.travelDate = travelDate;
        this.seatNames = seatNames;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
    }
}

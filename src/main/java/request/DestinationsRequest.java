/*
 * Asks which destinations can be reached from one source city, carrying the source id and the
 * caller's identity. The object is immutable, and Gson writes it under the annotated keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetDestinationsBasedOnSource: the cities the buses from one city go to. */
public class DestinationsRequest {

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
    @SerializedName("Mobile")
    private final String mobile;
    /**
     * This request sends ApiVersion where most requests here send Platform. UserID and ApiVersion
     * are both ints and go out as JSON numbers.
     */
    @SerializedName("ApiVersion")
    private final int apiVersion;
    @SerializedName("AppKey")
    private final String appKey;
    /**
     * SourceID is an int, while the booking-lookup request sends city ids as strings.
     */
    @SerializedName("SourceID")
    private final int sourceId;

    public DestinationsRequest(int userId, String userName, String companyId, String operator, String deviceId,
                               String mobile, int apiVersion, String appKey, int sourceId) {
        this.userId = userId;
        this.userName = userName;
        this.companyId = companyId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.mobile = mobile;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
        this.sourceId = sourceId;
    }
}

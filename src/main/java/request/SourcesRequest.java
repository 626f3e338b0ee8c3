/*
 * Carries the user and device details for fetching departure cities. Each value is stored once by
 * the constructor and serialized by Gson under its annotated key.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetSources_B2CV2: the cities the buses leave from. */
public class SourcesRequest {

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
     * ApiVersion is an int and is always written, so 0 is sent as 0 rather than dropped.
     */
    @SerializedName("ApiVersion")
    private final int apiVersion;
    @SerializedName("AppKey")
    private final String appKey;

    public SourcesRequest(int userId, String userName, String companyId, String operator, String deviceId,
                          String mobile, int apiVersion, String appKey) {
        this.userId = userId;
        this.userName = userName;
        this.companyId = companyId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.mobile = mobile;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
    }
}

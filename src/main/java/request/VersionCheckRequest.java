/*
 * Describes who is asking (device, app version, user) for the version check. The fields are final
 * and private, and TermsRequest reuses the same set by inheriting them.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** ApplicationVersionCheck: who asks (device, app version, user) so the server answers with its latest version. */
public class VersionCheckRequest {

    /**
     * Private fields with no getters; only Gson's reflection reads them, and it also finds them
     * when serializing a subclass such as TermsRequest.
     */
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("AppVersion")
    private final String appVersion;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("UserToken")
    private final String userToken;
    @SerializedName("DeviceModel")
    private final String deviceModel;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("ApiVersion")
    private final int apiVersion;

    public VersionCheckRequest(String deviceId, String appVersion, String userId, String operator, String userToken,
                               String deviceModel, int platform, int apiVersion) {
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.userId = userId;
        this.operator = operator;
        this.userToken = userToken;
        this.deviceModel = deviceModel;
        this.platform = platform;
        this.apiVersion = apiVersion;
    }
}

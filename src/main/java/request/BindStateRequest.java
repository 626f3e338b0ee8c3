/*
 * Carries the device and app fields of a state-list call. Gson writes each private final field
 * under its @SerializedName key, so the Java names never reach the JSON. There are no getters
 * because the object is only built and serialized.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** BindState: the list of states a GST registration can name. */
public class BindStateRequest {

    @SerializedName("AppKey")
    private final String appKey;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("DeviceName")
    private final String deviceName;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("AppVersion")
    private final String appVersion;
    @SerializedName("OsVersion")
    private final String osVersion;
    /**
     * Platform goes out as a JSON number; every other field in this body is a string.
     */
    @SerializedName("Platform")
    private final int platform;

    public BindStateRequest(String appKey, String deviceId, String deviceName, String userId, String operator, String appVersion, String osVersion, int platform) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.userId = userId;
        this.operator = operator;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.platform = platform;
    }
}

/*
 * Immutable Gson request body for the co-passenger calls, with every field final and set only by
 * the constructor. InsertPassengerRequest extends it and forwards its arguments unchanged, so both
 * requests share one field set, one key set and one argument order; adding a field here changes
 * both payloads.
 */
package requests;

import com.google.gson.annotations.SerializedName;

/** SelectPassengersDetails: the user's saved co-passengers (the passenger fields are empty). */
public class SelectPassengerRequest {

    @SerializedName("Action")
    private final int action;
    @SerializedName("BusID")
    private final String busId;
    @SerializedName("Name")
    private final String name;
    /**
     * Age travels as a String, so no number check happens here; whatever text the caller passes is
     * sent as is.
     */
    @SerializedName("Age")
    private final String age;
    @SerializedName("Gender")
    private final String gender;
    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("UserID")
    private final int userId;
    @SerializedName("UserToken")
    private final String userToken;
    @SerializedName("SessionID")
    private final String sessionId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("FcmToken")
    private final String fcmToken;
    @SerializedName("ApiVersion")
    private final int apiVersion;
    @SerializedName("AppKey")
    private final String appKey;

    /**
     * Fourteen arguments, mostly adjacent Strings: a swapped pair still compiles, and the subclass
     * depends on this exact order.
     */
    public SelectPassengerRequest(int action, String busId, String name, String age, String gender, String mobile, int userId,
              String userToken, String sessionId, String operator, String deviceId, String fcmToken, int apiVersion,
              String appKey) {
        this.action = action;
        this.busId = busId;
        this.name = name;
        this.age = age;
        this.gender = gender;
        this.mobile = mobile;
        this.userId = userId;
        this.userToken = userToken;
        this.sessionId = sessionId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.fcmToken = fcmToken;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
    }
}

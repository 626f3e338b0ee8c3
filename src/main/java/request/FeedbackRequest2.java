/*
 * Fetches the feedback choices to offer when a journey is rated, sending only who is asking: name,
 * contact details, user id and app credentials. It is immutable and serialized by Gson under its
 * annotated keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** BindFeedBack: the feedback options a journey's rating offers. */
public class FeedbackRequest2 {

    @SerializedName("Name")
    private final String name;
    @SerializedName("Mobile")
    private final String mobile;
    /**
     * UserID is a String here, unlike FeedbackRequest, where it is an int.
     */
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("Email")
    private final String email;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public FeedbackRequest2(String name, String mobile, String userId, String operator, String deviceId,
                            String email, int platform, String appKey) {
        this.name = name;
        this.mobile = mobile;
        this.userId = userId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.email = email;
        this.platform = platform;
        this.appKey = appKey;
    }
}

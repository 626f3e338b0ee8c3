/*
 * Submits one piece of feedback: its type, the service it concerns, the sender's name and contact
 * details, the message, and the session and app credentials. All fourteen values are final and set
 * in a single constructor call. Its parameter order must be matched exactly, since several
 * adjacent parameters share a type.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** Send_Feedback: a feedback of one type about one service, with the sender's details. */
public class FeedbackRequest {

    /**
     * FeedbackTypeID, ServiceID and UserID are ints and are sent as JSON numbers.
     */
    @SerializedName("FeedbackTypeID")
    private final int feedbackTypeId;
    @SerializedName("ServiceID")
    private final int serviceId;
    @SerializedName("Name")
    private final String name;
    @SerializedName("Email")
    private final String email;
    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("Message")
    private final String message;
    @SerializedName("UserID")
    private final int userId;
    /**
     * ApiKey and AppKey are two separate keys, and both are written, so neither stands in for the
     * other.
     */
    @SerializedName("ApiKey")
    private final String apiKey;
    @SerializedName("RoleID")
    private final String roleId;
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

    public FeedbackRequest(int feedbackTypeId, int serviceId, String name, String email, String mobile,
                           String message, int userId, String apiKey, String roleId, String operator,
                           String deviceId, String authToken, int platform, String appKey) {
        this.feedbackTypeId = feedbackTypeId;
        this.serviceId = serviceId;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.message = message;
        this.userId = userId;
        this.apiKey = apiKey;
        this.roleId = roleId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.authToken = authToken;
        this.platform = platform;
        this.appKey = appKey;
    }
}

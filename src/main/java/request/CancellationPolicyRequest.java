/*
 * Carries the identity and app credentials needed to fetch an operator's cancellation policy; it
 * holds no booking data, only who is asking. Fields are set once in the constructor and read by
 * Gson through their SerializedName keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetCancellationPolicy: who asks for the operator's cancellation policy. */
public class CancellationPolicyRequest {

    /**
     * UserID and Platform are ints and serialize as JSON numbers; every other field is sent as a
     * string.
     */
    @SerializedName("UserID")
    private final int userId;
    @SerializedName("UserName")
    private final String userName;
    @SerializedName("CompanyID")
    private final String companyId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("UserMobile")
    private final String userMobile;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public CancellationPolicyRequest(int userId, String userName, String companyId, String operator,
                                     String authToken, String userMobile, int platform, String appKey) {
        this.userId = userId;
        this.userName = userName;
        this.companyId = companyId;
        this.operator = operator;
        this.authToken = authToken;
        this.userMobile = userMobile;
        this.platform = platform;
        this.appKey = appKey;
    }
}

/*
 * An immutable body for changing a ticket's boarding point; Gson writes each field under its
 * @SerializedName key. Mobile and UserMobile are separate keys, and neither is filled from the
 * other here.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** UpdateBoardingPoint: the new boarding point and mobile number of a booked ticket. */
public class BoardingPointUpdateRequest {

    @SerializedName("PNRNo")
    private final String pnr;
    /**
     * An int, so the boarding point id must be a number before this object is built. The same
     * holds for userId, which is a number here though a string in the other requests.
     */
    @SerializedName("BoardingPointID")
    private final int boardingPointId;
    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("AppKey")
    private final String appKey;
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

    public BoardingPointUpdateRequest(String pnr, int boardingPointId, String mobile, String appKey, int userId, String userName, String companyId, String operator, String authToken, String userMobile, int platform) {
        this.pnr = pnr;
        this.boardingPointId = boardingPointId;
        this.mobile = mobile;
        this.appKey = appKey;
        this.userId = userId;
        this.userName = userName;
        this.companyId = companyId;
        this.operator = operator;
        this.authToken = authToken;
        this.userMobile = userMobile;
        this.platform = platform;
    }
}

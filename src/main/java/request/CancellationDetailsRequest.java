/*
 * Holds the fields of a request that looks up a booking before it is cancelled. An instance is
 * built once through the constructor, and Gson then reads it, writing each field under the key in
 * its SerializedName annotation. There are no getters or setters, so every value must be known
 * when the object is built and cannot change afterwards.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** CancellationDetails: the booking to cancel, found by its PNR and the mobile number it was booked with. */
public class CancellationDetailsRequest {

    /**
     * The server sees the JSON key, not the Java field name. Renaming a field leaves the request
     * as it was, but changing an annotation string changes what is sent.
     */
    @SerializedName("PNRNo")
    private final String pnrNo;
    @SerializedName("JourneyDate")
    private final String journeyDate;
    @SerializedName("Email")
    private final String email;
    @SerializedName("SourceCityID")
    private final String sourceCityId;
    @SerializedName("DestinationCityID")
    private final String destinationCityId;
    @SerializedName("Mobile")
    private final String mobile;
    /**
     * UserID is an int here, so it is written as a JSON number, while the city ids above are
     * strings and go out quoted.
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

    public CancellationDetailsRequest(String pnrNo, String journeyDate, String email, String sourceCityId,
                                      String destinationCityId, String mobile, int userId, String userName,
                                      String companyId, String operator, String authToken, String userMobile,
                                      int platform, String appKey) {
        this.pnrNo = pnrNo;
        this.journeyDate = journeyDate;
        this.email = email;
        this.sourceCityId = sourceCityId;
        this.destinationCityId = destinationCityId;
        this.mobile = mobile;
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

/*
 * Carries one review of a booking (the rating, free text and chosen feedback ids) plus who sent
 * it. Gson builds a flat JSON object from the final fields set in the constructor.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** InsertReviewRating: the stars, comment and chosen feedback options (ids, comma separated) for a PNR. */
public class ReviewRatingRequest {

    @SerializedName("PNR")
    private final String pnr;
    /**
     * An int, so any value is accepted here; no range is enforced on the stars before sending.
     */
    @SerializedName("Rating")
    private final int rating;
    @SerializedName("Comment")
    private final String comment;
    /**
     * One String holding several ids joined by commas, for example "3,7,9". The caller does the
     * joining, and nothing here splits or checks it.
     */
    @SerializedName("FeedbackIDs")
    private final String feedbackIds;
    @SerializedName("Remarks")
    private final String remarks;
    @SerializedName("ReviewType")
    private final int reviewType;
    @SerializedName("Name")
    private final String name;
    @SerializedName("Mobile")
    private final String mobile;
    /**
     * UserID is a String in this request, so it is sent quoted.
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

    public ReviewRatingRequest(String pnr, int rating, String comment, String feedbackIds, String remarks,
                               int reviewType, String name, String mobile, String userId, String operator,
                               String deviceId, String email, int platform, String appKey) {
        this.pnr = pnr;
        this.rating = rating;
        this.comment = comment;
        this.feedbackIds = feedbackIds;
        this.remarks = remarks;
        this.reviewType = reviewType;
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

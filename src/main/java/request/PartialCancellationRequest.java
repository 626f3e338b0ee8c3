/*
 * Lists, for each journey of a booking, which seats the user wants to cancel, so the server can
 * work out a partial cancellation. The outer request is immutable and carries one list of journey
 * entries plus the session and app credentials. Each entry is a mutable bean filled through
 * setters before the list is handed to the constructor. The request keeps the list reference it is
 * given, so entries changed afterwards still appear when it is serialized.
 */
package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** PartialCancellationDetails: the seats chosen for cancelling, one entry per journey (onward first). */
public class PartialCancellationRequest {

    /**
     * Gson writes the entries in list order. An empty list produces an empty Journeys array, and
     * nothing here rejects it.
     */
    @SerializedName("Journeys")
    private final List<PartialCancellationSeat> journeys;
    @SerializedName("AuthKey")
    private final String authKey;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("UserID")
    private final int userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("DeviceToken")
    private final String deviceToken;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public PartialCancellationRequest(List<PartialCancellationSeat> journeys, String authKey, String authToken,
                                      int userId, String operator, String deviceId, String deviceToken,
                                      int platform, String appKey) {
        this.journeys = journeys;
        this.authKey = authKey;
        this.authToken = authToken;
        this.userId = userId;
        this.operator = operator;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.platform = platform;
        this.appKey = appKey;
    }

    /** One journey of the booking and the seats of it to cancel. */
    public static class PartialCancellationSeat {

        /**
         * Each entry repeats the outer request's credentials (AuthKey, AuthToken, UserID,
         * Operator, DeviceToken, Platform, AppKey), so both levels must be filled. The class has
         * no constructor, and any setter left uncalled leaves null or 0 in its field.
         */
        @SerializedName("PNRNo")
        private String pnrNo;
        @SerializedName("JourneyDate")
        private String journeyDate;
        @SerializedName("Email")
        private String email;
        /**
         * City ids are ints in each entry, so they go out as JSON numbers, while the whole-booking
         * lookup sends them as strings.
         */
        @SerializedName("SourceCityID")
        private int sourceCityId;
        @SerializedName("DestinationCityID")
        private int destinationCityId;
        /**
         * SeatNames is one string for all seats of the journey, and how the seats are joined
         * inside it is up to the caller.
         */
        @SerializedName("SeatNames")
        private String seatNames;
        @SerializedName("Mobile")
        private String mobile;
        @SerializedName("AuthKey")
        private String authKey;
        @SerializedName("AuthToken")
        private String authToken;
        @SerializedName("UserID")
        private int userId;
        /**
         * operatorName is written under Operator and deviceType under Platform, while the setters
         * follow the Java names, not the JSON keys.
         */
        @SerializedName("Operator")
        private String operatorName;
        @SerializedName("DeviceName")
        private String deviceName;
        @SerializedName("DeviceToken")
        private String deviceToken;
        @SerializedName("Platform")
        private int deviceType;
        @SerializedName("AppKey")
        private String appKey;

        public void setPnrNo(String pnrNo) {
            this.pnrNo = pnrNo;
        }

        public void setJourneyDate(String journeyDate) {
            this.journeyDate = journeyDate;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setSourceCityId(int sourceCityId) {
            this.sourceCityId = sourceCityId;
        }

        public void setDestinationCityId(int destinationCityId) {
            this.destinationCityId = destinationCityId;
        }

        public void setSeatNames(String seatNames) {
            this.seatNames = seatNames;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setAuthKey(String authKey) {
            this.authKey = authKey;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }
}

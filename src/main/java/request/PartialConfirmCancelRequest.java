/*
 * Builds the body of a partial-cancellation confirmation: a list of per-journey seat entries plus
 * the caller's credentials and device details, which Gson turns into JSON under the
 * @SerializedName keys. The outer fields are fixed once the constructor runs. Each
 * PartialConfirmSeat is filled field by field through setters before it goes into the list.
 * Nothing here validates the values or reads them back; they exist only to be serialized.
 */
package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** PartialConfirmCancellation: cancels the seats PartialCancellationDetails priced, one entry per journey. */
public class PartialConfirmCancelRequest {

    /**
     * Serialized as a JSON array under "Journeys"; the keys of each element come from the
     * annotations in PartialConfirmSeat.
     */
    @SerializedName("Journeys")
    private final List<PartialConfirmSeat> journeys;
    @SerializedName("AuthKey")
    private final String authKey;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("UserID")
    private final String userId;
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

    /**
     * Stores the list reference as given, so seats added to or removed from that list before
     * serialization still appear in the JSON. The parameters are positional, and with so many
     * adjacent Strings, swapped arguments compile unnoticed.
     */
    public PartialConfirmCancelRequest(List<PartialConfirmSeat> journeys, String authKey, String authToken,
                                       String userId, String operator, String deviceId, String deviceToken,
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

    /** One journey's priced seats, as PartialCancellationDetails gave them back. */
    public static class PartialConfirmSeat {

        /**
         * Every seat field starts null and changes only through its setter. A field whose setter
         * is never called stays null, and Gson's default settings leave it out of the JSON.
         */
        @SerializedName("Route")
        private String route;
        @SerializedName("SeatNumber")
        private String seatNumber;
        @SerializedName("SeatCode")
        private String seatCode;
        @SerializedName("BoardingPoint")
        private String boardingPoint;
        @SerializedName("SeatName")
        private String seatName;
        /**
         * Kept as a String, so the amount is sent as the exact text it was set from, quoted rather
         * than as a JSON number.
         */
        @SerializedName("RefundAmount")
        private String refundAmount;

        public void setRoute(String route) {
            this.route = route;
        }

        public void setSeatNumber(String seatNumber) {
            this.seatNumber = seatNumber;
        }

        public void setSeatCode(String seatCode) {
            this.seatCode = seatCode;
        }

        public void setBoardingPoint(String boardingPoint) {
            this.boardingPoint = boardingPoint;
        }

        public void setSeatName(String seatName) {
            this.seatName = seatName;
        }

        public void setRefundAmount(String refundAmount) {
            this.refundAmount = refundAmount;
        }
    }
}

/*
 * Serves two calls with one shape: listing the user's saved cards, where the card fields are
 * passed empty, and adding a card, where they hold the new card's details. All values come in
 * through the constructor, are final, and are turned into JSON by Gson under the annotated keys.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** GetCardDetails (list, card fields empty) and CardDetailsAdd (a new card): the user's saved cards. */
public class CardDetailsRequest {

    /**
     * CardID is an int here, while the card-removal request sends CardID as a string, so the two
     * classes are not interchangeable on the wire.
     */
    @SerializedName("CardID")
    private final int cardId;
    @SerializedName("CustomerID")
    private final int customerId;
    @SerializedName("CardType")
    private final String cardType;
    @SerializedName("NameOnCard")
    private final String nameOnCard;
    @SerializedName("CardNumber")
    private final String cardNumber;
    /**
     * Expiry month and year are separate strings, so any zero padding, and whether the year has
     * two or four digits, is whatever the caller passes in.
     */
    @SerializedName("ExpiryMonth")
    private final String expiryMonth;
    @SerializedName("ExpiryYear")
    private final String expiryYear;
    @SerializedName("AuthKey")
    private final String authKey;
    @SerializedName("AuthToken")
    private final String authToken;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("LoginType")
    private final int loginType;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public CardDetailsRequest(int cardId, int customerId, String cardType, String nameOnCard, String cardNumber,
                              String expiryMonth, String expiryYear, String authKey, String authToken, String userId,
                              String operator, int loginType, String deviceId, int platform, String appKey) {
        this.cardId = cardId;
        this.customerId = customerId;
        this.cardType = cardType;
        this.nameOnCard = nameOnCard;
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.authKey = authKey;
        this.authToken = authToken;
        this.userId = userId;
        this.operator = operator;
        this.loginType = loginType;
        this.deviceId = deviceId;
        this.platform = platform;
        this.appKey = appKey;
    }
}

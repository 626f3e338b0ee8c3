/*
 * Describes one saved card to delete and identifies it several ways at once: a numeric ID, a card
 * token, a card id string, and the card number with its expiry. It also carries the user's session
 * and app credentials. The object is immutable, and the constructor takes all seventeen values in
 * a fixed order. Callers must match that order exactly, because most neighbouring parameters are
 * Strings and a swap would still compile.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** CardDetailsRemove: deletes one saved card of the user, named by its id and (masked) number. */
public class CardRemoveRequest {

    /**
     * ID and CardID are separate keys: ID is sent as a number, CardID as a string.
     */
    @SerializedName("ID")
    private final int id;
    @SerializedName("CustomerID")
    private final int customerId;
    /**
     * Flag and CompanyID are ints and go out as JSON numbers; this class gives them no meaning of
     * its own.
     */
    @SerializedName("Flag")
    private final int flag;
    @SerializedName("CompanyID")
    private final int companyId;
    @SerializedName("CardToken")
    private final String cardToken;
    @SerializedName("CardID")
    private final String cardId;
    @SerializedName("CardNumber")
    private final String cardNumber;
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

    public CardRemoveRequest(int id, int customerId, int flag, int companyId, String cardToken, String cardId,
                             String cardNumber, String expiryMonth, String expiryYear, String authKey,
                             String authToken, String userId, String operator, int loginType, String deviceId,
                             int platform, String appKey) {
        this.id = id;
        this.customerId = customerId;
        this.flag = flag;
        this.companyId = companyId;
        this.cardToken = cardToken;
        this.cardId = cardId;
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

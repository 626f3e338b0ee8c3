/*
 * Gson builds this from the GetCardDetails JSON: the status sits at the top, then Result holds the
 * list of CardItem. CardItem is shared with CardAddResponse, so its key names must fit both
 * replies. Keys missing from the reply leave the matching fields null.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetCardDetails: the user's saved cards (numbers masked). */
public class CardDetailsResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Result")
    private Result result;

    public int getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("Cards")
        private List<CardItem> cards;

        public List<CardItem> getCards() {
            return cards;
        }
    }

    /** One saved card. */
    public static class CardItem {

        /**
         * All card fields stay the Strings that were sent, including the id and the expiry;
         * nothing here parses them or checks their format.
         */
        @SerializedName("CardID")
        private String cardId;
        @SerializedName("CardToken")
        private String cardToken;
        @SerializedName("CardNumber")
        private String cardNumber;
        @SerializedName("NameOnCard")
        private String nameOnCard;
        @SerializedName("CardExpiry")
        private String cardExpiry;

        public String getCardId() {
            return cardId;
        }

        public String getCardToken() {
            return cardToken;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getNameOnCard() {
            return nameOnCard;
        }

        public String getCardExpiry() {
            return cardExpiry;
        }
    }
}

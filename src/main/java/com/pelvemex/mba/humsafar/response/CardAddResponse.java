/*
 * Gson maps the CardDetailsAdd reply into a status, a message and a Result. The Result reuses
 * CardDetailsResponse.CardItem for the cards, so a change to that class changes this parse too.
 * The Msg type defined here is also reused by CardRemoveResponse.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** CardDetailsAdd: the saved card and the server's messages. */
public class CardAddResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Result")
    private Result result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        /**
         * This is the same element type as in the GetCardDetails reply, so added cards and listed
         * cards are read through one model.
         */
        @SerializedName("Cards")
        private List<CardDetailsResponse.CardItem> cards;
        @SerializedName("Messages")
        private List<Msg> messages;

        public List<CardDetailsResponse.CardItem> getCards() {
            return cards;
        }

        public List<Msg> getMessages() {
            return messages;
        }
    }

    /** One message of the server to show. */
    public static class Msg {

        @SerializedName("Message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}

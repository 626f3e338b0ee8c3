/*
 * Gson reads the CardDetailsRemove reply into a status, a message and a Result whose only content
 * is a list of CardAddResponse.Msg. The add and remove replies therefore share one message type,
 * read from the same "Message" key.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** CardDetailsRemove: the server's messages about the deleted card. */
public class CardRemoveResponse {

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

        @SerializedName("Messages")
        private List<CardAddResponse.Msg> messages;

        public List<CardAddResponse.Msg> getMessages() {
            return messages;
        }
    }
}

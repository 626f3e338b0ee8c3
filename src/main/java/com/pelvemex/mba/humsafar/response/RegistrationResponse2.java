/*
 * Gson fills an outer int status and message and a list of Result entries from the reply. There
 * are no setters, so the object is only read after parsing.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ApplicationRegistration's answer: the status, the message and the results, each with its flag ("1" = registered)
 * and message.
 */
public class RegistrationResponse2 {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Result")
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public static class Result {

        /**
         * Text, not an int, so a registration check compares strings, and an absent key gives null
         * rather than 0.
         */
        @SerializedName("Status")
        private String status;
        @SerializedName("Message")
        private String message;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}

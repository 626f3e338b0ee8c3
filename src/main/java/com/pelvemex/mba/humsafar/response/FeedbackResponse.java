/*
 * Gson reads the reply's "Code", "Message" and "Result" keys, and Result wraps Items, each holding
 * a String status and a message. The outer code is an int while the item status is a String, so
 * the two are checked in different ways.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Send_Feedback's answer: whether the feedback was taken ("1") and the message to show. */
public class FeedbackResponse {

    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Result")
    private Result result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("Items")
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }
    }

    public static class Item {

        /**
         * Check it by content, as in "1".equals(getStatus()); using == on Strings tests identity,
         * not content.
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

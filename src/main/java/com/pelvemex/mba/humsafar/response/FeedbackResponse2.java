/*
 * Gson maps the reply into an int status, a message and an Items list of Option that sits at the
 * top level. Each Option pairs an int ID with its display Text, and an absent ID reads as 0.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** BindFeedBack's answer: the feedback options a rating can name. */
public class FeedbackResponse2 {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Items")
    private List<Option> items;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Option> getItems() {
        return items;
    }

    public static class Option {

        @SerializedName("ID")
        private int id;
        @SerializedName("Text")
        private String text;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}

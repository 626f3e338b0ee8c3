/*
 * Gson maps the reply onto an int status and message and a Data list of Result entries, each with
 * an int result code and a title.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** InsertReviewRating's answer: whether the rating was taken (result code 1) and the title to show. */
public class ReviewResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private List<Result> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getData() {
        return data;
    }

    public static class Result {

        /**
         * An int, so an absent ResultCode reads as 0, which is different from the code 1.
         */
        @SerializedName("ResultCode")
        private int resultCode;
        @SerializedName("Title")
        private String title;

        public int getResultCode() {
            return resultCode;
        }

        public String getTitle() {
            return title;
        }
    }
}

/*
 * Gson target for an envelope of Code and Message around Result, whose Data list holds Page
 * entries with a single Description string each.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetCompanyAboutus's answer: the "About Us" page as HTML. */
public class AboutUsResponse {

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

        @SerializedName("Data")
        private List<Page> data;

        /**
         * Returns null when the answer has no Data key, because Gson leaves missing fields null.
         * Check both this and getResult() before reading the first Page.
         */
        public List<Page> getData() {
            return data;
        }
    }

    public static class Page {

        @SerializedName("Description")
        private String description;

        public String getDescription() {
            return description;
        }
    }
}

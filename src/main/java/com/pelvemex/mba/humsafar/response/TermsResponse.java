/*
 * Gson fills an int status and message and a Data block with a StatusList and a TermsList. The
 * reply carries a status at two levels, the outer one an int and the inner one a string, so each
 * is checked in its own type.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetTermsAndConditions's answer: an inner status, and the terms as HTML. */
public class TermsResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("StatusList")
        private List<StatusItem> statusList;
        /**
         * Null when the key is missing; an empty list means there is no terms text.
         */
        @SerializedName("TermsList")
        private List<Terms> termsList;

        public List<StatusItem> getStatusList() {
            return statusList;
        }

        public List<Terms> getTermsList() {
            return termsList;
        }
    }

    public static class StatusItem {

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

    public static class Terms {

        /**
         * Raw HTML as sent; nothing here escapes or strips it.
         */
        @SerializedName("Content")
        private String content;

        public String getContent() {
            return content;
        }
    }
}

/*
 * Gson maps the reply onto a status, a message and a Data block holding an Items list of Referral
 * entries, each with a code and a link. A caller that wants the code must check that Data and
 * Items are non-null and that Items has at least one entry.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetReferralCode's answer: the user's referral code and its text (HTML). */
public class ReferralResponse {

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

        @SerializedName("Items")
        private List<Referral> items;

        public List<Referral> getItems() {
            return items;
        }
    }

    public static class Referral {

        @SerializedName("Link")
        private String link;
        @SerializedName("Code")
        private String code;

        public String getLink() {
            return link;
        }

        public String getCode() {
            return code;
        }
    }
}

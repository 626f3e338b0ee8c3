/*
 * Gson fills these classes from the JSON reply: the top level carries an int status and a message,
 * and Data holds two lists, Headers that say whether a policy exists and PolicyTexts that carry
 * the HTML. Any key absent from the reply leaves its field null or 0. Callers therefore check
 * getData() and each list for null or emptiness before indexing.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetCancellationPolicy's answer: a header that says whether the policy is given, and the policy as HTML. */
public class CancellationPolicyResponse {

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

        @SerializedName("Headers")
        private List<Header> headers;
        @SerializedName("PolicyTexts")
        private List<PolicyText> policyTexts;

        public List<Header> getHeaders() {
            return headers;
        }

        public List<PolicyText> getPolicyTexts() {
            return policyTexts;
        }
    }

    public static class Header {

        /**
         * Unlike the top-level Status, this one is a String, so it is compared with equals, as in
         * "1".equals(getStatus()), never with ==.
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

    public static class PolicyText {

        /**
         * getHtml returns the markup unchanged; nothing in this class parses or strips it.
         */
        @SerializedName("Html")
        private String html;

        public String getHtml() {
            return html;
        }
    }
}

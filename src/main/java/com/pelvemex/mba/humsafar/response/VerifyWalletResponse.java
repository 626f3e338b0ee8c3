/*
 * Gson maps the reply onto an outer int status and message plus a Result list. Each entry carries
 * its own string status and message and the wallet amount.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetVerifyWalletAccount's answer: whether the user's wallet account is in order, and its balance. */
public class VerifyWalletResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Result")
    private List<Result> result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("Status")
        private String status;
        @SerializedName("Message")
        private String message;
        /**
         * The balance arrives as text, so a caller must parse it, and an empty or non-numeric
         * value makes that parse fail.
         */
        @SerializedName("WalletAmount")
        private String walletAmount;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public String getWalletAmount() {
            return walletAmount;
        }
    }
}

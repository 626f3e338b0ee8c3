/*
 * Gson target for a Status and Message envelope plus a Results list whose entries carry their own
 * flag and message.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** UpdateBoardingPoint's answer: whether the new boarding point and mobile were saved. */
public class BoardingPointUpdateResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Results")
    private List<Result> results;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResults() {
        return results;
    }

    public static class Result {

        /**
         * The outcome appears at two levels, the envelope's Status and each entry's StatusFlag.
         * Results is null if its key is absent, so check it before reading an entry.
         */
        @SerializedName("StatusFlag")
        private int statusFlag;
        @SerializedName("ResponseMessage")
        private String responseMessage;

        public int getStatusFlag() {
            return statusFlag;
        }

        public String getResponseMessage() {
            return responseMessage;
        }
    }
}

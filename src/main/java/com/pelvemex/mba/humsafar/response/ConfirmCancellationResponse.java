/*
 * Gson maps the reply into a status, a message and a Result with two lists. TicketStatusList gives
 * the ticket state and the refund state as text. CancelResultList gives a message, an int
 * CancelFlag and a refund status code. Either list may be absent, which leaves its getter
 * returning null, or it may be empty.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** ConfirmCancellation's answer: the ticket and refund status, and whether the cancellation was done. */
public class ConfirmCancellationResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Result")
    private Result result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("TicketStatusList")
        private List<TicketStatus> ticketStatusList;
        @SerializedName("CancelResultList")
        private List<CancelResult> cancelResultList;

        public List<TicketStatus> getTicketStatusList() {
            return ticketStatusList;
        }

        public List<CancelResult> getCancelResultList() {
            return cancelResultList;
        }
    }

    public static class TicketStatus {

        /**
         * Both values stay the Strings that were sent; nothing here maps them to codes.
         */
        @SerializedName("TicketStatus")
        private String ticketStatus;
        @SerializedName("RefundStatus")
        private String refundStatus;

        public String getTicketStatus() {
            return ticketStatus;
        }

        public String getRefundStatus() {
            return refundStatus;
        }
    }

    public static class CancelResult {

        @SerializedName("Message")
        private String message;
        /**
         * This is the only int among the nested types, so an absent key reads as 0 and cannot be
         * told apart from a 0 the server actually sent.
         */
        @SerializedName("CancelFlag")
        private int cancelFlag;
        @SerializedName("RefundStatusCode")
        private String refundStatusCode;

        public String getMessage() {
            return message;
        }

        public int getCancelFlag() {
            return cancelFlag;
        }

        public String getRefundStatusCode() {
            return refundStatusCode;
        }
    }
}

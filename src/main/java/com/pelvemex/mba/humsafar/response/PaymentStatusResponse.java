/*
 * Gson maps the reply onto an outer status and message plus one Result object holding the payment
 * state, the PNR and the ticket print id. The outer fields are checked before Result, which is
 * null when its key is absent.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

/** GetPaymentStatus: whether the gateway has the order paid; when paid, the confirmed booking's PNR and ticket. */
public class PaymentStatusResponse {

    /**
     * A primitive int, so an absent Status reads as 0, the same as a sent 0.
     */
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

        /** "paid" or "unpaid". */
        @SerializedName("PaymentStatus")
        private String paymentStatus;
        @SerializedName("PNR")
        private String pnr;
        @SerializedName("TicketPrintID")
        private String ticketPrintId;

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getPnr() {
            return pnr;
        }

        public String getTicketPrintId() {
            return ticketPrintId;
        }
    }
}

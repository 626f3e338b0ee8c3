/*
 * Gson maps the reply into a status, a message and Data with three lists: StatusList, PnrDetails
 * and TicketPrintList. StatusItem here repeats PartialCancelDetailsResponse.StatusItem field for
 * field but is a distinct type, so one cannot be passed where the other is expected. All nested
 * values are Strings, including the refund amounts.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** PartialConfirmCancellation's answer: the refund and new PNR per journey, and the ticket to print. */
public class PartialConfirmCancelResponse {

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
        @SerializedName("PnrDetails")
        private List<PnrDetail> pnrDetails;
        @SerializedName("TicketPrintList")
        private List<TicketPrint> ticketPrintList;

        public List<StatusItem> getStatusList() {
            return statusList;
        }

        public List<PnrDetail> getPnrDetails() {
            return pnrDetails;
        }

        public List<TicketPrint> getTicketPrintList() {
            return ticketPrintList;
        }
    }

    public static class StatusItem {

        @SerializedName("StatusCode")
        private String statusCode;
        @SerializedName("Message")
        private String message;

        public String getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class PnrDetail {

        /**
         * NewPNR and Route sit in the same PnrDetail, so a route read together with a PNR always
         * comes from the same entry.
         */
        @SerializedName("NewPNR")
        private String newPnr;
        /**
         * The amount is text, as in the details reply, so parse it before adding amounts.
         */
        @SerializedName("RefundAmount")
        private String refundAmount;
        @SerializedName("Route")
        private String route;

        public String getNewPnr() {
            return newPnr;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public String getRoute() {
            return route;
        }
    }

    public static class TicketPrint {

        /**
         * The print id is kept as text even when it looks numeric, so it is passed on exactly as
         * sent.
         */
        @SerializedName("TicketPrintID")
        private String ticketPrintId;

        public String getTicketPrintId() {
            return ticketPrintId;
        }
    }
}

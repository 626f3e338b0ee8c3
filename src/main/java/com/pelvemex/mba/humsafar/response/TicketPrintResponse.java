/*
 * Gson fills the reply into a string status and message and a Data block with two lists,
 * TicketStatus entries and TicketDetail entries. Each TicketDetail carries the booking ids (PNR,
 * reference, ticket id), the passenger's name and mobile, the trip's cities, bus, boarding point
 * and date, and the seat numbers. Unlike most replies here, the outer Status is a String, so it is
 * compared as text and is null, not 0, when absent.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetALLTicketPrint's answer: the ticket's status and its trip, passenger and seats. */
public class TicketPrintResponse {

    /**
     * A String where the sibling replies use an int, so code shared between them cannot read this
     * field in the same way.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * The JSON key is TicketStatus, but the field is a list, so a caller reads an element
         * rather than a single value; it is null if the key is absent.
         */
        @SerializedName("TicketStatus")
        private List<TicketStatus> ticketStatuses;
        @SerializedName("TicketDetails")
        private List<TicketDetail> ticketDetails;

        public List<TicketStatus> getTicketStatuses() {
            return ticketStatuses;
        }

        public List<TicketDetail> getTicketDetails() {
            return ticketDetails;
        }
    }

    public static class TicketStatus {

        @SerializedName("Status")
        private String status;

        public String getStatus() {
            return status;
        }
    }

    public static class TicketDetail {

        /**
         * The JSON key here is PNRNo, while the payment status reply uses PNR, so the two keys
         * must not be swapped.
         */
        @SerializedName("PNRNo")
        private String pnr;
        @SerializedName("ReferenceNo")
        private String referenceNo;
        @SerializedName("TicketID")
        private String ticketId;
        @SerializedName("PassengerName")
        private String passengerName;
        @SerializedName("Mobile")
        private String mobile;
        @SerializedName("BoardingPoint")
        private String boardingPoint;
        @SerializedName("FromCity")
        private String fromCity;
        @SerializedName("ToCity")
        private String toCity;
        @SerializedName("BusName")
        private String busName;
        @SerializedName("TicketName")
        private String ticketName;
        /**
         * The only int in the entry, so an absent SeatCount reads as 0.
         */
        @SerializedName("SeatCount")
        private int seatCount;
        @SerializedName("TravelDate")
        private String travelDate;
        /**
         * Each seat field stays a single string; any list format inside it belongs to the server
         * and is not split here.
         */
        @SerializedName("SeatNumber")
        private String seatNumber;
        @SerializedName("AdditionalSeatNumber")
        private String additionalSeatNumber;

        public String getPnr() {
            return pnr;
        }

        public String getReferenceNo() {
            return referenceNo;
        }

        public String getTicketId() {
            return ticketId;
        }

        public String getPassengerName() {
            return passengerName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBoardingPoint() {
            return boardingPoint;
        }

        public String getFromCity() {
            return fromCity;
        }

        public String getToCity() {
            return toCity;
        }

        public String getBusName() {
            return busName;
        }

        public String getTicketName() {
            return ticketName;
        }

        public int getSeatCount() {
            return seatCount;
        }

        public String getTravelDate() {
            return travelDate;
        }

        public String getSeatNumber() {
            return seatNumber;
        }

        public String getAdditionalSeatNumber() {
            return additionalSeatNumber;
        }
    }
}

/*
 * Gson fills an Integer status, a message and the Seats list, with one SeatItem per seat of the
 * bus. Row, Column and Columns are the grid fields, SeatType picks the deck, and the fare fields
 * carry the price and its GST parts. Fields declared as Integer stay null when their key is
 * absent, while those declared int read 0, so the two kinds need different checks.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetSeatArrangementDetails_STax's answer: every seat of the bus on both decks, with its state and fare. */
public class SeatArrangementResponse {

    /**
     * Integer rather than int, so a reply without Status leaves null, and unboxing it directly
     * throws NullPointerException.
     */
    @SerializedName("Status")
    private Integer status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Seats")
    private List<SeatItem> seats;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SeatItem> getSeats() {
        return seats;
    }

    /**
     * One seat. SeatType "LB" (lower deck) or "UB" (upper deck); Status is its category (3: a gap, not drawn);
     * BookedFlag "Y" with Description "N" is taken by a woman, "N" with "N" is taken; Fare 0 is blocked.
     */
    public static class SeatItem {

        @SerializedName("SeatID")
        private int seatId;
        @SerializedName("SeatName")
        private String seatName;
        @SerializedName("SeatType")
        private String seatType;
        @SerializedName("Status")
        private Integer status;
        @SerializedName("BookedFlag")
        private String bookedFlag;
        @SerializedName("Description")
        private String description;
        /**
         * Row is an Integer and may be null, while Column and Columns are ints and read 0 when
         * absent.
         */
        @SerializedName("Row")
        private Integer row;
        @SerializedName("Column")
        private int column;
        @SerializedName("Columns")
        private int columns;
        @SerializedName("HorizontalSleeper")
        private int horizontalSleeper;
        @SerializedName("VerticalSleeper")
        private int verticalSleeper;
        /**
         * An int, so the JSON must send a whole number; a fractional value makes Gson throw rather
         * than round.
         */
        @SerializedName("Fare")
        private int fare;
        /**
         * An Integer, so it can be null, unlike Fare.
         */
        @SerializedName("BaseFare")
        private Integer baseFare;
        /**
         * GstFlag and Gst are ints, and each reads 0 when its key is absent.
         */
        @SerializedName("GstFlag")
        private int gstFlag;
        @SerializedName("Gst")
        private int gst;
        /**
         * Text, unlike the other money fields, so a caller must parse it before adding it to a
         * fare.
         */
        @SerializedName("Surcharge")
        private String surcharge;

        public int getSeatId() {
            return seatId;
        }

        public String getSeatName() {
            return seatName;
        }

        public String getSeatType() {
            return seatType;
        }

        public Integer getStatus() {
            return status;
        }

        public String getBookedFlag() {
            return bookedFlag;
        }

        public String getDescription() {
            return description;
        }

        public Integer getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getColumns() {
            return columns;
        }

        public int getHorizontalSleeper() {
            return horizontalSleeper;
        }

        public int getVerticalSleeper() {
            return verticalSleeper;
        }

        public int getFare() {
            return fare;
        }

        public Integer getBaseFare() {
            return baseFare;
        }

        public int getGstFlag() {
            return gstFlag;
        }

        public int getGst() {
            return gst;
        }

        public String getSurcharge() {
            return surcharge;
        }
    }
}

/*
 * Gson reads the reply into a status, a message and a list of Pickup entries, one per ticket in
 * the answer. Each entry holds the trip's cities and date, the passenger's name and mobile, and
 * the id of the boarding point now chosen. The other boarding points arrive packed in one string,
 * which callers must split themselves.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetPickupListForModify's answer: the ticket's trip and the boarding points of its bus. */
public class PickupListResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Pickups")
    private List<Pickup> pickups;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Pickup> getPickups() {
        return pickups;
    }

    public static class Pickup {

        @SerializedName("ID")
        private int id;
        @SerializedName("Name")
        private String name;
        @SerializedName("SourceCity")
        private String sourceCity;
        @SerializedName("DestinationCity")
        private String destinationCity;
        @SerializedName("BoardingPointName")
        private String boardingPointName;
        @SerializedName("JourneyDate")
        private String journeyDate;
        @SerializedName("Mobile")
        private String mobile;
        /**
         * A primitive int, so an absent key reads as 0 and cannot be told apart from an id of 0.
         */
        @SerializedName("CurrentBoardingPointID")
        private int currentBoardingPointId;
        /**
         * Kept as raw text; its inner format is whatever the server sends, and nothing here parses
         * it.
         */
        @SerializedName("BoardingPointList")
        private String boardingPointList;
        /**
         * An int flag rather than a boolean, so an absent key gives 0.
         */
        @SerializedName("BoardingPointEditable")
        private int boardingPointEditable;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSourceCity() {
            return sourceCity;
        }

        public String getDestinationCity() {
            return destinationCity;
        }

        public String getBoardingPointName() {
            return boardingPointName;
        }

        public String getJourneyDate() {
            return journeyDate;
        }

        public String getMobile() {
            return mobile;
        }

        public int getCurrentBoardingPointId() {
            return currentBoardingPointId;
        }

        public String getBoardingPointList() {
            return boardingPointList;
        }

        public int getBoardingPointEditable() {
            return boardingPointEditable;
        }
    }
}

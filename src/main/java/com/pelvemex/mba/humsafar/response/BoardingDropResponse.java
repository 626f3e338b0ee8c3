/*
 * Gson target for one flat list holding both kinds of point. Callers separate boarding points from
 * dropping points by the Type string and keep the traveller's pick in a field that the server
 * never sees.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetBoardingDropDetails's answer: the bus's boarding points (Type "B") and dropping points (Type "D"). */
public class BoardingDropResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private List<BoardingPoint> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<BoardingPoint> getData() {
        return data;
    }

    /** One point; selected (1) marks the one the traveller picked on the boarding and dropping screen. */
    public static class BoardingPoint {

        @SerializedName("ID")
        private int id;
        @SerializedName("Name")
        private String name;
        @SerializedName("Time")
        private String time;
        @SerializedName("Address")
        private String address;
        /**
         * Compare with "B".equals(type) so that a null Type does not throw.
         */
        @SerializedName("Type")
        private String type;
        /**
         * transient makes Gson skip this field in both directions: it is 0 after every decode and
         * is never sent, so a re-fetched list loses the pick.
         */
        private transient int selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getAddress() {
            return address;
        }

        public String getType() {
            return type;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}

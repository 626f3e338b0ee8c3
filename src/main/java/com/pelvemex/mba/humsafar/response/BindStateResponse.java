/*
 * Gson target for a Status and Message envelope around a flat list of states, each with an ID and
 * a Name.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** BindState's answer: the states a GST registration can name. */
public class BindStateResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("States")
    private List<State> states;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<State> getStates() {
        return states;
    }

    public static class State {

        /**
         * A missing ID decodes as 0, so 0 cannot be told apart from a real id. The list itself is
         * null if the States key is absent.
         */
        @SerializedName("ID")
        private int id;
        @SerializedName("Name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

/*
 * Gson fills this from the JSON reply: the top-level Data object holds two lists, Passengers for
 * the saved co-passengers and Messages for the server's notes. Callers read both through getters
 * only, since no setters exist. A key missing from the reply leaves its field null.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** SelectPassengersDetails' and InsertPassengersDetails' answer: the user's saved co-passengers and a message. */
public class PassengerListResponse {

    @SerializedName("Data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("Passengers")
        private List<Passenger> passengers;
        @SerializedName("Messages")
        private List<Message> messages;

        public List<Passenger> getPassengers() {
            return passengers;
        }

        public List<Message> getMessages() {
            return messages;
        }
    }

    public static class Passenger {

        @SerializedName("Name")
        private String name;
        /**
         * Age is kept as the text sent, so a caller that needs a number must parse it and handle
         * empty or non-numeric values.
         */
        @SerializedName("Age")
        private String age;
        @SerializedName("Gender")
        private String gender;

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }
    }

    public static class Message {

        @SerializedName("Message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}

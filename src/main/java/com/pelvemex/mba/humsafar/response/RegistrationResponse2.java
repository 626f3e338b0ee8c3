package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ApplicationRegistration's answer. The registration screen reads it by short names: c() the status, b() the
 * message, a() the results, each with a() its flag ("1" = registered) and b() its message.
 */
public class RegistrationResponse2 {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Result")
    private List<Result> result;

    public List<Result> a() {
        return result;
    }

    public String b() {
        return message;
    }

    public int c() {
        return status;
    }

    public static class Result {

        @SerializedName("Status")
        private String status;
        @SerializedName("Message")
        private String message;

        public String a() {
            return status;
        }

        public String b() {
            return message;
        }
    }
}

/*
 * Gson maps the reply into an int status, a message and Data.Items. Each item is a
 * ProfileUpdateResponse.Result, so the item's shape is defined there, and any key change must also
 * suit that reply. A missing "Data" key leaves getData() null.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** ChangePassword's answer: whether the new password was stored ("1") and the server's words for the user. */
public class ChangePasswordResponse {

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

        @SerializedName("Items")
        private List<ProfileUpdateResponse.Result> items;

        public List<ProfileUpdateResponse.Result> getItems() {
            return items;
        }
    }
}

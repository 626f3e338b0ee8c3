/*
 * Gson maps "Status", "Message" and a top-level "Messages" list. Each entry reuses
 * ProfileUpdateResponse.Result, so its shape is defined there. The plural "Messages" key is a
 * separate key from the singular "Message".
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** ForgetPassword's answer: whether a reset was sent ("1") and the server's words for the user. */
public class ForgotPasswordResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Messages")
    private List<ProfileUpdateResponse.Result> messages;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ProfileUpdateResponse.Result> getMessages() {
        return messages;
    }
}

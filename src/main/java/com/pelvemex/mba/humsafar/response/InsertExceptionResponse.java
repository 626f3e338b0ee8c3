/*
 * Gson reads only the int status and the message of the reply; it ignores any other key in the
 * JSON.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

/** Insert_Exception's answer. */
public class InsertExceptionResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

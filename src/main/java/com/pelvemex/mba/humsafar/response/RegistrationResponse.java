/*
 * Gson maps the reply onto an int status, a message and a Data block whose type comes from
 * OtpLoginResponse, so both replies are read through the same structure.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

/** OTPBaseRegistration's answer: the new account with the OTP sent to it, in OTPBaseLogin's shape. */
public class RegistrationResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private OtpLoginResponse.Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public OtpLoginResponse.Data getData() {
        return data;
    }
}

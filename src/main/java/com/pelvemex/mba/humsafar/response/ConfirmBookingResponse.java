/*
 * Gson maps the reply into an int status, a message and an Items list that sits at the top level
 * rather than under Data or Result. Each Item carries the order id, the gateway address, a
 * PaymentStatus string and a response message, all kept as text.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Insert_ConfirmPassBooking: the pass booking's order, and whether an amount is left to pay at the gateway. */
public class ConfirmBookingResponse {

    /**
     * The Java field is named statusCode but is read from the "Status" key. Renaming the field
     * leaves the mapping intact; changing the annotation does not.
     */
    @SerializedName("Status")
    private int statusCode;
    @SerializedName("Message")
    private String message;
    @SerializedName("Items")
    private List<Item> items;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {

        @SerializedName("OrderID")
        private String orderId;
        @SerializedName("RedirectUrl")
        private String redirectUrl;
        /** "1": an amount is left to pay at the gateway; "0": nothing to pay (see the message). */
        @SerializedName("PaymentStatus")
        private String paymentStatus;
        @SerializedName("ResponseMessage")
        private String responseMessage;

        public String getOrderId() {
            return orderId;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getResponseMessage() {
            return responseMessage;
        }
    }
}

/*
 * Gson maps the reply into an int status, held in statusCode, a message and a top-level Items
 * list. Each Item holds the order id, the gateway address, a response message and a booking
 * reference, all as Strings. Because the order id is text, its failure value is checked with
 * "0".equals rather than with a numeric comparison.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Insert_Order: the held order and the gateway address to pay at (order id "0" when it could not be held). */
public class OrderResponse {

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
        @SerializedName("ResponseMessage")
        private String responseMessage;
        /**
         * Unlike ConfirmBookingResponse.Item, this item carries a BookingRef and has no
         * PaymentStatus.
         */
        @SerializedName("BookingRef")
        private String bookingRef;

        public String getOrderId() {
            return orderId;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getResponseMessage() {
            return responseMessage;
        }

        public String getBookingRef() {
            return bookingRef;
        }
    }
}

package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's payment calls: saved cards and orders, and a stand-in for the card gateway (a billing
 * service, not rebuilt). Tables: "cards" (per user, numbers kept masked) and "orders" (an order holds its seats
 * while its Status is HELD, unless the same user's new order of its seats finds it unpaid and REPLACED it; Trips
 * have the shape of a booking's trip). The gateway keeps each order's GatewayStatus
 * "unpaid": only a test's own call sets it "paid" (server.state). A paid order becomes one confirmed booking per
 * trip, each with a PNR, in the shared "bookings" table.
 */
final class PaymentCalls {

    /** The merchant code the app salts its order hash with. */
    private static final String MERCHANT = "890";
    /** The gateway's return page (the app's gateway screen checks the order when it opens). */
    private static final String RETURN_PAGE = "PaymentResponse";

    private PaymentCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;

        server.on("GetCardDetails", request -> {
            int user = State.number(request, "UserID");
            if (state.find("users", "UserID", user) == null) {
                return answer(0, "Login to see your saved cards.", null);
            }
            JsonObject result = new JsonObject();
            result.add("Cards", cardsOf(state, user));
            return answer(1, "", result);
        });

        server.on("CardDetailsAdd", request -> {
            int user = State.number(request, "UserID");
            String digits = State.text(request, "CardNumber").replaceAll("[^0-9]", "");
            int month = State.number(request, "ExpiryMonth");
            if (state.find("users", "UserID", user) == null) {
                return answer(0, "Login to save a card.", null);
            }
            if (digits.length() < 12 || digits.length() > 19) {
                return answer(0, "Invalid card number.", null);
            }
            if (month < 1 || month > 12 || State.number(request, "ExpiryYear") < 2000) {
                return answer(0, "Invalid expiry date.", null);
            }
            int id = state.next("card", maxOf(state, "cards", "CardID"));
            JsonObject card = new JsonObject();
            card.addProperty("CardID", id);
            card.addProperty("UserID", user);
            card.addProperty("CardToken", "tok_" + id);
            card.addProperty("CardNumber", "XXXX-XXXX-XXXX-" + digits.substring(digits.length() - 4));
            card.addProperty("NameOnCard", State.text(request, "NameOnCard"));
            card.addProperty("CardType", State.text(request, "CardType"));
            card.addProperty("CardExpiry", String.format("%02d/%s", month, State.text(request, "ExpiryYear")));
            state.add("cards", card);
            JsonArray cards = new JsonArray();
            cards.add(shown(card));
            JsonObject result = new JsonObject();
            result.add("Cards", cards);
            result.add("Messages", messages("Card saved successfully."));
            return answer(1, "", result);
        });

        server.on("CardDetailsRemove", request -> {
            int user = State.number(request, "UserID");
            String cardId = State.text(request, "CardID");
            List<JsonObject> found = state.rows("cards", c -> State.number(c, "UserID") == user
                    && State.text(c, "CardID").equals(cardId));
            if (found.isEmpty()) {
                return answer(0, "Card not found.", null);
            }
            state.table("cards").remove(found.get(0));
            JsonObject result = new JsonObject();
            result.add("Messages", messages("Card removed successfully."));
            return answer(1, "", result);
        });

        // A seat order: its seats are held and it waits for the gateway.
        server.on("Insert_Order", request -> {
            JsonArray trips = request.has("OrderDetails") && request.get("OrderDetails").isJsonArray()
                    ? request.getAsJsonArray("OrderDetails") : new JsonArray();
            String refused = refusal(state, State.number(request, "UserID"), request);
            if (refused != null) {
                return answer(0, refused, null);
            }
            JsonObject item = new JsonObject();
            String taken = unavailable(state, trips, State.number(request, "UserID"));
            if (taken != null) {
                item.addProperty("OrderID", "0");
                item.addProperty("RedirectUrl", "");
                item.addProperty("ResponseMessage", taken);
            } else {
                JsonObject order = hold(state, request, request, trips, State.text(request, "TotalPayableAmount"));
                item.addProperty("OrderID", State.text(order, "OrderID"));
                item.addProperty("RedirectUrl", gatewayUrl(server, order));
                item.addProperty("ResponseMessage", "Order placed. Complete the payment to confirm the booking.");
                item.addProperty("BookingRef", "BR" + State.text(order, "OrderID"));
            }
            return answer(1, "", items(item));
        });

        // A travel-pass booking: what the pass leaves to pay goes to the gateway; nothing left confirms it at once.
        server.on("Insert_ConfirmPassBooking", request -> {
            JsonArray trips = request.has("OrderDetails") && request.get("OrderDetails").isJsonArray()
                    ? request.getAsJsonArray("OrderDetails") : new JsonArray();
            JsonObject master = request.has("OrderMaster") && request.get("OrderMaster").isJsonObject()
                    ? request.getAsJsonObject("OrderMaster") : new JsonObject();
            String refused = refusal(state, State.number(request, "UserID"), master);
            if (refused != null) {
                return answer(0, refused, null);
            }
            JsonObject item = new JsonObject();
            String taken = unavailable(state, trips, State.number(request, "UserID"));
            if (taken != null) {
                item.addProperty("OrderID", "");
                item.addProperty("PaymentStatus", "0");
                item.addProperty("ResponseMessage", taken);
                return answer(1, "", items(item));
            }
            JsonObject order = hold(state, request, master, trips, State.text(master, "PayableAmount"));
            item.addProperty("OrderID", State.text(order, "OrderID"));
            if (amount(order) > 0) {
                item.addProperty("PaymentStatus", "1");
                item.addProperty("RedirectUrl", gatewayUrl(server, order));
                item.addProperty("ResponseMessage", "Complete the payment to confirm the booking.");
            } else {
                confirm(state, order);
                item.addProperty("PaymentStatus", "0");
                item.addProperty("RedirectUrl", "");
                item.addProperty("ResponseMessage", "Booking confirmed. PNR: " + order.getAsJsonArray("PNRs").get(0).getAsString());
            }
            return answer(1, "", items(item));
        });

        // The gateway's outcome of an order; a paid order is confirmed here (once).
        server.on("GetPaymentStatus", request -> {
            JsonObject order = state.find("orders", "OrderID", State.text(request, "OrderID"));
            if (order == null || !md5(State.text(order, "OrderID") + "|" + MERCHANT).equals(State.text(request, "OrderHash"))) {
                return answer(0, "Invalid order.", null);
            }
            JsonObject result = new JsonObject();
            result.addProperty("PaymentStatus", "paid".equals(State.text(order, "GatewayStatus")) ? "paid" : "unpaid");
            if ("paid".equals(State.text(order, "GatewayStatus"))) {
                confirm(state, order);
                String pnr = order.getAsJsonArray("PNRs").get(0).getAsString();
                result.addProperty("PNR", pnr);
                result.addProperty("TicketPrintID", pnr);
            }
            return answer(1, "", result);
        });

        // The gateway's pages (GET): the payment page of an order and the return page it sends the user back to.
        server.on("PaymentGateway", request -> {
            JsonObject order = state.find("orders", "OrderID", State.text(request, "OrderID"));
            if (order == null) {
                return new StandInServer.Page("text/html", "<html><body><h3>Unknown order</h3></body></html>");
            }
            return new StandInServer.Page("text/html", "<html><body><h3>Card gateway (stand-in)</h3><p>Order "
                    + State.text(order, "OrderID") + ", amount " + State.text(order, "Amount") + ", mode "
                    + State.text(order, "PaymentType") + ".</p><p>This stand-in takes no payment.</p><a href=\""
                    + RETURN_PAGE + "?OrderID=" + State.text(order, "OrderID") + "\">Return to the app</a></body></html>");
        });
        server.on(RETURN_PAGE, request -> {
            JsonObject order = state.find("orders", "OrderID", State.text(request, "OrderID"));
            return new StandInServer.Page("text/html", "<html><body><p>Order " + State.text(request, "OrderID")
                    + ": " + (order == null ? "unknown" : State.text(order, "GatewayStatus")) + "</p></body></html>");
        });
    }

    /** Why the gateway refuses the payment details: a saved card that is not the user's, or a missing CVV. */
    private static String refusal(State state, int user, JsonObject payment) {
        String token = State.text(payment, "CardToken");
        boolean card = !token.isEmpty() || !State.text(payment, "CardExpiry").isEmpty();
        if (!token.isEmpty() && state.rows("cards", c -> State.number(c, "UserID") == user
                && State.text(c, "CardToken").equals(token)
                && State.text(c, "CardID").equals(State.text(payment, "CardID"))).isEmpty()) {
            return "Saved card not found.";
        }
        if (card && !State.text(payment, "CVV").matches("[0-9]{3,4}")) {
            return "Invalid CVV.";
        }
        return null;
    }

    /**
     * The seats of the trips that a confirmed booking or another's held order already has, as a message; null if
     * free. The user's own unpaid held orders do not count: the new order replaces them (a retry with another mode).
     */
    private static String unavailable(State state, JsonArray trips, int user) {
        if (trips.size() == 0) {
            return "The order has no seats.";
        }
        List<String> taken = new ArrayList<>();
        for (JsonElement t : trips) {
            JsonObject trip = t.getAsJsonObject();
            for (JsonElement s : trip.getAsJsonArray("Seats")) {
                String seat = State.text(s.getAsJsonObject(), "SeatNo");
                if (isTaken(state, trip, seat, user)) {
                    taken.add(seat);
                }
            }
        }
        return taken.isEmpty() ? null : "Seat(s) " + String.join(", ", taken) + " already booked. Please choose other seats.";
    }

    private static boolean isTaken(State state, JsonObject trip, String seat, int user) {
        List<JsonObject> holders = new ArrayList<>(state.rows("bookings", b -> !"CANCELLED".equals(State.text(b, "Status"))));
        for (JsonObject order : state.rows("orders", o -> "HELD".equals(State.text(o, "Status")) && !replaceable(o, user))) {
            for (JsonElement t : order.getAsJsonArray("Trips")) {
                holders.add(t.getAsJsonObject());
            }
        }
        return holds(holders, trip, seat);
    }

    /** Whether one of the holders (bookings or orders' trips) has the seat on the trip's bus and day. */
    private static boolean holds(List<JsonObject> holders, JsonObject trip, String seat) {
        LocalDate day = SeatCalls.day(State.text(trip, "JourneyDate"));
        for (JsonObject holder : holders) {
            if (State.text(holder, "ServiceID").equals(State.text(trip, "ServiceID"))
                    && day != null && day.equals(SeatCalls.day(State.text(holder, "JourneyDate")))) {
                for (JsonElement s : holder.getAsJsonArray("Seats")) {
                    if (State.text(s.getAsJsonObject(), "SeatNo").equals(seat)
                            && !"CANCELLED".equals(State.text(s.getAsJsonObject(), "Status"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** An order the user's new order may replace: the user's own (a guest is nobody's), held and unpaid. */
    private static boolean replaceable(JsonObject order, int user) {
        return user != 0 && State.number(order, "UserID") == user && "HELD".equals(State.text(order, "Status"))
                && "unpaid".equals(State.text(order, "GatewayStatus"));
    }

    /**
     * A new held order of the trips, with its customer and payment details; the gateway has it unpaid. The user's
     * unpaid held orders of any of its seats are replaced by it.
     */
    private static JsonObject hold(State state, JsonObject request, JsonObject details, JsonArray trips, String amount) {
        int user = State.number(request, "UserID");
        for (JsonObject old : state.rows("orders", o -> replaceable(o, user))) {
            List<JsonObject> held = new ArrayList<>();
            old.getAsJsonArray("Trips").forEach(t -> held.add(t.getAsJsonObject()));
            for (JsonElement t : trips) {
                for (JsonElement s : t.getAsJsonObject().getAsJsonArray("Seats")) {
                    if (holds(held, t.getAsJsonObject(), State.text(s.getAsJsonObject(), "SeatNo"))) {
                        old.addProperty("Status", "REPLACED");
                    }
                }
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("OrderID", state.next("order", 7000));
        order.addProperty("UserID", user);
        order.addProperty("Status", "HELD");
        order.addProperty("GatewayStatus", "unpaid");
        order.addProperty("Amount", amount);
        for (String field : new String[]{"CustName", "CustMobile", "CustEmail", "PaymentType", "CardID", "CardExpiry"}) {
            order.addProperty(field, State.text(details, field));
        }
        order.add("Trips", trips.deepCopy());
        order.add("PNRs", new JsonArray());
        return state.add("orders", order);
    }

    /** A held order becomes one confirmed booking per trip, each with its PNR (no change to a confirmed one). */
    private static void confirm(State state, JsonObject order) {
        if (!"HELD".equals(State.text(order, "Status"))) {
            return;
        }
        for (JsonElement t : order.getAsJsonArray("Trips")) {
            JsonObject booking = t.getAsJsonObject().deepCopy();
            String pnr = "HT" + state.next("pnr", 1001);
            booking.addProperty("PNR", pnr);
            LocalDate day = SeatCalls.day(State.text(booking, "JourneyDate"));
            if (day != null) {
                booking.addProperty("JourneyDate", day.toString());
            }
            booking.addProperty("OrderID", order.get("OrderID").getAsInt());
            booking.addProperty("UserID", State.number(order, "UserID"));
            booking.addProperty("Name", State.text(order, "CustName"));
            booking.addProperty("Mobile", State.text(order, "CustMobile"));
            booking.addProperty("Email", State.text(order, "CustEmail"));
            booking.addProperty("Status", "CONFIRMED");
            state.add("bookings", booking);
            order.getAsJsonArray("PNRs").add(pnr);
        }
        order.addProperty("Status", "CONFIRMED");
    }

    private static double amount(JsonObject order) {
        try {
            return Double.parseDouble(State.text(order, "Amount"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String gatewayUrl(StandInServer server, JsonObject order) {
        return server.baseUrl() + "PaymentGateway?OrderID=" + State.text(order, "OrderID");
    }

    private static JsonArray cardsOf(State state, int user) {
        JsonArray cards = new JsonArray();
        for (JsonObject card : state.rows("cards", c -> State.number(c, "UserID") == user)) {
            cards.add(shown(card));
        }
        return cards;
    }

    /** A card as the app sees it: without its owner. */
    private static JsonObject shown(JsonObject card) {
        JsonObject shown = card.deepCopy();
        shown.remove("UserID");
        return shown;
    }

    private static int maxOf(State state, String table, String field) {
        int max = 0;
        for (JsonObject row : state.rows(table, r -> true)) {
            max = Math.max(max, State.number(row, field));
        }
        return max;
    }

    private static JsonArray messages(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("Message", text);
        JsonArray list = new JsonArray();
        list.add(message);
        return list;
    }

    private static JsonObject items(JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject holder = new JsonObject();
        holder.add("Items", list);
        return holder;
    }

    /** Status, Message and the result: a result that holds "Items" goes in as Items, any other as Result. */
    private static JsonObject answer(int status, String message, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Message", message);
        if (result != null && result.has("Items")) {
            answer.add("Items", result.get("Items"));
        } else if (result != null) {
            answer.add("Result", result);
        }
        return answer;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

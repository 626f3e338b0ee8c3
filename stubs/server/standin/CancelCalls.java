package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in server's cancellation calls: the policy (seed key cancellationPolicy: the refund share by hours
 * before departure, and the extra share a wallet refund earns), the refund a booking or some of its seats would get,
 * and the cancelling itself, which takes the seats out of the booking (a partial cancel re-issues the seats left
 * under a new PNR) and records the refund in the cancellations table.
 */
final class CancelCalls {

    private CancelCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;

        // The policy as HTML, one line per rule.
        server.on("GetCancellationPolicy", request -> {
            JsonArray rules = policy(state).getAsJsonArray("Rules");
            JsonObject header = new JsonObject();
            header.addProperty("Status", rules == null || rules.size() == 0 ? "0" : "1");
            header.addProperty("Message", rules == null || rules.size() == 0 ? "No cancellation policy is set" : "");
            StringBuilder html = new StringBuilder("<html><body><h3>Cancellation policy</h3><ul>");
            for (JsonElement rule : rules == null ? new JsonArray() : rules) {
                int hours = State.number(rule.getAsJsonObject(), "HoursBefore");
                html.append("<li>").append(hours > 0 ? "At least " + hours + " hours" : "Up to")
                        .append(" before departure: ").append(State.number(rule.getAsJsonObject(), "RefundPercent"))
                        .append("% refund</li>");
            }
            html.append("<li>A refund to the wallet earns ").append(State.number(policy(state), "WalletExtraPercent"))
                    .append("% extra</li></ul></body></html>");
            JsonObject text = new JsonObject();
            text.addProperty("Html", html.toString());
            JsonObject data = new JsonObject();
            data.add("Headers", one(header));
            data.add("PolicyTexts", one(text));
            return StartCalls.answer(1, "Success", data);
        });

        // The booking found by PNR and mobile, with each confirmed journey of its order and the refund it would get.
        server.on("CancellationDetails", request -> {
            JsonObject booking = state.find("bookings", "PNR", State.text(request, "PNRNo").trim());
            if (booking == null || !State.text(booking, "Mobile").equals(State.text(request, "Mobile"))) {
                return StartCalls.answer(0, "No booking matches this PNR and mobile number", null);
            }
            String refusal = refusal(state, booking);
            JsonObject header = new JsonObject();
            header.addProperty("CancellationCode", refusal == null ? "1" : "0");
            header.addProperty("CancellationMessage", refusal == null ? "" : refusal);
            JsonArray details = new JsonArray();
            if (refusal == null) {
                List<JsonObject> journeys = state.rows("bookings", b -> State.text(b, "OrderID")
                        .equals(State.text(booking, "OrderID")) && refusal(state, b) == null);
                journeys.sort((a, b) -> State.text(a, "JourneyDate").compareTo(State.text(b, "JourneyDate")));
                for (JsonObject journey : journeys) {
                    details.add(detail(state, journey));
                }
            }
            JsonObject data = new JsonObject();
            data.add("Headers", one(header));
            data.add("Details", details);
            return StartCalls.answer(1, "Success", data);
        });

        // Cancels whole journeys; the refund is the policy's, whatever amount the app shows.
        server.on("ConfirmCancellation", request -> {
            boolean toWallet = "1".equals(State.text(request, "RefundToWallet"));
            double refunded = 0;
            List<String> cancelled = new ArrayList<>();
            for (String pnr : new String[]{State.text(request, "PNRNo"), State.text(request, "ReturnPNRNo")}) {
                JsonObject booking = pnr.isEmpty() ? null : state.find("bookings", "PNR", pnr);
                if (booking == null || refusal(state, booking) != null) {
                    continue;
                }
                List<String> seats = seatNumbers(booking);
                double refund = refund(state, booking, seats) + (toWallet ? walletExtra(state, booking, seats) : 0);
                booking.addProperty("Status", "CANCELLED");
                record(state, booking, seats, refund, toWallet);
                refunded += refund;
                cancelled.add(pnr);
            }
            JsonObject status = new JsonObject();
            status.addProperty("TicketStatus", cancelled.isEmpty() ? "Not cancelled" : "Cancelled " + String.join(", ", cancelled));
            status.addProperty("RefundStatus", cancelled.isEmpty() ? "No refund" : "Rs." + money(refunded)
                    + (toWallet ? " credited to your wallet" : " refunded to the source of payment"));
            JsonObject result = new JsonObject();
            result.addProperty("Message", cancelled.isEmpty() ? "This ticket cannot be cancelled" : "Ticket cancelled");
            result.addProperty("CancelFlag", cancelled.isEmpty() ? 0 : 1);
            result.addProperty("RefundStatusCode", cancelled.isEmpty() ? "0" : "1");
            JsonObject results = new JsonObject();
            results.add("TicketStatusList", one(status));
            results.add("CancelResultList", one(result));
            JsonObject answer = StartCalls.answer(1, "Success", null);
            answer.add("Result", results);
            return answer;
        });

        // The refund the chosen seats of each journey would get, one entry per journey in request order.
        server.on("PartialCancellationDetails", request -> {
            JsonArray seatDetails = new JsonArray();
            for (JsonElement element : journeys(request)) {
                JsonObject journey = element.getAsJsonObject();
                JsonObject booking = state.find("bookings", "PNR", State.text(journey, "PNRNo"));
                String refusal = booking == null ? "No booking found for PNR " + State.text(journey, "PNRNo")
                        : refusal(state, booking);
                List<String> seats = Arrays.asList(State.text(journey, "SeatNames").split(","));
                if (refusal == null && !seatNumbers(booking).containsAll(seats)) {
                    refusal = "Seat " + String.join(",", seats) + " is not booked under PNR " + State.text(booking, "PNR");
                }
                if (refusal != null) {
                    return partialAnswer(0, refusal, "SeatDetails", new JsonArray());
                }
                JsonObject service = state.find("services", "ServiceID", State.text(booking, "ServiceID"));
                JsonObject detail = new JsonObject();
                detail.addProperty("SeatName", String.join(",", seats));
                detail.addProperty("SeatNumber", String.join(",", seats));
                detail.addProperty("SeatCode", State.text(booking, "PNR"));
                detail.addProperty("BoardingPoint", boardingName(service, booking));
                detail.addProperty("Route", route(state, service));
                detail.addProperty("SeatID", String.valueOf(seats.size()));
                detail.addProperty("RefundAmount", money(refund(state, booking, seats)));
                detail.addProperty("RefundPercent", String.valueOf(refundPercent(state, booking)));
                seatDetails.add(detail);
            }
            return partialAnswer(1, "Refund for the chosen seats", "SeatDetails", seatDetails);
        });

        // Cancels the priced seats (SeatCode is the PNR); the seats left get a new PNR, whose ticket is printed.
        server.on("PartialConfirmCancellation", request -> {
            JsonArray pnrDetails = new JsonArray();
            JsonArray prints = new JsonArray();
            for (JsonElement element : journeys(request)) {
                JsonObject journey = element.getAsJsonObject();
                JsonObject booking = state.find("bookings", "PNR", State.text(journey, "SeatCode"));
                List<String> seats = Arrays.asList(State.text(journey, "SeatNumber").split(","));
                if (booking == null || refusal(state, booking) != null || !seatNumbers(booking).containsAll(seats)) {
                    return partialAnswer(0, "Seats " + String.join(",", seats) + " cannot be cancelled", "PnrDetails", pnrDetails);
                }
                double refund = refund(state, booking, seats);
                booking.addProperty("Status", "CANCELLED");
                record(state, booking, seats, refund, false);
                String newPnr = "0";
                JsonArray left = new JsonArray();
                for (JsonElement seat : booking.getAsJsonArray("Seats")) {
                    if (!seats.contains(State.text(seat.getAsJsonObject(), "SeatNo"))) {
                        left.add(seat.deepCopy());
                    }
                }
                if (left.size() > 0) {
                    do {
                        newPnr = "HT" + state.next("pnr", 1001);
                    } while (state.find("bookings", "PNR", newPnr) != null);
                    JsonObject reissued = booking.deepCopy();
                    reissued.addProperty("PNR", newPnr);
                    reissued.addProperty("Status", "CONFIRMED");
                    reissued.addProperty("ReissuedFrom", State.text(booking, "PNR"));
                    reissued.add("Seats", left);
                    state.add("bookings", reissued);
                    booking.addProperty("ReissuedAs", newPnr);
                }
                if (prints.size() == 0) {
                    // The ticket to print: the first journey's new PNR ("" when none of its seats are left).
                    JsonObject print = new JsonObject();
                    print.addProperty("TicketPrintID", left.size() > 0 ? newPnr : "");
                    prints.add(print);
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("NewPNR", newPnr);
                detail.addProperty("RefundAmount", money(refund));
                detail.addProperty("Route", State.text(journey, "Route"));
                pnrDetails.add(detail);
            }
            JsonObject answer = partialAnswer(1, "Seats cancelled", "PnrDetails", pnrDetails);
            answer.getAsJsonObject("Data").add("TicketPrintList", prints);
            return answer;
        });
    }

    /** Why a booking cannot be cancelled now, or null when it can. */
    private static String refusal(State state, JsonObject booking) {
        if (!"CONFIRMED".equals(State.text(booking, "Status"))) {
            return "Ticket " + State.text(booking, "PNR") + " is already cancelled";
        }
        if (hoursBefore(state, booking) < 0) {
            return "The bus has already left; ticket " + State.text(booking, "PNR") + " cannot be cancelled";
        }
        return null;
    }

    private static JsonObject policy(State state) {
        return state.settings("cancellationPolicy");
    }

    /** Whole hours from now to the booking's departure (journey date and the service's departure time). */
    private static long hoursBefore(State state, JsonObject booking) {
        JsonObject service = state.find("services", "ServiceID", State.text(booking, "ServiceID"));
        LocalDateTime departure = LocalDate.parse(State.text(booking, "JourneyDate"))
                .atTime(LocalTime.parse(State.text(service, "Departure")));
        return Duration.between(LocalDateTime.now(), departure).toHours();
    }

    /** The share of the fare refunded now: the rule with the largest HoursBefore that the time left reaches. */
    private static int refundPercent(State state, JsonObject booking) {
        long hours = hoursBefore(state, booking);
        int best = -1;
        int percent = 0;
        for (JsonElement rule : policy(state).getAsJsonArray("Rules")) {
            int ruleHours = State.number(rule.getAsJsonObject(), "HoursBefore");
            if (hours >= ruleHours && ruleHours > best) {
                best = ruleHours;
                percent = State.number(rule.getAsJsonObject(), "RefundPercent");
            }
        }
        return percent;
    }

    private static double fare(JsonObject booking, List<String> seats) {
        double fare = 0;
        for (JsonElement seat : booking.getAsJsonArray("Seats")) {
            if (seats.contains(State.text(seat.getAsJsonObject(), "SeatNo"))) {
                fare += State.number(seat.getAsJsonObject(), "Fare");
            }
        }
        return fare;
    }

    private static double refund(State state, JsonObject booking, List<String> seats) {
        return Math.round(fare(booking, seats) * refundPercent(state, booking)) / 100.0;
    }

    /** What a refund to the wallet earns on top of the refund. */
    private static double walletExtra(State state, JsonObject booking, List<String> seats) {
        return Math.round(refund(state, booking, seats) * State.number(policy(state), "WalletExtraPercent")) / 100.0;
    }

    private static List<String> seatNumbers(JsonObject booking) {
        List<String> seats = new ArrayList<>();
        for (JsonElement seat : booking.getAsJsonArray("Seats")) {
            seats.add(State.text(seat.getAsJsonObject(), "SeatNo"));
        }
        return seats;
    }

    /** One journey of a booking as CancellationDetails gives it. */
    private static JsonObject detail(State state, JsonObject booking) {
        JsonObject service = state.find("services", "ServiceID", State.text(booking, "ServiceID"));
        List<String> seats = seatNumbers(booking);
        String seatList = String.join(",", seats);
        JsonObject detail = new JsonObject();
        detail.addProperty("CustomerName", State.text(booking, "Name"));
        detail.addProperty("CustomerMobile", State.text(booking, "Mobile"));
        detail.addProperty("JourneyDate", State.text(booking, "JourneyDate"));
        detail.addProperty("OrderDetailID", State.text(booking, "PNR"));
        detail.addProperty("OrderID", State.text(booking, "OrderID"));
        detail.addProperty("OrderAmount", fare(booking, seats));
        detail.addProperty("RefundAmount", refund(state, booking, seats));
        detail.addProperty("SeatNames", seatList);
        detail.addProperty("SubRoute", route(state, service));
        detail.addProperty("PNRNo", State.text(booking, "PNR"));
        detail.addProperty("RefundPer", String.valueOf(refundPercent(state, booking)));
        detail.addProperty("SourceCityID", State.number(service, "FromCityID"));
        detail.addProperty("DestinationCityID", State.number(service, "ToCityID"));
        detail.addProperty("SeatString", seatList);
        detail.addProperty("PNRAmount", money(fare(booking, seats)));
        detail.addProperty("TotalPax", seats.size());
        detail.addProperty("ExtraWalletRefundAmount", walletExtra(state, booking, seats));
        detail.addProperty("NonPromotionalWalletRefund", 0);
        detail.addProperty("NonPromotionalWalletRefundPer", 0);
        return detail;
    }

    private static void record(State state, JsonObject booking, List<String> seats, double refund, boolean toWallet) {
        JsonObject cancellation = new JsonObject();
        cancellation.addProperty("CancellationID", state.next("cancellation", 0));
        cancellation.addProperty("PNR", State.text(booking, "PNR"));
        cancellation.addProperty("Seats", String.join(",", seats));
        cancellation.addProperty("RefundAmount", refund);
        cancellation.addProperty("RefundTo", toWallet ? "wallet" : "source");
        cancellation.addProperty("Date", LocalDate.now().toString());
        state.add("cancellations", cancellation);
        JsonObject user = state.find("users", "UserID", State.text(booking, "UserID"));
        if (toWallet && user != null) {
            user.addProperty("Wallet", Math.round((user.get("Wallet").getAsDouble() + refund) * 100) / 100.0);
        }
    }

    private static String route(State state, JsonObject service) {
        return State.text(state.find("cities", "CityID", State.text(service, "FromCityID")), "CityName") + " - "
                + State.text(state.find("cities", "CityID", State.text(service, "ToCityID")), "CityName");
    }

    private static String boardingName(JsonObject service, JsonObject booking) {
        for (JsonElement point : service.getAsJsonArray("Boarding")) {
            if (State.text(point.getAsJsonObject(), "ID").equals(State.text(booking, "BoardingID"))) {
                return State.text(point.getAsJsonObject(), "Name");
            }
        }
        return "";
    }

    private static JsonArray journeys(JsonObject request) {
        return request.has("Journeys") ? request.getAsJsonArray("Journeys") : new JsonArray();
    }

    /** A partial answer: Status 1, and the outcome in Data's StatusList (StatusCode "1" done, "0" refused). */
    private static JsonObject partialAnswer(int code, String message, String listName, JsonArray list) {
        JsonObject status = new JsonObject();
        status.addProperty("StatusCode", String.valueOf(code));
        status.addProperty("Message", message);
        JsonObject data = new JsonObject();
        data.add("StatusList", one(status));
        data.add(listName, list);
        return StartCalls.answer(1, "Success", data);
    }

    private static JsonArray one(JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        return list;
    }

    /** An amount as the app shows it: no ".0" on whole rupees. */
    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }
}

package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's seat calls: the seat map of a bus on a date (its layout from seatLayouts by the service's
 * Layout; taken seats from the bookings not cancelled and the trips of the orders held (PaymentCalls) that day), its
 * boarding and dropping points, and the user's saved co-passengers.
 */
final class SeatCalls {

    private SeatCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.on("GetSeatArrangementDetails_STax", request -> {
            JsonObject service = state.find("services", "ServiceID", State.number(request, "ServiceID"));
            JsonObject answer = new JsonObject();
            if (service == null) {
                answer.addProperty("Status", 0);
                answer.addProperty("Message", "This bus is not running.");
                return answer;
            }
            Map<String, String> taken = takenSeats(state, State.number(service, "ServiceID"),
                    day(State.text(request, "TravelDate")));
            int fare = State.number(service, "Fare");
            int baseFare = (int) Math.round(fare / 1.05);
            JsonArray seats = new JsonArray();
            for (JsonObject layout : state.rows("seatLayouts", l -> State.text(l, "Layout").equals(State.text(service, "Layout")))) {
                boolean sleeper = layout.get("Sleeper").getAsBoolean();
                JsonArray columns = layout.getAsJsonArray("Columns");
                int n = 0;
                for (JsonElement row : layout.getAsJsonArray("Rows")) {
                    for (JsonElement column : columns) {
                        n++;
                        String name = State.text(layout, "Prefix") + n;
                        String gender = taken.get(name);
                        JsonObject seat = new JsonObject();
                        seat.addProperty("SeatID", (State.text(layout, "Deck").equals("UB") ? 100 : 0) + n);
                        seat.addProperty("SeatName", name);
                        seat.addProperty("SeatType", State.text(layout, "Deck"));
                        seat.addProperty("Status", sleeper ? 1 : 0);
                        seat.addProperty("BookedFlag", "F".equals(gender) ? "Y" : "N");
                        seat.addProperty("Description", gender == null ? "A" : "N");
                        seat.addProperty("Row", row.getAsInt());
                        seat.addProperty("Column", column.getAsInt());
                        seat.addProperty("Columns", columns.size());
                        seat.addProperty("HorizontalSleeper", sleeper ? 1 : 0);
                        seat.addProperty("VerticalSleeper", 0);
                        seat.addProperty("Fare", fare);
                        seat.addProperty("BaseFare", baseFare);
                        seat.addProperty("GstFlag", 1);
                        seat.addProperty("Gst", fare - baseFare);
                        seat.addProperty("Surcharge", "0");
                        seats.add(seat);
                    }
                }
            }
            answer.addProperty("Status", 1);
            answer.addProperty("Message", "");
            answer.add("Seats", seats);
            return answer;
        });

        server.on("GetBoardingDropDetails", request -> {
            JsonObject service = state.find("services", "ServiceID", State.number(request, "ServiceID"));
            JsonObject answer = new JsonObject();
            JsonArray points = new JsonArray();
            if (service != null) {
                addPoints(points, service.getAsJsonArray("Boarding"), "B");
                addPoints(points, service.getAsJsonArray("Dropping"), "D");
            }
            answer.addProperty("Status", points.size() > 0 ? 1 : 0);
            answer.addProperty("Message", points.size() > 0 ? "" : "No boarding points for this bus.");
            answer.add("Data", points);
            return answer;
        });

        server.on("SelectPassengersDetails", request -> passengers(state, State.number(request, "UserID"), ""));

        server.on("InsertPassengersDetails", request -> {
            int userId = State.number(request, "UserID");
            if (userId == 0) {
                return passengers(state, 0, "Please log in to save co-passengers.");
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserID", userId);
            row.addProperty("Name", State.text(request, "Name").trim());
            row.addProperty("Age", State.text(request, "Age").trim());
            row.addProperty("Gender", State.text(request, "Gender"));
            state.add("coPassengers", row);
            return passengers(state, userId, "Co-passenger saved.");
        });
    }

    /** Seat name to the traveller's gender ("M"/"F") for every seat taken on the bus that day. */
    private static Map<String, String> takenSeats(State state, int serviceId, LocalDate date) {
        Map<String, String> taken = new HashMap<>();
        List<JsonObject> holders = new ArrayList<>(state.rows("bookings", b -> !"CANCELLED".equals(State.text(b, "Status"))));
        for (JsonObject order : state.rows("orders", o -> "HELD".equals(State.text(o, "Status")))) {
            for (JsonElement trip : order.getAsJsonArray("Trips")) {
                holders.add(trip.getAsJsonObject());
            }
        }
        for (JsonObject holder : holders) {
            if (State.number(holder, "ServiceID") != serviceId || date == null
                    || !date.equals(day(State.text(holder, "JourneyDate")))) {
                continue;
            }
            for (JsonElement seat : holder.getAsJsonArray("Seats")) {
                JsonObject s = seat.getAsJsonObject();
                if (!State.text(s, "Status").equals("CANCELLED")) {
                    taken.put(State.text(s, "SeatNo"), State.text(s, "Gender"));
                }
            }
        }
        return taken;
    }

    /** A date written as yyyy-MM-dd or dd-MM-yyyy, or null. */
    static LocalDate day(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd", "dd-MM-yyyy"}) {
            try {
                return LocalDate.parse(text, DateTimeFormatter.ofPattern(pattern));
            } catch (Exception e) {
                // the next pattern
            }
        }
        return null;
    }

    private static void addPoints(JsonArray points, JsonArray from, String type) {
        for (JsonElement element : from) {
            JsonObject point = element.getAsJsonObject().deepCopy();
            point.addProperty("Type", type);
            points.add(point);
        }
    }

    private static JsonObject passengers(State state, int userId, String message) {
        JsonArray list = new JsonArray();
        for (JsonObject row : state.rows("coPassengers", p -> userId != 0 && State.number(p, "UserID") == userId)) {
            list.add(row);
        }
        JsonArray messages = new JsonArray();
        JsonObject text = new JsonObject();
        text.addProperty("Message", message);
        messages.add(text);
        JsonObject data = new JsonObject();
        data.add("Passengers", list);
        data.add("Messages", messages);
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", 1);
        answer.add("Data", data);
        return answer;
    }
}

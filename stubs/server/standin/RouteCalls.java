package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in server's route calls (see StandInServer): the buses on a city pair for a date
 * (GetAvailableRoutes_STax), computed from the shared services table, the seat layouts (seats per bus) and the
 * bookings and orders of that date (seats taken).
 */
final class RouteCalls {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    private RouteCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.on("GetAvailableRoutes_STax", request -> {
            LocalDate date = SeatCalls.day(State.text(request, "JourneyDate"));
            int from = State.number(request, "FromCityID");
            int to = State.number(request, "ToCityID");
            List<Map<String, Object>> routes = new ArrayList<>();
            Map<String, Integer> amenityIds = new LinkedHashMap<>();
            if (date != null && !date.isBefore(LocalDate.now())) {
                for (JsonObject service : state.rows("services", s -> State.number(s, "FromCityID") == from
                        && State.number(s, "ToCityID") == to)) {
                    Map<String, Object> route = route(state, service, date);
                    List<String> ids = new ArrayList<>();
                    for (JsonElement amenity : service.getAsJsonArray("Amenities")) {
                        amenityIds.putIfAbsent(amenity.getAsString(), amenityIds.size() + 1);
                        ids.add(String.valueOf(amenityIds.get(amenity.getAsString())));
                    }
                    route.put("Amenities", String.join(",", ids));
                    routes.add(route);
                }
            }
            List<Map<String, Object>> amenities = new ArrayList<>();
            for (Map.Entry<String, Integer> amenity : amenityIds.entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("AmenityID", String.valueOf(amenity.getValue()));
                row.put("AmenityName", amenity.getKey());
                row.put("AmenityIcon", "");
                amenities.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Routes", routes);
            data.put("Amenities", amenities);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("Status", routes.isEmpty() ? 0 : 1);
            answer.put("Message", routes.isEmpty() ? "No buses run on this route on this date." : "OK");
            answer.put("Data", data);
            return answer;
        });
    }

    private static Map<String, Object> route(State state, JsonObject service, LocalDate date) {
        int id = State.number(service, "ServiceID");
        int fare = State.number(service, "Fare");
        int baseFare = (int) Math.round(fare / 1.05);
        boolean sleeper = service.get("IsSleeper").getAsBoolean();
        LocalTime departure = LocalTime.parse(State.text(service, "Departure"));
        int minutes = State.number(service, "Minutes");
        int total = totalSeats(state, State.text(service, "Layout"));
        int left = total - takenSeats(state, id, date);
        JsonObject origin = state.find("cities", "CityID", State.number(service, "FromCityID"));
        JsonObject destination = state.find("cities", "CityID", State.number(service, "ToCityID"));
        String seatFare = sleeper ? "Sleeper" : "Seater";
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RouteID", id);
        r.put("ReservationID", id + "-" + date.format(DateTimeFormatter.BASIC_ISO_DATE));
        r.put("OriginID", State.number(service, "FromCityID"));
        r.put("DestinationID", State.number(service, "ToCityID"));
        r.put("OriginName", State.text(origin, "CityName"));
        r.put("DestinationName", State.text(destination, "CityName"));
        r.put("TravelDate", date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        r.put("OperatorName", State.text(service, "Operator"));
        r.put("ServiceName", State.text(service, "Operator") + " " + State.text(service, "Category"));
        r.put("BusDescription", State.text(service, "BusType"));
        r.put("DepartureTime", departure.format(TIME));
        r.put("ArrivalTime", departure.plusMinutes(minutes).format(TIME));
        r.put("BusType", service.get("IsAC").getAsBoolean() ? 1 : 0);
        r.put("Duration", minutes);
        r.put("CoachNumber", "HT-" + id);
        r.put("BusModel", State.text(service, "Layout"));
        r.put("CancellationPolicy", "Cancellation charges apply as per the operator's policy.");
        r.put(seatFare + "Fare", fare);
        r.put(seatFare + "ServiceTax", fare - baseFare);
        r.put(seatFare + "BaseFare", baseFare);
        r.put(seatFare + "Gst", fare - baseFare);
        r.put("BoardingPoints", points(service, "Boarding", false));
        r.put("DroppingPoints", points(service, "Dropping", false));
        r.put("BoardingDetails", points(service, "Boarding", true));
        r.put("AvailableSeats", Math.max(left, 0));
        r.put("TotalSeats", total);
        r.put("SeatType", sleeper ? 2 : 1);
        r.put("MinFare", fare);
        r.put("MaxFare", fare);
        r.put("BusNumber", "GJ-01-HT-" + id);
        r.put("ServiceNumber", String.valueOf(id));
        r.put("OperatorID", 1);
        r.put("Availability", left > 0 ? 1 : 0);
        r.put("NoDinnerBreak", service.get("DinnerBreak").getAsBoolean() ? 0 : 1);
        r.put("FullFare", fare);
        r.put("NormalFullFare", fare);
        return r;
    }

    /** "id|time|name" entries (or "name|id|time" for the boarding details) joined by "#". */
    private static String points(JsonObject service, String field, boolean details) {
        StringBuilder text = new StringBuilder();
        for (JsonElement element : service.getAsJsonArray(field)) {
            JsonObject point = element.getAsJsonObject();
            String time = LocalTime.parse(State.text(point, "Time")).format(TIME);
            text.append(text.length() == 0 ? "" : "#").append(details
                    ? State.text(point, "Name") + "|" + State.text(point, "ID") + "|" + time
                    : State.text(point, "ID") + "|" + time + "|" + State.text(point, "Name"));
        }
        return text.toString();
    }

    /** The seats of a layout: rows times columns of each of its decks. */
    private static int totalSeats(State state, String layout) {
        int seats = 0;
        for (JsonObject deck : state.rows("seatLayouts", l -> State.text(l, "Layout").equals(layout))) {
            seats += deck.getAsJsonArray("Rows").size() * deck.getAsJsonArray("Columns").size();
        }
        return seats;
    }

    /** Seats held on the bus that day by bookings and orders that are not cancelled. */
    private static int takenSeats(State state, int serviceId, LocalDate date) {
        List<JsonObject> holders = new ArrayList<>(state.rows("bookings", b -> true));
        holders.addAll(state.rows("orders", o -> true));
        int taken = 0;
        for (JsonObject holder : holders) {
            if (State.number(holder, "ServiceID") != serviceId || !date.equals(SeatCalls.day(State.text(holder, "JourneyDate")))
                    || State.text(holder, "Status").equals("CANCELLED") || !holder.has("Seats")) {
                continue;
            }
            for (JsonElement seat : holder.getAsJsonArray("Seats")) {
                if (!State.text(seat.getAsJsonObject(), "Status").equals("CANCELLED")) {
                    taken++;
                }
            }
        }
        return taken;
    }
}

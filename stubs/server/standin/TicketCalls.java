package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's ticket calls, all from the bookings and services tables: a ticket found by PNR and mobile,
 * its boarding points and the change of boarding point and mobile (allowed until the day before the journey), whether
 * it can be rescheduled (the same rule), its boarding point's details, and its ticket-print page. It also stands in
 * for Google's directions and distance-matrix web services (".../maps/api/directions/json" and
 * ".../distancematrix/json", both reaching the call "json"), computed from the coordinates: a straight line at
 * 40 km/h.
 */
final class TicketCalls {

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final double KMH = 40;

    private TicketCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;

        server.on("GetALLTicketPrint", request -> {
            JsonObject booking = state.find("bookings", "PNR", State.text(request, "PNRNo").trim());
            JsonObject answer = new JsonObject();
            if (booking == null || !State.text(booking, "Mobile").equals(State.text(request, "Mobile").trim())) {
                answer.addProperty("Status", "0");
                answer.addProperty("Message", "No ticket matches this PNR and mobile number");
                return answer;
            }
            boolean confirmed = confirmed(booking);
            JsonObject status = new JsonObject();
            status.addProperty("Status", confirmed ? "1" : "0");
            JsonArray details = new JsonArray();
            if (confirmed) {
                JsonObject service = service(state, booking);
                List<String> seats = seats(booking);
                JsonObject detail = new JsonObject();
                detail.addProperty("PNRNo", State.text(booking, "PNR"));
                detail.addProperty("ReferenceNo", State.text(booking, "OrderID"));
                detail.addProperty("TicketID", State.text(booking, "PNR") + "/" + State.text(service, "ServiceID"));
                detail.addProperty("PassengerName", State.text(booking, "Name"));
                detail.addProperty("Mobile", State.text(booking, "Mobile"));
                detail.addProperty("BoardingPoint", State.text(boarding(service, booking), "Name"));
                detail.addProperty("FromCity", city(state, service, "FromCityID"));
                detail.addProperty("ToCity", city(state, service, "ToCityID"));
                detail.addProperty("BusName", State.text(service, "Operator") + " " + State.text(service, "BusType"));
                detail.addProperty("TicketName", State.text(booking, "Name"));
                detail.addProperty("SeatCount", seats.size());
                detail.addProperty("TravelDate", shown(booking));
                detail.addProperty("SeatNumber", String.join(",", seats));
                detail.addProperty("AdditionalSeatNumber", "");
                details.add(detail);
            }
            JsonObject data = new JsonObject();
            data.add("TicketStatus", one(status));
            data.add("TicketDetails", details);
            answer.addProperty("Status", "1");
            answer.addProperty("Message", "");
            answer.add("Data", data);
            return answer;
        });

        // Every boarding point of the ticket's bus, each row carrying the trip and whether the point may change.
        server.on("GetPickupListForModify", request -> {
            JsonObject booking = state.find("bookings", "PNR", State.text(request, "PNRNo").trim());
            String refusal = booking == null ? "No booking found for this PNR"
                    : confirmed(booking) ? null : "This ticket is cancelled";
            if (refusal != null) {
                return answer(0, refusal, "Pickups", new JsonArray());
            }
            JsonObject service = service(state, booking);
            JsonArray points = service.getAsJsonArray("Boarding");
            List<String> list = new ArrayList<>();
            for (JsonElement point : points) {
                list.add(State.text(point.getAsJsonObject(), "ID") + "," + State.text(point.getAsJsonObject(), "Name"));
            }
            JsonArray pickups = new JsonArray();
            for (JsonElement element : points) {
                JsonObject point = element.getAsJsonObject();
                JsonObject pickup = new JsonObject();
                pickup.addProperty("ID", State.number(point, "ID"));
                pickup.addProperty("Name", State.text(point, "Name"));
                pickup.addProperty("SourceCity", city(state, service, "FromCityID"));
                pickup.addProperty("DestinationCity", city(state, service, "ToCityID"));
                pickup.addProperty("BoardingPointName", State.text(boarding(service, booking), "Name"));
                pickup.addProperty("JourneyDate", shown(booking));
                pickup.addProperty("Mobile", State.text(booking, "Mobile"));
                pickup.addProperty("CurrentBoardingPointID", State.number(booking, "BoardingID"));
                pickup.addProperty("BoardingPointList", String.join("*", list));
                pickup.addProperty("BoardingPointEditable", changeable(booking) ? 1 : 0);
                pickups.add(pickup);
            }
            return answer(1, "", "Pickups", pickups);
        });

        server.on("UpdateBoardingPoint", request -> {
            JsonObject booking = state.find("bookings", "PNR", State.text(request, "PNRNo").trim());
            if (booking == null || !confirmed(booking)) {
                return answer(0, booking == null ? "No booking found for this PNR" : "This ticket is cancelled",
                        "Results", new JsonArray());
            }
            JsonObject point = null;
            for (JsonElement element : service(state, booking).getAsJsonArray("Boarding")) {
                if (State.number(element.getAsJsonObject(), "ID") == State.number(request, "BoardingPointID")) {
                    point = element.getAsJsonObject();
                }
            }
            String mobile = State.text(request, "Mobile").trim();
            String refusal = !changeable(booking) ? "The boarding point can only be changed until the day before the journey"
                    : point == null ? "This boarding point is not on your bus's route"
                    : !mobile.matches("[0-9]{10}") ? "Enter a valid 10-digit mobile number" : null;
            JsonObject result = new JsonObject();
            result.addProperty("StatusFlag", refusal == null ? 1 : 0);
            if (refusal == null) {
                booking.addProperty("BoardingID", State.number(point, "ID"));
                booking.addProperty("Mobile", mobile);
                refusal = "Boarding point changed to " + State.text(point, "Name") + "; mobile number " + mobile;
            }
            result.addProperty("ResponseMessage", refusal);
            return answer(1, "", "Results", one(result));
        });

        // Whether the ticket of this PNR and journey date (yyyy-MM-dd) may move to another date, and its trip.
        server.on("GetRescheduleDetails", request -> {
            JsonObject booking = state.find("bookings", "PNR", State.text(request, "PNRNo").trim());
            boolean found = booking != null && State.text(booking, "JourneyDate").equals(State.text(request, "JourneyDate"));
            String refusal = !found ? "No ticket found for this PNR on this journey date"
                    : !confirmed(booking) ? "This ticket is cancelled"
                    : !changeable(booking) ? "A ticket can be rescheduled only until the day before the journey" : null;
            JsonObject status = new JsonObject();
            status.addProperty("Code", refusal == null ? 1 : 0);
            status.addProperty("Message", refusal == null ? "" : refusal);
            JsonObject result = new JsonObject();
            result.add("StatusList", one(status));
            JsonArray info = new JsonArray();
            JsonArray trips = new JsonArray();
            if (found) {
                JsonObject service = service(state, booking);
                JsonObject reschedule = new JsonObject();
                reschedule.addProperty("TripID", State.number(service, "ServiceID"));
                reschedule.addProperty("RescheduleFlag", refusal == null ? 1 : 0);
                info.add(reschedule);
                double fare = 0;
                for (JsonElement seat : booking.getAsJsonArray("Seats")) {
                    fare += State.number(seat.getAsJsonObject(), "Fare");
                }
                JsonObject trip = new JsonObject();
                trip.addProperty("ServiceNumber", State.text(service, "ServiceID"));
                trip.addProperty("FromCityID", State.text(service, "FromCityID"));
                trip.addProperty("FromCityName", city(state, service, "FromCityID"));
                trip.addProperty("ToCityID", State.text(service, "ToCityID"));
                trip.addProperty("ToCityName", city(state, service, "ToCityID"));
                trip.addProperty("OperatorName", State.text(service, "Operator"));
                trip.addProperty("TotalFare", fare);
                trip.addProperty("BoardingPoint", State.text(boarding(service, booking), "Name"));
                trip.addProperty("DestinationCity", city(state, service, "ToCityID"));
                trip.addProperty("BusID", State.text(service, "ServiceID"));
                trip.addProperty("SeatLayout", State.text(service, "Layout"));
                trips.add(trip);
            }
            result.add("RescheduleInfo", info);
            result.add("TripDetails", trips);
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", 1);
            answer.addProperty("Message", "");
            answer.add("Result", result);
            return answer;
        });

        // The boarding point of a PNR: place, times (reporting 15 minutes before), coordinates and its contact.
        server.on("GetBoardingPointDetails", request -> {
            JsonObject booking = state.find("bookings", "PNR", State.text(request, "PNRNo").trim());
            JsonObject row = new JsonObject();
            if (booking == null || !confirmed(booking)) {
                row.addProperty("Status", "0");
                row.addProperty("Message", booking == null ? "No booking found for this PNR" : "This ticket is cancelled");
            } else {
                JsonObject service = service(state, booking);
                JsonObject point = boarding(service, booking);
                LocalTime time = LocalTime.parse(State.text(point, "Time"));
                row.addProperty("Status", "1");
                row.addProperty("Message", "");
                row.addProperty("PickupAddress", State.text(point, "Address"));
                row.addProperty("TravelDate", shown(booking));
                row.addProperty("TravelTime", State.text(service, "Departure"));
                row.addProperty("ReportingTime", time.minusMinutes(15).toString());
                row.addProperty("Latitude", State.text(point, "Lat"));
                row.addProperty("Longitude", State.text(point, "Lng"));
                row.addProperty("PointID", State.number(point, "ID"));
                row.addProperty("RouteID", State.number(service, "ServiceID"));
                row.addProperty("BoardingPointTitle", State.text(point, "Name"));
                row.addProperty("CroPhone", State.text(point, "Contact"));
                row.addProperty("PointName", "Boarding Point");
                row.addProperty("PointTime", time.toString());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Code", 1);
            answer.addProperty("Message", "");
            answer.add("Result", one(row));
            return answer;
        });

        // The ticket-print page of a booking (GET TicketPrint?PNR=...).
        server.on("TicketPrint", request -> {
            JsonObject booking = state.find("bookings", "PNR", State.text(request, "PNR"));
            if (booking == null) {
                return new StandInServer.Page("text/html", "<html><body><h3>No ticket for this PNR</h3></body></html>");
            }
            JsonObject service = service(state, booking);
            StringBuilder html = new StringBuilder("<html><body><h3>Ticket ").append(State.text(booking, "PNR"))
                    .append(" (").append(State.text(booking, "Status")).append(")</h3><p>")
                    .append(city(state, service, "FromCityID")).append(" to ").append(city(state, service, "ToCityID"))
                    .append(", ").append(shown(booking)).append(" ").append(State.text(service, "Departure"))
                    .append("<br>").append(State.text(service, "Operator")).append(" ").append(State.text(service, "BusType"))
                    .append("<br>Boarding: ").append(State.text(boarding(service, booking), "Name")).append("</p><ul>");
            for (JsonElement seat : booking.getAsJsonArray("Seats")) {
                html.append("<li>").append(State.text(seat.getAsJsonObject(), "SeatNo")).append(" ")
                        .append(State.text(seat.getAsJsonObject(), "Name")).append("</li>");
            }
            return new StandInServer.Page("text/html", html.append("</ul></body></html>").toString());
        });

        // Google's directions (origin, destination) and distance matrix (origins, destinations), from coordinates.
        server.on("json", request -> {
            boolean matrix = request.has("origins");
            double[] from = latLng(State.text(request, matrix ? "origins" : "origin"));
            double[] to = latLng(State.text(request, matrix ? "destinations" : "destination"));
            // The distance is the great-circle line between the two points, not the road distance
            // Google measures. The duration is that distance at a fixed 40 km/h with no traffic:
            // 20 km gives 20 / 40 × 3600 = 1800 seconds.
            double metres = distance(from, to);
            int seconds = (int) Math.round(metres / 1000 / KMH * 3600);
            JsonObject distance = new JsonObject();
            distance.addProperty("text", String.format(java.util.Locale.US, "%.1f km", metres / 1000));
            distance.addProperty("value", Math.round(metres));
            JsonObject duration = new JsonObject();
            // Google's text says "1 hour" for a single hour, but this always writes "hours": 5400
            // seconds becomes "1 hours 30 mins", and 1800 seconds becomes "30 mins" with no hour
            // part.
            duration.addProperty("text", (seconds / 3600 > 0 ? seconds / 3600 + " hours " : "") + (seconds % 3600) / 60 + " mins");
            duration.addProperty("value", seconds);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "OK");
            if (matrix) {
                JsonObject element = new JsonObject();
                element.add("distance", distance);
                element.add("duration", duration);
                element.addProperty("status", "OK");
                JsonObject row = new JsonObject();
                row.add("elements", one(element));
                answer.add("rows", one(row));
            } else {
                // The polyline is a straight line through eleven evenly spaced points (ten steps)
                // from origin to destination, not the path along the roads that Google returns.
                JsonObject polyline = new JsonObject();
                polyline.addProperty("points", encode(from, to, 10));
                JsonObject step = new JsonObject();
                step.add("polyline", polyline);
                JsonObject leg = new JsonObject();
                leg.add("distance", distance);
                leg.add("duration", duration);
                leg.add("steps", one(step));
                JsonObject route = new JsonObject();
                route.add("legs", one(leg));
                answer.add("routes", one(route));
            }
            return answer;
        });
    }

    private static boolean confirmed(JsonObject booking) {
        return "CONFIRMED".equals(State.text(booking, "Status"));
    }

    /** The boarding point and the date of a journey may change until the day before it. */
    private static boolean changeable(JsonObject booking) {
        return LocalDate.parse(State.text(booking, "JourneyDate")).isAfter(LocalDate.now());
    }

    private static String shown(JsonObject booking) {
        return LocalDate.parse(State.text(booking, "JourneyDate")).format(SHOWN);
    }

    private static JsonObject service(State state, JsonObject booking) {
        return state.find("services", "ServiceID", State.text(booking, "ServiceID"));
    }

    private static JsonObject boarding(JsonObject service, JsonObject booking) {
        for (JsonElement point : service.getAsJsonArray("Boarding")) {
            if (State.text(point.getAsJsonObject(), "ID").equals(State.text(booking, "BoardingID"))) {
                return point.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static String city(State state, JsonObject service, String field) {
        return State.text(state.find("cities", "CityID", State.text(service, field)), "CityName");
    }

    private static List<String> seats(JsonObject booking) {
        List<String> seats = new ArrayList<>();
        for (JsonElement seat : booking.getAsJsonArray("Seats")) {
            seats.add(State.text(seat.getAsJsonObject(), "SeatNo"));
        }
        return seats;
    }

    private static JsonObject answer(int status, String message, String listName, JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Message", message);
        answer.add(listName, list);
        return answer;
    }

    private static JsonArray one(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The straight line from a to b in the given number of steps, as an encoded polyline. */
    private static String encode(double[] a, double[] b, int steps) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (int i = 0; i <= steps; i++) {
            long lat = Math.round((a[0] + (b[0] - a[0]) * i / steps) * 1e5);
            long lng = Math.round((a[1] + (b[1] - a[1]) * i / steps) * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }
}

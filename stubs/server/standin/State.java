// The stand-in server's state (part of the backend stand-in): named tables of JSON rows, first read from seed.json.
// Tables the areas share: cities, services (a bus that runs daily between two cities), users, bookings.
// Held orders (PaymentCalls) are in "orders": Status HELD until the gateway has them paid; each of their Trips has a
// booking's ServiceID, JourneyDate, BoardingID, DroppingID and Seats, and its seats count as taken.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class State {

    private final Map<String, JsonArray> tables = new TreeMap<>();
    private final Map<String, Integer> counters = new TreeMap<>();

    static State fromSeed() {
        State state = new State();
        try (Reader reader = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    state.tables.put(e.getKey(), e.getValue().getAsJsonArray());
                } else {
                    JsonArray one = new JsonArray();
                    one.add(e.getValue());
                    state.tables.put(e.getKey(), one);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
        // A seed booking names its journey as days from today, so that it stays ahead of every run.
        for (JsonObject booking : state.rows("bookings", b -> b.has("JourneyInDays"))) {
            booking.addProperty("JourneyDate", java.time.LocalDate.now()
                    .plusDays(booking.get("JourneyInDays").getAsInt()).toString());
        }
        return state;
    }

    /** The rows of a table; an empty table is made on first use. */
    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** A table that holds one object (settings): its object. */
    public JsonObject settings(String name) {
        JsonArray rows = table(name);
        if (rows.size() == 0) {
            rows.add(new JsonObject());
        }
        return rows.get(0).getAsJsonObject();
    }

    public List<JsonObject> rows(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (test.test(row.getAsJsonObject())) {
                found.add(row.getAsJsonObject());
            }
        }
        return found;
    }

    /** The first row whose field reads as the given value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonObject row : rows(table, r -> r.has(field) && !r.get(field).isJsonNull()
                && r.get(field).getAsString().equals(String.valueOf(value)))) {
            return row;
        }
        return null;
    }

    public JsonObject add(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    /** The next number of a sequence, starting after the largest one the seed gives for it (or at start). */
    public int next(String sequence, int start) {
        int value = counters.getOrDefault(sequence, start) + 1;
        counters.put(sequence, value);
        return value;
    }

    /** Text of a field of a request or row, or "" when it is missing. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static int number(JsonObject row, String field) {
        String value = text(row, field).trim();
        try {
            return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

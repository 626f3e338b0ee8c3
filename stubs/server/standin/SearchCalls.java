package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's search calls (see StandInServer): the cities buses leave from (GetSources_B2CV2) and the
 * cities the buses of one city go to (GetDestinationsBasedOnSource), from the shared cities and services tables.
 */
final class SearchCalls {

    private SearchCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.on("GetSources_B2CV2", request -> answer(state, "FromCityID", null));
        server.on("GetDestinationsBasedOnSource", request ->
                answer(state, "ToCityID", State.text(request, "SourceID")));
    }

    /**
     * The cities named in the services' field (those of the source's services only, with a source), as the list and,
     * ordered by how many services they have, as the strip of main cities.
     */
    private static Map<String, Object> answer(State state, String field, String sourceId) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject service : state.rows("services",
                s -> sourceId == null || State.text(s, "FromCityID").equals(sourceId))) {
            counts.merge(State.text(service, field), 1, Integer::sum);
        }
        List<Map<String, Object>> cities = new ArrayList<>();
        for (String id : counts.keySet()) {
            JsonObject city = state.find("cities", "CityID", id);
            if (city != null) {
                cities.add(city(city));
            }
        }
        List<Map<String, Object>> sources = new ArrayList<>(cities);
        sources.sort((a, b) -> counts.get(String.valueOf(b.get("CityID"))) - counts.get(String.valueOf(a.get("CityID"))));
        List<Map<String, Object>> strip = new ArrayList<>();
        for (Map<String, Object> city : sources) {
            Map<String, Object> main = new LinkedHashMap<>(city);
            main.put("Order", strip.size() + 1);
            strip.add(main);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", cities.isEmpty() ? 0 : 1);
        answer.put("Message", cities.isEmpty() ? "No buses run from this city." : "OK");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Cities", cities);
        data.put("Sources", strip);
        answer.put("Data", data);
        return answer;
    }

    private static Map<String, Object> city(JsonObject row) {
        Map<String, Object> city = new LinkedHashMap<>();
        city.put("CityID", State.number(row, "CityID"));
        city.put("CityName", State.text(row, "CityName"));
        return city;
    }
}

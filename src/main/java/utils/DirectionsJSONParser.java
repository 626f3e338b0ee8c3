/*
 * Turns a directions JSON answer into one flat list per route. parse walks routes, then legs, then
 * steps, takes the distance and duration texts from the first leg only, and appends every decoded
 * polyline point of every leg as a "lat"/"lng" map. Each list therefore mixes two kinds of map, so
 * a reader must skip the first two entries before reading points. Any missing field makes
 * getJSONObject or getString throw JSONException.
 */
package utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions answer: per route, a list whose first entry holds the distance text, the second the duration
 * text, and then one entry per point ("lat", "lng") of its steps' decoded polylines.
 */
public class DirectionsJSONParser {

    public String getStatus(JSONObject json) throws JSONException {
        // Throws JSONException when the answer has no status field.
        return json.getString("status");
    }

    public List<List<HashMap<String, String>>> parse(JSONObject json) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = json.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray legs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < legs.length(); j++) {
                JSONObject leg = legs.getJSONObject(j);
                // Only the first leg adds the two text entries; later legs add only points, so a
                // multi-leg route still starts with exactly two non-point maps.
                if (j == 0) {
                    path.add(entry("distance", leg.getJSONObject("distance").getString("text")));
                    path.add(entry("duration", leg.getJSONObject("duration").getString("text")));
                }
                JSONArray steps = leg.getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    String points = steps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    // Points are appended in step order, so the list traces the route from start
                    // to end.
                    for (double[] point : decodePolyline(points)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("lat", Double.toString(point[0]));
                        map.put("lng", Double.toString(point[1]));
                        path.add(map);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    private static HashMap<String, String> entry(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** Decodes an encoded polyline (five-bit chunks of zig-zag deltas, 1e-5 degrees) into latitude/longitude pairs. */
    static List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            // Each point is two values in a row, the latitude delta then the longitude delta.
            int[] delta = new int[2];
            for (int d = 0; d < 2; d++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Each character minus 63 is a chunk: the low five bits carry data, and a
                    // value of 0x20 or more means another chunk follows. A string cut off
                    // mid-value makes charAt throw.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag decoding: an odd result is negative. For "A@", 'A' gives 2, so the delta
                // is +1; '@' gives 1, so the delta is ~0 = -1.
                delta[d] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // The deltas are summed, so each point is absolute; dividing by 1E5 makes "A@" the
            // point (0.00001, -0.00001), and an empty string gives no points.
            points.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return points;
    }
}

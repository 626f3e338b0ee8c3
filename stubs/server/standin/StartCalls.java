package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in server's calls of the app's start: the version check, the splash items and crash reports. */
final class StartCalls {

    private StartCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;

        // The newest version of the app (largest LatestVersionCode), with the settings the server sends with it.
        server.on("ApplicationVersionCheck", request -> {
            if (!knownOperator(state, request)) {
                return answer(0, "Unknown operator " + State.text(request, "Operator"), null);
            }
            JsonObject latest = null;
            for (JsonElement row : state.table("versions")) {
                JsonObject version = row.getAsJsonObject();
                if (latest == null || State.number(version, "LatestVersionCode") > State.number(latest, "LatestVersionCode")) {
                    latest = version;
                }
            }
            JsonArray list = new JsonArray();
            if (latest != null) {
                list.add(latest);
            }
            JsonObject data = new JsonObject();
            data.add("VersionList", list);
            return answer(1, "Success", data);
        });

        // The splash items valid on the request's date (ValidFrom/ValidTo, yyyy-MM-dd, both optional).
        server.on("ApplicationSplashScreenList", request -> {
            if (!knownOperator(state, request)) {
                return answer(0, "Unknown operator " + State.text(request, "Operator"), null);
            }
            String date = State.text(request, "Date");
            JsonArray list = new JsonArray();
            for (JsonElement row : state.table("splashScreens")) {
                JsonObject item = row.getAsJsonObject();
                String from = State.text(item, "ValidFrom");
                String to = State.text(item, "ValidTo");
                if ((from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                    JsonObject shown = item.deepCopy();
                    shown.remove("ValidFrom");
                    shown.remove("ValidTo");
                    list.add(shown);
                }
            }
            JsonObject data = new JsonObject();
            data.add("SplashScreenList", list);
            return answer(1, "Success", data);
        });

        // A crash report is kept, numbered.
        server.on("Insert_Exception", request -> {
            if (State.text(request, "StackTrace").isEmpty()) {
                return answer(0, "Empty report", null);
            }
            JsonObject report = request.deepCopy();
            report.addProperty("ReportID", state.next("exception", 0));
            state.add("exceptions", report);
            return answer(1, "Report " + report.get("ReportID").getAsInt() + " saved", null);
        });
    }

    private static boolean knownOperator(State state, JsonObject request) {
        return State.text(state.settings("company"), "Operator").equals(State.text(request, "Operator"));
    }

    /** The usual answer: Status, Message and Data. */
    static JsonObject answer(int status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Message", message);
        answer.add("Data", data);
        return answer;
    }
}

package standin;

import com.google.gson.JsonObject;

/**
 * The stand-in server's push calls (see StandInServer): FCMNotification keeps each device's newest push token in
 * "pushTokens" (one row per DeviceID, with the user and mobile it came with).
 */
final class PushCalls {

    private PushCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;

        server.on("FCMNotification", request -> {
            if (!State.text(state.settings("company"), "Operator").equals(State.text(request, "Operator"))) {
                return StartCalls.answer(0, "Unknown operator " + State.text(request, "Operator"), null);
            }
            if (State.text(request, "FcmToken").isEmpty() || State.text(request, "DeviceID").isEmpty()) {
                return StartCalls.answer(0, "A token and a device are needed", null);
            }
            JsonObject row = state.find("pushTokens", "DeviceID", State.text(request, "DeviceID"));
            if (row == null) {
                row = state.add("pushTokens", new JsonObject());
            }
            for (String field : new String[]{"DeviceID", "FcmToken", "UserID", "Mobile"}) {
                row.add(field, request.get(field));
            }
            return StartCalls.answer(1, "Token saved", null);
        });
    }
}

/*
 * Request body for the insert call: it declares no fields of its own, so Gson serialises exactly
 * the fields of SelectPassengerRequest under the same JSON keys.
 */
package requests;

/**
 * InsertPassengersDetails: saves one co-passenger (name, age, gender "M"/"F") for the user. The same fields as
 * SelectPassengersDetails' request, filled.
 */
public class InsertPassengerRequest extends SelectPassengerRequest {

    public InsertPassengerRequest(int action, String busId, String name, String age, String gender, String mobile, int userId,
              String userToken, String sessionId, String operator, String deviceId, String fcmToken, int apiVersion,
              String appKey) {
        // Arguments pass through in the parent's order.
        super(action, busId, name, age, gender, mobile, userId, userToken, sessionId, operator, deviceId, fcmToken,
                apiVersion, appKey);
    }
}

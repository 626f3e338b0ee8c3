package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session: who is logged in, the device and app details, the server's settings and the trip
 * being booked. One member per stored value; built in field initialisers, so the constructor only keeps the context.
 */
public class SessionManager {

    private static final String PREFS = "humsafar_session";

    private final Context context;

    public SessionManager(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String text(String key) {
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private int number(String key) {
        return prefs().getInt(key, 0);
    }

    private void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private boolean flag(String key) {
        return prefs().getBoolean(key, false);
    }

    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}

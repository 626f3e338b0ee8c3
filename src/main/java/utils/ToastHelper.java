/*
 * Shows a message as a short-duration Android toast through one static call; the class has no
 * instances.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

/** A short message at the bottom of the screen. */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

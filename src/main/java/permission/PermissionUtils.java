/*
 * Static pass-throughs to ContextCompat; the private constructor keeps the class from being
 * instantiated.
 */
package permission;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Permission and resource look-ups that work on every API level. */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** A colour resource's value. */
    public static int getColor(Context context, int colorRes) {
        // Resolves the colour with the context's theme.
        return ContextCompat.getColor(context, colorRes);
    }

    /** 0 when the permission is granted. */
    public static int checkSelfPermission(Context context, String permission) {
        // Otherwise the result is PackageManager.PERMISSION_DENIED. Compare the result with
        // PERMISSION_GRANTED rather than with a literal.
        return ContextCompat.checkSelfPermission(context, permission);
    }
}

/*
 * Wraps overridePendingTransition so that screens share two animation pairs; each must be called
 * right after startActivity or finish so that it applies to that screen change.
 */
package utils;

import android.app.Activity;

/** The screen-change animations: one for going forward to a new screen, one for going back from one. */
public final class ActivityTransitions {

    private ActivityTransitions() {
    }

    /** A new screen opens: it slides in from the right. */
    public static void animateForward(Activity activity) {
        // The incoming screen uses the platform's slide_in_left animation while the outgoing one
        // fades.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /** A screen closes or goes back: it fades out over the one below. */
    public static void animateExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}

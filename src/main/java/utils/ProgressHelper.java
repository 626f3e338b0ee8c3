/*
 * A caller calls show() before a request and dismiss() when it ends.
 */
package utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The "please wait" dialog shown while a call runs. Built in field initialisers, before the screen has a window,
 * so the dialog itself is made on the first show().
 */
public class ProgressHelper {

    private final Activity activity;
    private ProgressDialog dialog;

    public ProgressHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            // Non-cancelable, so only dismiss() closes it.
            dialog.setCancelable(false);
        }
        // A second show() reuses the dialog and only replaces its message.
        dialog.setMessage(message);
        // Skips showing on a finishing screen.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing if show() never ran or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

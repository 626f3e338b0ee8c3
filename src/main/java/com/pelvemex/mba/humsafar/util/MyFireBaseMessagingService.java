/*
 * Turns each incoming data message into a system notification and a stored notification row, and
 * broadcasts an action for in-app listeners. onMessageReceived reads six optional string fields
 * from the data map, with an empty string as the default for each. It then sends the broadcast and
 * picks the big-picture or the simple style, depending on whether big_icon is set. Finally it
 * saves the fields through a DatabaseHelper that it opens and closes around that single save.
 * Tapping either kind of notification opens BaseActivity.
 */
package com.pelvemex.mba.humsafar.util;

import android.content.Context;
import android.content.Intent;

import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import storage.DatabaseHelper;

/** Firebase's one push service: shows and stores messages; new tokens are saved and uploaded by the base class. */
public class MyFireBaseMessagingService extends MyFireBaseInstanceIDService {
    /**
     * A new helper replaces this one for every notification, so no state carries over from one
     * message to the next.
     */
    private NotificationHelper notifier;

    private void showSimpleNotification(Context context, String icon, String title, String timestamp, Intent intent, String largeIcon, String smallIcon, String expiry, String id) {
        notifier = new NotificationHelper(context);
        // Makes the tapped notification start a new task and clear any existing one, so
        // BaseActivity opens on a fresh stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifier.notifySimple(icon, title, timestamp, intent, largeIcon, smallIcon, expiry);
    }

    private void showBigPictureNotification(Context context, String icon, String title, String timestamp, Intent intent, String bigPicture, String premium, String largeIcon, String smallIcon) {
        notifier = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifier.notifyBigPicture(icon, title, timestamp, intent, bigPicture, premium, largeIcon, smallIcon);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages whose data map is empty are skipped here.
        if (remoteMessage.getData().size() > 0) {
            try {
                // The data map is wrapped in a JSONObject so each field can be read with has and
                // getString.
                JSONObject json = new JSONObject(remoteMessage.getData());
                String smallIcon, bigIcon, icon, title, timestamp, expiry;
                // Every field follows the same rule: a present, non-empty value is kept, and
                // anything else becomes an empty string, so no later variable is null. For
                // example, a message with title "Sale" and no big_icon gives title "Sale" and
                // bigIcon "".
                if (json.has("big_icon") && (json.getString("big_icon") != null) && (json.getString("big_icon").length() > 0)) {
                    bigIcon = json.getString("big_icon");
                } else {
                    bigIcon = "";
                }
                if (json.has("expiry") && (json.getString("expiry") != null) && (json.getString("expiry").length() > 0)) {
                    expiry = json.getString("expiry");
                } else {
                    expiry = "";
                }
                if (json.has("icon") && (json.getString("icon") != null) && (json.getString("icon").length() > 0)) {
                    smallIcon = json.getString("icon");
                } else {
                    smallIcon = "";
                }
                // The name field goes into the variable icon, while the icon field went into
                // smallIcon above.
                if (json.has("name") && (json.getString("name") != null) && (json.getString("name").length() > 0)) {
                    icon = json.getString("name");
                } else {
                    icon = "";
                }
                if (json.has("title") && (json.getString("title") != null) && (json.getString("title").length() > 0)) {
                    title = json.getString("title");
                } else {
                    title = "";
                }
                if (json.has("timestamp") && (json.getString("timestamp") != null) && (json.getString("timestamp").length() > 0)) {
                    timestamp = json.getString("timestamp");
                } else {
                    timestamp = "";
                }

                Intent resultIntent = new Intent(getApplicationContext(), BaseActivity.class);
                Intent intent = new Intent();
                // The broadcast carries no extras and is sent before the notification is shown, so
                // it goes out even if a later step throws.
                intent.setAction("com.hello.action");
                sendBroadcast(intent);
                DatabaseHelper db;
                // A non-empty big_icon selects the big-picture style with that image; otherwise
                // the simple style is used.
                if (bigIcon != null && !bigIcon.equals("")) {

                    if (!bigIcon.equals("")) {
                        showBigPictureNotification(getApplicationContext(), title, icon, timestamp, resultIntent, bigIcon, "", smallIcon, "");
                        // Each save opens its own helper and closes it right after, so no database
                        // connection is kept between messages.
                        db = new DatabaseHelper(getApplicationContext());
                        db.open();
                        db.saveNotification(title, icon, bigIcon, timestamp, expiry);
                        db.close();
                    } else {
                        showBigPictureNotification(getApplicationContext(), title, icon, timestamp, resultIntent, smallIcon, "", smallIcon, "");
                        db = new DatabaseHelper(getApplicationContext());
                        db.open();
                        db.saveNotification(title, icon, bigIcon, timestamp, expiry);
                        db.close();
                    }
                } else {

                    // The simple path stores an empty big-icon value in the saved row.
                    showSimpleNotification(getApplicationContext(), title, icon, timestamp, resultIntent, "", smallIcon, "", "");
                    db = new DatabaseHelper(getApplicationContext());
                    db.open();
                    db.saveNotification(title, icon, "", timestamp, expiry);
                    db.close();
                }
            } catch (Exception e) {
            }
        }
    }
}

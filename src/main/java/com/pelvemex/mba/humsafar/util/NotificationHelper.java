/*
 * Builds and posts one system notification per message. Both public methods fetch any pictures
 * first, share the common setup in builder(), and end in post(). Each fetch can block for up to 10
 * seconds to connect and 10 more to read, so calls must stay off the main thread, where Android
 * refuses network access. Every post takes its notification id and its tap request code from the
 * clock, so messages stack instead of replacing one another.
 */
package com.pelvemex.mba.humsafar.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelvemex.mba.humsafar.R;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * Posts the push messages (MyFireBaseMessagingService) as system notifications on the app's channel; a tap starts
 * the given intent. Pictures and icons arrive as web addresses and are fetched on the caller's thread (Firebase
 * hands messages over on a worker thread); one that cannot be fetched is left out.
 */
public class NotificationHelper {

    /**
     * Used for strings, colors, intents and the notification service for the helper's whole
     * lifetime.
     */
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /** A title and message; the icon is the first of largeIcon and smallIcon that can be fetched. */
    public void notifySimple(String title, String message, String timestamp, Intent intent, String largeIcon,
                             String smallIcon, String expiry) {
        // smallIcon is fetched only when largeIcon fails, so this makes at most two downloads.
        Bitmap icon = fetch(largeIcon);
        NotificationCompat.Builder builder = builder(title, message, timestamp, intent)
                .setLargeIcon(icon != null ? icon : fetch(smallIcon))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        post(builder);
    }

    /** A title and message with the picture at bigPicture shown large (as a simple one when it cannot be fetched). */
    public void notifyBigPicture(String title, String message, String timestamp, Intent intent, String bigPicture,
                                 String premium, String largeIcon, String smallIcon) {
        // Up to three blocking downloads run in order: the picture, the large icon, then the small
        // icon if the large one failed.
        Bitmap picture = fetch(bigPicture);
        Bitmap icon = fetch(largeIcon);
        NotificationCompat.Builder builder = builder(title, message, timestamp, intent)
                .setLargeIcon(icon != null ? icon : fetch(smallIcon));
        // Without a picture, no style is set and the notification shows only its title and text.
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        }
        post(builder);
    }

    /** The parts both kinds share; the message's timestamp, as the server wrote it, is shown beside the app's name. */
    private NotificationCompat.Builder builder(String title, String message, String timestamp, Intent intent) {
        // A distinct request code per call keeps each notification's PendingIntent separate; with
        // one shared code, FLAG_UPDATE_CURRENT would put the newest intent's extras into earlier
        // notifications. The int cast keeps the low 32 bits of the milliseconds, which still
        // differ between calls.
        PendingIntent tap = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // A null or empty timestamp leaves the subtext out.
        if (timestamp != null && !timestamp.isEmpty()) {
            builder.setSubText(timestamp);
        }
        return builder;
    }

    private void post(NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating a channel that already exists does not
        // change its importance, so this runs before every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(context.getString(R.string.notification_channel_id),
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // A clock-based id, so each message posts a new notification instead of updating an
        // earlier one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /** The picture at a web address, or null for "" or one that cannot be fetched. */
    private static Bitmap fetch(String address) {
        if (address == null || address.isEmpty()) {
            return null;
        }
        try {
            URLConnection connection = new java.net.URL(address).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null for data that is not an image, the same result as a
                // failed fetch.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Exercises the app's push handling end to end under Robolectric, by feeding messages through
 * Firebase's own FcmBroadcastProcessor into whatever service the manifest declares for
 * MESSAGING_EVENT. viaFirebase does the binding and waits for delivery, and deliver builds the
 * RECEIVE intent from key/value pairs. posted and storedNotifications then read the outcome back
 * from the NotificationManager shadow and from the notifications table. The token test polls the
 * test server's shared state under its lock, because the upload finishes asynchronously. The
 * referrer test idles the main looper after each broadcast so the receiver has run before the
 * preferences are read.
 */
package com.pelvemex.mba.humsafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.database.Cursor;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.gson.JsonObject;
import com.pelvemex.mba.humsafar.activity.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import storage.DatabaseHelper;
import storage.SessionManager;

/** Push messages (shown, stored, broadcast), the push token's upload and the install referrer. */
public class PushTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Hands the intent to Firebase's own routing, which binds to the push service that the manifest resolves for
     * MESSAGING_EVENT (Robolectric connects the bind to that service, as the system does), and waits until it is done.
     */
    private void viaFirebase(Intent intent) throws Exception {
        // The service is found by action rather than by class name, so the test follows whatever
        // class the manifest registers for push events.
        ServiceInfo resolved = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo;
        // The service must be created before onBind, so that the binder handed to the shadow
        // belongs to a live service.
        Service service = Robolectric.buildService(Class.forName(resolved.name).asSubclass(Service.class)).create().get();
        // Without this registration, Robolectric would not connect the processor's bindService
        // call to any service, and the message would never arrive.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, resolved.name), service.onBind(new Intent("com.google.firebase.MESSAGING_EVENT")));
        FcmBroadcastProcessor.reset(); // its bind is kept across tests; each test's app binds afresh
        Task<Integer> delivered = new FcmBroadcastProcessor(app).process(intent);
        // process returns at once; without this poll, the assertions would run before the service
        // had stored, shown or broadcast anything.
        waitUntil(delivered::isComplete);
    }

    /** A data message as Firebase delivers it. */
    private void deliver(String... data) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Arguments alternate key then value, so an odd count throws on data[i + 1]. An empty call
        // yields an intent with no extras, which is the dropped-message case.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        viaFirebase(intent);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The stored notifications as "title|message|big_icon|timestamp|expiry" rows. */
    private String storedNotifications() {
        StringBuilder rows = new StringBuilder();
        // A fresh DatabaseHelper opens the same database the service wrote to, and
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT title, message, big_icon, timestamp, expiry FROM notifications", null)) {
            while (c.moveToNext()) {
                // A NULL column would append the text "null", so the expected rows with "||" show
                // that missing fields are stored as empty strings.
                rows.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2))
                        .append('|').append(c.getString(3)).append('|').append(c.getString(4)).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void pushMessageIsShownStoredAndBroadcast() throws Exception {
        // The message body travels under the "name" key; no big_icon is sent, so the row's third
        // field comes out empty.
        deliver("title", "Monsoon offer", "name", "20% off to Goa", "timestamp", "2024-07-01 10:00", "expiry", "2024-07-31");

        assertEquals("Monsoon offer|20% off to Goa||2024-07-01 10:00|2024-07-31\n", storedNotifications());
        Notification shown = posted().get(0);
        assertEquals("Monsoon offer", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("20% off to Goa", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent wrapped by the tap's PendingIntent, so the test can
        // check its target activity and flags.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(BaseActivity.class.getName(), tap.getComponent().getClassName());
        // The flag is tested by bit mask because other flags may be set alongside
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("com.hello.action", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void bigIconShowsThePictureAndIsStored() throws Exception {
        // A real 40 by 20 PNG is written so that loading the picture from the file URI succeeds,
        // which the big-picture style depends on.
        File picture = File.createTempFile("offer", ".png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        String address = picture.toURI().toString();

        deliver("title", "Diwali", "name", "Lights", "big_icon", address);

        // Only title, name and big_icon were sent, so timestamp and expiry are stored empty and
        // the row ends in "||".
        assertEquals("Diwali|Lights|" + address + "||\n", storedNotifications());
        Notification shown = posted().get(0);
        // EXTRA_TEMPLATE holds the style's class name, which is how the expanded picture layout is
        // confirmed.
        assertEquals(Notification.BigPictureStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void messageWithoutDataIsDropped() throws Exception {
        // With no extras at all, nothing may be stored, posted or broadcast.
        deliver();

        assertEquals("", storedNotifications());
        assertTrue(posted().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void newTokenIsSavedAndUploadedForTheDevice() throws Exception {
        // Device ID and user ID must be saved before the token arrives, because the uploaded row
        // is found by DeviceID and is expected to carry UserID 1.
        SessionManager session = new SessionManager(app);
        session.saveDeviceInfo("device-7", "1.0", "Pixel", 1);
        session.setUserId(1);
        session.setMobile("9876543210");

        viaFirebase(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-A"));

        assertEquals("token-A", session.getDeviceToken());
        JsonObject[] row = new JsonObject[1];
        // The upload is asynchronous, so the row is polled for under server.state's lock. The
        // one-element array lets the lambda hand back the row it found.
        waitUntil(() -> {
            synchronized (server.state) {
                return (row[0] = server.state.find("pushTokens", "DeviceID", "device-7")) != null;
            }
        });
        assertEquals("token-A", row[0].get("FcmToken").getAsString());
        assertEquals(1, row[0].get("UserID").getAsInt());
    }

    @Test
    public void referrerIsSavedAsPendingUnlessItIsACampaign() {
        // Reads the app's session preferences file directly, to check what the install-referrer
        // receiver saved.
        SharedPreferences prefs = app.getSharedPreferences("humsafar_session", Context.MODE_PRIVATE);

        // A referrer made of utm_ parameters is treated as a campaign and must leave no "referrer"
        // key behind.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=google-play&utm_medium=organic"));
        // sendBroadcast only queues delivery, and idling the main looper runs the receiver before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("referrer"));

        // A plain code is saved as the referrer and flagged as a pending referral.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "ASHA50"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("ASHA50", prefs.getString("referrer", ""));
        assertTrue(prefs.getBoolean("referral_pending", false));
    }
}

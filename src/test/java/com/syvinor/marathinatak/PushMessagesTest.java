/*
 * Checks the GCM push path. A broadcast sent as the push service would starts GCMIntentService,
 * which posts a notification that opens SplachActivity. A display broadcast through
 * GcmMessageBroadcaster makes NotificationMonitor post one of its own. deliver runs the service by
 * hand and waits for it to stop itself. notifications reads every notification posted so far from
 * the shadow NotificationManager.
 */
package com.syvinor.marathinatak;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.syvinor.marathinatak.activities.SplachActivity;
import com.syvinor.marathinatak.pushnotification.GCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.GcmMessageBroadcaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a GCM intent as the push service would; returns the notifications posted by the service alone. */
    private List<Notification> deliver(Intent intent) throws Exception {
        // The category and package are both the app's own package, so the GCM receiver matches the
        // broadcast.
        app.sendBroadcast(intent.addCategory(app.getPackageName()).setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The receiver's job is to start GCMIntentService, which is then created and run by the
        // test.
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().get();
        service.onStartCommand(started, 0, 1); // called directly: the controller's step would run the main looper too
        // Polls for up to about 5 s of real time until the service has stopped itself.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(10);
        Thread.sleep(5); // notification ids are the time in ms
        return notifications();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void assertShows(String text, Notification n) {
        assertEquals(text, n.tickerText.toString());
        assertEquals(SplachActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushMessagePostsNotificationOpeningSplash() throws Exception {
        List<Notification> own = deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("body", "New drama"));
        // Before the looper runs again, only the service's own notification exists.
        assertEquals(1, own.size());
        assertShows("New drama", own.get(0));
        shadowOf(getMainLooper()).idle(); // the display broadcast reaches NotificationMonitor
        // Once idle, the monitor's notification joins, making two, with the monitor's at index 1.
        assertEquals(2, notifications().size());
        assertShows("New drama", notifications().get(1));
    }

    @Test
    public void displayBroadcastMakesNotificationMonitorPostOne() {
        GcmMessageBroadcaster.sendDisplayMessage(app, "Hello");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, notifications().size());
        assertShows("Hello", notifications().get(0));
    }

    @Test
    public void deletedMessagesPostTheCount() throws Exception {
        List<Notification> own = deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        // total_deleted "3" is formatted into the gcm_deleted string as the number 3.
        assertShows(app.getString(R.string.gcm_deleted, 3), own.get(0));
    }

    @Test
    public void registrationStoresIdAndIsShown() throws Exception {
        GCMRegistrar.checkManifest(app);
        // checkManifest runs before the id is read; before registration the stored id is empty.
        assertEquals("", GCMRegistrar.getRegistrationId(app));
        // Registration posts nothing from the service itself but stores the id.
        assertEquals(0, deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1")).size());
        assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
        shadowOf(getMainLooper()).idle();
        // The registered notice comes from the display broadcast after the idle.
        assertShows(app.getString(R.string.gcm_registered), notifications().get(0));
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        // With billing unbindable, the splash runs its whole lifecycle, and the stored
        // registration id is still there afterwards.
        Robolectric.buildActivity(SplachActivity.class).setup().pause().stop().destroy(); // the start screen comes and goes
        assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
    }
}

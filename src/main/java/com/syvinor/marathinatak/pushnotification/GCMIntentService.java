/*
 * Handles callbacks from the GCM client library for this app: registration, unregistration,
 * incoming messages, deleted messages and errors. Each callback logs and passes a user-facing text
 * to GcmMessageBroadcaster.sendDisplayMessage. Incoming-message and deleted-message callbacks also
 * post a system notification through showNotification, which opens SplachActivity when tapped.
 * onRegistered and onMessage refresh the static appContext field.
 */
package com.syvinor.marathinatak.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.activities.SplachActivity;

import java.util.Date;

import unnamed.AppUtils;
import unnamed.GcmMessageBroadcaster;
import unnamed.ServerRegistrar;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";
    private static Context appContext;
    /**
     * The key under which NotificationMonitor reads the message text from its broadcast extras.
     */
    public static String EXTRA_NOTIFICATION_MESSAGE = "com.brabelor.bhajannurseryrhymesvideos.NOTIFICATION_MESSAGE";

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    ServerRegistrar serverRegistrar;
    AppUtils preferenceStore;

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        appContext = context;
        preferenceStore = new AppUtils(context);
        Log.i(TAG, "Device registered: regId = " + registrationId);

        GcmMessageBroadcaster.sendDisplayMessage(context,
                getString(R.string.gcm_registered));
    }

    /**
     * Method called on device un registred
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        GcmMessageBroadcaster.sendDisplayMessage(context, getString(R.string.gcm_unregistered));
        // This check only adds a log line; the unregister callback does the same work either way.
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }


    /**
     * Method called on Receiving a new message from server
     **/
    @Override
    protected void onMessage(Context context, Intent intent) {
        appContext = context;
        Log.i(TAG, "Received message" + intent.getExtras());
        // The text comes from the "body" extra. An intent with no extras throws here, and a
        // missing key yields a null message.
        String message = intent.getExtras().getString("body");
        GcmMessageBroadcaster.sendDisplayMessage(context, message);
        showNotification(context, message);

    }

    /**
     * Method called on receiving a deleted message
     **/
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // The count of deleted messages is formatted into the gcm_deleted string resource.
        String message = getString(R.string.gcm_deleted, total);
        GcmMessageBroadcaster.sendDisplayMessage(context, message);
        showNotification(context, message);
    }

    /**
     * Method called on Error
     **/
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        GcmMessageBroadcaster.sendDisplayMessage(context, getString(R.string.gcm_error, errorId));
    }

    /**
     * Method called on a recoverable error
     **/
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        Log.v(TAG, errorId);
        GcmMessageBroadcaster.sendDisplayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
        // The base class's answer is returned unchanged, so the library keeps its own retry
        // decision.
        return super.onRecoverableError(context, errorId);
    }

    public static void showNotification(Context context, String message) {
        // The cast keeps the low 32 bits of the millisecond clock, so 4294967396 ms gives id 100.
        // Notifications posted in different milliseconds get distinct ids and stack instead of
        // replacing one another.
        int notificationId = (int) new Date().getTime();
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The status bar shows music_note as the icon, while the custom layout below shows the
        // launcher icon.
        Notification notification = new Notification(
                R.drawable.music_note, message, when);
        String title = context.getString(R.string.app_name);

        Intent notificationIntent = new Intent(context,
                SplachActivity.class);
        // If SplachActivity is already in the task, the activities above it are cleared and the
        // existing instance receives the intent instead of a new one being created.
        notificationIntent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Using the notification id as the request code gives each notification its own
        // PendingIntent.
        PendingIntent intent = PendingIntent.getActivity(context,
                notificationId, notificationIntent, 0);

        RemoteViews view = new RemoteViews(context.getApplicationContext()
                .getPackageName(), R.layout.custom_notification);
        view.setImageViewResource(R.id.notification_image,
                R.mipmap.ic_launcher);
        view.setTextViewText(R.id.notification_text, message);
        notification.contentView = view;

        notification.contentIntent = intent;
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

    }
}

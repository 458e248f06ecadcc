package unnamed;

import android.content.Context;
import android.content.Intent;

import com.syvinor.marathinatak.pushnotification.GCMIntentService;

/** Sends a push message to NotificationMonitor (display broadcast), which shows it as a notification. */
public class GcmMessageBroadcaster {
    public static final String DISPLAY_MESSAGE_ACTION = "com.syvinor.marathinatak.DISPLAY_MESSAGE";

    public static void sendDisplayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION).setPackage(context.getPackageName());
        intent.putExtra(GCMIntentService.EXTRA_NOTIFICATION_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}

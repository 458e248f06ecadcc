/*
 * Stand-in for the GCM client library's GCMRegistrar (not served). There is no push server here: register()
 * reaches none, so the registration id stays empty until a registration intent is delivered to the app's
 * GCMBaseIntentService, which stores it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Any device will do: the stand-in needs no push service on it. */
    public static void checkDevice(Context context) {
    }

    /** The app must have receivers for the push and registration intents. */
    public static void checkManifest(Context context) {
        for (String action : new String[]{ACTION_RECEIVE, ACTION_REGISTRATION}) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new IllegalStateException("No receiver for " + action + " in the manifest");
            }
        }
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(REG_ID, "");
    }

    /** Would ask the push service for an id; there is none here, so no registration intent follows. */
    public static void register(Context context, String... senderIds) {
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(REG_ID, regId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}

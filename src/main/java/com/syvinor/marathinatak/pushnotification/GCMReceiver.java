/*
 * Returns GCMIntentService's fully qualified class name from getGCMIntentServiceClassName. The GCM
 * library uses that name to start the service that handles the intents this receiver gets.
 */
package com.syvinor.marathinatak.pushnotification;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * BroadcastReceiver that hands GCM messages to GCMIntentService.
 */
public class GCMReceiver extends GCMBroadcastReceiver {
    private static final String TAG = "GCMBroadcastReceiver";

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }
}

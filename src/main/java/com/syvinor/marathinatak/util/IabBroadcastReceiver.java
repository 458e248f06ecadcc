/*
 * Forwards every broadcast this receiver gets to one listener fixed at construction, without
 * reading the intent, so which broadcasts arrive depends only on the filter it is registered with.
 */
package com.syvinor.marathinatak.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that notifies its listener whenever a purchases-updated broadcast arrives.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /** Name of the action broadcast when purchases were updated. */
    public static final String ACTION_PURCHASES_UPDATED =
            "com.android.vending.billing.PURCHASES_UPDATED";

    private final PurchaseUpdateListener listener;

    /**
     * Listener called when a purchases-updated broadcast is received.
     */
    public interface PurchaseUpdateListener {
        public void onPurchasesUpdated();
    }

    public IabBroadcastReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener turns each broadcast into a no-op instead of a NullPointerException, and
        // the context and intent are never read.
        if(listener != null) listener.onPurchasesUpdated();
    }
}

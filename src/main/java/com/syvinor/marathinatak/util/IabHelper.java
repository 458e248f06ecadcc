/*
 * Runs one in-app purchase at a time against the Play Store billing service. startSetup binds the
 * service and reports whether in-app billing version 3 is supported. launchPurchaseFlow uses the
 * service bound there to start the buy screen, and records the request code and the listener. The
 * hosting activity must pass its onActivityResult data to handleActivityResult, which clears that
 * state and reports the purchase; dispose unbinds.
 */
package com.syvinor.marathinatak.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import unnamed.IabResult;
import unnamed.ItemRegistry;
import unnamed.NamedEntry;

/**
 * In-app billing (API 3) over the Play Store's billing service: binds the service, launches its buy
 * screen for one product and turns the screen's answer into an IabResult and a NamedEntry.
 */
public class IabHelper {
    /**
     * This equals the service's billing-unavailable code, so IabResult can name it; the negative
     * codes below are this helper's own and show as "Unknown" there.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Context context;
    private IInAppBillingService billingService;
    private ServiceConnection billingConnection;
    /**
     * True only between a started buy screen and its matching result; a second launch in that
     * window throws.
     */
    private boolean purchaseInProgress;
    private int purchaseRequestCode;
    private OnPurchaseFinishedListener purchaseListener;

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, NamedEntry purchase);
    }

    public interface OnInventoryQueriedListener {
        void onInventoryQueried(IabResult result, ItemRegistry inventory);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** The licence key is kept by the caller; the billing service confirms purchases. */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    /** Binds the billing service; the listener hears once it has connected (or binding failed). */
    public void startSetup(final OnSetupFinishedListener listener) {
        // The connection is kept so dispose can unbind it.
        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is wrapped each time the service connects; onServiceDisconnected sets
                // it to null until the next connect.
                billingService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // A response of 0 means supported; any other code is passed through in the
                    // result.
                    int response = billingService.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response,
                            response == 0 ? "Setup successful." : "Billing v3 is not supported."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException during setup."));
                }
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When binding fails, the listener hears at once, inside this call, and the connection is
        // dropped so dispose skips unbinding.
        if (!context.bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE)) {
            billingConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Asks the service for the buy screen of the product and starts it; failures go to the listener. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        if (purchaseInProgress) throw new IabAsyncInProgressException("A purchase is already in progress.");
        try {
            // The developer payload is empty. A non-zero RESPONSE_CODE is reported at once without
            // setting any purchase state, so no later result is expected.
            Bundle buyIntentBundle = billingService.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Set before the screen starts so handleActivityResult can match the answer by its
            // request code.
            purchaseInProgress = true;
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Reset because the screen never opened.
            purchaseInProgress = false;
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /** Hands the buy screen's answer to the purchase listener; false when the result is not its. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller handle results that do not belong to this flow.
        if (!purchaseInProgress || requestCode != purchaseRequestCode) return false;
        // Cleared before the listener is called, so the listener may start another purchase.
        purchaseInProgress = false;
        // With no data the code becomes IABHELPER_BAD_RESPONSE; a missing extra counts as 0.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
        // A result other than RESULT_OK is reported as user cancelled, whatever the code. With
        // RESULT_OK and code 7 the message reads "Problem purchasing item. (response: 7:Item
        // Already Owned)". RESULT_OK with null data lands in that branch through the bad-response
        // code, so null data is never read.
        if (resultCode != Activity.RESULT_OK) {
            purchaseListener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (response != 0) {
            purchaseListener.onPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else {
            try {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                // Missing purchase data takes the same bad-response path as unreadable data.
                if (purchaseData == null) throw new JSONException("No purchase data");
                purchaseListener.onPurchaseFinished(new IabResult(0, "Success"), new NamedEntry(purchaseData));
            } catch (JSONException e) {
                purchaseListener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /** Unbinds the billing service. */
    public void dispose() throws IabAsyncInProgressException {
        // Unbinds only if bound; a repeat call finds the connection null and unbinds nothing.
        if (billingConnection != null) context.unbindService(billingConnection);
        billingConnection = null;
        billingService = null;
        purchaseListener = null;
    }
}

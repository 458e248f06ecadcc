/*
 * Stand-in for the Play Store's billing service (bound with the action
 * "com.android.vending.billing.InAppBillingService.BIND") and its buy screen. It answers as for an
 * account that has bought nothing: getPurchases lists only `owned` (empty), and the buy screen
 * completes no purchase. Only test code sets `paid`; main code never writes `paid` or `owned`.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BillingService extends Service {
    /** Whether the account can pay; set by tests only. */
    public static boolean paid;
    /** Products the account owns; the buy screen adds one only when paid. */
    public static final Set<String> owned = new HashSet<>();

    static String purchaseData(String packageName, String sku) {
        return "{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseState\":0}";
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 0);
            if (!owned.contains(sku)) {
                Intent buy = new Intent(BillingService.this, BuyScreen.class)
                        .putExtra("ITEM_ID", sku).putExtra("PACKAGE", packageName);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0, buy,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            ArrayList<String> items = new ArrayList<>(owned), data = new ArrayList<>(), signatures = new ArrayList<>();
            for (String sku : items) {
                data.add(purchaseData(packageName, sku));
                signatures.add("");
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The store's buy screen: pays and records the product only when the account can pay. */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String sku = getIntent().getStringExtra("ITEM_ID");
            Intent result = new Intent();
            if (paid) {
                owned.add(sku);
                setResult(RESULT_OK, result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "")
                        .putExtra("INAPP_PURCHASE_DATA", purchaseData(getIntent().getStringExtra("PACKAGE"), sku)));
            } else {
                setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1));
            }
            finish();
        }
    }
}

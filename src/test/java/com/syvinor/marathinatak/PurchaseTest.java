/*
 * Exercises the ads-free purchase, from the side menu through PurchaseMainActivity, against
 * BillingService bound for the billing intent, and the restore of an owned product at start. setUp
 * resets BillingService's static paid flag and owned set, routes the bind intent to that service
 * and starts ContentServer, which stop shuts. Results are checked two ways. recorded asks AppUtils
 * whether the ads-free purchase is stored. adsFreeIndex returns -1 once the menu no longer lists
 * the ads-free entry.
 */
package com.syvinor.marathinatak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.android.vending.billing.BillingService;
import com.syvinor.marathinatak.activities.HomeAct;
import com.syvinor.marathinatak.activities.MainActivity;
import com.syvinor.marathinatak.activities.SplachActivity;
import com.syvinor.marathinatak.payment.PurchaseMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import contentserver.ContentServer;
import unnamed.AppConstants;
import unnamed.AppUtils;

/** Job 12: the ads-free purchase over the billing stand-in, and its restore at start. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Matches the action and package the app binds with, so Robolectric can hand back
     * BillingService's binder for it.
     */
    Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    ContentServer server;

    @Before public void setUp() throws Exception {
        // Both fields are static and would carry over between tests, so each test starts unpaid
        // and owning nothing.
        BillingService.paid = false;
        BillingService.owned.clear();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BillingService.class),
                Robolectric.setupService(BillingService.class).onBind(bind));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PRIVACY_POLICY", true).commit();
        server = ContentServer.start(new File("stubs/contentserver/files"));
    }

    @After public void stop() { server.stop(); }

    /**
     * A new AppUtils on each call reads the current stored state.
     */
    boolean recorded() { return new AppUtils(app).isAdFreePurchased(app); }

    /** Starts the app as a user does and returns the main screen's side menu. */
    ListView startMenu() throws Exception {
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        // Waits through StartUpTest.await until the splash has started MainActivity.
        Intent main = StartUpTest.await(() -> shadowOf(splash).getNextStartedActivity());
        return (ListView) Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(R.id.lv_side_menu);
    }

    int adsFreeIndex(ListView menu) {
        for (int i = 0; i < menu.getCount(); i++) {
            if (app.getString(R.string.menu_ads_free).equals(menu.getItemAtPosition(i))) return i;
        }
        // -1 means the menu has no ads-free row.
        return -1;
    }

    /** Taps Ads Free and starts the purchase screen it opens; the billing setup answers on the looper. */
    PurchaseMainActivity tapAdsFree() throws Exception {
        ListView menu = startMenu();
        int i = adsFreeIndex(menu);
        menu.performItemClick(menu.getChildAt(i), i, i);
        // The started intent is read from the application's shadow, not from the activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchaseMainActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    PurchaseMainActivity open(Intent intent) {
        PurchaseMainActivity activity = Robolectric.buildActivity(PurchaseMainActivity.class, intent).setup().get();
        // Idling lets the billing setup answer, which arrives on the main looper, before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the store's buy screen the purchase flow started and hands its answer back. */
    void payInStore(PurchaseMainActivity activity) {
        Intent buy = shadowOf(app).getNextStartedActivity();
        // Only create runs, and the test then reads the result code and intent that BuyScreen set.
        ShadowActivity store = shadowOf(Robolectric.buildActivity(BillingService.BuyScreen.class, buy).create().get());
        // Hands the store's result back under the request code of the activity's last
        // intent-sender request, as the system would.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                store.getResultCode(), store.getResultIntent());
    }

    @Test public void adsFreeOpensPurchaseAndUnpaidStandInRecordsNothing() throws Exception {
        PurchaseMainActivity activity = tapAdsFree();
        payInStore(activity);
        // With paid false, the purchase screen still closes, but nothing is stored and the menu
        // keeps its ads-free entry.
        assertTrue(activity.isFinishing());
        assertFalse(recorded());
        assertTrue(adsFreeIndex(startMenu()) >= 0);
    }

    @Test public void paidPurchaseIsRecordedAndMenuDropsAdsFree() throws Exception {
        BillingService.paid = true;
        PurchaseMainActivity activity = tapAdsFree();
        payInStore(activity);
        assertTrue(activity.isFinishing());
        assertTrue(recorded());
        // After a paid purchase, a new start leaves the menu with no ads-free row.
        assertEquals(-1, adsFreeIndex(startMenu()));
    }

    @Test public void alreadyOwnedIsRecordedThroughRestoreDialog() throws Exception {
        BillingService.paid = true;
        BillingService.owned.add(AppConstants.adFreeProductId);
        // With the product already owned, opening the purchase screen shows a restore dialog
        // before anything is stored.
        open(new Intent(app, PurchaseMainActivity.class).putExtra("PurchaseID", AppConstants.adFreeProductId));
        AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(recorded());
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive on the restore dialog leads to a second dialog, and its neutral button
        // completes the restore.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorded());
    }

    @Test public void ownedProductIsRestoredAtStartByBothStartScreens() throws Exception {
        BillingService.owned.add(AppConstants.adFreeProductId);
        // Starting through the splash finds the owned product, stores it and hides the menu entry,
        // even with paid false.
        assertEquals(-1, adsFreeIndex(startMenu()));
        assertTrue(recorded());
        // Clearing PurchasePrefs wipes the stored state, so the second recorded check comes only
        // from HomeAct's own restore.
        app.getSharedPreferences("PurchasePrefs", 0).edit().clear().commit();
        Robolectric.buildActivity(HomeAct.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorded());
    }

    @Test public void setupFailureShowsPlayStoreMessage() {
        // Binding fails, so billing setup fails and the screen shows its Play Store message
        // instead of buying.
        shadowOf(app).declareActionUnbindable(bind.getAction());
        open(new Intent(app, PurchaseMainActivity.class).putExtra("PurchaseID", AppConstants.adFreeProductId));
        assertEquals("Unable to purchase, please check your Google Play Store settings.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(recorded());
    }
}

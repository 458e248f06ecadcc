/*
 * Buys one product whose id arrives in the launching intent under "PurchaseID", filling in the
 * hooks left by PurchaseActivity. As soon as billing setup succeeds, the purchase starts; a
 * success is recorded in PurchasePrefs and closes the activity. A failure whose message contains
 * "Item Already Owned" offers a restore, in which two confirmed dialogs in turn record the product
 * as purchased. Any other failure ends the activity, as do the setup-failure dialog and the Cancel
 * button.
 */
package com.syvinor.marathinatak.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;

import unnamed.IabResult;
import unnamed.NamedEntry;
import unnamed.PurchasePrefs;

public class PurchaseMainActivity extends PurchaseActivity {
    /**
     * Static so that PurchaseActivity.onPurchaseFinished can compare the returned SKU with it;
     * each launch of this activity overwrites it.
     */
    public static String purchaseId;
    PurchasePrefs purchaseStore;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchaseStore = new PurchasePrefs(this);
        // Throws if the intent has no extras. The id must be in place by the time onSetupSucceeded
        // runs, because that hook reads it.
        purchaseId= getIntent().getExtras().getString("PurchaseID");
    }

    @Override
    protected void onSetupFailed() {
        // The title is the app's label, looked up from the resource id in its application info.
        showMessageDialog("" + getResources().getString(
                        getApplicationContext().getApplicationInfo().labelRes),
                "Unable to purchase, please check your Google Play Store settings.");
    }

    public void showMessageDialog(String title, String message) {

        ContextThemeWrapper ctw = new ContextThemeWrapper(this,
                android.R.style.Theme_DeviceDefault_Dialog);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctw);
        AlertDialog alert = alertBuilder.create();
        alert.setTitle(title);

        alert.setMessage(message);
        // Not cancelable, so OK is the only way out and it always ends the activity.
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        alert.show();
    }

    @Override
    protected void onSetupSucceeded() {
        startPurchase(purchaseId);
            }

    @Override
    protected void onPurchaseSucceeded(IabResult result, NamedEntry info) {
        super.onPurchaseSucceeded(result, info);
        // Concatenating with "" turns a null id into the text "null" instead of passing null.
        purchaseStore.markPurchased("" + purchaseId);
        Log.i("PurchaseMainActivitydealWithPurchaseSuccess",
                "in app is done for:" + purchaseId);
        finish();
    }
    @Override
    protected void onPurchaseFailed(IabResult result) {
        super.onPurchaseFailed(result);
        // Only this substring in the failure message leads to the restore offer. getMessage must
        // not return null here.
        if (result.getMessage().contains("Item Already Owned")) {
                showRestoreDialog("", "You have already purchased this. Would you like to get it again for free?");
        } else {
            finish();
        }
    }

    public void showRestoreDialog(String title, String message) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(
                this,
        android.R.style.Theme_DeviceDefault_Dialog);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctw);
        AlertDialog alert = alertBuilder.create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK opens a second dialog, and the product is recorded only when that one
                        // is confirmed as well.
                        showPurchaseDialog(
                                ""
                                        + getResources()
                                        .getString(
                                                getApplicationContext()
                                                        .getApplicationInfo().labelRes),
                                "You have successfully restored the product.",
                                PurchaseMainActivity.this);
                        dialog.dismiss();
                    }
                });
        // Cancel ends the activity without recording anything.
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        alert.show();
    }

    public void showPurchaseDialog(String title, String message,
                                   final Context context) {

        ContextThemeWrapper ctw = new ContextThemeWrapper(this,
                android.R.style.Theme_DeviceDefault_Dialog);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctw);
        AlertDialog alert = alertBuilder.create();
        alert.setTitle(title);

        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Creates a fresh PurchasePrefs from the given context, here the activity
                        // itself, instead of using the purchaseStore field.
                        PurchasePrefs purchase = new PurchasePrefs(context);
                        purchase.markPurchased(purchaseId);

                        dialog.dismiss();
                        finish();

                    }
                });
        alert.show();
    }
    @Override
    public void onBackPressed() {
        Log.i("PurchaseMainActivity", "back button is clicked");

        super.onBackPressed();

    }
}

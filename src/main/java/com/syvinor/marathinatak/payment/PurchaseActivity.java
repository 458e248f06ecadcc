/*
 * Drives in-app billing through IabHelper, with this activity as the listener for both setup and
 * purchase callbacks. onCreate starts setup, and the setup result calls onSetupSucceeded or
 * onSetupFailed, hooks left empty for a subclass to fill. startPurchase launches the purchase
 * flow. Its result returns through onActivityResult to the helper and then arrives in
 * onPurchaseFinished, which hands failures and successes to overridable hooks that only log here.
 * onDestroy disposes of the helper.
 */
package com.syvinor.marathinatak.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvinor.marathinatak.util.IabHelper;

import unnamed.IabResult;
import unnamed.ItemRegistry;
import unnamed.NamedEntry;
import unnamed.PurchaseHelper;

public class PurchaseActivity extends Activity implements IabHelper.OnPurchaseFinishedListener, IabHelper.OnSetupFinishedListener, IabHelper.OnInventoryQueriedListener {

    private IabHelper billingHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result stays cancelled unless a later setResult call changes it.
        setResult(RESULT_CANCELED);
        billingHelper = new IabHelper(this, PurchaseHelper.purchaseId);
        // Passing this activity routes the setup outcome to onIabSetupFinished.
        billingHelper.startSetup(PurchaseActivity.this);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            Log.d("In-app Billing set up", "" + result);
            onSetupSucceeded();
        } else {
            Log.d("Problem setting up In-app Billing: ", "" + result);
            onSetupFailed();
        }

    }

    protected void onSetupSucceeded() {
    }

    protected void onSetupFailed() {
    }

    protected void startPurchase(String purchaseId) {
        try {
            // Request code 123 ties the returned activity result to this flow. If another
            // asynchronous operation is running, the exception is printed, no purchase starts and
            // the activity stays open.
            billingHelper.launchPurchaseFlow(PurchaseActivity.this, purchaseId, 123, PurchaseActivity.this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the helper process the result of the purchase flow so that it can report
        // back to onPurchaseFinished.
        billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPurchaseFinished(IabResult result, NamedEntry purchaseEntry) {
        // Report a failure; a success is only handled for the requested product.

        if (result.isFailure()) {
            onPurchaseFailed(result);
            Log.i("PurchaseActivity", "Purchase Failed");
        } else if (PurchaseMainActivity.purchaseId.equals(purchaseEntry
                .getSku())) {
            onPurchaseSucceeded(result, purchaseEntry);
            Log.i("PurchaseActivity", "" + PurchaseMainActivity.purchaseId);
            finish();
        }
    }

    protected void onPurchaseFailed(IabResult result) {
        Log.i("PurchaseActivity Error message: ", "" + result.getMessage());
        Log.i("Error result: ", "" + result);
        Log.i("Error code: ", "" + result.getResponse());
    }

    protected void onPurchaseSucceeded(IabResult result,
                                       NamedEntry info) {
        Log.d("Item purchased: ", "" + result);
        Log.i(" PurchaseActivity:dealWithPurchaseSuccess", "" + result);
    }


    @Override
    protected void onDestroy() {
        releaseHelper();
        super.onDestroy();
    }

    private void releaseHelper() {

        if (billingHelper != null) {
            try {
                // dispose can throw while an operation is still running; the field is cleared
                // whether or not it succeeds.
                billingHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        billingHelper = null;
    }


    @Override
    public void onInventoryQueried(IabResult result, ItemRegistry productInfo) {
        Log.i("onQueryInventoryFinished", "" + result.getResponse());
        // Logs the response code and the registry lookup, but changes no state.
        Log.i("onQueryInventoryFinished", "" + productInfo.getItemByKey(""));

    }
    @Override
    public void onBackPressed() {

        Log.i("PurchaseActivity", "back button is clicked");
        super.onBackPressed();
    }
}

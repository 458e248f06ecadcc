/*
 * Helpers bound to one Context: connectivity and storage checks, the ad-free purchase flag,
 * toasts, a progress dialog, and typed access to the default SharedPreferences, the same store
 * LanguageSelector reads.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class AppUtils {

    private Context context;
    private ProgressDialog progressDialog;

    public AppUtils(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing service and no active network give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean hasStorage() {
        // Only fully mounted storage counts; storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isAdFreePurchased(Context context) {
        // Reads the purchase flag through PurchasePrefs under the ad-free product id.
        return new PurchasePrefs(context).isPurchased(AppConstants.adFreeProductId);
    }

    /** From a background task (SplachActivity's version check) the toast is posted to the main thread. */
    public void showToast(final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        // Shown directly on the main thread; from any other thread it is posted there, since a
        // toast needs a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }

    public void showNoInternetToast() {
        showToast(AppConstants.noInternetShortMessage);
    }

    public void showProgress() {
        // Only the latest dialog is held, so dismissProgress closes that one; calling it when none
        // is showing does nothing.
        progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getStringPref(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void setStringPref(String key, String value) {
        // commit writes synchronously before it returns, so a read right after sees the value.
        prefs().edit().putString(key, value).commit();
    }

    public boolean getBooleanPref(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void setBooleanPref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public int getIntPref(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void setIntPref(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
}

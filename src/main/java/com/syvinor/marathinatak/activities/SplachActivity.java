/*
 * Runs the app's launch sequence. It binds the in-app billing service to record any owned ad-free
 * purchase, shows a privacy-policy dialog until it is accepted, requests runtime permissions,
 * registers the device's push token with a server and then fetches a remote version file. The
 * version result leads to one of three paths: a forced update dialog, a new-songs prompt, or
 * loading the config directly through LoadConfigTask. Loaded data goes into the shared AppData
 * singleton, buildMenu turns it into the static MainActivity.menuEntries list, and
 * launchMainActivity hands off. Both AsyncTasks share the progressDialog field and configLoader,
 * which VersionCheckTask creates and LoadConfigTask reuses, so the version check must run first.
 */
package com.syvinor.marathinatak.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gcm.GCMRegistrar;
import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.fragments.AboutUsFragment;
import com.syvinor.marathinatak.fragments.AllSongsFragment;
import com.syvinor.marathinatak.fragments.FavouriteFragment;
import com.syvinor.marathinatak.parser.VersionCls;
import com.brabelor.rateus.AnalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import unnamed.AdConfig;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppData;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.ArticleLoader;
import unnamed.LanguageSelector;
import unnamed.PlayerState;
import unnamed.PrivacyListener;
import unnamed.PrivacyPolicyDialog;
import unnamed.PurchasePrefs;

/**
 * Implements PrivacyListener so the privacy dialog can call onPrivacyAccepted, which resumes the
 * startup chain at checkPermissions.
 */
public class SplachActivity extends AppCompatActivity implements PrivacyListener {
    /**
     * Static, so it is filled in initFields from the application context and outlives this
     * activity instance.
     */
    private static String packageName;
    AppData appData;

    /**
     * These three are empty until initFields reads them from string resources, so no task may
     * start before initFields has run.
     */
    private String jsonUrl = "";
    private String versionUrl = "";
    private String jsonAssetName = "";
    /**
     * Created in VersionCheckTask.onPreExecute; LoadConfigTask reads it and would fail on null if
     * it ran without a prior version check.
     */
    private ArticleLoader configLoader;
    private AppUtils appUtils;
    private Context context;
    /**
     * Shared by both tasks: each onPreExecute replaces it, and each onPostExecute dismisses
     * whichever dialog is current.
     */
    private ProgressDialog progressDialog;
    LanguageSelector languageSettings;

    /**
     * Refilled by buildMenu and then handed to MainActivity by reference, not copied.
     */
    ArrayList<PlayerState> menuItems = new ArrayList();
    /**
     * Null until the binding connects and again after a disconnect.
     */
    IInAppBillingService billingService;
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);

            try {
                // Queries billing API version 3 for one-time "inapp" products, passing a null
                // continuation token, so only the first page of owned items is read.
                Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
                // A response code of 0 means the query succeeded; any other code leaves purchase
                // state untouched.
                if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                    ArrayList<String> productList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                    // The item, data and signature lists are parallel: index i in each describes
                    // the same purchase.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = productList.get(i);

                        // Only the ad-free product counts, matched case-insensitively; every other
                        // owned SKU is skipped.
                        if (sku == null || !sku.equalsIgnoreCase(AppConstants.adFreeProductId))
                            continue;

                        PurchasePrefs pp = new PurchasePrefs(SplachActivity.this);
                        pp.markPurchased("" + AppConstants.adFreeProductId);
                    }
                }

            } catch (RemoteException e) {
                // A failed remote call is only logged, so a previous purchase flag, if any, stays
                // as it was.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splach);

        // Bound before anything else so the purchase query can finish while the splash runs;
        // onDestroy unbinds it.
        bindBillingService();

        // Order matters: setupPrivacyPolicy sets the URL that checkPrivacyAndProceed tests, and
        // initFields creates appUtils, which every later step uses.
        setupPrivacyPolicy();
        initFields();
        checkPrivacyAndProceed();
    }

    private void setupPrivacyPolicy() {
        AppConstants.isDebug = true;
        // Default privacy URL from resources; applyAdConfig may later replace it with the value
        // from the remote config.
        PrivacyPolicyDialog.currentUrl = getResources().getString(R.string.privacy_policy_url);
    }

    private void checkPermissions() {
        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install, so the checks run at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // Only storage is tested; if it is already granted, the phone-state and location
            // permissions are not requested here.
            if (ContextCompat.checkSelfPermission(SplachActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                runStartupChecks();
            } else {
                // Request code 101 is the one onRequestPermissionsResult matches.
                SplachActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } else {
            runStartupChecks();
        }
    }

    /**
     * Push registration is attempted only when online, but the version check always starts, even
     * offline.
     */
    private void runStartupChecks() {
        if (appUtils.isNetworkAvailable()) {
            try {
                long todayInMillis = System.currentTimeMillis();
                // A default of 0 means no registration was ever stored, so the one-day test below
                // is always true the first time.
                long registeredInMillis = getLongPref(AppConstants.TOKEN_REGISTRATION_TIME_KEY, 0);

                try {
                    registerDevice(todayInMillis);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // One day is 24*60*60*1000 = 86,400,000 ms; for example, a stored time 90,000,000
                // ms in the past passes this test and registers again.
                if (todayInMillis - registeredInMillis > 24 * 60 * 60 * 1000) {
                    registerDevice(todayInMillis);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Offline, VersionCheckTask shows a no-internet toast and still continues through
        // handleVersionResult.
        startVersionCheck();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // Only the first result, the storage permission, decides; denying phone state or
                // location does not stop startup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runStartupChecks();
                } else {
                    appUtils.showToast("Permission Denied. Please try again later.");
                    // A denied storage permission closes the splash and so the app's launch.
                    finish();
                }
            }
        }
    }

    public void startVersionCheck() {
        // An AsyncTask can execute only once, so each check needs a new instance.
        new VersionCheckTask().execute();
    }

    @SuppressLint({"NewApi", "SimpleDateFormat"})
    public void registerDevice(final Long timeInMillis) {
        // A new request queue per call; both response callbacks stop it because it serves this
        // single request.
        final RequestQueue rq = Volley.newRequestQueue(this);
        String registrationId = null;
        PackageInfo pinfo = null;

        // checkDevice and checkManifest throw when the device or manifest does not support GCM;
        // the exception reaches the catch in runStartupChecks.
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        try {
            registrationId = GCMRegistrar.getRegistrationId(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("strtoken", registrationId);

        // An empty ID means the device is not yet registered; register works asynchronously, so
        // the re-read below may still return an empty token.
        if (registrationId.equals("")) {
            try {
                GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            registrationId = GCMRegistrar.getRegistrationId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final variable so the response listener can test it.
        final String token = registrationId;
        Log.d("strtoken", registrationId);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        final int height = size.y;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        // In UTC the Z pattern ends the text with three millisecond digits and "+0000", eight
        // characters, so the trim that follows keeps the seconds and the dot and gives a time
        // ending in ss.000Z.
        String currentDate = dateFormat.format(date);

        // Drop the milliseconds and zone offset, then append a fixed "000Z"
        currentDate = currentDate.substring(0, currentDate.length() - 8) + "000Z";

        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Version name and code come from this app's own package entry.
        String appVersionName = pinfo.versionName;
        String appVersion = String.valueOf(pinfo.versionCode);

        String registrationUrl = getString(R.string.push_registration_server) + "/api/Wine/SetTokenUserData?Platform=Android&ProductCode=" + getString(R.string.application_product_code) + "&tokenCode=" + token + "&bIsDevelopment=false&DeviseDetails=" + android.os.Build.VERSION.RELEASE +
                "&DeviceId=&OSVersion=" + android.os.Build.VERSION.RELEASE + "&UserName=null&email=&city=null&LastUsedwithin=" + currentDate +
                "&Model=" + Build.MODEL + "&AppVersionCode=" + appVersionName + "&Manufacturer=" + Build.MANUFACTURER + "&Brand=" + Build.MANUFACTURER + "&AppVersion=" + appVersion + "&ScreenWidth=" + width + "&ScreenHeight=" + height + "&Tags=" + getString(R.string.wine_tags_all);

        // Replaces each space with %20, since values such as the device model can contain spaces.
        registrationUrl = registrationUrl != null && registrationUrl.length() > 0 ? registrationUrl.replace(" ", "%20") : registrationUrl;
        StringRequest getRequest = new StringRequest(Request.Method.GET, registrationUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopping here releases the queue created for this call.
                rq.stop();
                handleSuccess(response);
            }

            public void handleSuccess(String response) {
                System.out.print("Success");
                // The registration time is stored only when a token was sent, so a launch without
                // a token leaves the old time and tries again later.
                if (!token.equals("")) {
                    putLongPref(AppConstants.TOKEN_REGISTRATION_TIME_KEY, timeInMillis);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rq.stop();
                System.out.print("Failed");
            }
        });

        // The request is asynchronous; registerDevice returns before any response arrives.
        rq.add(getRequest);
    }

    @Override
    protected void onStop() {
        AnalyticsHelper.getInstance(SplachActivity.this).TrackScreenStarted("Splash");
        AnalyticsHelper.getInstance(SplachActivity.this).onStop("Splash");
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.getInstance(this).onStart(getResources().getString(R.string.analytics_id), "Splash");
        AnalyticsHelper.getInstance(this).TrackScreenStarted("Splash");
        AnalyticsHelper.getInstance(this).TrackEvent("App Launch", "App Launch", "App Launch", null);
    }

    /**
     * Uses the default shared preferences, the same store VersionCheckTask uses for its "VERSION"
     * key.
     */
    public long getLongPref(String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(key, defaultValue);
    }

    public void putLongPref(String key, long inputValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong(key, inputValue);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    private void initFields() {
        // Held as a field because GCM calls and both tasks need a Context outside this activity's
        // own methods.
        context = this;
        appData = AppData.getInstance();
        languageSettings = new LanguageSelector(this);
        appUtils = new AppUtils(this);

        versionUrl = context.getString(R.string.str_version_url);
        jsonUrl = context.getString(R.string.str_json_url);
        jsonAssetName = getApplicationContext().getString(R.string.Json_name_in_assets);
        packageName = getApplicationContext().getPackageName();

        // -1 means no language is saved yet, so Marathi becomes the default, which buildMenu and
        // launchMainActivity compare against.
        if (languageSettings.getSavedLanguageIndex() == -1) {
            this.saveLanguage("Marathi");
        }
    }

    public void saveLanguage(String language) {
        try {
            appUtils.setStringPref(LanguageSelector.LANGUAGE_PREF_KEY, language);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPrivacyAccepted() {
        // Stores acceptance so checkPrivacyAndProceed skips the dialog on later launches.
        appUtils.setBooleanPref("PRIVACY_POLICY", true);
        checkPermissions();

        AnalyticsHelper.getInstance(this).TrackEvent("Privacy Policy", "Privacy Policy Permissions Accept", "Privacy Policy Accept", null);
    }

    /**
     * Chooses the next screen. A version needs non-zero current and threshold values to be
     * considered: a threshold above 3 shows the update dialog, which never loads config; anything
     * else goes to the new-songs path. For example, threshold 5 shows the update dialog, while
     * threshold 2, or a null version from an offline launch, calls showNewSongsDialog.
     */
    void handleVersionResult(VersionCls versionCls, boolean versionFlag) {
        boolean configFlag = false;

        if ((versionCls != null) && (versionCls.getAndroidVersionCls() != null) && (versionCls.getAndroidVersionCls().getiCurrent() != 0) && (versionCls.getAndroidVersionCls().getiThreshold() != 0)) {
            if (versionCls.getAndroidVersionCls().getiThreshold() > 3) {
                showUpdateDialog(versionCls.getAndroidVersionCls().getStrCurrentName(), versionFlag);
            } else {
                configFlag = true;
            }
        } else {
            configFlag = true;
        }

        if (configFlag) {
            showNewSongsDialog(versionFlag);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // unbindService throws if the binding was never made, so the failure is only logged
            // and destruction continues.
            unbindService(billingConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * With an upgrade, the user chooses between fetching the remote list ("Yes",
     * LoadConfigTask(true)) and using stored data ("No"); without one, stored data loads directly.
     */
    private void showNewSongsDialog(final boolean versionUpgrade) {
        try {
            if (versionUpgrade) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplachActivity.this);
                // Not cancelable, so one of the two buttons must be pressed, and each starts a
                // LoadConfigTask; otherwise the splash would never move on.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle("New Song List");
                alertDialogBuilder.setMessage("New Songs Available!! Would you like to view the New Songs?");
                alertDialogBuilder.setPositiveButton("Yes. View", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dialogInterface.cancel();
                        try {
                            new LoadConfigTask(true).execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                alertDialogBuilder.setNegativeButton("No. Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new LoadConfigTask(false).execute();
                    }
                });
                alertDialogBuilder.show();
            } else {
                new LoadConfigTask(false).execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog offers only the update button and cannot be cancelled; both the button and the
     * back key finish the activity, so the app never continues past this dialog.
     */
    public void showUpdateDialog(String message, boolean dialogUpgrade) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_update_title))
                .setMessage(getString(R.string.app_update_message, message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.update_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openPlayStore(SplachActivity.this);
                                SplachActivity.this.finish();

                            }
                        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SplachActivity.this.finish();
                }
                // Returning true consumes every key, not just back, so no other key can dismiss
                // the dialog.
                return true;
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the user to this app's store page: if an activity from the Play Store package handles
     * the market URI, it is targeted explicitly; otherwise a web URL opens instead.
     */
    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        boolean storeAppDeployed = false;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName));
        for (ResolveInfo storeApp : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (storeApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo storeActivityInfo = storeApp.activityInfo;
                // class name has to be full name
                ComponentName componentName = new ComponentName(
                        storeActivityInfo.applicationInfo.packageName,
                        storeActivityInfo.name);
                // NEW_TASK is needed because the given context need not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(componentName);
                context.startActivity(intent);
                storeAppDeployed = true;

                break;
            }
        }
        if (!storeAppDeployed) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Copies ad settings from the remote config into preferences and static flags; a null config,
     * as after an offline launch, changes nothing and only logs the stored IDs.
     */
    public void applyAdConfig(AppConfig config) {
        if (config != null) {

            AdConfig adMobBanner = config.getAdMobBanner();
            if (adMobBanner != null) {
                // The banner ID is stored only when its active flag is the text "true", in any
                // case.
                if (adMobBanner.getActive().equalsIgnoreCase("true")) {
                    try {
                        appUtils.setStringPref("ADMOB_BANNER_ID", adMobBanner.getId().trim());
                        AppConstants.rateUsShown = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            AdConfig adMobInterstitials = config.getAdMobInterstitials();
            if (adMobInterstitials != null) {
                try {
                    // The interstitial ID is stored even when inactive; the active case also sets
                    // the static flags and the retry interval taken from the config time.
                    appUtils.setStringPref("ADMOB_INTERSTITIALS_ID", adMobInterstitials.getId());
                    if (adMobInterstitials.getActive().equalsIgnoreCase("true")) {
                        AppConstants.isRegistered = true;
                        AppConstants.isTrial = true;
                        AppConstants.retryIntervalSeconds = adMobInterstitials.getTime();
                        appUtils.setStringPref("ADMOB_INTERSTITIALS_ID", adMobInterstitials.getId());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (config.getPrivacyUrl() != null) {
                // Affects only later readers of the URL; the splash's own privacy check has
                // already run by now.
                PrivacyPolicyDialog.currentUrl = config.getPrivacyUrl();
            }
        }

        AppLog.log("AdMob Banner Id ", appUtils.getStringPref("ADMOB_BANNER_ID", ""));
        AppLog.log("AdMob Inter Id ", appUtils.getStringPref("ADMOB_INTERSTITIALS_ID", ""));
    }

    /**
     * Shows the privacy dialog only when online, not yet accepted and a URL is set; every other
     * case goes straight to checkPermissions. With the dialog, startup continues only through
     * onPrivacyAccepted.
     */
    private void checkPrivacyAndProceed() {
        if (appUtils.isNetworkAvailable()) {
            if (!appUtils.getBooleanPref("PRIVACY_POLICY", false)) {
                if (!PrivacyPolicyDialog.currentUrl.equalsIgnoreCase("")) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PrivacyPolicyDialog pp = new PrivacyPolicyDialog(SplachActivity.this, SplachActivity.this, SplachActivity.this);
                            pp.showPolicy(PrivacyPolicyDialog.currentUrl);
                        }
                    }, 2000);
                } else {
                    checkPermissions();
                }
            } else {
                checkPermissions();
            }
        } else {
            checkPermissions();
        }
    }

    /**
     * After a 1000 ms delay, opens MainActivity only when AppData holds an audio list; otherwise
     * the splash stays open.
     */
    private void launchMainActivity(final String language) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appData.getAudioList() != null) {
                    Intent intent = new Intent(SplachActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The title follows the saved language: Marathi gets the Marathi menu string,
                    // any other value the English one.
                    if (language.equalsIgnoreCase("Marathi")) {
                        intent.putExtra(MainActivity.TITLE_KEY, getResources().getString(R.string.menu_video));
                    } else {
                        intent.putExtra(MainActivity.TITLE_KEY, getResources().getString(R.string.menu_video_english));
                    }

                    // Index 0 matches the first menu entry buildMenu adds, the songs list.
                    intent.putExtra("FIRST_FRAGMENT_INDEX", 0);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1000);
    }


    /**
     * Builds the menu in a fixed order: songs, favourites, ads-free (only when not purchased),
     * language, rate us, share and about, so six or seven entries. Nothing is built, and no launch
     * happens, when AppData has no audio list.
     */
    private void buildMenu() {
        String currentLanguage = languageSettings.getSavedLanguage();
        if (appData.getAudioList() != null) {
            if (menuItems != null) {
                menuItems.clear();
            }
            PlayerState audioMenu = new PlayerState();
            if (currentLanguage.equalsIgnoreCase("Marathi")) {
                audioMenu.setTitle(getResources().getString(R.string.menu_video));
            } else {
                audioMenu.setTitle(getResources().getString(R.string.menu_video_english));
            }
            audioMenu.setType(AllSongsFragment.class);
            audioMenu.setAudioList(appData.getAudioList());
            menuItems.add(audioMenu);

            PlayerState favouriteMenu = new PlayerState();
            if (currentLanguage.equalsIgnoreCase("Marathi")) {
                favouriteMenu.setTitle(getResources().getString(R.string.menu_favourite));
            } else {
                favouriteMenu.setTitle(getResources().getString(R.string.menu_favourite_english));
            }

            // The category is always the Marathi favourites string, whatever the display language.
            favouriteMenu.setCategory(getResources().getString(R.string.menu_favourite));
            favouriteMenu.setType(FavouriteFragment.class);
            menuItems.add(favouriteMenu);

            if (appUtils.isAdFreePurchased(this) == false) {
                PlayerState noAdMenu = new PlayerState();
                if (currentLanguage.equalsIgnoreCase("Marathi")) {
                    noAdMenu.setTitle(getResources().getString(R.string.menu_ads_free));
                } else {
                    noAdMenu.setTitle(getResources().getString(R.string.menu_ads_free_english));
                }
                menuItems.add(noAdMenu);
            }

            PlayerState languageMenu = new PlayerState();
            if (currentLanguage.equalsIgnoreCase("Marathi")) {
                languageMenu.setTitle(getResources().getString(R.string.menu_language));
            } else {
                languageMenu.setTitle(getResources().getString(R.string.menu_language_english));
            }

            languageMenu.setLanguageEntry(true);
            menuItems.add(languageMenu);

            PlayerState rateusMenu = new PlayerState();
            if (currentLanguage.equalsIgnoreCase("Marathi")) {
                rateusMenu.setTitle(getResources().getString(R.string.menu_rate_us));
            } else {
                rateusMenu.setTitle(getResources().getString(R.string.menu_rate_us_english));
            }
            menuItems.add(rateusMenu);

            PlayerState shareMenu = new PlayerState();
            if (currentLanguage.equalsIgnoreCase("Marathi")) {
                shareMenu.setTitle(getResources().getString(R.string.menu_share));
            } else {
                shareMenu.setTitle(getResources().getString(R.string.menu_share_english));
            }
            shareMenu.setShareEntry(true);
            menuItems.add(shareMenu);

            PlayerState aboutMenu = new PlayerState();
            if (currentLanguage.equalsIgnoreCase("Marathi")) {
                aboutMenu.setTitle(getResources().getString(R.string.menu_about_us));
            } else {
                aboutMenu.setTitle(getResources().getString(R.string.menu_about_us_english));
            }

            aboutMenu.setType(AboutUsFragment.class);
            menuItems.add(aboutMenu);
            // Static hand-off: MainActivity reads this list, which is the same object as
            // menuItems.
            MainActivity.menuEntries = menuItems;

            launchMainActivity(currentLanguage);
        }
    }

    /**
     * Loads the config off the UI thread, stores its parts in AppData and then calls buildMenu.
     */
    public class LoadConfigTask extends AsyncTask<String, Boolean, Void> {
        AppConfig config;
        boolean showNewSongs = false;

        public LoadConfigTask(boolean showSong) {
            showNewSongs = showSong;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog.show already displays the dialog; it is made cancelable by back but
            // not by touches outside.
            progressDialog = ProgressDialog.show(SplachActivity.this, "", "Please wait...", true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // True only when the user chose "Yes" in the new-songs dialog.
            if (showNewSongs) {
                try {
                    config = configLoader.fetchArticles(jsonUrl, jsonAssetName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed fetch (an error, or no videos in what came) falls back to the cached or
                // bundled config, as "No" does.
                if (config == null || config.getVideos() == null) {
                    config = configLoader.loadArticles();
                }
            } else {
                config = configLoader.loadArticles();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The user may have cancelled the dialog with back, so it is dismissed only if still
            // showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null config ends the flow here: no menu is built and MainActivity is not opened.
            if (config != null) {
                if (config.getCategories() != null) {
                    appData.setCategoryList(config.getCategories());
                }

                if (config.getSubCategories() != null) {
                    appData.setSubCategoryList(config.getSubCategories());
                }

                // Videos are stored as the audio list, which buildMenu and launchMainActivity
                // require to go on.
                if (config.getVideos() != null) {
                    appData.setAudioList(config.getVideos());
                }

                if (config.getLyrics() != null) {
                    appData.setTextList(config.getLyrics());
                }
                buildMenu();
            }
        }
    }

    /**
     * Fetches the remote version file off the UI thread and decides whether an upgrade prompt is
     * due.
     */
    public class VersionCheckTask extends AsyncTask<String, Boolean, Void> {

        VersionCls versionInfo;
        AppConfig config;
        boolean showUpdate = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SplachActivity.this, "", "Please wait...", true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Created on the UI thread before doInBackground, and reused by LoadConfigTask.
            configLoader = new ArticleLoader(context, "Version");
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                if (appUtils.isNetworkAvailable()) {
                    // Any exception from here on is caught below, leaving showUpdate false and
                    // config possibly null.
                    config = configLoader.fetchAndCacheVersion(versionUrl, "Version");
                    versionInfo = new VersionCls();
                    versionInfo.setAndroidVersionCls(config.getAndroidVersion());

                    SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(context);
                    // Defaults to 1 when no version was ever stored.
                    float localVersion = pr.getFloat("VERSION", 1);
                    float remoteVersion = config.getVersions().get(0).getVersion();

                    // For example, stored 1.0 and remote 1.2 with an update reported store 1.2 and
                    // set showUpdate; the next launch with 1.2 fails the test, so each remote
                    // version prompts once.
                    if (remoteVersion > localVersion && configLoader.isUpdateAvailable()) {

                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        edit.putFloat("VERSION", remoteVersion);
                        edit.commit();

                        showUpdate = true;
                    }
                } else {
                    appUtils.showNoInternetToast();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Runs before the dialog is dismissed and the version is handled, so ad IDs are
                // stored before MainActivity opens.
                applyAdConfig(config);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // showUpdate becomes the versionFlag that decides whether the new-songs prompt
                // appears.
                handleVersionResult(versionInfo, showUpdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bindBillingService() {
        // An explicit package is needed because newer Android versions reject implicit intents
        // when binding a service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }
}

/*
 * Home screen that lists categories in a single column, sends each tap to a screen chosen by the
 * category's type, and binds to the Play billing service to record an ad-free purchase. onCreate
 * creates the helpers, starts the billing bind, saves "Marathi" when no language is stored, and
 * then builds the list. For "Favourite", "Video" and "Pager" categories it builds a list of
 * PlayerState menu entries, places it in MainActivity's static field and starts MainActivity.
 * "Album" and "Text" open their own activities. Back presses lead to rate or exit dialogs, and
 * returning from request codes 101 or 102 shows a thank-you exit prompt.
 */
package com.syvinor.marathinatak.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;
import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.entities.AudioModelClass;
import com.syvinor.marathinatak.entities.CategoryModelClass;
import com.syvinor.marathinatak.fragments.AboutUsFragment;
import com.syvinor.marathinatak.fragments.AllSongsFragment;
import com.syvinor.marathinatak.fragments.FavouriteFragment;

import java.util.ArrayList;

import unnamed.PurchasePrefs;
import unnamed.AppConstants;
import unnamed.LanguageSelector;
import unnamed.AppUtils;
import unnamed.HomeCategoryAdapter;
import unnamed.PlayerState;
import unnamed.AppData;

public class HomeAct extends AppCompatActivity {

    /**
     * Recreated on every setupCategoryList call, so it always belongs to the current adapter.
     */
    private GridLayoutManager gridLayoutManager;
    LinearLayout rootLayout;
    RecyclerView categoryRecycler;
    /**
     * Replaced by setupCategoryList; onResume only refreshes it when one exists.
     */
    HomeCategoryAdapter categoryAdapter;
    AppUtils preferenceHelper;
    /**
     * Set in each onResume and read by onCategoryClicked for "Album" titles, so it holds the
     * language saved when the screen last resumed.
     */
    String languageName;
    LanguageSelector languageHelper;

    /**
     * Replaced in initViews by AppData's shared category list; every index passed to
     * onCategoryClicked and the menu builders points into this list.
     */
    ArrayList<CategoryModelClass> categories = new ArrayList<>();
    AppData dataStore;
    /**
     * Cleared and refilled by both menu builders; because the same object is assigned to
     * MainActivity.menuEntries, a later rebuild changes what MainActivity sees too.
     */
    ArrayList<PlayerState> menuItems = new ArrayList<>();

    // variables for In App Purchase
    IInAppBillingService billingService;

    // In app billing service
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing it here also makes onDestroy skip unbindService.
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL proxy so the billing calls below can be made.
            billingService = IInAppBillingService.Stub.asInterface(service);

            // Get list of purchase items
            try {
                // API version 3, product type "inapp" and a null continuation token ask for the
                // first page of owned one-time products.
                Bundle ownedItems = billingService.getPurchases(3, getPackageName(),
                        "inapp", null);

                int response = ownedItems.getInt("RESPONSE_CODE");
                // In the billing API, RESPONSE_CODE 0 means success; any other code leaves the
                // purchase preference unchanged.
                if (response == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList =
                            ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    String continuationToken =
                            ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                    // The three lists are parallel, so the same index gives one purchase's data,
                    // signature and SKU.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);

                        // Only the ad-free SKU, compared case-insensitively, is recorded; other
                        // owned items are skipped.
                        if (sku != null && sku.equalsIgnoreCase(AppConstants.adFreeProductId)) {
                            PurchasePrefs prefsHelper = new PurchasePrefs(HomeAct.this);
                            prefsHelper.markPurchased(AppConstants.adFreeProductId + "");
                        }
                    }
                }
            } catch (RemoteException e) {
                // A failed remote call is only logged, so the ad-free state stays as previously
                // stored until a later bind succeeds.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Must run first because the language check and the list setup below use the helpers and
        // categories it sets up.
        initViews();
        bindBillingService();
        // When the selector reports -1 (nothing saved), "Marathi" is written as the starting
        // language before any screen reads it.
        if (languageHelper.getSavedLanguageIndex() == -1){
            saveLanguage("Marathi");
        }
        // Runs after initViews so the adapter receives the category list it loaded.
        setupCategoryList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a service is connected.
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showLanguageDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HomeAct.this);
        dialogBuilder.setTitle("Select Default Language");
        dialogBuilder.setSingleChoiceItems(LanguageSelector.LANGUAGES, getLanguageIndex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                setLanguageAt(item);
                // Dismiss fires the dismiss listener that rebuilds the list; the cancel listener
                // that follows does nothing.
                dialogInterface.dismiss();
                dialogInterface.cancel();
            }
        });

        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });


        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                try {
                    // A failure while rebuilding is only logged, so closing the dialog cannot
                    // crash the activity.
                    setupCategoryList();
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }


    // language selector methods
    public void setLanguageAt(int index) {

        // Only positions 0, 1 and 2 save a language; any other index saves nothing.
        switch (index) {

            case 0:
                saveLanguage(LanguageSelector.LANGUAGES[0]);
                break;
            case 1:
                saveLanguage(LanguageSelector.LANGUAGES[1]);
                break;

            case 2:
                saveLanguage(LanguageSelector.LANGUAGES[2]);
                break;

        }
    }


    public void saveLanguage(String language) {
        try {
            // Exceptions are logged and swallowed, so a failed write leaves the earlier language
            // in place.
            preferenceHelper.setStringPref(LanguageSelector.LANGUAGE_PREF_KEY, language);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks LANGUAGES in order and returns the first case-insensitive match. If the stored value
     * equals LANGUAGES[1], the loop returns 1 on its second pass. An empty or unknown stored value
     * returns -1.
     */
    public int getLanguageIndex() {

        int selectedIndex = 0;
        String language = preferenceHelper.getStringPref(LanguageSelector.LANGUAGE_PREF_KEY, "");

        for (String lang : LanguageSelector.LANGUAGES) {
            if (lang.equalsIgnoreCase(language)) return selectedIndex;

            selectedIndex++;
        }

        return -1;
    }


    /**
     * Loads the helpers and the shared category data that later steps read; the order of these
     * calls does not matter.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.rootView);
        preferenceHelper = new AppUtils(HomeAct.this);
        languageHelper = new LanguageSelector(this);
        dataStore = AppData.getInstance();
        categories = AppData.getCategoryList();
    }

    private void setupCategoryList() {

        categoryRecycler = findViewById(R.id.rv_category);
        // One span in vertical orientation yields a plain single-column list.
        gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        categoryRecycler.setLayoutManager(gridLayoutManager);
        categoryRecycler.setHasFixedSize(true);
        // A new adapter is built over the current categories each time, so a language change shows
        // up in the titles.
        categoryAdapter = new HomeCategoryAdapter(HomeAct.this, categories);
        categoryRecycler.setAdapter(categoryAdapter);
    }

    /**
     * Types are compared case-insensitively. "Video" and "Pager" share one menu builder, and a
     * type outside the five handled here makes a tap do nothing.
     */
    public void onCategoryClicked(int index) {

        if (categories.get(index).getType().equalsIgnoreCase("Favourite")) {
            buildFavouriteMenu(categories.get(index).getTitle(), index);
        } else if (categories.get(index).getType().equalsIgnoreCase("Video") || categories.get(index).getType().equalsIgnoreCase("Pager")) {

            buildSubMenu(categories.get(index).getTitle(), categories.get(index).getTitleEnglish(), index);

        } else if (categories.get(index).getType().equalsIgnoreCase("Album")) {

            Intent intent = new Intent(HomeAct.this, SubCategoryAct.class);
            // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
            // stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The raw title is always sent as the lookup name; only the display name follows the
            // language read in onResume.
            intent.putExtra(SubCategoryAct.CATEGORY_NAME_EXTRA, categories.get(index).getTitle());
            if (languageName.equalsIgnoreCase("Marathi")) {
                intent.putExtra(SubCategoryAct.CATEGORY_NAME_TO_DISPLAY_EXTRA, categories.get(index).getTitle());
            } else {
                intent.putExtra(SubCategoryAct.CATEGORY_NAME_TO_DISPLAY_EXTRA, categories.get(index).getTitleEnglish());

            }
            startActivity(intent);
        } else if (categories.get(index).getType().equalsIgnoreCase("Text")) {

            Intent intent = new Intent(HomeAct.this, ArticleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);

        }
    }


    /**
     * The menu holds, in order, a header, the tapped favourite entry, one entry per other category
     * that is not "Album" or "Text", then language, rate, share and about entries. For categories
     * A (Favourite), B (Video), C (Album) and D (Text), tapping A builds header, A, B, language,
     * rate, share and about, which is seven entries. Nothing is built or opened while the audio
     * list is null.
     */
    private void buildFavouriteMenu(String key, int index) {
        // setting all values in a menu
        String language = languageHelper.getSavedLanguage();
        if (dataStore.getAudioList() != null) {

            if (menuItems != null) {
                menuItems.clear();
            }

            // =============== main menu ==========
            PlayerState mainMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                mainMenu.setTitle(getResources().getString(R.string.menu_menu));
            } else {
                mainMenu.setTitle(getResources().getString(R.string.menu_menu_english));
            }
            menuItems.add(mainMenu);

            // ================ favourite menu ===========
            PlayerState favouriteMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                favouriteMenu.setTitle(categories.get(index).getTitle());
            } else {
                favouriteMenu.setTitle(categories.get(index).getTitleEnglish());
            }
            favouriteMenu.setCategory(key);
            favouriteMenu.setType(FavouriteFragment.class);
            menuItems.add(favouriteMenu);

            // ============= one entry per remaining category ================
            for (int i = 0; i < categories.size(); i++) {

                // Skipping the tapped category by title keeps it from being listed twice, since it
                // already sits at position 1.
                if (!categories.get(i).getTitle().equalsIgnoreCase(key)) {
                    if (categories.get(i).getType().equalsIgnoreCase("Album")
                            || categories.get(i).getType().equalsIgnoreCase("Text")) {
                        continue;
                    }

                    PlayerState songMenu = new PlayerState();
                    if (language.equalsIgnoreCase("Marathi")) {
                        songMenu.setTitle(categories.get(i).getTitle());
                    } else {
                        songMenu.setTitle(categories.get(i).getTitleEnglish());
                    }
                    songMenu.setCategory(categories.get(i).getTitle());
                    // A category titled with the English favourite string becomes a
                    // FavouriteFragment entry keyed by the Marathi favourite string instead of a
                    // song list.
                    if (categories.get(i).getTitle().equalsIgnoreCase(getResources().getString(R.string.menu_favourite_english))) {

                        if (language.equalsIgnoreCase("Marathi")) {
                            songMenu.setTitle(getResources().getString(R.string.menu_favourite));
                        } else {
                            songMenu.setTitle(getResources().getString(R.string.menu_favourite_english));
                        }
                        songMenu.setCategory(getResources().getString(R.string.menu_favourite));
                        songMenu.setType(FavouriteFragment.class);
                    } else {

                        songMenu.setType(AllSongsFragment.class);
                        // Each song entry gets its own list of tracks whose category equals this
                        // category's title.
                        songMenu.setAudioList(filterSongs(dataStore.getAudioList(), categories.get(i).getTitle()));
                    }

                    menuItems.add(songMenu);

                }
            }
            // ================ language menu ========
            PlayerState languageMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                languageMenu.setTitle(getResources().getString(R.string.menu_language));
            } else {
                languageMenu.setTitle(getResources().getString(R.string.menu_language_english));
            }
            // This entry has no fragment type; the flag marks it as the language entry.
            languageMenu.setLanguageEntry(true);
            menuItems.add(languageMenu);
            // ================== rate us menu
            PlayerState rateUs = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                rateUs.setTitle(getResources().getString(R.string.menu_rate_us));
            } else {
                rateUs.setTitle(getResources().getString(R.string.menu_rate_us_english));
            }

            menuItems.add(rateUs);

            // ================= share menu
            PlayerState shareMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                shareMenu.setTitle(getResources().getString(R.string.menu_share));
            } else {
                shareMenu.setTitle(getResources().getString(R.string.menu_share_english));
            }
            // Marked by flag rather than a fragment type, like the language entry.
            shareMenu.setShareEntry(true);

            menuItems.add(shareMenu);
// ================== about us menu
            PlayerState aboutUsMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                aboutUsMenu.setTitle(getResources().getString(R.string.menu_about_us));
            } else {
                aboutUsMenu.setTitle(getResources().getString(R.string.menu_about_us_english));
            }
            aboutUsMenu.setType(AboutUsFragment.class);
            menuItems.add(aboutUsMenu);

//==  passing menu items to MainActivity through its static list
            MainActivity.menuEntries = menuItems;

            // Passes the tapped index so MainActivity receives that category's title.
            openMainActivity(index);
        }
    }


    ///////// sub menu builder/////////////////////////////////////

    private void buildSubMenu(String key, String englishKey, int index) {
        // setting all values in a menu
        String language = languageHelper.getSavedLanguage();
        if (dataStore.getAudioList() != null) {

            if (menuItems != null) {
                menuItems.clear();
            }

            // =============== main menu ==========
            PlayerState mainMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                mainMenu.setTitle(getResources().getString(R.string.menu_menu));
            } else {
                mainMenu.setTitle(getResources().getString(R.string.menu_menu_english));
            }
            menuItems.add(mainMenu);

            // ================ selected category menu ===========
            PlayerState selectedCategoryMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                selectedCategoryMenu.setTitle(categories.get(index).getTitle());
            } else {
                selectedCategoryMenu.setTitle(categories.get(index).getTitleEnglish());

            }
            selectedCategoryMenu.setType(AllSongsFragment.class);
            // key is the category's raw title, the same value audio items are matched on.
            selectedCategoryMenu.setAudioList(filterSongs(dataStore.getAudioList(), key));
            selectedCategoryMenu.setCategory(key);
            menuItems.add(selectedCategoryMenu);

            // ============= one entry per remaining category ================
            for (int i = 0; i < categories.size(); i++) {

                if (!categories.get(i).getTitle().equalsIgnoreCase(key)) {
                    if (categories.get(i).getType().equalsIgnoreCase("Album")
                            || categories.get(i).getType().equalsIgnoreCase("Text")) {
                        continue;
                    }

                    PlayerState songMenu = new PlayerState();
                    if (language.equalsIgnoreCase("Marathi")) {
                        songMenu.setTitle(categories.get(i).getTitle());
                    } else {
                        songMenu.setTitle(categories.get(i).getTitleEnglish());

                    }
                    songMenu.setCategory(categories.get(i).getTitle());
                    // Unlike the favourite builder, this branch compares the category's type, not
                    // its title, with the English favourite string to pick a FavouriteFragment
                    // entry.
                    if (categories.get(i).getType().equalsIgnoreCase(getResources().getString(R.string.menu_favourite_english))) {

                        if (language.equalsIgnoreCase("Marathi")) {
                            songMenu.setTitle(getResources().getString(R.string.menu_favourite));
                        } else {
                            songMenu.setTitle(getResources().getString(R.string.menu_favourite_english));
                        }
                        songMenu.setCategory(getResources().getString(R.string.menu_favourite));
                        songMenu.setType(FavouriteFragment.class);
                    } else {

                        songMenu.setType(AllSongsFragment.class);
                        songMenu.setAudioList(filterSongs(dataStore.getAudioList(), categories.get(i).getTitle()));
                    }

                    menuItems.add(songMenu);

                }
            }
            // ================ language menu ========
            PlayerState languageMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                languageMenu.setTitle(getResources().getString(R.string.menu_language));
            } else {
                languageMenu.setTitle(getResources().getString(R.string.menu_language_english));
            }
            languageMenu.setLanguageEntry(true);
            menuItems.add(languageMenu);
            // ================== rate us menu
            PlayerState rateUs = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                rateUs.setTitle(getResources().getString(R.string.menu_rate_us));
            } else {
                rateUs.setTitle(getResources().getString(R.string.menu_rate_us_english));
            }

            menuItems.add(rateUs);

            // ================= share menu
            PlayerState shareMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                shareMenu.setTitle(getResources().getString(R.string.menu_share));
            } else {
                shareMenu.setTitle(getResources().getString(R.string.menu_share_english));
            }
            shareMenu.setShareEntry(true);

            menuItems.add(shareMenu);
// ================== about us menu
            PlayerState aboutUsMenu = new PlayerState();
            if (language.equalsIgnoreCase("Marathi")) {
                aboutUsMenu.setTitle(getResources().getString(R.string.menu_about_us));
            } else {
                aboutUsMenu.setTitle(getResources().getString(R.string.menu_about_us_english));
            }
            aboutUsMenu.setType(AboutUsFragment.class);
            menuItems.add(aboutUsMenu);

//==  passing menu items to MainActivity through its static list
            MainActivity.menuEntries = menuItems;

            openMainActivity(index);
        }
    }
    /////////////////////////////////////////////////////////////

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void openMainActivity(int index) {
        Intent mainActivityIntent = new Intent(HomeAct.this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity, so it starts fresh with the
        // new static menu.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mainActivityIntent.putExtra(MainActivity.TITLE_KEY, categories.get(index).getTitle());
        // 1 matches the position where both menu builders put the tapped category's entry, right
        // after the header at 0.
        mainActivityIntent.putExtra("FIRST_FRAGMENT_INDEX", 1);
        try {
            // Any exception while clearing the background, including a null view lookup, is caught
            // so MainActivity still starts.
            System.gc();
            findViewById(R.id.activity_main).setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(mainActivityIntent);
    }


    /**
     * Keeps input order and matches case-insensitively; no match gives an empty list. data must
     * not be null, which both builders check before calling.
     */
    private ArrayList<AudioModelClass> filterSongs(ArrayList<AudioModelClass> data, String key) {
        ArrayList<AudioModelClass> filtered = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {

            if (data.get(i).getCategory().equalsIgnoreCase(key)) {
                filtered.add(data.get(i));
            }
        }

        return filtered;
    }

    /**
     * The parameter hides the field of the same name, so only the list passed in is filtered, by
     * each item's getCategory value.
     */
    public ArrayList<CategoryModelClass> filterCategories(String key, ArrayList<CategoryModelClass> categories) {

        ArrayList<CategoryModelClass> filteredCats = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {

            if (categories.get(i).getCategory().equalsIgnoreCase(key)) {
                filteredCats.add(categories.get(i));
            }
        }

        return filteredCats;
    }

    public void showExitMessageDialog(String message) {
        ContextThemeWrapper themedContext;
        themedContext = new ContextThemeWrapper(HomeAct.this, android.R.style.Theme_DeviceDefault);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(themedContext);
        // The title is the app's label resource resolved to text.
        alertDialogBuilder.setTitle("" + getString(getApplicationInfo().labelRes));
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Yes. Exit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        finish();
                        // Ending the process after finish stops all of the app's components, not
                        // just this screen.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        alertDialogBuilder.setNegativeButton("No. Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the language on every resume so titles and the "Album" display name follow
        // changes made elsewhere.
        languageName = languageHelper.getSavedLanguage();
        if (categoryAdapter != null) {
            // Redraws the rows with the current language without rebuilding the adapter.
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so this screen closes only through the exit
        // dialogs.
        handleBackPress();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so any return from the store (101) or share (102) screen
        // shows the thank-you prompt.
        if (requestCode == 101) {
            showExitDialogWithTitle("Thank You For Rating App.");
        } else if (requestCode == 102) {
            showExitDialogWithTitle("Thank You For Sharing App.");
        }
    }


    private void handleBackPress() {
        try {
            if (preferenceHelper != null) {

                // RATE_US is 0 when unset, which gives the rate-or-exit dialog; once Rate Us
                // stores 1, later back presses show the plain exit dialog.
                int rateStatus = preferenceHelper.getIntPref("RATE_US", 0);
                if (rateStatus == 0) {
                    showRateOrExitDialog();
                } else {
                    showExitDialog();
                }
            }
        } catch (Exception ignored) {
            // If reading the preference throws, the plain exit dialog is shown instead. A null
            // helper shows no dialog at all.
            showExitDialog();
        }

    }


    public void showRateOrExitDialog() {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(HomeAct.this);
        alertDialogBuilder.setTitle("" + getString(getApplicationInfo().labelRes));
        alertDialogBuilder.setMessage("Are you sure you want to exit?");

        // The button roles are swapped relative to their labels: the positive "No" only closes the
        // dialog and the negative "Yes" exits.
        alertDialogBuilder.setPositiveButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setNeutralButton("Rate Us",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();

                        // The flag is written before the store opens, so the rate prompt is not
                        // shown again even if the store cannot be reached.
                        preferenceHelper.setIntPref("RATE_US", 1);
                        openPlayStoreRating();
                    }
                });

        alertDialogBuilder.setNegativeButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    private void openPlayStoreRating() {
        final String appPackageName = getApplicationContext().getPackageName(); // getPackageName() from Context or Activity object
        if (appPackageName != null && !appPackageName.equalsIgnoreCase("")) {
            try {
                // The market: scheme opens the store app; request code 101 makes onActivityResult
                // show the rating thank-you.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), 101);
            } catch (ActivityNotFoundException anfe) {
                // ActivityNotFoundException means no app handles market: links, so the same
                // listing is opened as a web page with the same request code.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 101);
            }
        }
    }

    /**
     * Used once rating is done or the preference cannot be read; confirming finishes the screen
     * and ends the process.
     */
    public void showExitDialog() {
        ContextThemeWrapper themedContext;
        themedContext = new ContextThemeWrapper(HomeAct.this, android.R.style.Theme_DeviceDefault);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(themedContext);
        alertDialogBuilder.setTitle("" + getString(getApplicationInfo().labelRes));
        alertDialogBuilder.setMessage("Are you sure you want to exit?");
        alertDialogBuilder.setPositiveButton("Yes. Exit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        alertDialogBuilder.setNegativeButton("No. Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Wrapped in try so that a failure to show the dialog is only logged rather than crashing.
     */
    public void showExitDialogWithTitle(String title) {
        try {
            ContextThemeWrapper themedContext;
            themedContext = new ContextThemeWrapper(HomeAct.this, android.R.style.Theme_DeviceDefault);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(themedContext);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage("Do you want to exit now?");
            alertDialogBuilder.setPositiveButton("Yes. Exit",
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("NewApi")
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            // Closes every activity of this task with the same affinity before
                            // System.exit ends the process.
                            finishAffinity();
                            System.exit(0);
                        }
                    });
            alertDialogBuilder.setNegativeButton("No. Continue",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /////////////////////////////////  Billing Related Code ///////////////////////////
    public void bindBillingService() {
        // This action is the published bind action of the billing service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Android 5.0 and later reject implicit service intents, so the Play Store package is set
        // explicitly.
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed; billingService stays null until
        // onServiceConnected runs.
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }
}

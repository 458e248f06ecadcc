/*
 * Shows the subcategories of one category in a two-column grid and, when one is tapped, builds the
 * side-menu entries for MainActivity and starts it. onCreate reads the category key and display
 * title from the intent and filters the shared AppData subcategory list by that key. It then sets
 * up the grid, the toolbar and a banner ad, in that order, because the toolbar step creates the
 * settings and language helpers. A tap arrives in onSubCategorySelected with a position into the
 * filtered categories list. populateMenu turns that into PlayerState entries, stores them in the
 * static MainActivity.menuEntries, and openMainActivity then launches the next screen with the
 * chosen title.
 */
package com.syvinor.marathinatak.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.entities.AudioModelClass;
import com.syvinor.marathinatak.entities.CategoryModelClass;
import com.syvinor.marathinatak.fragments.AboutUsFragment;
import com.syvinor.marathinatak.fragments.AllSongsFragment;
import com.syvinor.marathinatak.fragments.FavouriteFragment;
import com.brabelor.rateus.AnalyticsHelper;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppData;
import unnamed.AppUtils;
import unnamed.LanguageSelector;
import unnamed.PlayerState;
import unnamed.SubCategoryAdapter;

public class SubCategoryAct extends AppCompatActivity {
    public static final String SUB_CATEGORY_LIST_EXTRA = "SUB_CATEGORY_LIST";
    public static final String CATEGORY_NAME_EXTRA = "CATEGORY_NAME";
    public static String CATEGORY_NAME_TO_DISPLAY_EXTRA="CATEGORY_NAME_TO_DISPLAY";
    AppData dataStore;
    /**
     * Holds only the subcategories whose category matches categoryName; the adapter and every
     * position passed to onSubCategorySelected refer to this list.
     */
    ArrayList<CategoryModelClass> categories = new ArrayList<>();
    RecyclerView recyclerView;
    SubCategoryAdapter adapter;
    private GridLayoutManager layoutManager;
    AppUtils settingsHelper;
    LanguageSelector languageHelper;
    /**
     * Cleared and refilled on each tap, then assigned by reference to MainActivity.menuEntries, so
     * both classes hold the same list object.
     */
    ArrayList<PlayerState> menuItems=new ArrayList<>();
    /**
     * categoryName starts empty so filtering still runs when the intent lacks the CATEGORY_NAME
     * extra; categoryTitle then stays null and the toolbar gets no title.
     */
    String categoryName="",categoryTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        dataStore = AppData.getInstance();
        Intent intent = getIntent();
        if(intent.hasExtra(CATEGORY_NAME_EXTRA)) {
            categoryName = intent.getExtras().getString(CATEGORY_NAME_EXTRA);
            categoryTitle = intent.getExtras().getString(CATEGORY_NAME_TO_DISPLAY_EXTRA);
        }
            categories = filterCategoriesByName(categoryName, dataStore.getSubCategoryList());

        // setupToolbar must run before loadBannerAd because it creates settingsHelper, which
        // loadBannerAd reads for the ad unit id; languageHelper, used later on taps, is also
        // created there.
        setupRecyclerView();
        setupToolbar();
        loadBannerAd();

    }

    private void loadBannerAd() {
        // A stored ADMOB_BANNER_ID preference wins; AppConstants.admobBannerId is used only when
        // none is stored.
        String admobBannerId = settingsHelper.getStringPref("ADMOB_BANNER_ID", AppConstants.admobBannerId);
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(admobBannerId);

        Log.d("AdMob Banner", "Loading Banner " + settingsHelper.getStringPref("ADMOB_BANNER_ID", ""));

        final LinearLayout adContainer = findViewById(R.id.ll_adview_sub_category);
        // Clearing the container first keeps exactly one AdView in it, even if this runs again.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Emulators are registered as test devices, and the request is tagged for child-directed
        // treatment.
        AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

        AdRequest adRequest = builder
                .tagForChildDirectedTreatment(true)
                .build();

        // The container is shown on load and collapsed with GONE on failure, so a failed ad leaves
        // no empty strip; each outcome is also sent to analytics.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                AnalyticsHelper.getInstance(SubCategoryAct.this).TrackEvent("Home Screen Banner Ad Shown", "Home Screen Banner Ad Shown", "Home Screen Banner Ad Shown", null);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyticsHelper.getInstance(SubCategoryAct.this).TrackEvent("SubCategory Banner Ad Opened", "SubCategory Banner Ad Opened", "SubCategory Banner Ad Opened", null);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AnalyticsHelper.getInstance(SubCategoryAct.this).TrackEvent("SubCategory Banner Ad Closed", "SubCategory Banner Ad Closed", "SubCategory Banner Ad Closed", null);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                AnalyticsHelper.getInstance(SubCategoryAct.this).TrackEvent("SubCategory Banner Ad FailedToLoad", "SubCategory Banner Ad FailedToLoad", "SubCategory Banner Ad FailedToLoad", null);

            }
        });


        adView.loadAd(adRequest);
    }

    /**
     * Keeps items whose category equals the key exactly, ignoring case, in input order. For
     * example, the key "natak" keeps items with category "Natak" or "NATAK" but not "Natak2". An
     * empty input list gives an empty result.
     */
    public ArrayList<CategoryModelClass> filterCategoriesByName(String Categoryname, ArrayList<CategoryModelClass> catList) {
        ArrayList<CategoryModelClass> catFilteredList = new ArrayList<>();
        for (int i = 0; i < catList.size(); i++) {
            if (catList.get(i).getCategory().equalsIgnoreCase(Categoryname))
                catFilteredList.add(catList.get(i));
        }
        return catFilteredList;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.sub_category_toolbar);
        settingsHelper=new AppUtils(this);
        languageHelper=new LanguageSelector(this);
        toolbar.setTitle(categoryTitle);
        setSupportActionBar(toolbar);
        // The up arrow it enables is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The status bar tint is applied only on Lollipop and later; any exception while colouring
        // it is printed and ignored so setup continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
        catch (Exception e2){
            e2.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no selection is passed on to the superclass.
        return true;
    }


    @Override
    protected void onResume() {
        // Re-binds all grid rows whenever the screen returns; onCreate always sets the adapter
        // before the first onResume.
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();

    }

    public void setupRecyclerView() {
        dataStore = AppData.getInstance();

        recyclerView = this.findViewById(R.id.rv_sub_category);

        // Two columns, vertical orientation, not reversed.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SubCategoryAdapter(this, categories);
        recyclerView.setAdapter(adapter);

    }

    /**
     * pos indexes categories. Both the title and the English title of that entry are passed on so
     * the menu can be labelled in the saved language.
     */
    public void onSubCategorySelected(int pos) {
            populateMenu(categories.get(pos).getTitle(),categories.get(pos).getTitleEnglish(),pos);
            AnalyticsHelper.getInstance(this).TrackEvent("Sub Category Selected", "Sub Category Selected : "+categories.get(pos).getTitle()
                    , "Sub Category Selected : "+categories.get(pos).getTitle(), null);

    }

    /**
     * Does nothing, and opens nothing, when AppData has no audio list. Otherwise the entries are
     * built in a fixed order: a Menu header, the tapped subcategory, every other subcategory in
     * grid order, Favourite, Ads Free (only when not purchased), Language, Rate Us, Share and
     * About. Labels use the titles when the saved language is Marathi and the English titles
     * otherwise, while paths always use the titles.
     */
    private void populateMenu(String presentMenuHindi,String presentMenuEnglish,int position) {
        String presentLanguage=languageHelper.getSavedLanguage();

        if(dataStore.getAudioList()!=null) {
            if (menuItems != null)
                menuItems.clear();

            PlayerState mainMenu = new PlayerState();
            if(presentLanguage.equalsIgnoreCase("Marathi"))
                mainMenu.setTitle("मेनू");//Menu
            else
                mainMenu.setTitle("Menu");
            menuItems.add(mainMenu);

            PlayerState selectedMenu = new PlayerState();
            if(presentLanguage.equalsIgnoreCase("Marathi"))
                selectedMenu.setTitle(presentMenuHindi);
            else
                selectedMenu.setTitle(presentMenuEnglish);
            // The All Songs subcategory gets the whole audio list; any other gets only the audio
            // whose category equals the subcategory title, ignoring case.
            if(presentMenuHindi.equalsIgnoreCase("ऑल सोंग्स" )){
                selectedMenu.setAudioList(dataStore.getAudioList());
                selectedMenu.setCategory("ऑल सोंग्स"); //All Songs
            } else {
                selectedMenu.setAudioList(filterAudioByCategory(dataStore.getAudioList(), presentMenuHindi));
                selectedMenu.setCategory(presentMenuHindi); // Present Menu
            }
            selectedMenu.setType(AllSongsFragment.class);
            menuItems.add(selectedMenu);

            for (int i = 0; i < categories.size(); i++) {
                // Skips the tapped subcategory because it already sits at index 1. The comparison
                // is by title, so any other subcategory with the same title is skipped too.
                if (!categories.get(i).getTitle().equalsIgnoreCase(presentMenuHindi)) {
                    PlayerState menuItem = new PlayerState();
                    if(presentLanguage.equalsIgnoreCase("Marathi"))
                        menuItem.setTitle(categories.get(i).getTitle());
                    else
                        menuItem.setTitle(categories.get(i).getTitleEnglish());
                    menuItem.setCategory(categories.get(i).getTitle());


                    // A subcategory whose title equals the favourites title opens
                    // FavouriteFragment instead of the song list.
                    if (categories.get(i).getTitle().equalsIgnoreCase(MainActivity.MY_FAVOURITES_HINDI_TITLE)) {
                        if(presentLanguage.equalsIgnoreCase("Marathi"))
                            menuItem.setTitle(MainActivity.MY_FAVOURITES_HINDI_TITLE);
                        else
                            menuItem.setTitle("Favourite");
                        menuItem.setCategory(MainActivity.MY_FAVOURITES_HINDI_TITLE);
                        menuItem.setType(FavouriteFragment.class);
                    } else {
                        menuItem.setType(AllSongsFragment.class);
                        if(categories.get(i).getTitle().equalsIgnoreCase("ऑल सोंग्स")) {
                            menuItem.setAudioList(dataStore.getAudioList());
                        } else {
                            menuItem.setAudioList(filterAudioByCategory(dataStore.getAudioList(), categories.get(i).getTitle()));
                        }
                    }

                    menuItems.add(menuItem);
                }

            }

            // A Favourite entry is always appended after the subcategories, whether or not one
            // appeared among them.
            PlayerState menuFav = new PlayerState();
            if(presentLanguage.equalsIgnoreCase("Marathi"))
                menuFav.setTitle(MainActivity.MY_FAVOURITES_HINDI_TITLE);
            else
                menuFav.setTitle("Favourite");
            menuFav.setCategory(MainActivity.MY_FAVOURITES_HINDI_TITLE);
            menuFav.setType(FavouriteFragment.class);
            menuItems.add(menuFav);

            // The Ads Free entry is left out once the ad-free purchase is recorded, which moves
            // every later entry up by one place.
            if (!settingsHelper.isAdFreePurchased(this)) {
                PlayerState adsMenuItem = new PlayerState();
                if(presentLanguage.equalsIgnoreCase("Marathi"))
                    adsMenuItem.setTitle("एड्स फ्री");//Ads Free
                else
                    adsMenuItem.setTitle("Ads Free");
                menuItems.add(adsMenuItem);
            }

            PlayerState menuLanguage = new PlayerState();
            if(presentLanguage.equalsIgnoreCase("Marathi"))
                menuLanguage.setTitle("भाषा");//Language
            else
                menuLanguage.setTitle("Language");
            // Language and Share are the only entries flagged, with setLanguageEntry and setShareEntry
            // respectively. The header, Ads Free, Language, Rate Us and Share entries carry no
            // fragment class.
            menuLanguage.setLanguageEntry(true);
            menuItems.add(menuLanguage);

            PlayerState menuRateUs = new PlayerState();
            if(presentLanguage.equalsIgnoreCase("Marathi"))
                menuRateUs.setTitle(MainActivity.RATE_US_HINDI_TITLE);
            else
                menuRateUs.setTitle("Rate Us");
            menuItems.add(menuRateUs);

            PlayerState menuShare = new PlayerState();
            if(presentLanguage.equalsIgnoreCase("Marathi"))
                menuShare.setTitle("शेयर");//Share
            else
                menuShare.setTitle("Share");
            menuShare.setShareEntry(true);
            menuItems.add(menuShare);

            PlayerState menuAbout = new PlayerState();
            if(presentLanguage.equalsIgnoreCase("Marathi"))
                menuAbout.setTitle("हमारे बारे में"); //About Us
            else
                menuAbout.setTitle("About us");
            menuAbout.setType(AboutUsFragment.class);
            menuItems.add(menuAbout);

            // Published before startActivity so it is in place when MainActivity is created.
            MainActivity.menuEntries = menuItems;

            openMainActivity(position);
        }
    }

    private void openMainActivity(int position) {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra(MainActivity.TITLE_KEY, categories.get(position).getTitle());
        // Index 1 is the position where populateMenu placed the tapped subcategory in menuEntries.
        i.putExtra("FIRST_FRAGMENT_INDEX", 1);
        startActivity(i);
    }

    /**
     * Applies the same rule as filterCategoriesByName to audio items: it keeps those whose
     * category equals the given one ignoring case, in their original order.
     */
    private ArrayList<AudioModelClass> filterAudioByCategory(ArrayList<AudioModelClass> audioList, String category) {
        ArrayList<AudioModelClass> finalAudioList = new ArrayList<>();
        for (int i = 0; i < audioList.size(); i++) {
            if (audioList.get(i).getCategory().equalsIgnoreCase(category))
                finalAudioList.add(audioList.get(i));
        }
        return finalAudioList;
    }



}

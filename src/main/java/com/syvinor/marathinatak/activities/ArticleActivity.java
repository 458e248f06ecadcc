/*
 * Shows a vertical list of lyric entries taken from AppData.getTextList(), under a toolbar whose
 * title follows the saved language, with a banner ad loaded into a separate container. onCreate
 * relies on its order: loadData sets prefs and language before setupToolbar and setupAds read
 * them. openLyrics turns a list position into an intent for LyricsAcctivity that carries that
 * entry's data URL and title. The same lyrics list feeds both the adapter and openLyrics, so
 * adapter positions index it directly.
 */
package com.syvinor.marathinatak.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.syvinor.marathinatak.entities.TextClass;
import com.brabelor.rateus.AnalyticsHelper;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppData;
import unnamed.AppUtils;
import unnamed.ArticleAdapter;
import unnamed.LanguageSelector;

public class ArticleActivity extends AppCompatActivity {

    ArticleAdapter adapter;
    RecyclerView recyclerView;
    AppData dataManager;
    LinearLayoutManager layoutManager;

    AppUtils prefs;
    LanguageSelector languageHelper;


    String language;

    /**
     * The initial empty list is replaced in loadData. That one instance is then handed to the
     * adapter and read by openLyrics.
     */
    ArrayList<TextClass> lyrics=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        // Must come first, because setupToolbar dereferences language and setupAds dereferences
        // prefs, and both are assigned only in loadData.
        loadData();
        setupToolbar();
        setupAds();
        setupRecyclerView();

    }

    private void loadData() {
        dataManager = AppData.getInstance();
        prefs = new AppUtils(this);
        languageHelper = new LanguageSelector(this);


        lyrics = AppData.getTextList();
        language = languageHelper.getSavedLanguage();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.article_toolbar);

        prefs = new AppUtils(this);
        // The comparison ignores case, so "marathi" or "MARATHI" also get the Marathi title. Any
        // other saved language gets "Lyrics".
        if (language.equalsIgnoreCase("Marathi"))
            toolbar.setTitle("लिरिक्स");
        else
            toolbar.setTitle("Lyrics");


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If status-bar colouring throws, only the stack trace is printed; the toolbar is already
        // installed by then.
        try {
            // setStatusBarColor exists only from Lollipop, and the system-bar-backgrounds flag
            // must be set for the colour to take effect. Older devices keep their default status
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled, and it finishes this screen. The method returns true for
        // every item, so no menu item reaches the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * position must be a valid index into lyrics, or get() throws. The extra keys are plain
     * strings, so the receiving side must use exactly "DataURL" and "Title".
     */
    public void openLyrics(int position){

            Intent intent = new Intent(this, LyricsAcctivity.class);
            intent.putExtra("DataURL",lyrics.get(position).getDataUrl());
            intent.putExtra("Title",lyrics.get(position).getTitle());
            startActivity(intent);
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.rv_text);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new ArticleAdapter(this, lyrics);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupAds() {
        // Uses the stored banner id if one exists, otherwise AppConstants.admobBannerId.
        String adUnitId = prefs.getStringPref("ADMOB_BANNER_ID", AppConstants.admobBannerId);
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        Log.d("AdMob Banner", "Loading Banner " + prefs.getStringPref("ADMOB_BANNER_ID", ""));

        final LinearLayout adLayout = findViewById(R.id.ll_adview);
        // Clearing the container first means that running this again leaves a single ad view
        // rather than stacking them.
        adLayout.removeAllViews();
        adLayout.addView(adView);

        AdRequest.Builder request = new AdRequest.Builder();
        // The emulator counts as a test device, and every request is tagged for child-directed
        // treatment.
        request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        request.tagForChildDirectedTreatment(true);
        AdRequest adRequest = request.build();

        // A successful load makes both the ad and its container visible, and a failure hides both.
        // Each ad event is also passed to AnalyticsHelper.TrackEvent.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.VISIBLE);
                AnalyticsHelper.getInstance(ArticleActivity.this).TrackEvent("Article Screen Banner Ad Shown","Home Screen Banner Ad Shown","Home Screen Banner Ad Shown",null);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyticsHelper.getInstance(ArticleActivity.this).TrackEvent("Article Screen Banner Ad Opened","Home Screen Banner Ad Opened","Home Screen Banner Ad Opened",null);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AnalyticsHelper.getInstance(ArticleActivity.this).TrackEvent("Article Screen Banner Ad Closed","Home Screen Banner Ad Closed","Home Screen Banner Ad Closed",null);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                adView.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
                AnalyticsHelper.getInstance(ArticleActivity.this).TrackEvent("Article Screen Banner Ad FailedToLoad","Home Screen Banner Ad FailedToLoad","Home Screen Banner Ad FailedToLoad",null);
            }
        });
        // Loading is asynchronous, and its outcome arrives only through the listener set above.
        adView.loadAd(adRequest);
    }
}

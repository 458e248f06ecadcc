/*
 * Drives a menu-based screen: the side menu lists menuEntries by title, and a tap or the
 * FIRST_FRAGMENT_INDEX extra passes a position to openEntry, which either swaps a fragment into
 * the main container or runs an action. Downloads go through one static DownloadManager shared by
 * every instance, and fragments reach it through setDownloadCallback and startItemDownloading.
 * playVideo sends playback to a local file, a stream or YouTube.
 */
package com.syvinor.marathinatak.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.rateus.RateDialog;
import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.entities.AudioModelClass;
import com.syvinor.marathinatak.fragments.AllSongsFragment;
import com.syvinor.marathinatak.fragments.PagerFragment;
import com.syvinor.marathinatak.payment.PurchaseMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.DownloadListener;
import unnamed.LanguageSelector;
import unnamed.PlayerState;
import unnamed.VideoItem;

/**
 * Main screen: toolbar with title and search box, side menu of menuEntries, and the fragment of
 * the chosen entry. Entries without a fragment act (language, share, rate us, ads free, menu).
 */
public class MainActivity extends AppCompatActivity {

    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String MY_FAVOURITES_HINDI_TITLE = "आवडते";
    public static final String RATE_US_HINDI_TITLE = "रेट करा";
    /**
     * Static and shared; the menu rows and openEntry both index it by position, so its order is
     * the menu's order.
     */
    public static ArrayList<PlayerState> menuEntries = new ArrayList<>();
    public static boolean interstitialShown = false;
    /**
     * Created once in onCreate and kept across activity instances, so queued downloads and their
     * listener outlive a single screen.
     */
    public static DownloadManager downloadManager;
    public static HashMap<String, Integer> downloadProgress = new HashMap<>();
    public static int maxDownloads = 3;

    DownloadListener downloadCallback;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        // Uses the application context because the manager outlives this activity.
        if (downloadManager == null)
            downloadManager = new DownloadManager(getApplicationContext());

        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        searchView = findViewById(R.id.searchViewToolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Built in menuEntries order, so a row's position is the entry's index.
        ArrayList<String> titles = new ArrayList<>();
        for (PlayerState entry : menuEntries)
            titles.add(entry.getTitle());
        ListView menuList = findViewById(R.id.lv_side_menu);
        menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                openEntry(position);
            }
        });
        // The default of 0 opens the first entry; the toolbar title is then overwritten by the
        // TITLE_KEY extra, so that extra wins over the title openEntry just set.
        openEntry(getIntent().getIntExtra("FIRST_FRAGMENT_INDEX", 0));
        getSupportActionBar().setTitle(getIntent().getStringExtra(TITLE_KEY));
    }

    /**
     * An entry with a type shows its fragment (a category path shows that category in
     * PagerFragment); the others are known by their flags or titles.
     */
    private void openEntry(int index) {
        PlayerState entry = menuEntries.get(index);
        String title = entry.getTitle();
        // A type marks a fragment entry. Entries without one fall through the action checks below
        // in order, and an entry that matches none does nothing.
        if (entry.getType() != null) {
            Fragment fragment;
            Bundle args = new Bundle();
            try {
                // A category on the all-songs type opens PagerFragment instead, with the category
                // passed under TITLE_KEY; other types get an empty arguments bundle.
                if (entry.getType() == AllSongsFragment.class && entry.getCategory() != null) {
                    fragment = new PagerFragment();
                    args.putString(TITLE_KEY, entry.getCategory());
                } else {
                    // The type needs a public no-argument constructor; any failure is logged and
                    // the current screen is left as it is.
                    fragment = (Fragment) entry.getType().newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            fragment.setArguments(args);
            // The listener is cleared before the query is emptied, so emptying the box does not
            // call the previous fragment's listener.
            searchView.setOnQueryTextListener(null);
            searchView.setQuery("", false);
            searchView.setVisibility(View.GONE);
            getSupportActionBar().setTitle(title);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        } else if (entry.isLanguageEntry()) {
            showLanguageDialog();
        } else if (entry.isShareEntry()) {
            shareApp();
        } else if (isTitle(title, R.string.menu_rate_us, R.string.menu_rate_us_english)) {
            startActivity(new Intent(this, RateDialog.class));
        } else if (isTitle(title, R.string.menu_ads_free, R.string.menu_ads_free_english)) {
            startActivity(new Intent(this, PurchaseMainActivity.class).putExtra("PurchaseID", AppConstants.adFreeProductId));
        } else if (isTitle(title, R.string.menu_menu, R.string.menu_menu_english)) {
            openHome();
        }
    }

    private boolean isTitle(String title, int marathiRes, int englishRes) {
        return title.equalsIgnoreCase(getString(marathiRes)) || title.equalsIgnoreCase(getString(englishRes));
    }

    private void showLanguageDialog() {
        final LanguageSelector languageSelector = new LanguageSelector(this);
        // The saved language's index is checked in the list; -1, returned when nothing is saved,
        // leaves every item unchecked.
        new AlertDialog.Builder(this).setTitle("Select Default Language")
                .setSingleChoiceItems(LanguageSelector.LANGUAGES, languageSelector.getSavedLanguageIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the language name, not its index; getSavedLanguageIndex matches
                        // the name back case-insensitively.
                        new AppUtils(MainActivity.this).setStringPref(LanguageSelector.LANGUAGE_PREF_KEY, LanguageSelector.LANGUAGES[which]);
                        dialog.dismiss();
                        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_container);
                        // Only a shown fragment that implements LanguageSelector.Callback is told
                        // the choice is made.
                        if (shown instanceof LanguageSelector.Callback)
                            ((LanguageSelector.Callback) shown).onComplete();
                    }
                }).show();
    }

    private void shareApp() {
        // The app name comes from the rate-us library's resources and is used for the subject,
        // title and text.
        String appName = getString(com.brabelor.rateus.R.string.app_name);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out this cool app '" + appName + "' available free on Google Play Store\n " + getString(R.string.bitly_link));
        sharingIntent.putExtra(Intent.EXTRA_TITLE, appName);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }

    private void openHome() {
        startActivity(new Intent(this, HomeAct.class));
        // Finishing here keeps HomeAct from stacking on top of this screen. Back does the same, so
        // back never pops fragments.
        finish();
    }

    @Override
    public void onBackPressed() {
        openHome();
    }

    public void setDownloadCallback(DownloadListener callback) {
        // Kept for startItemDownloading and also pushed to the manager now, because the manager
        // reports only to the latest listener.
        downloadCallback = callback;
        if (downloadManager != null)
            downloadManager.setListener(callback);
    }

    public void startItemDownloading(int position, String url) {
        // The position is not used; the url alone keys the download, so a repeat tap on a queued
        // url only rebinds the callback.
        downloadManager.startDownload(url, downloadCallback);
    }

    public void playAudioVideo(int position, String title, ArrayList<AudioModelClass> songs) {
        playVideo(songs.get(position).getVideoLink(), songs.get(position).getId(), title);
    }

    public void playFavouriteVideo(int position, String title, ArrayList<VideoItem> favourites) {
        playVideo(favourites.get(position).getVlink(), favourites.get(position).getId(), title);
    }

    /**
     * A downloaded video plays from its file and an http link is streamed, both in
     * VideoViewActivity; any other link is a YouTube video id.
     */
    private void playVideo(String link, int id, String title) {
        Intent intent = new Intent(this, VideoViewActivity.class);
        // COMPLETE already means a status "1" row whose file exists, so the path fetched next is
        // that file.
        if (downloadManager.getDownloadStatus(link) == DownloadManager.Status.COMPLETE) {
            intent.putExtra("videoUrl", downloadManager.getDownloadedFilePath(link));
        } else if (link.startsWith("http")) {
            intent.putExtra("videoUrl", link);
        } else {
            startActivity(new Intent(this, YoutubeDDActivity.class).putExtra("VIDEO_ID", link));
            return;
        }
        intent.putExtra("id", id);
        intent.putExtra("israw", false);
        intent.putExtra("TITLE", title);
        intent.putExtra("isaudio", false);
        startActivity(intent);
    }
}

/*
 * Drives the main screen under Robolectric, starting from the splash screen, and checks the
 * side-menu entries, the category path through HomeAct, search, favourites and the language
 * switch. Each test starts a ContentServer over the files folder in start and stops it in stop.
 * The static helpers share one pattern. fromStart polls the splash until it launches MainActivity.
 * choose clicks a side-menu row by its label. list forces a layout of the song RecyclerView so
 * that rows exist before row looks one up by adapter position.
 */
package com.syvinor.marathinatak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.rateus.RateDialog;
import com.syvinor.marathinatak.activities.HomeAct;
import com.syvinor.marathinatak.activities.MainActivity;
import com.syvinor.marathinatak.activities.SplachActivity;
import com.syvinor.marathinatak.fragments.AboutUsFragment;
import com.syvinor.marathinatak.fragments.AllSongsFragment;
import com.syvinor.marathinatak.fragments.FavouriteFragment;
import com.syvinor.marathinatak.fragments.PagerFragment;
import com.syvinor.marathinatak.payment.PurchaseMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import contentserver.ContentServer;
import unnamed.AppData;
import unnamed.DatabaseHelper;
import unnamed.PlayerState;
import unnamed.VideoItem;

/** Job 4 (main screen), with jobs 5 and 6 (lists, search, favourites), from the start screen and HomeAct. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application for the current test, used to read string resources and default
     * preferences.
     */
    Application app = RuntimeEnvironment.getApplication();
    ContentServer server;

    @Before public void start() throws Exception {
        MainActivity.downloadManager = null; // statics outlive a test's application
        // Binding to the billing action fails for the whole test, so no billing service connects
        // while the screens run.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission and the PRIVACY_POLICY flag are set before any activity is built, so the
        // splash starts with both already in place.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PRIVACY_POLICY", true).commit();
        // Each test gets its own server over the same folder, and stop shuts it down afterwards.
        server = ContentServer.start(new File("stubs/contentserver/files"));
    }

    @After public void stop() { server.stop(); }

    /**
     * Runs every task already queued on the main looper without advancing the clock.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Starts SplachActivity and follows it to the main screen, as a new user. */
    static MainActivity fromStart() throws Exception {
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        Intent intent = null;
        // Runs up to 600 rounds, at most 60 s of looper time, and stops at the first activity the
        // splash starts; the 10 ms real sleep lets work on other threads move forward between
        // rounds.
        for (int i = 0; i < 600 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            intent = shadowOf(splash).getNextStartedActivity();
        }
        // MainActivity is built from the splash's own intent, so it sees whatever extras the
        // splash put there.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Items are compared as strings, so the side-menu adapter must hold the labels themselves; if
     * no row matches, nothing is clicked, and the idle lets the resulting fragment transaction
     * commit.
     */
    static void choose(MainActivity main, String title) {
        ListView menu = (ListView) main.findViewById(R.id.lv_side_menu);
        for (int i = 0; i < menu.getCount(); i++)
            if (title.equals(menu.getItemAtPosition(i))) menu.performItemClick(null, i, i);
        idle();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static RecyclerView list(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_songs);
        // MeasureSpec 0 is unspecified, and the 1000 by 10000 layout gives the list room to bind
        // many rows at once.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        idle();
        return list;
    }

    static View row(MainActivity main, int position, int id) {
        // Throws a NullPointerException if the position was not bound by the layout in list.
        return list(main).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test public void startScreenMenuEntriesDoTheirJobs() throws Exception {
        MainActivity main = fromStart();
        assertEquals(app.getString(R.string.menu_video), ((Toolbar) main.findViewById(R.id.main_toolbar)).getTitle());
        assertTrue(shown(main) instanceof AllSongsFragment);
        // The default list holds one row for every entry in AppData.getAudioList.
        assertEquals(AppData.getAudioList().size(), list(main).getAdapter().getItemCount());

        choose(main, app.getString(R.string.menu_favourite));
        assertTrue(shown(main) instanceof FavouriteFragment);
        assertEquals("Favorite list is empty.", ShadowToast.getTextOfLatestToast());
        choose(main, app.getString(R.string.menu_language)); // the empty list has no adapter to relabel
        // Item 0 of the language dialog is picked here; item 1 is the English choice used in
        // switchingToEnglishRelabelsTheShownList.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        choose(main, app.getString(R.string.menu_about_us));
        assertTrue(shown(main) instanceof AboutUsFragment);
        assertEquals(app.getString(R.string.menu_about_us), ((Toolbar) main.findViewById(R.id.main_toolbar)).getTitle());

        choose(main, app.getString(R.string.menu_ads_free));
        // getNextStartedActivity removes the intent from the queue, so each check reads only what
        // the choose just before it started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ads_free", next.getStringExtra("PurchaseID"));
        // The rate entry is matched by a constant on MainActivity rather than by a string
        // resource.
        choose(main, MainActivity.RATE_US_HINDI_TITLE);
        assertEquals(RateDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        choose(main, app.getString(R.string.menu_share));
        // The share entry starts a chooser, and the actual share intent travels inside its
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.bitly_link)));

        // Back on the main screen opens HomeAct and finishes MainActivity.
        main.onBackPressed();
        assertEquals(HomeAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test public void homeCategoryShowsItsOwnVideosAndMenuLeadsHome() throws Exception {
        MainActivity main = fromStart();
        main.onBackPressed();
        // HomeAct is built from the intent that the back press started.
        HomeAct home = Robolectric.buildActivity(HomeAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        int drama = 1; // bundled: "नाटक", a Video category with two videos
        assertEquals("नाटक", AppData.getCategoryList().get(drama).getTitle());
        // Picking category 1 starts a new MainActivity, which is built from HomeAct's queued
        // intent.
        home.onCategoryClicked(drama);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(shown(main) instanceof PagerFragment);
        assertEquals("नाटक", ((Toolbar) main.findViewById(R.id.main_toolbar)).getTitle());
        // Only the two videos of that category are listed, and row 1 shows the second one's title.
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals("पाहुणे आले", ((TextView) row(main, 1, R.id.item_tv_title)).getText().toString());

        choose(main, app.getString(R.string.menu_menu));
        assertEquals(HomeAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void searchNarrowsAndEmptySearchShowsAll() throws Exception {
        MainActivity main = fromStart();
        SearchView search = (SearchView) main.findViewById(R.id.searchViewToolbar);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("comedy", false);
        // The query is Latin text, while the single matching row shows a Devanagari title;
        // setQuery with submit false filters as the text changes.
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals("हसा आणि हसवा", ((TextView) row(main, 0, R.id.item_tv_title)).getText().toString());
        search.setQuery("", false);
        assertEquals(AppData.getAudioList().size(), list(main).getAdapter().getItemCount());
    }

    @Test public void heartsFillFavouritesAndSecondTapTakesOneOut() throws Exception {
        MainActivity main = fromStart();
        row(main, 0, R.id.item_iv_fav).performClick();
        row(main, 2, R.id.item_iv_fav).performClick();
        choose(main, app.getString(R.string.menu_favourite));
        assertEquals(2, list(main).getAdapter().getItemCount());

        // Tapping the heart on the first favourites row takes one favourite out, and choosing
        // Favourite again reloads the list.
        row(main, 0, R.id.item_iv_fav).performClick();
        choose(main, app.getString(R.string.menu_favourite));
        assertEquals(1, list(main).getAdapter().getItemCount());
        // A DatabaseHelper opened directly reads what the hearts stored; the favourite left is
        // audio item 2, matched by video link.
        DatabaseHelper db = new DatabaseHelper(app, VideoItem.class);
        assertEquals(AppData.getAudioList().get(2).getVideoLink(), db.getAllVideos().get(0).getVlink());
    }

    @Test public void switchingToEnglishRelabelsTheShownList() throws Exception {
        MainActivity main = fromStart();
        assertEquals(AppData.getAudioList().get(0).getHindiTitle(), ((TextView) row(main, 0, R.id.item_tv_title)).getText().toString());
        choose(main, app.getString(R.string.menu_language));
        // Language item 1 stores "English" under LANGUAGE, and row 0 changes from the Hindi title
        // to the English title without a new activity.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("English", PreferenceManager.getDefaultSharedPreferences(app).getString("LANGUAGE", ""));
        assertEquals(AppData.getAudioList().get(0).getEngTitle(), ((TextView) row(main, 0, R.id.item_tv_title)).getText().toString());
    }

    /** A sub-category entry titled "All songs" lists every video in PagerFragment. */
    @Test public void allSongsPathListsEveryVideo() throws Exception {
        // Called only so that the start path loads the data and the menu entries; the returned
        // activity is not used.
        fromStart();
        PlayerState all = new PlayerState();
        all.setTitle("All Songs");
        all.setCategory("ऑल सोंग्स");
        all.setType(AllSongsFragment.class);
        MainActivity.menuEntries.add(all);
        // FIRST_FRAGMENT_INDEX points at the entry just appended, which is the last one in the
        // static menuEntries list.
        Intent intent = new Intent(app, MainActivity.class).putExtra("FIRST_FRAGMENT_INDEX", MainActivity.menuEntries.size() - 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Although the entry's type is AllSongsFragment, the screen shows a PagerFragment that
        // holds every video.
        assertTrue(shown(main) instanceof PagerFragment);
        assertEquals(AppData.getAudioList().size(), list(main).getAdapter().getItemCount());
    }
}

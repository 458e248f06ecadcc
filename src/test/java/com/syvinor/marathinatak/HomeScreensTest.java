/*
 * Checks the home and sub-category screens on a tall screen so that every category row is laid
 * out. Before each test, the bundled article config fills AppData's category, sub-category, video
 * and lyrics lists, and the billing bind is declared unbindable. Tests tap category rows in
 * Marathi and English and follow each intent by building its target activity. They check titles,
 * the collapsed ad banner and the menu entries MainActivity builds, and they walk HomeAct's back
 * dialogs from rate-or-exit to exit only.
 */
package com.syvinor.marathinatak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.syvinor.marathinatak.activities.ArticleActivity;
import com.syvinor.marathinatak.activities.HomeAct;
import com.syvinor.marathinatak.activities.MainActivity;
import com.syvinor.marathinatak.activities.SubCategoryAct;
import com.syvinor.marathinatak.entities.AudioModelClass;
import com.syvinor.marathinatak.entities.CategoryModelClass;
import com.syvinor.marathinatak.fragments.AllSongsFragment;
import com.syvinor.marathinatak.fragments.FavouriteFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppData;
import unnamed.ArticleLoader;
import unnamed.PlayerState;

/** Jobs 2 and 3: HomeAct, SubCategoryAct, their banner and the back dialogs, on the bundled config. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeScreensTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before public void load() {
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        // Loads the bundled config and stores its lists in AppData, so each test starts from
        // freshly loaded data.
        AppConfig config = new ArticleLoader(app, "Version").loadArticles();
        AppData.setCategoryList(config.getCategories());
        AppData.setSubCategoryList(config.getSubCategories());
        AppData.setAudioList(config.getVideos());
        AppData.setTextList(config.getLyrics());
    }

    /**
     * Saves the LANGUAGE preference that picks the title language for activities built afterwards.
     */
    void language(String name) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LANGUAGE", name).commit();
    }

    /**
     * Idles the main looper so the adapter binds, then reads the title view of each laid-out
     * child; only rows on screen are counted, and the tall qualifier keeps every row on screen.
     */
    static List<String> rowTitles(Activity a, int listId, int titleId) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /**
     * Clicks the row's view and returns the intent the activity started, or null if it started
     * none.
     */
    static Intent tap(Activity a, int listId, int row) {
        RecyclerView list = a.findViewById(listId);
        list.getChildAt(row).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static List<String> menuTitles() {
        List<String> titles = new ArrayList<>();
        for (PlayerState entry : MainActivity.menuEntries) titles.add(entry.getTitle());
        return titles;
    }

    /** Each menu entry that lists videos lists those of its own category. */
    static void assertEntriesListTheirOwnVideos() {
        // For each AllSongsFragment entry, compares the videos of its category, in AppData order,
        // with the entry's own list, using the category as the failure message.
        for (PlayerState entry : MainActivity.menuEntries) {
            if (entry.getType() != AllSongsFragment.class) continue;
            List<AudioModelClass> own = new ArrayList<>();
            for (AudioModelClass video : AppData.getAudioList()) if (video.getCategory().equals(entry.getCategory())) own.add(video);
            assertEquals(entry.getCategory(), own, entry.getAudioList());
        }
    }

    @Test public void eachCategoryTypeOpensItsScreenWithTheTitleInBothLanguages() {
        List<CategoryModelClass> cats = AppData.getCategoryList();
        for (boolean marathi : new boolean[]{true, false}) {
            if (!marathi) language("English"); // the first pass has no saved language: HomeAct picks Marathi
            HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
            List<String> want = new ArrayList<>();
            for (CategoryModelClass c : cats) want.add(marathi ? c.getTitle() : c.getTitleEnglish());
            assertEquals(want, rowTitles(home, R.id.rv_category, R.id.txtvwTitle));

            // Every category row is tapped on the same HomeAct, and the row's type picks the
            // target: Album opens SubCategoryAct, Text opens ArticleActivity, and any other type
            // opens MainActivity.
            for (int row = 0; row < cats.size(); row++) {
                CategoryModelClass cat = cats.get(row);
                Intent next = tap(home, R.id.rv_category, row);
                String type = cat.getType();
                if (type.equals("Album")) {
                    assertEquals(SubCategoryAct.class.getName(), next.getComponent().getClassName());
                    SubCategoryAct sub = Robolectric.buildActivity(SubCategoryAct.class, next).setup().get();
                    // The sub-category screen's toolbar shows the tapped row's text in the chosen
                    // language.
                    assertEquals(want.get(row), ((Toolbar) sub.findViewById(R.id.sub_category_toolbar)).getTitle());
                } else if (type.equals("Text")) {
                    assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
                    ArticleActivity lyrics = Robolectric.buildActivity(ArticleActivity.class, next).setup().get();
                    // The lyrics screen's title is fixed for each language rather than taken from
                    // the category.
                    assertEquals(marathi ? "लिरिक्स" : "Lyrics", ((Toolbar) lyrics.findViewById(R.id.article_toolbar)).getTitle());
                    shadowOf(Looper.getMainLooper()).idle();
                    assertEquals(View.GONE, lyrics.findViewById(R.id.ll_adview).getVisibility()); // no ad: banner collapses
                } else {
                    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                    // The intent carries getTitle, the Marathi title, whatever the language, while
                    // the opened menu entry shows the displayed title.
                    assertEquals(cat.getTitle(), next.getStringExtra(MainActivity.TITLE_KEY));
                    // Index 1 is the first entry after the menu header, and it is the tapped
                    // category.
                    assertEquals(1, next.getIntExtra("FIRST_FRAGMENT_INDEX", -1));
                    PlayerState opened = MainActivity.menuEntries.get(1);
                    assertEquals(want.get(row), opened.getTitle());
                    assertEntriesListTheirOwnVideos();
                    if (type.equals("Favourite")) {
                        assertEquals(FavouriteFragment.class, opened.getType());
                    } else {
                        assertEquals(AllSongsFragment.class, opened.getType());
                        assertFalse(opened.getAudioList().isEmpty());
                        // Each listed video names its category by the category's Marathi title.
                        for (int i = 0; i < opened.getAudioList().size(); i++) {
                            assertEquals(cat.getTitle(), opened.getAudioList().get(i).getCategory());
                        }
                    }
                }
            }
        }
    }

    @Test public void albumListsOnlyItsOwnSubCategoriesAndATapOpensThatSubCategorysVideos() {
        // A sub-category that belongs to another category, नाटक, which the Album list must leave
        // out.
        CategoryModelClass foreign = new CategoryModelClass();
        foreign.setTitle("इतर");
        foreign.setTitleEnglish("Other");
        foreign.setCategory("नाटक");
        AppData.getSubCategoryList().add(foreign);
        for (boolean marathi : new boolean[]{true, false}) {
            language(marathi ? "Marathi" : "English");
            HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
            Intent open = tap(home, R.id.rv_category, 3); // the Album category
            SubCategoryAct sub = Robolectric.buildActivity(SubCategoryAct.class, open).setup().get();
            // Only the album's two sub-categories are shown, in the chosen language.
            assertEquals(marathi ? Arrays.asList("जुनी संगीत नाटके", "नवी संगीत नाटके")
                    : Arrays.asList("Classic Musicals", "New Musicals"),
                    rowTitles(sub, R.id.rv_sub_category, R.id.txtvwTitle));
            // The banner stays collapsed when no ad has loaded.
            assertEquals(View.GONE, sub.findViewById(R.id.ll_adview_sub_category).getVisibility());

            Intent next = tap(sub, R.id.rv_sub_category, 1);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The title extra is the Marathi sub-category title in both languages.
            assertEquals("नवी संगीत नाटके", next.getStringExtra(MainActivity.TITLE_KEY));
            assertEquals(1, next.getIntExtra("FIRST_FRAGMENT_INDEX", -1));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Only the one video of that sub-category is listed.
            assertEquals(Arrays.asList(marathi ? "नवे सूर" : "New Tunes"), rowTitles(main, R.id.rv_songs, R.id.item_tv_title));
            assertEntriesListTheirOwnVideos();
            // The menu starts with a header, lists the opened sub-category and then its sibling,
            // and then fixed entries; in the Marathi pass, the favourites and rate-us titles come
            // from MainActivity constants.
            assertEquals(marathi
                    ? Arrays.asList("मेनू", "नवी संगीत नाटके", "जुनी संगीत नाटके", MainActivity.MY_FAVOURITES_HINDI_TITLE,
                            "एड्स फ्री", "भाषा", MainActivity.RATE_US_HINDI_TITLE, "शेयर", "हमारे बारे में")
                    : Arrays.asList("Menu", "New Musicals", "Classic Musicals", "Favourite", "Ads Free", "Language",
                            "Rate Us", "Share", "About us"), menuTitles());
        }
    }

    @Test public void backAsksToRateOrExitUntilRatedThenOnlyToExit() {
        // The app is not rated at first, so Back asks whether to rate or exit.
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        home.onBackPressed();
        android.support.v7.app.AlertDialog rateOrExit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rateOrExit.isShowing());
        // The positive button only dismisses the dialog, so the activity keeps running.
        rateOrExit.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rateOrExit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        rateOrExit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Rate Us starts a store view of this package for a result.
        rateOrExit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // "Rate Us"
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // A RESULT_OK return shows a thank-you dialog, and after that Back only asks whether to
        // exit.
        shadowOf(home).receiveResult(store, Activity.RESULT_OK, null);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank You For Rating App.", shadowOf(thanks).getTitle());
        thanks.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "No. Continue"
        shadowOf(Looper.getMainLooper()).idle();

        home.onBackPressed(); // rated: only the exit question
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The exit dialog is a new one, not the thanks dialog shown again.
        assertTrue(exit != thanks && exit.isShowing());
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage());
        // Declining keeps the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "No. Continue"
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }
}

/*
 * Runs the app's start path, from the splash screen to the main video list, under Robolectric
 * against a local ContentServer, and checks the encrypted config cache that ArticleLoader writes.
 * serve copies the fixture files into a temporary folder, reads version.json and the bundled asset
 * config, and only then starts the server. serveNew rewrites both served files before a test
 * builds an activity, so the app reads the new values. Each test builds SplachActivity, polls with
 * await or awaitDialog, presses dialog buttons with click, and compares the titles MainActivity
 * lists with titles parsed from the bundled or served JSON. Checks that no prompt comes back look
 * only at dialogs shown after a recorded count.
 */
package com.syvinor.marathinatak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvinor.marathinatak.activities.MainActivity;
import com.syvinor.marathinatak.activities.SplachActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import contentserver.ContentServer;
import unnamed.AppConfig;
import unnamed.AppData;
import unnamed.ArticleLoader;
import unnamed.CryptoHelper;
import unnamed.DownloadHelper;
import unnamed.PrivacyPolicyDialog;
import com.syvinor.marathinatak.entities.AudioModelClass;

/** Job 1 (start) and job 14 (encrypted config cache), against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * Title given to the entry that serveNew adds, so a test can tell the served config from the
     * bundled one by looking for it.
     */
    static final String ADDED = "सर्व्हरवरील नवे नाटक";
    /**
     * Holds the copies the server serves, so a test may rewrite or delete them without touching
     * the fixture folder.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    ContentServer server;
    String assetName;
    JsonObject version;
    JsonObject config;

    @Before public void serve() throws Exception {
        // bindService for this billing action now returns false, so the app starts without a
        // billing service bound.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        // Granted up front, so the app's storage permission check passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Emptied here so that videos loaded by an earlier test do not show up in this test's
        // list.
        AppData.setAudioList(new ArrayList<AudioModelClass>()); // statics outlive a test
        assetName = app.getString(R.string.Json_name_in_assets);
        // Copies every fixture file, including version.json and the config file named by the asset
        // string, into the temporary root.
        for (File f : new File("stubs/contentserver/files").listFiles()) {
            Files.copy(f.toPath(), new File(tmp.getRoot(), f.getName()).toPath());
        }
        version = read(new File(tmp.getRoot(), "version.json"));
        // config starts from the bundled asset, not from the copied file, so serveNew serves the
        // bundled list plus one entry.
        config = new Gson().fromJson(bundledJson(), JsonObject.class);
        // Started last, once every file is in place.
        server = ContentServer.start(tmp.getRoot());
    }

    @After public void stop() { server.stop(); }

    JsonObject read(File f) throws Exception {
        return new Gson().fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class);
    }

    String bundledJson() throws Exception {
        InputStream in = app.getAssets().open(assetName);
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Serves version.json with this version and threshold, and the config with one video added. */
    void serveNew(float v, int threshold) throws Exception {
        // For example, serveNew(2, 1) puts version 2 with threshold 1 and brings the new-songs
        // prompt, while serveNew(1, 5) brings the update prompt.
        version.getAsJsonArray("Version").get(0).getAsJsonObject().addProperty("version", v);
        version.getAsJsonObject("android").addProperty("threshold", threshold);
        Files.write(new File(tmp.getRoot(), "version.json").toPath(), version.toString().getBytes(StandardCharsets.UTF_8));
        // deepCopy keeps the first video unchanged, so the served list is the whole bundled list
        // plus an entry with Id 999.
        JsonObject added = config.getAsJsonArray("Video").get(0).getAsJsonObject().deepCopy();
        added.addProperty("Id", 999);
        added.addProperty("HindiTitle", ADDED);
        config.getAsJsonArray("Video").add(added);
        // Written under the asset's file name, so the same name serves the newer config.
        Files.write(new File(tmp.getRoot(), assetName).toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
    }

    void privacyAccepted() {
        // commit writes synchronously, so the splash built next already reads the flag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PRIVACY_POLICY", true).commit();
    }

    /**
     * Returns the first non-null result. Between tries it advances the paused main looper by 100
     * ms and sleeps 20 ms so background threads can post back, which makes 1000 tries at least 20
     * s of real time.
     */
    static <T> T await(Callable<T> c) throws Exception {
        for (int i = 0; i < 1000; i++) { // background tasks run on real threads
            T t = c.call();
            if (t != null) return t;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static AlertDialog awaitDialog() throws Exception {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing AlertDialog counts, so a dismissed earlier dialog that is still the
            // latest one keeps the wait going.
            return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
        });
    }

    static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog delivers clicks through a Handler
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the main screen, starts it from the intent sent and returns the titles it lists. */
    List<String> awaitMainScreen(SplachActivity splash) throws Exception {
        // getNextStartedActivity gives null until the splash starts something, so the wait keeps
        // polling.
        Intent intent = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getString(R.string.menu_video), intent.getStringExtra(MainActivity.TITLE_KEY));
        assertTrue(splash.isFinishing());
        // Builds MainActivity from the very intent that was sent, so the TITLE_KEY extra checked
        // above reaches it.
        return listed(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    /** The titles of the rows the main screen's video list shows. */
    static List<String> listed(MainActivity main) {
        // Runs work posted to the main looper, such as adapter updates, before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_songs);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound by hand, so every item is read whatever the
            // RecyclerView laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.item_tv_title)).getText().toString());
        }
        return titles;
    }

    /** Marathi titles: the language a new user starts with. */
    static List<String> titles(AppConfig config) {
        List<String> titles = new ArrayList<>();
        // getHindiTitle is the field that serveNew fills with ADDED, so the same field is compared
        // on both sides.
        for (AudioModelClass a : config.getVideos()) titles.add(a.getHindiTitle());
        return titles;
    }

    static List<String> titles(String json) {
        // Parsed through AppConfig, the type ArticleLoader returns, so both sides go through the
        // same getVideos mapping.
        return titles(new Gson().fromJson(json, AppConfig.class));
    }

    static View find(View v, Class<?> type) {
        // Depth-first search that returns the first match in child order, or null.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test public void firstRunAcceptsPolicyThenListsBundledVideosAndStoresAdConfig() throws Exception {
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        AlertDialog policy = awaitDialog();
        // The policy page is found by its type in the dialog's view tree.
        WebView page = (WebView) find(policy.getWindow().getDecorView(), WebView.class);
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf(page).getLastLoadedUrl());
        click(policy, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PRIVACY_POLICY", false));

        // On a first run with the version file as copied, the bundled list is expected.
        assertEquals(titles(bundledJson()), awaitMainScreen(splash));
        // The ad ids and the privacy URL come from version.json, which shows that the version
        // fetch ran and its values were kept.
        assertEquals(version.getAsJsonObject("AdMobBanner").get("id").getAsString(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("ADMOB_BANNER_ID", ""));
        assertEquals(version.getAsJsonObject("AdMobInterstitials").get("id").getAsString(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("ADMOB_INTERSTITIALS_ID", ""));
        assertEquals(version.get("PrivacyUrl").getAsString(), PrivacyPolicyDialog.currentUrl);

        // Counts the dialogs before the second launch so that only that launch's dialogs are
        // checked; an AlertDialog there would mean the stored PRIVACY_POLICY flag was not
        // honoured.
        int shown = ShadowDialog.getShownDialogs().size();
        awaitMainScreen(Robolectric.buildActivity(SplachActivity.class).setup().get());
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse("asked again", d instanceof AlertDialog);
        }
    }

    @Test public void decliningThePolicyLeavesTheApp() throws Exception {
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        click(awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PRIVACY_POLICY", false));
    }

    @Test public void thresholdAboveThreeAsksForUpdateAndOpensStore() throws Exception {
        privacyAccepted();
        serveNew(1, 5);
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        AlertDialog update = awaitDialog();
        // Expects the served version, the float 1 written by serveNew, to appear in the message as
        // "1.0".
        assertEquals(app.getString(R.string.app_update_message, "1.0"), message(update));
        click(update, DialogInterface.BUTTON_POSITIVE);
        // The positive button must open a store page for this package and close the splash.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + app.getPackageName()));
        assertTrue(splash.isFinishing());
    }

    @Test public void newerServedVersionYesListsTheServedConfig() throws Exception {
        privacyAccepted();
        // Version 2 with threshold 1 brings the new-songs prompt instead of the forced update.
        serveNew(2, 1);
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertTrue(message(dialog).startsWith("New Songs Available"));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        List<String> listed = awaitMainScreen(splash);
        // Compared with config as rewritten by serveNew, which includes ADDED.
        assertEquals(titles(config.toString()), listed);
        assertTrue(listed.contains(ADDED));
    }

    @Test public void yesListsTheBundledVideosWhenTheFetchFails() throws Exception {
        privacyAccepted();
        serveNew(2, 1);
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        new File(tmp.getRoot(), assetName).delete(); // the server loses the config after the version check
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(titles(bundledJson()), awaitMainScreen(splash));
    }

    @Test public void anInterruptedPermissionRequestLeavesTheApp() {
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        // The splash must finish when the permission results come back empty.
        splash.onRequestPermissionsResult(101, new String[0], new int[0]); // no answer: empty results
        assertTrue(splash.isFinishing());
    }

    @Test public void newerServedVersionNoListsBundledAndIsNotOfferedAgain() throws Exception {
        privacyAccepted();
        serveNew(2, 1);
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        click(awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(titles(bundledJson()), awaitMainScreen(splash));
        // Declining still stores the served version 2 under VERSION, which is why the second
        // launch below offers nothing.
        assertEquals(2f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("VERSION", 0), 0);

        int shown = ShadowDialog.getShownDialogs().size();
        awaitMainScreen(Robolectric.buildActivity(SplachActivity.class).setup().get());
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse("offered again", d instanceof AlertDialog);
        }
    }

    @Test public void networkOffStillListsBundledVideos() throws Exception {
        serveNew(2, 1);
        // With no active network the newer served version is never seen, so the bundled list is
        // expected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
        assertEquals(titles(bundledJson()), awaitMainScreen(splash));
    }

    @Test public void bundledConfigIsCachedEncryptedAndReadBack() throws Exception {
        // The plain asset text that each cache file is decrypted and compared against.
        String plain = new ArticleLoader(app, "Version").readStream(app.getAssets().open(assetName));
        // external storage absent: internal copy; mounted: the download folder
        File[] caches = {new File(app.getFilesDir(), assetName), new File(new DownloadHelper(app).getDownloadDir() + assetName)};
        for (File cache : caches) {
            // The first pass runs with Robolectric's default storage state and the second with
            // external storage mounted; the order of caches matches this.
            if (cache != caches[0]) ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            AppConfig loaded = new ArticleLoader(app, "Version").loadArticles();
            String stored = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
            // "EngTitle" is a key in the plain JSON, so its absence shows the stored text is not
            // plain.
            assertFalse(stored.contains("EngTitle"));
            assertEquals(plain, CryptoHelper.getInstance(app).decrypt(stored));
            assertEquals(titles(plain), titles(loaded));
        }
    }

    @Test public void aReadErrorMidStreamIsThrownNotReturnedAsText() throws Exception {
        // Yields a valid opening and then throws on the next read, the way a connection that drops
        // in mid-body would.
        InputStream failing = new SequenceInputStream(new ByteArrayInputStream("{\"Video\":[".getBytes()), new InputStream() {
            public int read() throws IOException { throw new IOException("connection reset"); }
        });
        try {
            new ArticleLoader(app, "Version").readStream(failing);
            // readStream must pass the IOException on; returning the partial text counts as a
            // failure.
            fail("a truncated text came back");
        } catch (IOException expected) {
        }
    }

    @Test public void fetchedConfigIsCachedEncryptedAndReadBackOffline() throws Exception {
        serveNew(2, 1);
        ArticleLoader loader = new ArticleLoader(app, "Version");
        String url = app.getString(R.string.str_json_url);
        // Fetches the served config through the string-resource URL, so ADDED must be among the
        // titles.
        List<String> served = titles(loader.fetchArticles(url, assetName));
        assertTrue(served.contains(ADDED));
        File cache = new File(new DownloadHelper(app).getDownloadDir() + assetName);
        String stored = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        // The raw cache must not contain ADDED, yet its decrypted text must.
        assertFalse(stored.contains(ADDED));
        assertTrue(CryptoHelper.getInstance(app).decrypt(stored).contains(ADDED));

        // With the network off, both a fetch and loadArticles must answer from the cache with the
        // served titles, not the bundled ones.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(served, titles(loader.fetchArticles(url, assetName)));
        assertEquals(served, titles(loader.loadArticles()));
    }
}

/*
 * Exercises video downloads end to end under Robolectric. A content server on port 8765 serves a
 * temporary copy of the files under stubs/contentserver/files minus video2.mp4. A second server on
 * port 8766 sends half of a 1 MiB body and then waits on a latch, which holds a download in
 * progress. Tests click row buttons on the main screen, then poll the static
 * MainActivity.downloadManager and downloadProgress while idling the main looper. They check
 * statuses, row icons, saved file contents, the no-network toast, cancellation and the settings
 * store.
 */
package com.syvinor.marathinatak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.syvinor.marathinatak.activities.MainActivity;
import com.syvinor.marathinatak.entities.AudioModelClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;
import unnamed.AppConstants;
import unnamed.AppData;
import unnamed.DownloadDatabase;
import unnamed.DownloadHelper;
import unnamed.DownloadListener;

/** Job 7 (downloads) against the content stand-in, serving a copy of its files without video2.mp4. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Base of the served copy; a URL's file name is the part after it, so BASE + video1.mp4 names
     * video1.mp4 in the temporary folder.
     */
    static final String BASE = "http://localhost:8765/";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    ContentServer server;
    HttpServer slow;

    @Before public void serve() throws Exception {
        // Cleared before each test so that no manager from an earlier test is seen.
        MainActivity.downloadManager = null; // statics outlive a test's application
        // Every file except video2.mp4 is copied, so nothing is served behind that link.
        for (File f : new File("stubs/contentserver/files").listFiles())
            if (!f.getName().equals("video2.mp4")) Files.copy(f.toPath(), new File(tmp.getRoot(), f.getName()).toPath());
        server = ContentServer.start(tmp.getRoot());
    }

    @After public void stop() {
        server.stop();
        if (slow != null) slow.stop(0); // a held download's server, also when its test failed
    }

    /**
     * Polls up to 10000 times with a 1 ms sleep, idling the main looper between tries so posted
     * callbacks run; the final assertTrue fails the test if the condition never held.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 10000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        assertTrue(done.call());
    }

    /**
     * Lays the list out so that rows bind, finds url's index in AppData's video list, and returns
     * that child view of the row at the same adapter position; an unknown url throws an
     * AssertionError naming it.
     */
    View button(MainActivity main, String url, int id) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_songs);
        // Without measure and layout the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < AppData.getAudioList().size(); i++)
            if (url.equals(AppData.getAudioList().get(i).getVideoLink()))
                return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
        throw new AssertionError(url);
    }

    /** Starts the app as a new user with storage mounted, up to the main screen. */
    MainActivity startApp() throws Exception {
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PRIVACY_POLICY", true).commit();
        return MainScreenTest.fromStart();
    }

    @Test public void rowButtonsDownloadToFilesFailOnMissingLinkAndNeedNetwork() throws Exception {
        final MainActivity main = startApp();

        // Two served files plus the one left out of the copy.
        final String[] urls = {BASE + "video1.mp4", BASE + "video3.mp4", BASE + "video2.mp4"};
        for (String url : urls) button(main, url, R.id.item_iv_download).performClick();
        // The queue empties once every download has ended, whether it completed or failed.
        waitFor(() -> MainActivity.downloadManager.getDownloadQueue().isEmpty());
        for (int i = 0; i < 2; i++) {
            assertEquals(DownloadManager.Status.COMPLETE, MainActivity.downloadManager.getDownloadStatus(urls[i]));
            // A finished file reports progress 100, and its row hides the download button.
            assertEquals(100, (int) MainActivity.downloadProgress.get(urls[i]));
            assertEquals(View.INVISIBLE, button(main, urls[i], R.id.item_iv_download).getVisibility());
            String name = urls[i].substring(BASE.length());
            // The saved file must match the served one byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()),
                    Files.readAllBytes(new File(MainActivity.downloadManager.getDownloadedFilePath(urls[i])).toPath()));
        }
        assertEquals(DownloadManager.Status.INCOMPLETE, MainActivity.downloadManager.getDownloadStatus(urls[2]));
        assertEquals(View.VISIBLE, button(main, urls[2], R.id.item_iv_download).getVisibility());
        // The failed download leaves no file in the download folder.
        for (String f : new File(new DownloadHelper(app).getDownloadDir()).list()) assertFalse(f.endsWith("video2.mp4"));

        // A downloaded video plays from its file.
        button(main, urls[0], R.id.item_tv_title).performClick();
        // A completed video opens the player with the local path as its videoUrl extra instead of
        // the web link.
        assertEquals(MainActivity.downloadManager.getDownloadedFilePath(urls[0]),
                shadowOf(main).getNextStartedActivity().getStringExtra("videoUrl"));

        // A finished download stays COMPLETE for a fresh manager (a restart) while its file is there.
        DownloadManager restarted = new DownloadManager(app);
        assertEquals(DownloadManager.Status.COMPLETE, restarted.getDownloadStatus(urls[1]));
        new File(restarted.getDownloadedFilePath(urls[1])).delete();
        assertEquals(DownloadManager.Status.INCOMPLETE, restarted.getDownloadStatus(urls[1]));

        // With no active network, a click shows the toast and queues nothing, so the button stays
        // visible.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        button(main, urls[2], R.id.item_iv_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button(main, urls[2], R.id.item_iv_download).getVisibility());
        assertTrue(MainActivity.downloadManager.getDownloadQueue().isEmpty());
    }

    /** A server of the test's own: sends the first half, then holds the rest until released. */
    void holding(CountDownLatch release) throws Exception {
        // Content-Length is declared as 1 MiB (1 << 20) but only 512 KiB (1 << 19) are written
        // before the wait, so the client sees a download in progress. On release, or after 10
        // seconds, the second half is written and the exchange is closed. Exceptions during the
        // wait or the write are caught, so the exchange still closes.
        slow = HttpServer.create(new InetSocketAddress("localhost", 8766), 0);
        slow.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 1 << 20);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[1 << 19]);
            out.flush();
            try { release.await(10, TimeUnit.SECONDS); out.write(new byte[1 << 19]); } catch (Exception e) { }
            exchange.close();
        });
        slow.start();
    }

    /** Lets the held half go and waits until the download's events are handled. */
    void release(CountDownLatch held) throws Exception {
        // Counting down lets the handler write the rest, and the server is stopped only after the
        // queue empties and the looper has run the events.
        held.countDown();
        waitFor(() -> MainActivity.downloadManager.getDownloadQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        slow.stop(0);
    }

    /** Starts a held download of the first video in the all-videos list, hearted first or not, then shows Favourites. */
    CountDownLatch heldDownloadThenFavourites(MainActivity main, final String url, boolean hearted) throws Exception {
        final CountDownLatch held = new CountDownLatch(1);
        holding(held);
        // Points the first video at the held server, so its row's download goes to port 8766.
        AppData.getAudioList().get(0).setVideoLink(url);
        if (hearted) button(main, url, R.id.item_iv_fav).performClick();
        button(main, url, R.id.item_iv_download).performClick();
        // Waits for the first progress report, which shows the download has started, before
        // switching lists.
        waitFor(() -> MainActivity.downloadProgress.containsKey(url));
        MainScreenTest.choose(main, app.getString(R.string.menu_favourite));
        return held;
    }

    /** A download started in the all-videos list reports to Favourites once that list is shown. */
    @Test public void favouritesRowFollowsADownloadStartedInAnotherList() throws Exception {
        final MainActivity main = startApp();
        // The video is hearted first so that it becomes row 0 in Favourites.
        CountDownLatch held = heldDownloadThenFavourites(main, "http://localhost:8766/big.mp4", true);
        // While the download is held, the Favourites row shows the cancel icon; after release,
        // both the cancel and download icons are hidden.
        assertEquals(View.VISIBLE, MainScreenTest.row(main, 0, R.id.item_iv_download_cancel).getVisibility());
        release(held);
        assertEquals(View.INVISIBLE, MainScreenTest.row(main, 0, R.id.item_iv_download_cancel).getVisibility());
        assertEquals(View.INVISIBLE, MainScreenTest.row(main, 0, R.id.item_iv_download).getVisibility());
    }

    /** An empty Favourites list is shown when a download started in another list ends. */
    @Test public void emptyFavouritesListTakesTheEndOfADownload() throws Exception {
        final String url = "http://localhost:8766/big.mp4";
        // The video is not hearted, so Favourites has no row for it when the download ends; the
        // status must still reach COMPLETE.
        release(heldDownloadThenFavourites(startApp(), url, false));
        assertEquals(DownloadManager.Status.COMPLETE, MainActivity.downloadManager.getDownloadStatus(url));
    }

    /** Downloads url from row 0 of the list shown, the held half going after the row shows cancel; returns that row's cancel. */
    View downloadFromFirstRow(MainActivity main, final String url) throws Exception {
        final CountDownLatch held = new CountDownLatch(1);
        holding(held);
        // Clicks row 0 of whatever list is shown, so url must be that row's link.
        MainScreenTest.row(main, 0, R.id.item_iv_download).performClick();
        waitFor(() -> MainActivity.downloadProgress.containsKey(url));
        assertEquals(View.VISIBLE, MainScreenTest.row(main, 0, R.id.item_iv_download_cancel).getVisibility());
        release(held);
        return MainScreenTest.row(main, 0, R.id.item_iv_download_cancel);
    }

    /** After a search, the row shown first is the one that follows its download, in both searchable lists. */
    @Test public void searchedListsFollowTheDownloadOfTheRowShown() throws Exception {
        final MainActivity main = startApp();
        SearchView search = (SearchView) main.findViewById(R.id.searchViewToolbar);
        AudioModelClass comedy = AppData.getAudioList().get(2); // the one video "comedy" finds
        comedy.setVideoLink("http://localhost:8766/a.mp4");
        search.setQuery("comedy", false);
        assertEquals(View.INVISIBLE, downloadFromFirstRow(main, comedy.getVideoLink()).getVisibility());

        search.setQuery("", false);
        // A new path on the held server, so the favourites pass starts a fresh download instead of
        // finding the first one already complete.
        comedy.setVideoLink("http://localhost:8766/b.mp4");
        // Hearting a second video too gives Favourites more than one row, so comedy becomes row 0
        // only once the search narrows the list.
        button(main, AppData.getAudioList().get(0).getVideoLink(), R.id.item_iv_fav).performClick();
        button(main, comedy.getVideoLink(), R.id.item_iv_fav).performClick();
        MainScreenTest.choose(main, app.getString(R.string.menu_favourite));
        search.setQuery("comedy", false);
        assertEquals(View.INVISIBLE, downloadFromFirstRow(main, comedy.getVideoLink()).getVisibility());
    }

    @Test public void downloadSettingsKeepWhatIsSet() {
        DownloadDatabase settings = new DownloadDatabase(app);
        // A fresh store reads auto-start as the string true; the settings are strings, not
        // booleans.
        assertEquals("true", settings.getAutoStart());
        settings.setAutoStart("false");
        assertEquals("false", settings.getAutoStart());
    }

    /** DownloadHelper on a worker thread: a link without an extension saves, a missing one fails with a toast. */
    @Test public void downloadHelperSavesPlainNamesAndFailsWithoutCrashing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final DownloadHelper helper = new DownloadHelper(app);
        // A copy named clip has no extension, which checks that such a name is saved as it is.
        Files.copy(new File(tmp.getRoot(), "video1.mp4").toPath(), new File(tmp.getRoot(), "clip").toPath());
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // downloadFile runs on a worker rather than the main thread and returns whether the file
        // was saved.
        assertTrue(worker.submit(() -> helper.downloadFile(BASE + "clip")).get());
        assertTrue(new File(helper.getDownloadDir(), "clip").isFile());
        assertTrue(helper.saveStream("notes", new ByteArrayInputStream(new byte[]{1})));
        assertFalse(worker.submit(() -> helper.downloadFile(BASE + "video2.mp4")).get()); // not served
        // The failure toast is only shown once the main looper runs, so the looper is idled before
        // the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConstants.noSdCardMessage, ShadowToast.getTextOfLatestToast());
        worker.shutdown();
    }

    @Test public void cancelDuringDownloadLeavesIncompleteAndNoFile() throws Exception {
        final CountDownLatch cancelled = new CountDownLatch(1);
        holding(cancelled);
        final List<String> events = new ArrayList<>();
        final DownloadManager manager = new DownloadManager(app);
        final String url = "http://localhost:8766/big.mp4";
        manager.startDownload(url, new DownloadListener() {
            public void onProgress(String fileId, int progress) { }
            public void onStatusChanged(Downloader.DownloadStatus status, String fileId, String filePath) { events.add("" + status); }
        });
        final File folder = new File(new DownloadHelper(app).getDownloadDir());
        // The folder gains its one partial file once the first half has arrived.
        waitFor(() -> folder.list() != null && folder.list().length == 1);
        assertEquals(DownloadManager.Status.IN_PROGRESS, manager.getDownloadStatus(url));
        // Cancel comes before the held half is released, so the download never receives the rest.
        manager.cancelDownload(url);
        cancelled.countDown();
        assertEquals(DownloadManager.Status.INCOMPLETE, manager.getDownloadStatus(url));
        // The wait allows for the partial file being removed after cancelDownload returns.
        waitFor(() -> folder.list().length == 0);
        slow.stop(0);
        // Events are recorded as status names, so no COMPLETED status may have been reported.
        assertFalse(events.contains("COMPLETED"));
        // A new manager, reading the stored state, also sees INCOMPLETE.
        assertEquals(DownloadManager.Status.INCOMPLETE, new DownloadManager(app).getDownloadStatus(url));
    }
}

/*
 * Runs the app's start from SplachActivity to MainActivity against a local content server. It
 * prints the main screen's title, side menu, listed videos and the server's first registration
 * query. It then checks that videos were listed and that the registration carries the product
 * code, the tag list and a recent LastUsedwithin time. The billing bind is declared unbindable,
 * storage is granted and the privacy flag is preset before the splash is built.
 */
package com.syvinor.marathinatak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.syvinor.marathinatak.activities.MainActivity;
import com.syvinor.marathinatak.activities.SplachActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Instant;
import java.util.List;
import java.util.TimeZone;

import contentserver.ContentServer;

/**
 * The app's start as a user sees it: serves the content stand-in, starts SplachActivity (privacy
 * accepted, storage permission granted), follows it to the main screen and prints what it shows
 * and what the device registered.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test public void startShowsMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PRIVACY_POLICY", true).commit();
        ContentServer server = ContentServer.start(new File("stubs/contentserver/files"));
        TimeZone zone = TimeZone.getDefault();
        // With a zone ahead of UTC, a local time labelled as UTC is hours away from the real
        // instant, which the ten-minute check below would catch.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a user in India, east of UTC
        try {
            SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
            // await polls until the splash starts its next activity; that intent is given to a
            // freshly built MainActivity, because Robolectric only records started activities and
            // does not launch them.
            Intent intent = StartUpTest.await(() -> shadowOf(splash).getNextStartedActivity());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            List<String> videos = StartUpTest.listed(main);

            StringBuilder out = new StringBuilder("\n=== Main screen ===\nTitle: ");
            out.append(((Toolbar) main.findViewById(R.id.main_toolbar)).getTitle()).append("\nMenu:\n");
            ListView menu = (ListView) main.findViewById(R.id.lv_side_menu);
            for (int i = 0; i < menu.getCount(); i++) out.append("  ").append(menu.getItemAtPosition(i)).append('\n');
            out.append("Videos:\n");
            for (String title : videos) out.append("  ").append(title).append('\n');
            // Registration reaches the server asynchronously, so the first query is awaited rather
            // than read at once.
            String registered = StartUpTest.await(() -> server.registrations.queries.isEmpty() ? null : server.registrations.queries.get(0));
            out.append("Registered: ").append(registered).append('\n');
            System.out.println(out);
            assertFalse(videos.isEmpty());
            assertTrue(registered.contains("ProductCode=" + app.getString(R.string.application_product_code)));
            assertTrue(registered.contains("&Tags=" + app.getString(R.string.wine_tags_all)));
            // Takes the LastUsedwithin value up to the next ampersand; Instant.parse then needs an
            // ISO-8601 instant, and the result must lie within ten minutes of now.
            String lastUsed = registered.replaceAll(".*LastUsedwithin=([^&]*).*", "$1"); // marked as UTC
            assertTrue(lastUsed, Math.abs(Instant.parse(lastUsed).toEpochMilli() - System.currentTimeMillis()) < 10 * 60 * 1000);
        } finally {
            // Stops the server and restores the default zone even when an assertion fails, so
            // later tests see neither.
            server.stop();
            TimeZone.setDefault(zone);
        }
    }
}

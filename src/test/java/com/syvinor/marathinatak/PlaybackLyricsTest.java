/*
 * Checks that tapping list rows opens the matching player or lyrics page with the tapped item's
 * data. It also checks that the video screen keeps its position across pause and closes on
 * completion or on the home item. Before each test, loadBundledData loads an AppConfig through
 * ArticleLoader and puts its videos and lyrics into AppData, which the activities read. No splash
 * runs here: the tests build each activity directly. The row helper scrolls, lays out and idles a
 * RecyclerView so the holder at a position exists before it is read.
 */
package com.syvinor.marathinatak;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.syvinor.marathinatak.activities.ArticleActivity;
import com.syvinor.marathinatak.activities.LyricsAcctivity;
import com.syvinor.marathinatak.activities.MainActivity;
import com.syvinor.marathinatak.activities.VideoViewActivity;
import com.syvinor.marathinatak.activities.YoutubeDDActivity;
import com.syvinor.marathinatak.entities.AudioModelClass;
import com.syvinor.marathinatak.entities.TextClass;
import com.syvinor.marathinatak.fragments.AllSongsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppData;
import unnamed.ArticleLoader;
import unnamed.PlayerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackLyricsTest {

    @Before
    public void loadBundledData() {
        // No ContentServer is started in this class, so the lists come from whatever the loader
        // returns from the application.
        AppConfig config = new ArticleLoader(RuntimeEnvironment.getApplication(), "Version").loadArticles();
        AppData.setAudioList(config.getVideos());
        AppData.setTextList(config.getLyrics());
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling before the layout binds the holder even when the position lies beyond the
        // first rows.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tappedVideosOpenInTheirPlayersWithLinkAndTitle() {
        PlayerState all = new PlayerState();
        all.setTitle("Video");
        all.setType(AllSongsFragment.class);
        all.setAudioList(AppData.getAudioList());
        // menuEntries is static and survives between tests, so it is cleared and given a single
        // entry that carries the full audio list.
        MainActivity.menuEntries.clear();
        MainActivity.menuEntries.add(all);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_songs);
        ArrayList<AudioModelClass> videos = AppData.getAudioList();
        int streamed = 0, youtube = 1; // bundled: an http link and a YouTube id
        // Guards the data assumption: the streamed row must hold an http link for the
        // VideoViewActivity path to apply.
        assertTrue(videos.get(streamed).getVideoLink().startsWith("http"));

        View title = row(list, streamed).findViewById(R.id.item_tv_title);
        list.getAdapter().notifyDataSetChanged(); // a tap while the list awaits its layout is ignored
        title.performClick();
        // assertNull shows that the click on the view fetched before notifyDataSetChanged started
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // After a new layout, the freshly bound row accepts the tap and starts the plain video
        // player.
        row(list, streamed).findViewById(R.id.item_tv_title).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.VideoView);
        // An http link reaches the VideoView as a URI; compare the local file case below, which
        // uses a path.
        assertEquals(videos.get(streamed).getVideoLink(), shadowOf(video).getVideoURIString());
        shadowOf(player).clickMenuItem(R.id.action_share_app);
        // The share item starts a chooser, and the wrapped intent's text carries the video's Hindi
        // title.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(videos.get(streamed).getHindiTitle()));

        row(list, youtube).findViewById(R.id.item_tv_title).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeDDActivity.class.getName(), intent.getComponent().getClassName());
        YoutubeDDActivity youtubePlayer = Robolectric.buildActivity(YoutubeDDActivity.class, intent).setup().get();
        // The player fragment's view is read as a TextView whose text is the tapped item's video
        // link.
        View playerView = youtubePlayer.getFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
        assertEquals(videos.get(youtube).getVideoLink(), ((TextView) playerView).getText().toString());
    }

    @Test
    public void tappedLyricsOpenTheirPagesAndUpCloses() {
        ArticleActivity articles = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        RecyclerView list = (RecyclerView) articles.findViewById(R.id.rv_text);
        // Checks the first two lyrics rows; each tap starts one LyricsAcctivity, read from the
        // ArticleActivity's queue.
        for (int i = 0; i < 2; i++) {
            row(list, i).performClick();
            LyricsAcctivity lyrics = Robolectric.buildActivity(LyricsAcctivity.class,
                    shadowOf(articles).getNextStartedActivity()).setup().get();
            TextClass entry = AppData.getTextList().get(i);
            assertEquals(entry.getTitle(), ((Toolbar) lyrics.findViewById(R.id.lyrics_toolbar)).getTitle());
            // The page's WebView loads the entry's data URL, and its toolbar shows the entry's
            // title.
            assertEquals(entry.getDataUrl(), shadowOf((WebView) lyrics.findViewById(R.id.lyrics_webview)).getLastLoadedUrl());
            // The up (home) item finishes the lyrics screen, so each loop round ends with it
            // closed.
            shadowOf(lyrics).clickMenuItem(android.R.id.home);
            assertTrue(lyrics.isFinishing());
        }
    }

    /** A downloaded audio file plays from its path with the audio image; the position survives
     * pause and resume; the end of the video and the home item close the screen. */
    @Test
    public void videoScreenKeepsPositionAndClosesAtEndOrHome() {
        // Extras for a local file: israw false and isaudio true, so the screen plays the file by
        // path and shows imageView1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videoUrl", "/sdcard/videos/video1.mp4").putExtra("id", 1)
                .putExtra("israw", false).putExtra("TITLE", "t").putExtra("isaudio", true);
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        VideoView video = (VideoView) controller.get().findViewById(R.id.VideoView);
        assertEquals("/sdcard/videos/video1.mp4", shadowOf(video).getVideoPath());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.imageView1).getVisibility());

        // Seeks to 4000 ms; after pause, a reset to 0 and resume, the position is 4000 again, so
        // the screen restores the position it held at pause.
        video.seekTo(4000);
        controller.pause();
        video.seekTo(0); // the surface is gone while paused
        controller.resume();
        assertEquals(4000, video.getCurrentPosition());
        // Calling the completion listener directly stands for the video ending, and the screen
        // finishes.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(controller.get().isFinishing());

        // A second instance checks the home item, because the first is already finishing.
        VideoViewActivity other = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        shadowOf(other).clickMenuItem(R.id.action_home);
        assertTrue(other.isFinishing());
    }
}

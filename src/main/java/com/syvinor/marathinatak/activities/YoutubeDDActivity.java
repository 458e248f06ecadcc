/*
 * Plays a single YouTube video, identified by the VIDEO_ID extra, inside a YouTubePlayerFragment
 * from the layout. onCreate tints the status bar, reads and trims the id, then initializes the
 * fragment with the API key. This activity receives the result through the OnInitializedListener
 * callbacks and loads the video only on a fresh start. The static stripHtmlTags helper is
 * independent of playback.
 */
package com.syvinor.marathinatak.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.syvinor.marathinatak.R;

import unnamed.AppConstants;
import unnamed.AppUtils;

public class YoutubeDDActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener{
    String title="";
    String content="";
    String videoId="";

    AppUtils settingsHelper;
    LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_deshdoot);

        settingsHelper=new AppUtils(this);

        // Resets MainActivity's static interstitialShown flag each time this screen is created.
        MainActivity.interstitialShown=false;

        applyStatusBarColor();
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                videoId = extras.getString("VIDEO_ID");
                // A missing extra leaves videoId null; a present one loses surrounding whitespace.
                if(videoId!=null)
                    videoId=videoId.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initYoutubePlayer();
    }

    /**
     * Removes markup with successive regular expressions: HTML comments, [gallery ...] shortcodes,
     * single-line script blocks with their content, opening and closing div, iframe, img, h4,
     * noscript and script tags (inner text kept), and doubled br pairs, then trims. For example,
     * "<div>Hi<!--x--></div>" becomes "Hi". Because "." does not match line breaks, a multi-line
     * script keeps its body. A null html throws inside the try, and null is returned.
     */
    public static String stripHtmlTags(String html, String specificTag) {
        String convertedHtml=html;
        try {

            convertedHtml = html.replaceAll("<!--(.*?)-->","");
            convertedHtml = convertedHtml.replaceAll("\\[gallery(.*?)]","");

            convertedHtml = convertedHtml.replaceAll("</?div[^>]*>","");
            convertedHtml = convertedHtml.replaceAll("</?iframe[^>]*>","");
            convertedHtml = convertedHtml.replaceAll("<script(.*?)<\\/script>","");
            convertedHtml = convertedHtml.replaceAll("</?img[^>]*>","");
            convertedHtml = convertedHtml.replaceAll("</?h4[^>]*>","");
            convertedHtml = convertedHtml.replaceAll("</?noscript[^>]*>","");
            convertedHtml = convertedHtml.replaceAll("</?script[^>]*>","");

            convertedHtml = convertedHtml.replaceAll("<br /><br />","");
            convertedHtml = convertedHtml.replaceAll("<br/><br/>","");



            convertedHtml = convertedHtml.trim();

            return convertedHtml;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertedHtml;

    }

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    void initYoutubePlayer(){

        YouTubePlayerFragment youtubePlayerFragment = (YouTubePlayerFragment)this.getFragmentManager().findFragmentById(R.id.youtube_fragment);
        // If the layout has no such fragment, nothing is initialized and no video loads.
        if(youtubePlayerFragment!=null)
            youtubePlayerFragment.initialize(AppConstants.googleApiKey, this);
    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // wasRestored is true when the player was restored, and then no new load is started.
        if (!wasRestored) {
            try {
                player.loadVideo(videoId);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

        // Only user-recoverable failures show the library's error dialog (request code 1); others
        // are ignored.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, 1).show();
        }

    }
}

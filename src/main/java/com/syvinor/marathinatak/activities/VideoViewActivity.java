/*
 * Plays one video or audio source full screen with a media controller and closes itself when
 * playback ends. setupPlayer reads the source from the intent and wires the prepared, completion,
 * error and play/pause listeners. startPlayback then picks a resource URI, a network URI or a file
 * path. A loading indicator is shown before preparing and dismissed on prepare, error, pause or
 * destroy. The static lastPosition carries the position from onPause to onResume, and
 * AppConstants.adsRemoved is true only while this screen is in the foreground.
 */
package com.syvinor.marathinatak.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;

import com.syvinor.marathinatak.CustomVideoView;
import com.syvinor.marathinatak.R;
import com.brabelor.rateus.AnalyticsHelper;

import unnamed.AppConstants;
import unnamed.AppUtils;

public class VideoViewActivity extends Activity {
    public static String LOG_TAG = "VideoViewActivity";
    /**
     * Static, so every instance shares it; it is reset to 0 on completion and on destroy so a new
     * launch starts from the beginning.
     */
    static int lastPosition = 0;
    static boolean isPlaying = false;
    static boolean isReady = false;
    Context appContext;
    AppUtils settingsHelper;
    int retryCount;
    Handler positionHandler;
    MediaController mediaController;
    ImageView audioImage;
    Boolean isRaw;
    int videoId;
    String videoUrl = "";
    boolean isAudio = false;
    int unusedCounter=0;
    public String title="";
    private CustomVideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set before setContentView inflates the layout.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);

        setupPlayer();

        Log.d(LOG_TAG, "onCreate: ");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d(LOG_TAG, "onConfigurationChanged: ");
    }

    /**
     * Expects intent extras: videoUrl, id, israw and TITLE are read from getExtras(), which must
     * be non-null, and isaudio defaults to false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setupPlayer() {
        appContext = this;
        settingsHelper = new AppUtils(this);
        // Set here and in onResume, cleared in onPause and onDestroy.
        AppConstants.adsRemoved = true;

        videoUrl = getIntent().getExtras().getString("videoUrl");
        isAudio = getIntent().getBooleanExtra("isaudio", false);
        videoId = getIntent().getExtras().getInt("id");
        isRaw = getIntent().getExtras().getBoolean("israw");
        title=getIntent().getExtras().getString("TITLE");

        settingsHelper.showProgress();
        audioImage = findViewById(R.id.imageView1);
        // For audio the image is made visible over the video area; otherwise its layout visibility
        // is kept.
        if (isAudio)
            audioImage.setVisibility(View.VISIBLE);

        videoView = findViewById(R.id.VideoView);
        mediaController = new MediaController(appContext);
        // A timeout of 0 keeps the controller showing until it is hidden.
        mediaController.show(0);
        videoView.setMediaController(mediaController);

        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                isPlaying = true;

                Log.d(LOG_TAG, "onPlay: ");
            }

            @Override
            public void onPause() {
                isPlaying = false;
                Log.d(LOG_TAG, "onPause: ");


            }


        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(LOG_TAG, "onPrepared: ");
                settingsHelper.dismissProgress();
                videoView.requestFocus();

                videoView.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                              @Override
                                              public void onCompletion(MediaPlayer mp) {

                                                  Log.d(LOG_TAG, "onCompletion: ");
                                                  onVideoCompleted();

                                              }
                                          }

        );

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Log.d(LOG_TAG, "onError: ");
                settingsHelper.dismissProgress();

                return false;
            }
        });

        startPlayback();
    }

    /**
     * Clearing lastPosition stops a later onResume or a new launch from seeking back into the
     * finished video.
     */
    public void onVideoCompleted() {
        finish();
        lastPosition = 0;
    }

    private void startPlayback() {

        try {
            // A raw source becomes an android.resource URI built from the package name and the
            // numeric id. Any other url containing "http" anywhere is parsed as a URI and tracked
            // in analytics. Everything else is passed as a local file path, without tracking.
            if (isRaw) {

                String uriPath = "android.resource://" + getPackageName() + "/" + videoId;
                Uri uri = Uri.parse(uriPath);
                videoView.setVideoURI(uri);
                AnalyticsHelper.getInstance(this).TrackEvent("Video View", "Video Playing : " + uri, "Video Playing : " + uri, null);
            } else {
                if (videoUrl.contains("http")) {
                    videoView.setVideoURI(Uri.parse(videoUrl));
                    AnalyticsHelper.getInstance(this).TrackEvent("Video View", "Video Playing : " + videoUrl, "Video Playing : " + videoUrl, null);

                }  else {
                    videoView.setVideoPath(videoUrl);
                }
            }
        } catch (Exception e) {
            // If setting the source throws, the indicator is dismissed and playback stopped,
            // leaving the screen open with nothing playing.
            settingsHelper.dismissProgress();
            if (videoView != null)
                videoView.stopPlayback();
        }

    }

    @Override
    protected void onPause() {
        Log.d(LOG_TAG, "onPause: ");
        AppConstants.adsRemoved = false;
        settingsHelper.dismissProgress();
        if (videoView != null) {
            // The position is saved before pausing so onResume can seek back to it.
            lastPosition = videoView.getCurrentPosition();
            videoView.pause();


        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(LOG_TAG, "onResume: ");
        AppConstants.adsRemoved = true;
        if (videoView != null) {
            videoView.requestFocus();
            // A saved non-zero position is restored in the paused state, so the user resumes from
            // the controller; 0 means no seek.
            if (lastPosition != 0) {
                videoView.pause();
                videoView.seekTo(lastPosition);
            }

        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "onDestroy: ");
        // Any exception during teardown, including one from super.onDestroy, is swallowed.
        try {
            AppConstants.adsRemoved = false;
            if (videoView != null) {
                videoView.stopPlayback();
                videoView = null;
                lastPosition = 0;
                settingsHelper.dismissProgress();

            }
            super.onDestroy();
        }catch (Exception e){
        }
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Log.d(LOG_TAG, "onBackPressed: ");
    }
    void schedulePositionCheck() {

        positionCheckHandler.sendEmptyMessageDelayed(0, 1000);
    }

    // Pauses playback once it reaches 30 seconds, otherwise checks again a second later
    public Handler positionCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        // Only message 0 is handled. Once onDestroy has set videoView to null, the loop stops
        // without rescheduling.
        if (msg.what == 0) {
            if (videoView == null) {
                return;
            }
            int pos = videoView.getCurrentPosition();
            if (pos >=30000) {
                videoView.pause();
            } else {

                schedulePositionCheck();
            }
        }

    }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.aboutus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes the activity and still falls through to the superclass; share consumes the
        // event.
        if (id == R.id.action_home) {
            finish();

        } else if (id == R.id.action_share_app) {
            shareVideo(title);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text message from the given title and the app's string resources, then lets
     * the user pick the target app from a chooser.
     */
    private void shareVideo(String title) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this cool video " + title+"\n by '"+getString(R.string.client_name)+"' "+ "available at Google Playstore \n" + getString(R.string.bitly_link));
        shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share via..."));
    }
}

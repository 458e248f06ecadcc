/*
 * Extends VideoView so that each start() and pause() call, after the platform's own handling, also
 * notifies an optional PlayPauseListener set through setPlayPauseListener. With no listener set,
 * the view behaves exactly like a plain VideoView.
 */
package com.syvinor.marathinatak;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    /**
     * Null until setPlayPauseListener is called; both overrides check for null, so registering a
     * listener is optional.
     */
    PlayPauseListener playPauseListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument VideoView constructor exists only from API 21 on.
     */
    @TargetApi(21)
    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void pause() {
        super.pause();
        // The callback runs after super.pause(), so the listener observes the already paused
        // state.
        if(playPauseListener != null) playPauseListener.onPause();
    }

    @Override
    public void start() {
        super.start();
        if(playPauseListener != null) playPauseListener.onPlay();
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    public static interface PlayPauseListener {
        void onPlay();
        void onPause();
    }
}

/*
 * Stand-in for the YouTube player library (see README): the real one plays in a WebView from
 * YouTube's servers, which are not here. Only what the app calls, written from its callers.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

import android.os.Handler;
import android.os.Looper;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;

/**
 * Keeps the loaded video and its state, and tells every listener of each change of state or
 * position on the main thread, as the page's script would: play and pause report only a change.
 */
public class YouTubePlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<YouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNKNOWN;

    /**
     * The library's player has no getter for the video id.
     */
    public String getVideoId() {
        return videoId;
    }

    /** A loaded video is UNSTARTED first, then PLAYING. */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        seekTo(startSeconds);
        report(PlayerConstants.PlayerState.UNSTARTED);
        report(PlayerConstants.PlayerState.PLAYING);
    }

    public void cueVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        seekTo(startSeconds);
        report(PlayerConstants.PlayerState.VIDEO_CUED);
    }

    public void play() {
        if (state != PlayerConstants.PlayerState.PLAYING)
            report(PlayerConstants.PlayerState.PLAYING);
    }

    public void pause() {
        if (state != PlayerConstants.PlayerState.PAUSED)
            report(PlayerConstants.PlayerState.PAUSED);
    }

    public void seekTo(float seconds) {
        handler.post(() -> {
            for (YouTubePlayerListener listener : new ArrayList<>(listeners))
                listener.onCurrentSecond(this, seconds);
        });
    }

    public boolean addListener(YouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    /** Reports a state, or an error when error is not null, as the page's script does. */
    public void report(PlayerConstants.PlayerState state, PlayerConstants.PlayerError error) {
        // The library has no public report. Here it sets the state at once, and listeners hear of
        // it later on the main looper.
        if (error == null)
            this.state = state;
        handler.post(() -> {
            for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
                if (error != null)
                    listener.onError(this, error);
                else
                    listener.onStateChange(this, state);
            }
        });
    }

    private void report(PlayerConstants.PlayerState state) {
        report(state, null);
    }

    /**
     * The library's player has no release; here it just drops listeners.
     */
    public void release() {
        listeners.clear();
    }
}

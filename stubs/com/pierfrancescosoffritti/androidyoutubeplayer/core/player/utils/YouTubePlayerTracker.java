/*
 * Stand-in for the YouTube player library (see README): the real one plays in a WebView from
 * YouTube's servers, which are not here. Only what the app calls, written from its callers.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

/** Keeps the last state and second that its player reported. */
public class YouTubePlayerTracker extends AbstractYouTubePlayerListener {
    /**
     * The library's tracker also keeps the video duration and id; this one keeps only these two.
     */
    private PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNKNOWN;
    private float currentSecond;

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        this.state = state;
    }

    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        currentSecond = second;
    }

    public PlayerConstants.PlayerState getState() {
        return state;
    }

    public float getCurrentSecond() {
        return currentSecond;
    }
}

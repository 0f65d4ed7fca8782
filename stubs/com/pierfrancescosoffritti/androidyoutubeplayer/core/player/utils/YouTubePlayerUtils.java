/*
 * Stand-in for the YouTube player library (see README): the real one plays in a WebView from
 * YouTube's servers, which are not here. Only what the app calls, written from its callers.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public class YouTubePlayerUtils {
    /** Loads (and plays) while the lifecycle is resumed, and only cues otherwise. */
    public static void loadOrCueVideo(YouTubePlayer player, Lifecycle lifecycle, String videoId, float startSeconds) {
        if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED)
            player.loadVideo(videoId, startSeconds);
        else
            player.cueVideo(videoId, startSeconds);
    }
}

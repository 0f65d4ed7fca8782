/*
 * Stand-in for the YouTube player library (see README): the real one plays in a WebView from
 * YouTube's servers, which are not here. Only what the app calls, written from its callers.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}

/*
 * Stand-in for the YouTube player library (see README): the real one plays in a WebView from
 * YouTube's servers, which are not here. Only what the app calls, written from its callers.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public class PlayerConstants {

    /** The app compares ordinals: PLAYING is 3 and PAUSED 4. */
    public enum PlayerState { UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED }

    /**
     * Only UNKNOWN here; the library also has specific errors.
     */
    public enum PlayerError { UNKNOWN }
}

/*
 * Stand-in for the YouTube player library (see README): the real one plays in a WebView from
 * YouTube's servers, which are not here. Only what the app calls, written from its callers.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

/** The stand-in view draws no controls, so there is nothing to show or hide. */
public class PlayerUiController {
    /**
     * Empty here; the library shows or hides its controls.
     */
    public void showUi(boolean show) {
    }

    public void showYouTubeButton(boolean show) {
    }
}

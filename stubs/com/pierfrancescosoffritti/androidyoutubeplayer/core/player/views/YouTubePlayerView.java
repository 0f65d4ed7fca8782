/*
 * Stand-in for the YouTube player library (see README): the real one plays in a WebView from
 * YouTube's servers, which are not here. Only what the app calls, written from its callers.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.ArrayList;

/**
 * Holds one player; each listener added here hears onReady on the main thread, then every event.
 * Added as an observer of a lifecycle, it pauses its player when that lifecycle stops.
 */
public class YouTubePlayerView extends FrameLayout implements DefaultLifecycleObserver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final YouTubePlayer player = new YouTubePlayer();
    private final PlayerUiController uiController = new PlayerUiController();
    private final ArrayList<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private boolean fullScreen, released;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerUiController getPlayerUiController() {
        return uiController;
    }

    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        handler.post(() -> {
            if (!released)
                listener.onReady(player);
        });
        return player.addListener(listener);
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    /**
     * Only flips the flag and notifies; the library's version also resizes the view to fill its
     * parent.
     */
    public void enterFullScreen() {
        if (fullScreen) return;
        fullScreen = true;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners))
            listener.onYouTubePlayerEnterFullScreen();
    }

    public void exitFullScreen() {
        if (!fullScreen) return;
        fullScreen = false;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners))
            listener.onYouTubePlayerExitFullScreen();
    }

    /**
     * Only stop is observed; the library's view also releases on destroy.
     */
    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        player.pause();
    }

    /**
     * The library's release also destroys its WebView; here it only drops listeners.
     */
    public void release() {
        released = true;
        player.release();
    }
}

/*
 * Plays a music video, then sends the player screen to the background so the service adds its
 * floating window, and drives that window through taps, touch events and player reports. The
 * helpers share the player controller and window fields, so playThenLeave must run before the
 * others, and leave looks the window up again after each trip to the background.
 */
package com.jalmemex.Maroon5;

import static com.jalmemex.Maroon5.AppHost.icon;
import static com.jalmemex.Maroon5.AppHost.idle;
import static com.jalmemex.Maroon5.AppHost.tapRow;
import static com.jalmemex.Maroon5.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.activities.YouTubeActivity;
import com.jalmemex.Maroon5.db.Preferences;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** The floating player that the service shows while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {
    private final AppHost host = new AppHost();
    private final MainActivity main = host.start();
    private ActivityController<YouTubeActivity> player;
    private View window;

    /** Plays the first music video, then the app leaves the foreground. */
    private void playThenLeave() {
        // Makes Settings.canDrawOverlays report true before the service gets the chance to add its
        // window.
        ShadowSettings.setCanDrawOverlays(true);
        tapRow(main.findViewById(R.id.view_mv), 0, R.id.bt_music);
        player = host.next(YouTubeActivity.class);
        leave();
    }

    private void leave() {
        // Pause then stop sends the player screen to the background; the window is looked up only
        // after the looper runs, and is null if none was added.
        player.pause().stop();
        idle();
        window = host.floatingWindow();
    }

    /** Android brings the player screen back with the floating player's intent. */
    private void back(Intent intent) {
        // Restart then resume brings the stopped player screen back after it receives the intent.
        player.newIntent(intent).restart().resume();
        idle();
    }

    private String videoId() {
        return AppHost.player(window.findViewById(R.id.layout_ytp_viewer)).getVideoId();
    }

    private void tap(int id) {
        window.findViewById(id).performClick();
        idle();
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // The down time is fixed at 0 and the event time is passed in, so the gaps between events
        // come from the time argument alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Test
    public void floatingPlayerPlaysPausesSkipsMovesAndReturnsToThePlayer() {
        playThenLeave();
        assertEquals("v1000000001", videoId());
        assertEquals(R.drawable.icon_pause_btn, icon(window.findViewById(R.id.iv_play)));

        // Each tap on iv_play toggles between playing and paused, and the icon shows which.
        tap(R.id.iv_play);
        assertEquals(R.drawable.icon_play_btn, icon(window.findViewById(R.id.iv_play)));
        tap(R.id.iv_play);
        assertEquals(R.drawable.icon_pause_btn, icon(window.findViewById(R.id.iv_play)));

        tap(R.id.iv_ff);
        assertEquals("v1000000002", videoId());
        tap(R.id.spread);
        tap(R.id.spread);
        assertEquals("v1000000003", videoId());

        View cover = window.findViewById(10003);
        // The drag moves 40 right and 30 down, from 100,100 to 140,130: the same numbers later
        // expected as the saved overlay position.
        touch(cover, MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(cover, MotionEvent.ACTION_MOVE, 10, 140, 130);
        touch(cover, MotionEvent.ACTION_UP, 20, 140, 130);

        // Tapping the bar removes the floating window and starts the player screen, and back then
        // delivers that intent.
        tap(R.id.layout_player);
        assertNull(host.floatingWindow());
        Preferences preferences = new Preferences(host.app);
        assertEquals(40, preferences.getMusicOverlayPosX());
        assertEquals(30, preferences.getMusicOverlayPosY());
        back(host.started(YouTubeActivity.class));
        assertEquals("Music Video 3", text(player.get(), R.id.tv_title));
        assertEquals("v1000000003", AppHost.player(player.get().findViewById(R.id.youtubeView)).getVideoId());
    }

    @Test
    public void doubleTapReturnsToThePlayerAndCloseEndsTheApp() {
        playThenLeave();
        View cover = window.findViewById(10003);
        // Two taps whose first up and second down are 100 ms apart, at 50 and 150, act as a double
        // tap and give the same result as tapping the bar.
        touch(cover, MotionEvent.ACTION_DOWN, 0, 50, 50);
        touch(cover, MotionEvent.ACTION_UP, 50, 50, 50);
        touch(cover, MotionEvent.ACTION_DOWN, 150, 50, 50);
        touch(cover, MotionEvent.ACTION_UP, 200, 50, 50);
        idle();
        assertNull(host.floatingWindow());
        back(host.started(YouTubeActivity.class));

        leave();
        // The view with id 10001 ends both the player screen and the home screen.
        tap(10001);
        assertTrue(player.get().isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anErrorOfTheVideoSkipsToTheNextOneAndAnEndWithoutAListStops() {
        playThenLeave();
        // An error with no state moves on to the next video.
        AppHost.player(window.findViewById(R.id.layout_ytp_viewer)).report(null, PlayerError.UNKNOWN);
        idle();
        assertEquals("v1000000002", videoId());

        // With the queue cleared, ENDED has nothing to move to, so the video stays and the icon
        // turns back to play.
        host.service.IresetList();
        AppHost.report(window.findViewById(R.id.layout_ytp_viewer), PlayerState.ENDED);
        assertEquals("v1000000002", videoId());
        assertEquals(R.drawable.icon_play_btn, icon(window.findViewById(R.id.iv_play)));
    }

    @Test
    public void backAtHomeTheMiniBarPlaysOnFromTheFloatingPlayer() {
        playThenLeave();
        AppHost.player(window.findViewById(R.id.layout_ytp_viewer)).seekTo(42);
        idle();
        View bar = main.findViewById(R.id.layout_player);
        // The tracker is attached before the home screen resumes, so it hears the mini player load
        // and seek.
        YouTubePlayerTracker miniPlayer = AppHost.track(bar.findViewById(R.id.youtube_player_view));
        host.main.pause().resume();
        idle();
        assertNull(host.floatingWindow());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(PlayerState.PLAYING, miniPlayer.getState());
        assertEquals(42, miniPlayer.getCurrentSecond(), 0);
    }
}

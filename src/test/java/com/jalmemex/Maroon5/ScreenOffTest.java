/*
 * Checks that ACTION_SCREEN_OFF pauses both the floating window's player and the mini bar on
 * MainActivity. Trackers from AppHost.track record the states that the stub players report. Each
 * broadcast or lifecycle step is followed by idle, because those reports are posted to the main
 * looper.
 */
package com.jalmemex.Maroon5;

import static com.jalmemex.Maroon5.AppHost.idle;
import static com.jalmemex.Maroon5.AppHost.tapRow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.activities.YouTubeActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** Turning the screen off pauses playback. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest {
    private final AppHost host = new AppHost();
    private final MainActivity main = host.start();

    @Test
    public void screenOffPausesTheFloatingPlayerAndTheMiniBar() {
        // Lets Settings.canDrawOverlays report true, since the floating window is looked for after
        // the player screen stops.
        ShadowSettings.setCanDrawOverlays(true);
        tapRow(main.findViewById(R.id.view_mv), 0, R.id.bt_music);
        // The player screen is paused and stopped before the floating window is read.
        host.next(YouTubeActivity.class).pause().stop();
        idle();
        YouTubePlayerTracker floating = AppHost.track(host.floatingWindow().findViewById(R.id.layout_ytp_viewer));
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(PlayerState.PAUSED, floating.getState());

        main.sendBroadcast(new Intent("com.jalmemex.Maroon5.OVERLAY_PLAYER_SHOW")
                .putExtra("title", "Song 1").putExtra("videoID", "v5000000001").putExtra("isPlaying", true));
        idle();
        View miniPlayer = main.findViewById(R.id.youtube_player_view);
        YouTubePlayerTracker mini = AppHost.track(miniPlayer);
        // The bar pauses a video that is still starting.
        AppHost.report(miniPlayer, PlayerState.UNSTARTED);
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(PlayerState.PAUSED, mini.getState());

        // A playing one is paused by its player view when the screen that it is added to stops.
        AppHost.report(miniPlayer, PlayerState.PLAYING);
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Stopping MainActivity calls the stub view's onStop, whose pause reports PAUSED because
        // the state is PLAYING.
        host.main.pause().stop();
        idle();
        assertEquals(PlayerState.PAUSED, mini.getState());
    }
}

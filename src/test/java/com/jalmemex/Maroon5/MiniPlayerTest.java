/*
 * Checks the mini player bar on MainActivity. One test reaches the bar through the full player's
 * home button, then follows play/pause, the move to the next queued video and the way back to
 * YouTubeActivity. The other test shows the bar with the OVERLAY_PLAYER_SHOW broadcast and checks
 * close and album art. Each click or broadcast is followed by idle before the asserts, because the
 * views and the stub player post their events to the main looper.
 */
package com.jalmemex.Maroon5;

import static com.jalmemex.Maroon5.AppHost.icon;
import static com.jalmemex.Maroon5.AppHost.idle;
import static com.jalmemex.Maroon5.AppHost.tapRow;
import static com.jalmemex.Maroon5.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.activities.YouTubeActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the player for the mini player bar, and the bar's controls. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh AppHost and
     * MainActivity.
     */
    private final AppHost host = new AppHost();
    private final MainActivity main = host.start();

    @Test
    public void homeButtonHandsThePlayingVideoToTheMiniBar() {
        // Row 0 of the music-video list is Music Video 1, id v1000000001, which the bar is checked
        // against below.
        tapRow(main.findViewById(R.id.view_mv), 0, R.id.bt_music);
        YouTubeActivity player = host.next(YouTubeActivity.class).get();
        player.findViewById(R.id.bt_home).performClick();
        idle();
        assertTrue(player.isFinishing());
        host.started(MainActivity.class);

        View bar = main.findViewById(R.id.layout_player);
        View miniPlayer = bar.findViewById(R.id.youtube_player_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is as high as its controls, and the lists keep most of the screen.
        int lists = main.findViewById(R.id.frame_main).getHeight();
        assertTrue(bar.getHeight() >= Common.convertDpToPixel(main, 40));
        // For example, a 120 px bar needs lists of at least 360 px, since 4 × 120 <= 120 + 360:
        // the bar may take at most a quarter of the two together.
        assertTrue(bar.getHeight() * 4 <= bar.getHeight() + lists);
        assertEquals("Music Video 1", text(bar, R.id.tv_title));
        assertEquals("v1000000001", AppHost.player(miniPlayer).getVideoId());
        assertEquals(R.drawable.icon_pause_btn, icon(bar.findViewById(R.id.iv_play)));

        // Each tap toggles: the first pauses and shows the play icon, and the second resumes.
        bar.findViewById(R.id.iv_play).performClick();
        idle();
        assertEquals(R.drawable.icon_play_btn, icon(bar.findViewById(R.id.iv_play)));
        bar.findViewById(R.id.iv_play).performClick();
        idle();
        assertEquals(R.drawable.icon_pause_btn, icon(bar.findViewById(R.id.iv_play)));

        // At the video's end the bar moves on through the service's queue.
        AppHost.report(miniPlayer, PlayerState.ENDED);
        assertEquals("Music Video 2", text(bar, R.id.tv_title));
        assertEquals("v1000000002", AppHost.player(miniPlayer).getVideoId());

        // The full player restarts on the bar's current video, Music Video 2, not on the one first
        // opened.
        bar.findViewById(R.id.layout_music_info).performClick();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        Intent big = host.started(YouTubeActivity.class);
        assertEquals("v1000000002", big.getStringExtra("videoID"));
        assertEquals("Music Video 2", big.getStringExtra("title"));
    }

    @Test
    public void closeHidesTheBarAndAlbumArtOpensThePlayer() {
        Intent show = new Intent("com.jalmemex.Maroon5.OVERLAY_PLAYER_SHOW")
                .putExtra("title", "Song 1").putExtra("videoID", "v5000000001").putExtra("isPlaying", true);
        main.sendBroadcast(show);
        idle();
        View bar = main.findViewById(R.id.layout_player);
        // With no queue in the service, the video's end is the end of the list.
        AppHost.report(bar.findViewById(R.id.youtube_player_view), PlayerState.ENDED);
        assertEquals(R.drawable.icon_play_btn, icon(bar.findViewById(R.id.iv_play)));
        // The stub's pause reports PAUSED only when the state is not PAUSED already, so after
        // ENDED the PAUSED checked below proves that the close tap paused the player.
        YouTubePlayerTracker miniPlayer = AppHost.track(bar.findViewById(R.id.youtube_player_view));
        bar.findViewById(R.id.iv_exit).performClick();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(PlayerState.PAUSED, miniPlayer.getState());

        main.sendBroadcast(show);
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Album art opens the full player on the broadcast's video.
        bar.findViewById(R.id.iv_albumart).performClick();
        idle();
        assertEquals("v5000000001", host.started(YouTubeActivity.class).getStringExtra("videoID"));
    }
}

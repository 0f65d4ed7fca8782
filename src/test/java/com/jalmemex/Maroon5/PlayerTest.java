/*
 * Checks YouTubeActivity against the app's YoutubePlayerService, reached as host.service. It
 * covers opening from a home card, play/pause and wrap-around previous and next, the queue and
 * related panels, and full screen. It also covers the end of a video under the repeat and shuffle
 * settings, and the broadcasts that reload the queue, hide the mini bar and end the service. Tests
 * open the player with playMusicVideo, which fills the player field that videoId and tap read.
 * Most steps call idle, since the views and the stub player post work to the main looper.
 */
package com.jalmemex.Maroon5;

import static com.jalmemex.Maroon5.AppHost.icon;
import static com.jalmemex.Maroon5.AppHost.idle;
import static com.jalmemex.Maroon5.AppHost.rows;
import static com.jalmemex.Maroon5.AppHost.tapRow;
import static com.jalmemex.Maroon5.AppHost.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.activities.YouTubeActivity;
import com.jalmemex.Maroon5.data.MusicInfo;
import com.jalmemex.Maroon5.db.Preferences;
import com.jalmemex.Maroon5.service.YoutubePlayerService;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The player screen, and the broadcasts that the screens answer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final AppHost host = new AppHost();
    private final MainActivity main = host.start();
    /**
     * Null until playMusicVideo or a test assigns it; videoId and tap dereference it.
     */
    private YouTubeActivity player;

    /** Taps a music-video card on the home screen and opens the player it starts. */
    private void playMusicVideo(int row) {
        tapRow(main.findViewById(R.id.view_mv), row, R.id.bt_music);
        player = host.next(YouTubeActivity.class).get();
    }

    private String videoId() {
        return AppHost.player(player.findViewById(R.id.youtubeView)).getVideoId();
    }

    private void tap(int id) {
        player.findViewById(id).performClick();
        idle();
    }

    @Test
    public void tapOnHomeCardPlaysItsCategory() {
        // Row 1 of the show list is Show 2, whose category the service then queues.
        tapRow(main.findViewById(R.id.view_show), 1, R.id.bt_music);
        // The first card after the start goes through setFullAd, which starts the player once.
        Intent start = host.started(YouTubeActivity.class);
        // No second start is queued, so the card started the player exactly once.
        assertNull(shadowOf(host.app).peekNextStartedActivity());
        // setup takes the activity through create, start and resume with the captured intent, as
        // the launched screen would go.
        player = Robolectric.buildActivity(YouTubeActivity.class, start).setup().get();
        idle();
        assertEquals("Show 2", text(player, R.id.tv_title));
        assertEquals(3, host.service.IGetMusicList().size());
        assertEquals("Show 3", text(player, R.id.tv_next_info));
        assertEquals("v6000000002", videoId());
        assertEquals(R.drawable.icon_pause_btn, icon(player.findViewById(R.id.iv_play)));
    }

    @Test
    public void broadcastsHideTheMiniBarReloadTheQueueAndEndTheService() {
        playMusicVideo(0);
        // Swapping entries 1 and 2 turns the queue into Music Video 1, 3, 2. After the update
        // broadcast the player rereads it, so the next song shown becomes Music Video 3.
        ArrayList<MusicInfo> queue = new ArrayList<>(host.service.IGetMusicList());
        Collections.swap(queue, 1, 2);
        host.service.ISetMusicList(queue);
        host.app.sendBroadcast(new Intent("com.jalmemex.Maroon5.PLAYLIST_DATA_UPDATED"));
        idle();
        assertEquals("Music Video 3", text(player, R.id.tv_next_info));

        host.app.sendBroadcast(new Intent("com.jalmemex.Maroon5.OVERLAY_PLAYER_SHOW").putExtra("videoID", "v1000000001"));
        idle();
        host.app.sendBroadcast(new Intent("com.jalmemex.Maroon5.OVERLAY_PLAYER_HIDE"));
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.layout_player).getVisibility());

        // Termination finishes the player and stops YoutubePlayerService, which is read back as
        // the next stopped service.
        host.app.sendBroadcast(new Intent("com.jalmemex.Maroon5.NEED_SERVICE_TERMINATE"));
        idle();
        assertTrue(player.isFinishing());
        assertEquals(YoutubePlayerService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void playPauseAndNextPreviousWrapAround() {
        playMusicVideo(0);
        tap(R.id.bt_play);
        assertEquals(R.drawable.icon_play_btn, icon(player.findViewById(R.id.iv_play)));
        tap(R.id.bt_play);
        assertEquals(R.drawable.icon_pause_btn, icon(player.findViewById(R.id.iv_play)));

        // Previous from the first of three wraps to index 2, Music Video 3; next from there wraps
        // to index 0 and then moves on to 1.
        tap(R.id.bt_rew);
        assertEquals("Music Video 3", text(player, R.id.tv_title));
        assertEquals("v1000000003", videoId());
        tap(R.id.bt_ff);
        assertEquals("Music Video 1", text(player, R.id.tv_title));
        assertEquals("v1000000001", videoId());
        tap(R.id.bt_ff);
        assertEquals("Music Video 2", text(player, R.id.tv_title));
    }

    @Test
    public void queuePanelListsTheQueueAndPlaysThePickedSong() {
        playMusicVideo(0);
        tap(R.id.layout_music_list);
        View queue = player.findViewById(R.id.recycle_music_list);
        assertEquals(R.drawable.icon_down, icon(player.findViewById(R.id.iv_list_arrow)));
        assertEquals(asList("Music Video 1", "Music Video 2", "Music Video 3"), rows(queue, R.id.tv_title));

        // Picking row 2 plays Music Video 3 and closes the panel, so the arrow is icon_up again.
        tapRow(queue, 2, R.id.layout_music_item);
        assertEquals("Music Video 3", text(player, R.id.tv_title));
        assertEquals("v1000000003", videoId());
        assertEquals(R.drawable.icon_up, icon(player.findViewById(R.id.iv_list_arrow)));
    }

    @Test
    public void relatedPanelListsRelatedVideosAndPlaysOneAsTheNewQueue() {
        playMusicVideo(0);
        tap(R.id.layout_similar_list);
        assertEquals("Music Video 1 " + player.getString(R.string.related_video), text(player, R.id.tv_similar_title));
        View related = player.findViewById(R.id.recycle_similar_list);
        assertEquals("Related Video 1", rows(related, R.id.tv_title).get(0));

        // Picking related row 1 plays Related Video 2 and closes the panel. It also makes the
        // related list the service's queue, so the queue starts with Related Video 1 and Related
        // Video 3 shows as next.
        tapRow(related, 1, R.id.layout_music_item);
        assertEquals("Related Video 2", text(player, R.id.tv_title));
        assertEquals("v9000000002", videoId());
        assertEquals(View.GONE, player.findViewById(R.id.layout_similar_root).getVisibility());
        assertEquals("Related Video 1", host.service.IGetMusicList().get(0).getTitle());
        assertEquals("Related Video 3", text(player, R.id.tv_next_info));
    }

    @Test
    public void fullScreenAndBackOutOfIt() {
        playMusicVideo(0);
        // The params are read before the tap and checked after it, so the test needs the activity
        // to change the weight on this same LayoutParams object, not replace it.
        LinearLayout.LayoutParams viewer = (LinearLayout.LayoutParams) player.findViewById(R.id.layout_ytp_viewer).getLayoutParams();
        tap(R.id.bt_fullscreen);
        // Full screen gives the viewer weight 100, hides the controls and asks for landscape.
        assertEquals(100, viewer.weight, 0);
        assertEquals(View.GONE, player.findViewById(R.id.layout_contol).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // Back leaves full screen before anything else: the weight returns to 35, the controls
        // show and the screen is portrait again.
        player.onBackPressed();
        assertEquals(35, viewer.weight, 0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_contol).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void videoEndMovesOnAndTheRepeatSettingDecidesAtTheQueueEnd() {
        // Row 1 starts on Music Video 2, so its end moves to Music Video 3, the last in the queue.
        playMusicVideo(1);
        AppHost.report(player.findViewById(R.id.youtubeView), PlayerState.ENDED);
        assertEquals("Music Video 3", text(player, R.id.tv_title));
        assertEquals("v1000000003", videoId());

        // Repeat 0 stops at the last song of the queue.
        AppHost.report(player.findViewById(R.id.youtubeView), PlayerState.ENDED);
        // At the end of the last song the title and id stay on Music Video 3, and the play icon
        // shows that playback stopped.
        assertEquals("Music Video 3", text(player, R.id.tv_title));
        assertEquals("v1000000003", videoId());
        assertEquals(R.drawable.icon_play_btn, icon(player.findViewById(R.id.iv_play)));

        // Repeat 1 starts the queue again.
        host.app.getSharedPreferences("Pref", 0).edit().putInt("RepeatVal", 1).commit();
        AppHost.report(player.findViewById(R.id.youtubeView), PlayerState.ENDED);
        assertEquals("Music Video 1", text(player, R.id.tv_title));
        assertEquals("v1000000001", videoId());
    }

    @Test
    public void shuffleKeepsTheCurrentSongFirstAndMovesOnInTheShuffledOrder() {
        // Shuffle is set before the player opens, so the service's shuffled list has the tapped
        // song first.
        new Preferences(host.app).setShuffleVal(true);
        playMusicVideo(0);
        assertEquals("Music Video 1", host.service.IGetShuffleMusicData().get(0).getTitle());
        // The test does not fix the shuffled order, so it reads the expected next title from index
        // 1.
        String next = host.service.IGetShuffleMusicData().get(1).getTitle();
        assertEquals(next, text(player, R.id.tv_next_info));

        AppHost.report(player.findViewById(R.id.youtubeView), PlayerState.ENDED);
        assertEquals(next, text(player, R.id.tv_title));
        assertNotEquals("v1000000001", videoId());
    }

    @Test
    public void backClosesTheRelatedPanelThenTheQueueThenLeavesForTheMiniPlayer() {
        playMusicVideo(0);
        tap(R.id.layout_music_list);
        tap(R.id.layout_similar_list);

        player.onBackPressed();
        idle();
        assertEquals(View.GONE, player.findViewById(R.id.layout_similar_root).getVisibility());
        assertEquals(R.drawable.icon_down, icon(player.findViewById(R.id.iv_list_arrow)));

        player.onBackPressed();
        idle();
        assertEquals(R.drawable.icon_up, icon(player.findViewById(R.id.iv_list_arrow)));

        // With both panels closed, back finishes the player and the mini bar takes over on the
        // main screen.
        player.onBackPressed();
        idle();
        assertTrue(player.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_player).getVisibility());
    }
}

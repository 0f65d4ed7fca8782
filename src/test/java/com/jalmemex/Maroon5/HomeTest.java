/*
 * Starts the app and checks the home screen's bundled lists, playing from the song list with that
 * list as the queue, and the order in which back leaves create mode, a playlist, the library and a
 * list before it offers to exit.
 */
package com.jalmemex.Maroon5;

import static com.jalmemex.Maroon5.AppHost.idle;
import static com.jalmemex.Maroon5.AppHost.rows;
import static com.jalmemex.Maroon5.AppHost.tapRow;
import static com.jalmemex.Maroon5.AppHost.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.activities.YouTubeActivity;
import com.jalmemex.Maroon5.service.YoutubePlayerService;
import com.jalmemex.Maroon5.view.DialogExit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, the song list, and back and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppHost host = new AppHost();
    private final MainActivity main = host.start();

    @Test
    public void launcherOpensHomeFilledFromBundledData() {
        // The splash has finished once the home screen was built.
        assertTrue(host.launcher.get().isFinishing());
        assertEquals(main.getString(R.string.app_name), text(main, R.id.tv_app_title));
        // rows reads only laid-out rows, and each home section shows three here.
        assertEquals(asList("Popular Song 1", "Popular Song 2", "Popular Song 3"), rows(main.findViewById(R.id.view_song), R.id.tv_song_title));
        assertEquals(asList("Music Video 1", "Music Video 2", "Music Video 3"), rows(main.findViewById(R.id.view_mv), R.id.tv_song_title));
        assertEquals(asList("Show 1", "Show 2", "Show 3"), rows(main.findViewById(R.id.view_show), R.id.tv_song_title));
        assertEquals(asList("TV Clip 1", "TV Clip 2", "TV Clip 3"), rows(main.findViewById(R.id.view_tv), R.id.tv_song_title));
        // The mini player bar stays hidden until something plays.
        assertEquals(View.GONE, main.findViewById(R.id.layout_player).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        // The player service is both started and bound once home is up.
        assertEquals(YoutubePlayerService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(host.app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void songListPlaysWithItsListAsQueueAndBackReturnsHome() {
        main.findViewById(R.id.layout_song).performClick();
        idle();
        View list = main.mFragmentMultiList.getView().findViewById(R.id.recycle_music_list);
        assertEquals(main.getString(R.string.song), text(main, R.id.tv_app_title));
        assertEquals(asList("Song 1", "Song 2", "Song 3", "Song 4", "Song 5", "Song 6"), rows(list, R.id.tv_title));
        // Rankings run from 1 to 6, one more than each row's position.
        assertEquals(asList("1", "2", "3", "4", "5", "6"), rows(list, R.id.tv_ranking));
        // Going back to normal mode keeps the same six rows in the same order.
        main.mFragmentMultiList.returnNormalMode();
        idle();
        assertEquals(asList("Song 1", "Song 2", "Song 3", "Song 4", "Song 5", "Song 6"), rows(list, R.id.tv_title));

        // Tapping row index 2 plays Song 3, shows Song 4 as next, and hands the service all six
        // songs as its queue.
        tapRow(list, 2, R.id.layout_music_item);
        YouTubeActivity player = host.next(YouTubeActivity.class).get();
        assertEquals("Song 3", text(player, R.id.tv_title));
        assertEquals("Song 4", text(player, R.id.tv_next_info));
        assertEquals(6, host.service.IGetMusicList().size());
        assertEquals("v5000000003", AppHost.player(player.findViewById(R.id.youtubeView)).getVideoId());

        // Back goes to the home screen directly while the player screen is still up, and the list
        // fragment gives way to the main one.
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.app_name), text(main, R.id.tv_app_title));
        assertFalse(main.mFragmentMain.isHidden());
    }

    @Test
    public void backFromListReturnsHomeAndBackAtHomeAsksToExit() {
        main.findViewById(R.id.layout_song).performClick();
        idle();
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.app_name), text(main, R.id.tv_app_title));

        main.onBackPressed();
        // No closes the exit dialog and the home screen stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_no).performClick();
        idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        DialogExit exit = (DialogExit) ShadowDialog.getLatestDialog();
        // Yes finishes the home screen and sends the TERMINATE_APP broadcast.
        exit.findViewById(R.id.bt_yes).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.jalmemex.Maroon5.TERMINATE_APP".equals(i.getAction())));
    }

    @Test
    public void backInLibraryLeavesCreateModeThenThePlaylistThenTheLibrary() {
        // A second tap on the library keeps the one library screen.
        main.findViewById(R.id.layout_library).performClick();
        idle();
        main.findViewById(R.id.layout_library).performClick();
        idle();
        View library = main.mFragmentMyList.getView();
        library.findViewById(R.id.layout_create_playlist).performClick();
        ((EditText) library.findViewById(R.id.et_playlist)).setText("Road");
        library.findViewById(R.id.tv_create_playlist).performClick();
        // A second tap on create after making Road puts the layer back into create mode.
        library.findViewById(R.id.layout_create_playlist).performClick();
        idle();
        assertTrue(main.mFragmentMyList.isCreateListMode());

        // Back leaves create mode at once, without a looper run, and stays on the library.
        main.onBackPressed();
        assertFalse(main.mFragmentMyList.isCreateListMode());
        assertEquals("Library", text(main, R.id.tv_app_title));

        View list = library.findViewById(R.id.recycle_music_list);
        // Opening the playlist swaps the same list view over to its songs, so back must restore
        // the library's rows.
        tapRow(list, 0, R.id.layout_music_item);
        assertEquals("Library/Road", text(main, R.id.tv_app_title));
        main.onBackPressed();
        idle();
        assertEquals("Library", text(main, R.id.tv_app_title));
        assertEquals(asList("Road"), rows(list, R.id.tv_title));

        // From the library, back goes straight home.
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.app_name), text(main, R.id.tv_app_title));
    }
}

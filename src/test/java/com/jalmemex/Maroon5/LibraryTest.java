/*
 * Works the playlist features through the screens and directly through DBHelper, and checks that
 * both sides agree. Playlists are created in the library or in the add-to-playlist dialog, then
 * opened, played as the queue, emptied and deleted; the db field reads and writes the same store
 * the screens use.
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

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.activities.YouTubeActivity;
import com.jalmemex.Maroon5.data.MusicInfo;
import com.jalmemex.Maroon5.db.DBHelper;
import com.jalmemex.Maroon5.view.DialogPlayListMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** Playlists: the library and adding to a playlist. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final AppHost host = new AppHost();
    private final MainActivity main = host.start();
    /**
     * Opened on the name and version the app uses, after start, so it shares the app's playlist
     * data.
     */
    private final DBHelper db = new DBHelper(host.app, "KPP_DB", null, 7);

    /**
     * Taps the library entry again on each call, which also refreshes its list after direct
     * database writes.
     */
    private View openLibrary() {
        main.findViewById(R.id.layout_library).performClick();
        idle();
        return main.mFragmentMyList.getView();
    }

    /** Types a name in a create-playlist layer (the library's or the dialog's) and taps create. */
    private static void create(View layer, String name) {
        // Both layers use the same view ids, so one helper serves either.
        layer.findViewById(R.id.layout_create_playlist).performClick();
        ((EditText) layer.findViewById(R.id.et_playlist)).setText(name);
        layer.findViewById(R.id.tv_create_playlist).performClick();
        idle();
    }

    private List<String> songs(String playlist) {
        // Titles come back in the order getPlayList returns them, which the asserts show is the
        // order of adding.
        return db.getPlayList(db.getPlayListID(playlist)).stream().map(MusicInfo::getTitle).collect(Collectors.toList());
    }

    @Test
    public void playlistsAreCreatedOpenedPlayedAndRemoved() {
        View library = openLibrary();
        create(library, "Road");
        View list = library.findViewById(R.id.recycle_music_list);
        assertEquals(asList("Road"), rows(list, R.id.tv_title));
        // A new playlist shows a song count of 0 in its artist line.
        assertEquals(asList("0 songs"), rows(list, R.id.tv_artist));

        int id = db.getPlayListID("Road");
        db.addPlaylist(id, "v5000000001", "Song 1", "Artist", "def1", "std1");
        db.addPlaylist(id, "v5000000002", "Song 2", "Artist", "def2", "std2");
        // Reopening the library picks up the two songs added directly to the database.
        list = openLibrary().findViewById(R.id.recycle_music_list);
        assertEquals(asList("2 songs"), rows(list, R.id.tv_artist));

        tapRow(list, 0, R.id.layout_music_item);
        // Opening the playlist reuses the same list view for its songs.
        assertEquals("Library/Road", text(main, R.id.tv_app_title));
        assertEquals(asList("Song 1", "Song 2"), rows(list, R.id.tv_title));

        tapRow(list, 1, R.id.layout_music_item);
        YouTubeActivity player = host.next(YouTubeActivity.class).get();
        assertEquals("Song 2", text(player, R.id.tv_title));
        // The whole playlist, two songs, becomes the service's queue.
        assertEquals(2, host.service.IGetMusicList().size());
        assertEquals("v5000000002", AppHost.player(player.findViewById(R.id.youtubeView)).getVideoId());

        tapRow(list, 0, R.id.iv_more);
        // The first popup entry on a song row removes that song from the playlist, both on screen
        // and in the database.
        AppHost.choosePopupItem(0);
        assertEquals(main.getString(R.string.str_player_list_remove), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Song 2"), rows(list, R.id.tv_title));
        assertEquals(asList("Song 2"), songs("Road"));

        main.onBackPressed();
        idle();
        // Back at the library, row 0 is the playlist itself, and the same first entry deletes the
        // whole playlist.
        tapRow(list, 0, R.id.iv_more);
        AppHost.choosePopupItem(0);
        assertTrue(rows(list, R.id.tv_title).isEmpty());
        assertTrue(db.getPlayListTitle().isEmpty());
    }

    @Test
    public void addToPlaylistFromAListRowAndFromThePlayer() {
        main.findViewById(R.id.layout_song).performClick();
        idle();
        View list = main.mFragmentMultiList.getView().findViewById(R.id.recycle_music_list);
        // On a song list the more button opens the playlist dialog directly.
        tapRow(list, 0, R.id.iv_more);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogPlayListMenu);
        create(dialog.findViewById(R.id.layout_playlist_root), "Fav");
        View playlists = dialog.findViewById(R.id.recycle_playlist);
        assertEquals(asList("Fav"), rows(playlists, R.id.tv_title));

        tapRow(playlists, 0, R.id.layout_playlist_item);
        // The toast adds the playlist name after a space, and the dialog closes.
        assertEquals(main.getString(R.string.added_playlist) + " Fav", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(asList("Song 1"), songs("Fav"));

        // Row index 3 plays Song 4, which the player's add button then files under Fav.
        tapRow(list, 3, R.id.layout_music_item);
        YouTubeActivity player = host.next(YouTubeActivity.class).get();
        player.findViewById(R.id.bt_add_playlist).performClick();
        idle();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycle_playlist), 0, R.id.layout_playlist_item);
        assertEquals(asList("Song 1", "Song 4"), songs("Fav"));

        // A related video's row stores that video with its own thumbnails.
        player.findViewById(R.id.layout_similar_list).performClick();
        idle();
        tapRow(player.findViewById(R.id.recycle_similar_list), 2, R.id.iv_more);
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycle_playlist), 0, R.id.layout_playlist_item);
        // Index 2 holds the third song added, since getPlayList keeps the order of adding.
        MusicInfo related = db.getPlayList(db.getPlayListID("Fav")).get(2);
        assertEquals("Related Video 3", related.getTitle());
        assertEquals("https://i.ytimg.com/vi/v9000000003/default.jpg", related.getThumbDefPath());
    }

    @Test
    public void aPlaylistNeedsANameThatIsNotTaken() {
        View library = openLibrary();
        // An empty name is refused with a toast and creates nothing.
        create(library, "");
        assertEquals(main.getString(R.string.input_playlist_title), ShadowToast.getTextOfLatestToast());
        create(library, "Road");
        create(library, "Road");
        assertEquals(main.getString(R.string.input_playlist_duplicated), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Road"), rows(library.findViewById(R.id.recycle_music_list), R.id.tv_title));

        // Clearing the toasts first means the dialog's checks see only its own messages.
        ShadowToast.reset();
        DialogPlayListMenu dialog = new DialogPlayListMenu(main, "v5000000001", "Song 1", "Artist", "def", "std");
        dialog.show();
        create(dialog.findViewById(R.id.layout_playlist_root), "");
        assertEquals(main.getString(R.string.input_playlist_title), ShadowToast.getTextOfLatestToast());
        // The dialog checks names against the same table, so the library's Road counts as taken.
        create(dialog.findViewById(R.id.layout_playlist_root), "Road");
        assertEquals(main.getString(R.string.input_playlist_duplicated), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Road"), rows(dialog.findViewById(R.id.recycle_playlist), R.id.tv_title));
    }

    @Test
    public void deletingAPlaylistDeletesItsSongs() {
        db.addPlaylistTitle("Road");
        db.addPlaylistTitle("Gym");
        db.addPlaylist(db.getPlayListID("Road"), "v5000000001", "Song 1", "Artist", "def", "std");
        db.addPlaylist(db.getPlayListID("Gym"), "v5000000002", "Song 2", "Artist", "def", "std");
        // Kept before deletion so the same id can be checked afterwards.
        int road = db.getPlayListID("Road");

        db.deletePlayListFolder(road);
        // Only Road's songs go; Gym's song is untouched, and the name Road is free again.
        assertTrue(db.getPlayList(road).isEmpty());
        assertFalse(db.checkDuplicated("Road"));
        assertEquals(asList("Song 2"), songs("Gym"));
    }
}

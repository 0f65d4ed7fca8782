/*
 * Opens the detail-info dialog and the popup menu straight from code, follows the popup's
 * add-to-playlist entry into the playlist dialog, then checks the database to see that the chosen
 * song was stored.
 */
package com.jalmemex.Maroon5;

import static com.jalmemex.Maroon5.AppHost.icon;
import static com.jalmemex.Maroon5.AppHost.idle;
import static com.jalmemex.Maroon5.AppHost.tapRow;
import static com.jalmemex.Maroon5.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.db.DBHelper;
import com.jalmemex.Maroon5.view.DialogPlayListMenu;
import com.jalmemex.Maroon5.view.DialogPopupDetailInfo;
import com.jalmemex.Maroon5.view.DialogPopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The public dialogs that nothing in the app opens yet. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new instance for each test, so every test starts the app afresh through
     * AppHost.
     */
    private final MainActivity main = new AppHost().start();

    @Test
    public void detailInfoAndPopupMenuOpenAndWork() {
        main.showDetailInfo(main.getDrawable(R.drawable.icon_music_library), "About the artist");
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof DialogPopupDetailInfo && detail.isShowing());
        assertEquals("About the artist", text(detail.getWindow().getDecorView(), R.id.tv_detail_contents));
        assertEquals(R.drawable.icon_music_library, icon(detail.findViewById(R.id.iv_detail_img)));

        DialogPopupMenu menu = new DialogPopupMenu(main, null, "v5000000001", "Song 1", "Artist", "def", "std", 0);
        menu.show();
        assertEquals("Song 1", text(menu.getWindow().getDecorView(), R.id.tv_popup_title));
        menu.findViewById(R.id.layout_add_playlist).performClick();
        idle();
        // The choice is recorded as type 2, and the popup closes before the playlist dialog opens.
        assertEquals(2, menu.getType());
        assertFalse(menu.isShowing());

        Dialog playlists = ShadowDialog.getLatestDialog();
        assertTrue(playlists instanceof DialogPlayListMenu && playlists.isShowing());
        // The dialog's create layer makes the playlist Fav, which becomes row 0, and tapping that
        // row adds the popup's song to it.
        playlists.findViewById(R.id.layout_create_playlist).performClick();
        ((EditText) playlists.findViewById(R.id.et_playlist)).setText("Fav");
        playlists.findViewById(R.id.tv_create_playlist).performClick();
        idle();
        tapRow(playlists.findViewById(R.id.recycle_playlist), 0, R.id.layout_playlist_item);
        // A second helper opened on the same database name and version reads what the dialog
        // wrote.
        DBHelper db = new DBHelper(main, "KPP_DB", null, 7);
        assertEquals("v5000000001", db.getPlayList(db.getPlayListID("Fav")).get(0).getVideoID());
    }
}

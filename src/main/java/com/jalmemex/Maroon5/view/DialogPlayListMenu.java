/*
 * Dialog that adds one video, given to the constructor as an ID, title, artist and two image
 * strings, to a stored playlist, with an option to create a new playlist first. onCreate inflates
 * the layout, opens DBHelper, wires the views, loads the playlist titles into a RecyclerView
 * through PlaylistAdapter, then starts the entry animation. Tapping the create row swaps in an
 * input layer and opens the keyboard. A name submitted from there is checked for emptiness and
 * duplicates, stored, and the list is rebuilt. Tapping a playlist row adds the video to that
 * playlist through DBHelper, shows a toast and closes the dialog.
 */
package com.jalmemex.Maroon5.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmemex.Maroon5.Common;
import com.jalmemex.Maroon5.R;
import com.jalmemex.Maroon5.data.PlayListData;
import com.jalmemex.Maroon5.db.DBHelper;
import com.jalmemex.Maroon5.service.YoutubePlayerService;

import java.util.ArrayList;
import java.util.Locale;

public class DialogPlayListMenu extends Dialog implements android.view.View.OnClickListener
{
    private LinearLayout mLayoutCreatePlayList = null;
    private LinearLayout mLayoutPopupRoot = null;
    private LinearLayout mLayoutCreatePlaylistRoot = null;
    private ConstraintLayout mLayoutRoot = null;
    private EditText mETPlaylist = null;
    private RecyclerView mPlaylistListView = null;
    /**
     * Every use is behind a null check, so while this is null the keyboard listener only updates
     * mKeypadShown and the cursor.
     */
    private YoutubePlayerService mService = null;

    private TextView			mTVCreatePlaylist = null;

    private Context 			mContext	= null;
    private DBHelper    		mDBHelper   = null;

    private PlaylistAdapter     mPlaylistAdapter = null;
    /**
     * These video fields are passed unchanged to DBHelper.addPlaylist when a playlist row is
     * tapped.
     */
    private String              mVideoID = null;
    private String              mTitle = null;
    private String              mArtist = null;
    private String              mImgDef = null;
    private String              mImgStd = null;

    /**
     * Last keyboard state seen. onGlobalLayout runs on every layout pass, and this flag limits the
     * listener's reactions to actual open and close transitions.
     */
    private boolean             mKeypadShown = false;

    public DialogPlayListMenu (Context context, String videoID, String title, String artist, String imgDef, String imgStd) {
        super(context, R.style.AlertDialogCustom);
        Common.d("DialogPlayListMenu!!");

        mContext = context;
        mVideoID = videoID;
        mTitle = title;
        mArtist = artist;
        mImgDef = imgDef;
        mImgStd = imgStd;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.playlist_menu);

        // All later database calls use this helper, so it must exist before getPlaylistTitles
        // runs.
        mDBHelper = new DBHelper(mContext, "KPP_DB", null, 7);

        // initViews must come first, because getPlaylistTitles needs mPlaylistListView and
        // goAnimation needs mLayoutPopupRoot.
        initViews();
        getPlaylistTitles();
        goAnimation();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the create-playlist layer; a second back closes the dialog.
        if(mLayoutCreatePlaylistRoot.getVisibility() == View.VISIBLE) {
            ctlAddPlayListLayer(false);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id	= v.getId();
        switch(id)
        {
            case R.id.layout_create_playlist:
                ctlAddPlayListLayer(true);
                break;
            case R.id.tv_create_playlist:
                checkNCreatePlayListTitle();
                break;
        }
    }

    private void initViews() {
        mLayoutCreatePlayList = findViewById(R.id.layout_create_playlist);
        mLayoutCreatePlayList.setOnClickListener(this);

        mLayoutPopupRoot = findViewById(R.id.layout_playlist_root);
        mLayoutCreatePlaylistRoot = findViewById(R.id.layout_create_playlist_root);
        // Starts hidden. INVISIBLE keeps the layer's layout space, so switching layers doesn't
        // shift the rest of the popup.
        mLayoutCreatePlaylistRoot.setVisibility(View.INVISIBLE);

        mLayoutRoot = findViewById(R.id.layout_root);
        mLayoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                mLayoutRoot.getWindowVisibleDisplayFrame(r);

                int screenHeight = mLayoutRoot.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    if (!mKeypadShown) {
                        mKeypadShown = true;
                        mETPlaylist.setCursorVisible(true);
                        // Hides the service's overlay player while the keyboard is up; the closed
                        // branch shows it again.
                        if(mService != null) mService.IctlOverlayPlayerShowing(false);
                    }
                }
                else {
                    // keyboard is closed
                    if (mKeypadShown) {
                        mKeypadShown = false;
                        if(mService != null) mService.IctlOverlayPlayerShowing(true);
                    }

                }
            }
        });

        mETPlaylist = findViewById(R.id.et_playlist);
        mETPlaylist.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits the name. Returning false for other actions leaves
                // them to the default editor handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        checkNCreatePlayListTitle();
                        return true;
                    default:
                        return false;
                }
            }
        });

        mTVCreatePlaylist = findViewById(R.id.tv_create_playlist);
        mTVCreatePlaylist.setOnClickListener(this);

        mPlaylistListView = findViewById(R.id.recycle_playlist);
        mPlaylistListView.setHasFixedSize(true);
        // Vertical, non-reversed list of playlist titles.
        mPlaylistListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    private void checkNCreatePlayListTitle() {
        // getText().toString() yields an empty string, not null, for an empty field. A name made
        // only of spaces is not empty and passes this check.
        String playlistTxt = mETPlaylist.getText().toString();
        Common.d("checkNCreatePlayListTitle:playlistTxt2 : "+playlistTxt);

        if(playlistTxt == null || playlistTxt.equalsIgnoreCase("")) {
            Toast.makeText(mContext, mContext.getString(R.string.input_playlist_title), Toast.LENGTH_SHORT).show();
            return;
        }

        // Whether two names count as the same is decided inside DBHelper.checkDuplicated.
        boolean isExist = mDBHelper.checkDuplicated(playlistTxt);
        if(isExist == true) {
            Toast.makeText(mContext, mContext.getString(R.string.input_playlist_duplicated), Toast.LENGTH_SHORT).show();
            return;
        }

        // After a successful add, the keyboard is hidden and the list is rebuilt. The create layer
        // stays visible and the typed text stays in the field.
        mDBHelper.addPlaylistTitle(playlistTxt);
        hideKeyboard();
        getPlaylistTitles();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mETPlaylist.getWindowToken(), 0);
    }

    private void getPlaylistTitles() {
        // A new adapter replaces the old one on each call, so the list always shows the current
        // database contents.
        mPlaylistAdapter = new PlaylistAdapter(mContext, mDBHelper.getPlayListTitle());
        mPlaylistListView.setAdapter(mPlaylistAdapter);
    }

    private void showKeyboard() {
        mETPlaylist.setCursorVisible(true);
        mETPlaylist.requestFocus();

        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED asks for the keyboard even though focus was only just requested in code.
            imm.showSoftInput(mETPlaylist, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Switches between the create row and the input layer. Hiding the layer doesn't close the
     * keyboard.
     */
    private void ctlAddPlayListLayer(boolean show) {
        Common.d("ctlAddPlayListLayer:show : "+show);
        if(show == true) {
            mLayoutCreatePlayList.setVisibility(View.INVISIBLE);
            mLayoutCreatePlaylistRoot.setVisibility(View.VISIBLE);
            showKeyboard();
        } else {
            mLayoutCreatePlayList.setVisibility(View.VISIBLE);
            mLayoutCreatePlaylistRoot.setVisibility(View.INVISIBLE);
        }
    }

    private void goAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        // The popup starts 1000 px below its place and moves up while fading from transparent to
        // opaque. Both animations share one duration value.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 1000, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

        long duration = 0;

        translateAnimation.setDuration(duration);
        alphaAnimation.setDuration(duration);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setRepeatCount(-1);

        mLayoutPopupRoot.startAnimation(animationSet);
    }

    /**
     * Inner, non-static class, so row clicks can reach mDBHelper, the video fields and the
     * dialog's dismiss().
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {
        private ArrayList<PlayListData> playlist;
        private Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout list_item;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                list_item = itemView.findViewById(R.id.layout_playlist_item);
                title = itemView.findViewById(R.id.tv_title);
            }
        }

        public PlaylistAdapter(Context _context, ArrayList<PlayListData> data) {
            playlist = data;
            context = _context;
        }

        @NonNull
        @Override
        public PlaylistAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View view = mInflater.inflate(R.layout.playlist_title_item, parent, false);
            return new PlaylistAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlaylistAdapter.ViewHolder holder, final int position) {
            // position is captured as final at bind time, and the click listener below reuses it.
            holder.title.setText(playlist.get(position).getName());

            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds this dialog's video to the playlist whose ID is bound to this row.
                    mDBHelper.addPlaylist(playlist.get(position).getID(), mVideoID, mTitle, mArtist, mImgDef, mImgStd);
                    // In Korean the playlist name comes before the added_playlist text; in other
                    // languages it comes after.
                    if(Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.KOREA.getLanguage())) {
                        Toast.makeText(mContext, playlist.get(position).getName()+" "+ mContext.getString(R.string.added_playlist), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.added_playlist)+" "+playlist.get(position).getName(), Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return playlist.size();
        }
    }
}

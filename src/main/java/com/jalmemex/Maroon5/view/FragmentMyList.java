/*
 * Shows the user's stored playlists from the local database in one RecyclerView and, when a
 * playlist row is tapped, swaps that same RecyclerView over to the songs of that playlist. mType
 * records which level is on screen: getMylist(0) installs a PlayListAdapter and sets it to 0, and
 * a playlist tap sets it to 1 before getMusicList installs a MediaAdapter. A header row opens an
 * inline title-entry layer, and checkNCreatePlayListTitle validates the typed title, stores it
 * through DBHelper and appends it to the playlist adapter. YoutubePlayerService is bound in
 * onCreate and unbound in onDestroy, and the open song list is handed to it just before
 * MainActivity is asked to play a song. Row popup menus delete a song or a whole playlist from the
 * database and from the adapter showing it.
 */
package com.jalmemex.Maroon5.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalmemex.Maroon5.Common;
import com.jalmemex.Maroon5.R;
import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.data.MusicInfo;
import com.jalmemex.Maroon5.data.PlayListData;
import com.jalmemex.Maroon5.db.DBHelper;
import com.jalmemex.Maroon5.service.YoutubePlayerService;

import java.util.ArrayList;

public class FragmentMyList extends Fragment implements View.OnClickListener {
    private ViewGroup rootView;

    private RecyclerView mMusicListView;
    private MediaAdapter mMusicListAdapter;
    private PlayListAdapter mPlayListAdapter;
    /**
     * Songs of the playlist currently open. It starts empty in initView and is replaced by
     * getMusicList with the same list object the MediaAdapter holds, so adapter removals show up
     * here too.
     */
    private ArrayList<MusicInfo> mMusicList;

    private EditText mETPlaylist;
    /**
     * ID of the playlist whose songs are shown, set together with mMusicList in getMusicList.
     */
    private int mPlayListID;

    private LinearLayout mLayoutCreatePlaylistRoot; // 내리면 보이는 레이어(타이틀 입력)
    private LinearLayout mLayoutCreatePlayList; // 플레이리스트 만들기 레이어
    private TextView mTVCreatePlaylist;
    private DBHelper mDBHelper;
    /**
     * 0 while the playlist list is shown, 1 while one playlist's songs are shown. getMusicList
     * does nothing unless this is 1.
     */
    private int mType;

    // Service
    private YoutubePlayerService mService;
    /**
     * Fills mService once the bind started in onCreate completes, by casting the binder to the
     * service's LocalBinder. Until then mService is null and setMusicList does nothing.
     */
    ServiceConnection mSrvConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Common.d("RemoteService disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            Common.d("RemoteService connected");
            mService = ((YoutubePlayerService.LocalBinder) binder).getService();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Common.d("onCreate");
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            // mType : 최초호출시는 0, 이후에 셋팅시에는 1
            mType = bundle.getInt("type", 0);
        }

        // Created once per fragment and reused by every list, create and delete action below.
        mDBHelper = new DBHelper(getActivity(), "KPP_DB", null, 7);


        // 접속확인을 먼저 한다.
        getActivity().bindService(new Intent(getActivity(), YoutubePlayerService.class), mSrvConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Common.d("onCreateView 22");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.my_list_fragment, container, false);
        // initView must run before getMylist, which sets an adapter on mMusicListView and shows
        // mLayoutCreatePlayList; both views are looked up in initView.
        initView(rootView);

        // 초기에는 mylist 파일리스트를 보여준다.
        getMylist(0);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both ids get this fragment as their listener in initView. The header opens the
        // title-entry layer, and the create text submits the typed title.
        switch (v.getId()) {
            case R.id.layout_create_playlist : {
                // 첫 생성 화면 처리(타이틀 입력)
                ctlAddPlayListLayer(true);
                break;
            }

            case R.id.tv_create_playlist : {
                checkNCreatePlayListTitle();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        Common.d("onDestroy");
        // Releases the binding made in onCreate, using the same mSrvConn object that was passed to
        // bindService.
        getActivity().unbindService(mSrvConn);

        super.onDestroy();
    }

    private void initView(ViewGroup rootView) {
        /*
         * 음악 목록 Listview
         */
        mMusicListView = rootView.findViewById(R.id.recycle_music_list);
        // Tells RecyclerView that adapter changes do not alter the list view's own size, so
        // inserts and removals don't force it to re-measure itself.
        mMusicListView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mMusicListView.setLayoutManager(mLayoutManager);
        mMusicList = new ArrayList<MusicInfo>();

        // plalist 생성
        mLayoutCreatePlayList = rootView.findViewById(R.id.layout_create_playlist);
        mLayoutCreatePlayList.setOnClickListener(this);

        // 리스트 추가 Layer.
        mLayoutCreatePlaylistRoot = rootView.findViewById(R.id.layout_create_playlist_root);
        // Hidden at start, so isCreateListMode returns false until ctlAddPlayListLayer(true) runs.
        mLayoutCreatePlaylistRoot.setVisibility(View.INVISIBLE); // default.



        mTVCreatePlaylist = rootView.findViewById(R.id.tv_create_playlist);
        mTVCreatePlaylist.setOnClickListener(this);

        mETPlaylist = rootView.findViewById(R.id.et_playlist);
        // The keyboard's Done key submits the same way as tapping tv_create_playlist. Returning
        // true consumes that action; any other action returns false and gets default handling.
        mETPlaylist.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean ret = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE: {
                        checkNCreatePlayListTitle();
                        ret = true;
                        break;
                    }
                }
                return ret;
            }
        });
    }

    /**
     * Checks run in order: an empty title shows a toast, and a title DBHelper reports as
     * duplicated shows another toast. Otherwise the title is inserted, the input is cleared, the
     * keyboard and layer are closed, and the new row is appended.
     */
    private void checkNCreatePlayListTitle() {
        String playlistTxt = mETPlaylist.getText().toString();
        Common.d("checkNCreatePlayListTitle:playlistTxt1 : " + playlistTxt);
        // Only an exactly empty string is rejected; a title made only of spaces passes this check.
        if (playlistTxt == null || playlistTxt.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getString(R.string.input_playlist_title), Toast.LENGTH_SHORT).show();
        } else {
            // 디비에 작업 후 리스트 추가해주기.
            boolean playlist = mDBHelper.checkDuplicated(playlistTxt);
            if (playlist) {
                Toast.makeText(getActivity(), getString(R.string.input_playlist_duplicated), Toast.LENGTH_SHORT).show();
            } else {
                mDBHelper.addPlaylistTitle(playlistTxt);

                // 에딧텍스트 제거.
                mETPlaylist.setText("");

                // 키보드 제거
                hideKeyboard();

                // 레이어 제거.
                ctlAddPlayListLayer(false);

                // The new row's ID is read back from the database by title, which is unique
                // because duplicates were refused above. The count is 0 and the image is null, so
                // onBindViewHolder shows the library icon for it.
                PlayListData data = new PlayListData(mDBHelper.getPlayListID(playlistTxt), playlistTxt, 0, null);
                mPlayListAdapter.addPlayList(data);
                // The row was appended at the end, so its index is the new size minus one. With 3
                // existing playlists, the new one is inserted at index 3.
                mPlayListAdapter.notifyItemInserted(mPlayListAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * True only while the title-entry layer is visible.
     */
    public boolean isCreateListMode() {
        if (mLayoutCreatePlaylistRoot.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The header and the entry layer are shown in turn. With seen true, the header hides, the
     * layer shows and the keyboard comes up. With false, only visibility is restored, so callers
     * hide the keyboard themselves, as checkNCreatePlayListTitle does.
     */
    public void ctlAddPlayListLayer(boolean seen) {
        Common.d("ctlAddPlayListLayer:show : " + seen);
        if (seen) {
            mLayoutCreatePlayList.setVisibility(View.INVISIBLE);
            mLayoutCreatePlaylistRoot.setVisibility(View.VISIBLE); // 리스트 추가 Layer.

            // 키패드 올라오게
            showKeyboard();
        } else {
            mLayoutCreatePlayList.setVisibility(View.VISIBLE);
            mLayoutCreatePlaylistRoot.setVisibility(View.INVISIBLE); // 리스트 추가 Layer.
        }
    }

    private void showKeyboard() {
        // The EditText has to hold focus before showSoftInput, which opens input for that view.
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        mETPlaylist.setCursorVisible(true);
        mETPlaylist.requestFocus();
        InputMethodManager _imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (_imm != null) {
            _imm.showSoftInput(mETPlaylist, InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, so the keyboard for that window is hidden whichever
        // view in it has focus.
        imm.hideSoftInputFromWindow(mETPlaylist.getWindowToken(), 0);
    }

    /**
     * Returns 0 while the playlist list is shown and 1 while a song list is shown.
     */
    public int getCurType() {
        return mType;
    }
    /*
     * Mylist(내 보관함) 파일리스트 가져오기.
     */
    public void getMylist(int type) {
        // Only type 0 acts; other values leave the screen unchanged. Each call builds a new
        // adapter from a fresh database read, so song counts reflect earlier changes.
        if (type == 0) {
            ArrayList<PlayListData> playList = mDBHelper.getPlayListFolder(); // 최초 호출.
            Common.d("getMylist:playList.size() : " + playList.size());
            mPlayListAdapter = new PlayListAdapter(getActivity(), playList);
            mMusicListView.setAdapter(mPlayListAdapter);
            // Reset to 0 so that getMusicList ignores calls until a playlist is tapped again.
            mType = type;

            mLayoutCreatePlayList.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 단순히 DB 접속해서 리스트 긁어와서 뿌리기만.
     */
    private void getMusicList(int playlistid) {
        // Runs only after a playlist tap has set mType to 1; otherwise the call has no effect.
        if (mType == 1 ) {
            ArrayList<MusicInfo> musicList = mDBHelper.getPlayList(playlistid);
            Common.d("getMusicList:musicList.size() : " + musicList.size());
            mMusicListAdapter = new MediaAdapter(musicList);
            mMusicListView.setAdapter(mMusicListAdapter);
            mMusicList = musicList;
            mPlayListID = playlistid;
            // The create header is hidden because playlists are created only at the top level.
            mLayoutCreatePlayList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the whole open playlist to the service, and does nothing while it is not yet bound.
     */
    private void setMusicList() {
        if (mService != null) {
            mService.ISetMusicList(mMusicList);
        }
    }

    /*========================================== Menu ========================================*/
    // 플레이리스트면서 파일일때.
    private void showMenu(View v, Drawable thumb, final String videoId, final String pId,
                          final String title, final String artist, final String thumbUrl, final int position) {
        // Menu for a song row: only menu_remove is handled, and it finds the song's database ID by
        // position in mMusicList.
        Common.d("showMenu 512");
        PopupMenu menuPopup = new PopupMenu(getActivity(), v);
        menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean ret = false;
                switch (item.getItemId()) {
                    case R.id.menu_remove: { // playlist remove
                        // position is the index captured when the row was bound. The rebinding in
                        // deleteItem refreshes it for the rows that follow a removal.
                        deleteItem (mMusicList.get(position).getID(), position);
                        Toast.makeText(getActivity(), getString(R.string.str_player_list_remove), Toast.LENGTH_SHORT).show();
                        ret = true;
                        break;
                    }
                }
                // Returning false for any other item leaves it unhandled.
                return ret;
            }
        });
        MenuInflater inflater = menuPopup.getMenuInflater();
        inflater.inflate(R.menu.mylist_list_delete, menuPopup.getMenu());
        menuPopup.show();
    }


    /*========================================== delete ========================================*/
    private void deleteItem(final int itemId, final int position) {
        // The song row is deleted by its ID first. Then the adapter is notified and the entry at
        // position is dropped from its list, which is also mMusicList.
        mDBHelper.deletePlayListItem(itemId);
        mMusicListAdapter.notifyItemRemoved(position);
        mMusicListAdapter.deletePlayList(position);
        // Rebinds every row from position onward so their click listeners capture shifted indices.
        // Removing index 2 of 5 rebinds 2..3, the rows that remain after it.
        mMusicListAdapter.notifyItemRangeChanged(position, mMusicListAdapter.getItemCount() - position);
    }

    /**
     * Menu for a playlist row: remove deletes the whole playlist, identified by its database ID.
     */
    private void showMenu(View v, final String title, final int playlistId, final int position) {
        Common.d("showMenu 4444");
        PopupMenu menuPopup = new PopupMenu(getActivity(), v);
        menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean ret = false;
                switch (item.getItemId()) {
                    case R.id.menu_remove: { // playlist remove
                        removeItemFromLibrary (title, playlistId, position);
                        ret = true;
                        break;
                    }
                }
                return ret;
            }
        });
        MenuInflater inflater = menuPopup.getMenuInflater();
        inflater.inflate(R.menu.mylist_folder_delete, menuPopup.getMenu());
        menuPopup.show();
    }

    private void removeItemFromLibrary(final String title, final int folder, final int position) {
        /** playlist tb remove */
        mDBHelper.deletePlayListFolder (folder);
        // Follows the same order as deleteItem: notify, remove at position, then rebind the rows
        // that follow. Removing index 0 of 3 rebinds indices 0 and 1 of the 2 that remain.
        mPlayListAdapter.notifyItemRemoved(position);
        mPlayListAdapter.deletePlayList(position);
        mPlayListAdapter.notifyItemRangeChanged(position, mPlayListAdapter.getItemCount() - position);
    }

    /*========================================== Adapter ========================================*/

    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder>  {
        /**
         * Holds the same list object that getMusicList stores as mMusicList.
         */
        private ArrayList<MusicInfo> musicList;

        /**
         * Caches the views of one song_list_item row so binding skips repeated lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private ImageView albumart;
            private LinearLayout list_item;
            private TextView artist;
            private ImageView more_btn;

            public ViewHolder(View rootView) {
                super(rootView);
                title = rootView.findViewById(R.id.tv_title);
                albumart = rootView.findViewById(R.id.iv_albumart);
                list_item = rootView.findViewById(R.id.layout_music_item);
                artist = rootView.findViewById(R.id.tv_artist);
                more_btn = rootView.findViewById(R.id.iv_more);
            }
        }

        public MediaAdapter(ArrayList<MusicInfo> list) {
            musicList = list;
        }


        /**
         * Changes the list only; the caller must send the RecyclerView notifications, as
         * deleteItem does.
         */
        public void deletePlayList(int position){
            musicList.remove(position);
        }

        @Override
        public MediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MediaAdapter.ViewHolder viewHolder, final int position) {
            // Picasso loads the default thumbnail asynchronously into the recycled ImageView and
            // shows the placeholder until it arrives. fit() scales the image to the view's
            // measured size.
            Picasso.get()
                    .load(musicList.get(position).getThumbDefPath())
                    .placeholder(R.drawable.icon_yt_placeholder)
                    .fit().centerInside().into(viewHolder.albumart);

            Common.d("0000 img : " + musicList.get(position).getThumbDefPath());
            viewHolder.title.setText(musicList.get(position).getTitle());
            // Selecting the title lets a TextView with marquee ellipsizing scroll long titles.
            viewHolder.title.setSelected(true);
            viewHolder.artist.setText(musicList.get(position).getArtist());
            // onclick listener 붙인다.
            viewHolder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The song fields are read by the bound position at tap time.
                    String videoId = musicList.get(position).getVideoID();
                    String playlistID = musicList.get(position).getListID();
                    String videoTitle = musicList.get(position).getTitle();
                    String artist = musicList.get(position).getArtist();
                    String thumbUrl = musicList.get(position).getThumbStdPath();
                    // The service receives the full open list before MainActivity is asked to play
                    // one song from it.
                    setMusicList();
                    ((MainActivity) getActivity()).goYTPlayer(videoId, playlistID, videoTitle, artist, thumbUrl,
                            Common._SONG_LIST_CALLER_ID, ((MainActivity) getActivity()).getCurContainerTitle(), 4);
                }
            });

            // more_btn onclick listener 붙인다.
            viewHolder.more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's current image and song fields along with position, which
                    // the menu uses for removal.
                    showMenu(v,
                            viewHolder.albumart.getDrawable(),
                            musicList.get(position).getVideoID(),
                            musicList.get(position).getListID(),
                            musicList.get(position).getTitle(),
                            musicList.get(position).getArtist(),
                            musicList.get(position).getThumbStdPath(), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }
    }

    public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder>  {
        /**
         * The list read in getMylist; addPlayList and deletePlayList change it in place.
         */
        private ArrayList<PlayListData> playList;
        private Context context;

        /**
         * Uses the same song_list_item layout as songs; here the second text line shows the song
         * count.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout list_item;
            private LinearLayout albumart;
            private ImageView albumart_img;
            private TextView title, artist;
            private ImageView more_btn;

            public ViewHolder(View rootView) {
                super(rootView);
                list_item = rootView.findViewById(R.id.layout_music_item);
                albumart = rootView.findViewById(R.id.layout_albumart);
                albumart_img = rootView.findViewById(R.id.iv_albumart);
                title = rootView.findViewById(R.id.tv_title);
                artist = rootView.findViewById(R.id.tv_artist);
                more_btn = rootView.findViewById(R.id.iv_more);
            }
        }

        public PlayListAdapter(Context context, ArrayList<PlayListData> list) {
            playList = list;
            this.context = context;
        }

        public void deletePlayList(int position){
            playList.remove(position);
        }

        public void addPlayList(PlayListData data) {
            playList.add(data);
        }

        @Override
        public PlayListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // A playlist with no image, such as one just created, shows the library icon instead
            // of loading anything.
            if (playList.get(position).getImgDef() == null) {
                viewHolder.albumart_img.setImageResource(R.drawable.icon_music_library);
                Common.d("0000 null");
            } else {
                Common.d("0000 not null");
                Picasso.get()
                        .load(playList.get(position).getImgDef())
                        .placeholder(R.drawable.icon_yt_placeholder)
                        .fit().centerInside().into(viewHolder.albumart_img);
            }

            viewHolder.title.setText(playList.get(position).getName());
            // Shows the count followed by a localized suffix string.
            viewHolder.artist.setText(playList.get(position).getCount() + " " + getString(R.string.str_gok));

            // onclick listener 붙인다.
            viewHolder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to the song level first, because getMusicList acts only when mType
                    // is 1.
                    mType = 1;
                    // parent title 처리를 위해 넣어준다.
                    ((MainActivity) getActivity()).setContainerTitle(((MainActivity) getActivity()).getCurContainerTitle() + "/" + playList.get(position).getName());
                    getMusicList(playList.get(position).getID()); // 플레이트 리트스 뽑아서 다시 호출하고.
                    Common.d("여기서 재생목록 만드릭 사라지게 만들기");
                    // Hides both the header and the entry layer, and dismisses the keyboard, in
                    // case the entry layer was open when the row was tapped.
                    mLayoutCreatePlayList.setVisibility(View.INVISIBLE);
                    mLayoutCreatePlaylistRoot.setVisibility(View.INVISIBLE);
                    hideKeyboard();
                }
            });

            // more_btn onclick listener 붙인다.
            viewHolder.more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the playlist's ID and name so the menu can delete it by ID.
                    showMenu(v,
                            playList.get(position).getName(),
                            playList.get(position).getID(),
                            position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return playList.size();
        }
    }
}

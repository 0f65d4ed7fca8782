/*
 * Shows one vertical, ranked list of items for a single type, loaded through DataProcessCls and
 * appended as results come in through getMusicData. The fragment binds to YoutubePlayerService in
 * onCreate and unbinds in onDestroy. Once the service is connected, a copy of the loaded list is
 * handed to it when a row without a playlist is tapped. loadDate switches to another type by
 * clearing the list, resetting the adapter and requesting again, and returnNormalMode rebinds the
 * unfiltered list. The inner adapter draws each row with a rank number, opens the player through
 * MainActivity on tap and shows a playlist menu dialog from the more button.
 */
package com.jalmemex.Maroon5.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalmemex.Maroon5.Common;
import com.jalmemex.Maroon5.R;
import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.data.DataProcessCls;
import com.jalmemex.Maroon5.data.MusicInfo;
import com.jalmemex.Maroon5.service.YoutubePlayerService;

import java.util.ArrayList;

public class FragmentMultiList extends Fragment {
    /**
     * Runs the data request and the delayed menu dialog.
     */
    private Handler handler = new Handler();
    private ViewGroup rootView;

    private RecyclerView mMusicListView;
    private MediaAdapter mMusicListAdapter;
    private YoutubePlayerService mService;
    /**
     * mMusicList backs the adapter and gains each page. mNonFilterData is the same object, so
     * appends and clears reach both. mOnlyMusicList is the separate copy given to the service.
     */
    private ArrayList<MusicInfo> mMusicList;
    private ArrayList<MusicInfo> mNonFilterData;
    private ArrayList<MusicInfo> mOnlyMusicList;
    private boolean isFilterMode;

    // YouTube variables
    private int mType;
    /**
     * mType is set from the "type" argument and by loadDate, and it is the only type whose results
     * getMusicData accepts.
     */
    private DataProcessCls mCloudCls;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Common.d("onCreate");

        super.onCreate(savedInstanceState);

        // Get all arguments
        Bundle args = getArguments();
        // Without arguments, mType keeps its default of 0.
        if (args != null) {
            // type is about the source data type.
            int type = args.getInt("type", 0);
            args.getString("artist");

            Common.d("MultiListFragment():mType, type : " + type);

            // clear last data.
            if (mMusicList != null && mMusicList.size() > 0) {

                // clear last data.
                mMusicList.clear();
            }
            // Set before onCreateView, which issues the first request for this type.
            mType = type;
        }

        // Created before any view exists, since getMultiListData uses it from onCreateView on. The
        // service bind that follows completes asynchronously, so mService stays null until
        // onServiceConnected runs.
        mCloudCls = new DataProcessCls(this.getActivity());

        // bind play service.
        this.getActivity().bindService(new Intent(getActivity(), YoutubePlayerService.class), mSrvConn, Context.BIND_AUTO_CREATE);

        return;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Common.d("onCreateView");

        // inflate the view
        rootView = (ViewGroup) inflater.inflate(R.layout.multi_list_fragment, container, false);

        // initialize variables
        initView(rootView);

        // Request the list data.
        getMultiListData(mType);

        return rootView;
    }

    // When the fragment is destroyed
    @Override
    public void onDestroy() {

        Common.d("onDestroy");

        // Pairs with the bindService call in onCreate; both use the same mSrvConn instance.
        this.getActivity().unbindService(mSrvConn);

        super.onDestroy();
        return;
    }

    /**
     * mService is set only in onServiceConnected; onServiceDisconnected logs and leaves the old
     * reference in place.
     */
    ServiceConnection mSrvConn = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            Common.d("RemoteService disconnected");
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Common.d("RemoteService connected");

            // service variables.
            mService = ((YoutubePlayerService.LocalBinder) service).getService();
        }
    };

    /**
     * Switches the list to another type. It clears the items, attaches a fresh adapter bound to
     * the now empty list, updates mType and issues the request. Because mNonFilterData is the same
     * object, clearing empties it too.
     */
    public void loadDate(int type) {
        Common.d("loadDate:mType, type : " + mType + ", " + type);

        // clear last data.
        if (mMusicList != null && mMusicList.size() > 0) {

            // clear last data.
            mMusicList.clear();
        }

        // recyclerview connection
        // For seeing all of objects on the list.
        mMusicListAdapter = new MediaAdapter(getActivity(), mMusicList, type);
        mMusicListView.setAdapter(mMusicListAdapter);

        // Set before the request, so late results for the previous type are rejected by
        // getMusicData.
        mType = type;

        getMultiListData(type);
    }


    /**
     * Must run before loadDate, getMusicData or returnNormalMode, which all use mMusicListView. It
     * also creates the empty mMusicList that mNonFilterData points to.
     */
    private void initView(ViewGroup rootview) {
        // For showing music items.
        mMusicListView = rootview.findViewById(R.id.recycle_music_list);
        // Item changes do not resize the list view itself, so it skips re-measuring its own
        // bounds.
        mMusicListView.setHasFixedSize(true);
        mMusicListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


        // recyclerview connection
        // For seeing all of objects on the list.
        mMusicList = new ArrayList<MusicInfo>();
        // The unfiltered data that returnNormalMode shows again.
        mNonFilterData = mMusicList;
    }

    /**
     * Rebinds the unfiltered list with opt 0, whatever mType is, so the adapter's ranking and view
     * types follow opt 0.
     */
    public void returnNormalMode() {
        // Back to the original (non-filtered) mode.
        mMusicListAdapter = new MediaAdapter(getActivity(), mNonFilterData, 0);
        mMusicListView.setAdapter(mMusicListAdapter);

        mMusicList = mNonFilterData;
        isFilterMode = false;
    }


    public boolean isFilterMode() {
        return isFilterMode;
    }

    /**
     * Posts the request instead of calling it directly, so it runs after the current lifecycle
     * callback returns; type goes in as the second argument, with Common.TYPE_ALL_SONG as the kind
     * of data.
     */
    private void getMultiListData(int type) {
        handler.post(new Runnable() {
            public void run() {

                // load data according to type
                mCloudCls.getData(getString(R.string.idol_name), type, Common.TYPE_ALL_SONG);
                Common.d("getData Common.TYPE_ALL_SONG : " + Common.TYPE_ALL_SONG);
                Common.d("여기 확인 1");
            }
        });
    }

    public void getMusicData(ArrayList<MusicInfo> musicData, int type) {
        // Results for any other type are dropped, such as late replies for a type that loadDate
        // has replaced.
        if (mType == type) {

            int newDataCount = musicData.size();
            int origDataCount = mMusicList.size();

            // Checked before anything changes, so an empty page leaves the list, the copy and the
            // adapter as they were.
            if (newDataCount == 0) return;

            // concatenate data.
            mMusicList.addAll(mMusicList.size(), musicData);

            // Prepare music data for providing to the player service.
            mOnlyMusicList = new ArrayList<>();
            // clone() makes a shallow copy: a new list holding the same MusicInfo objects, so
            // later appends to mMusicList do not reach the copy the service receives.
            mOnlyMusicList = (ArrayList<MusicInfo>) mMusicList.clone();

            // With no items before this page, a new adapter is attached. Otherwise only the
            // appended range is announced: for example, 20 old and 10 new items notify 10
            // insertions starting at position 20.
            if (origDataCount <= 0) {
                // recyclerview connection
                // For seeing all of objects on the list.
                mMusicListAdapter = new MediaAdapter(getActivity(), mMusicList, mType);
                mMusicListView.setAdapter(mMusicListAdapter);
            } else {
                mMusicListAdapter.notifyItemRangeInserted(origDataCount, musicData.size());
            }
        }
    }

    private void setMusicList() {
        // Skipped while the service is not yet connected, so nothing is shared with it then.
        if (mService != null) {

            // share music data with service.
            mService.ISetMusicList(mOnlyMusicList);
        }
    }

    private void showMenu(Drawable cover, String videoID, String listID, String title, String artist, String thumbStd, int position) {
        Common.d("showMenu 22");
        Common.d("showMenu 22 str : " + videoID);
        Common.d("showMenu 22 str2 : " + listID);
        Common.d("showMenu 22 str3 : " + title);
        Common.d("showMenu 22 str4 : " + artist);
        Common.d("showMenu 22 str5 : " + thumbStd);
        // Waits 500 ms before building the dialog; the thumbnail paths are read from mMusicList by
        // position at that moment, not from the arguments.
        handler.postDelayed(new Runnable() {
            public void run() {
                DialogPlayListMenu dialog = new DialogPlayListMenu(getActivity(), videoID, title, artist, mMusicList.get(position).getThumbDefPath(), mMusicList.get(position).getThumbStdPath());
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }, 500);
    }

    /**
     * Binds a list of MusicInfo to vertical rows; opt holds the type, which shifts the rank and
     * the view types.
     */
    public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The Musiclist.
         */
        private ArrayList<MusicInfo> musicList;

        private Context context;

        private int opt;

        /**
         * Instantiates a new Media adapter.
         *
         * @param ctx   the ctx
         * @param music the music
         * @param opt   operation
         */
        public MediaAdapter(Context ctx, ArrayList<MusicInfo> music, int opt) {
            this.musicList = music;
            this.context = ctx;
            this.opt = opt;
        }


        // Inflate the list item view.
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;

            // viewType is not read, so every row uses new_list_item.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_list_item, parent, false);

            return new ViewHolder(v);
        }

        // Display data at the specified position
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Loads the default thumbnail, with a placeholder shown until it arrives.
            Picasso.get().load(musicList.get(position).getThumbDefPath())
                    .placeholder(R.drawable.icon_yt_placeholder).fit().centerInside().into(viewHolder.albumart);

            // Ranking skips every 15th row.
            int number = position - (position / 15);

            // The rank is position - position/15, plus 1 for display. For example, position 3
            // shows 4 and position 16 gives 16 - 1 = 15 and shows 16; with Common.TYPE_MUSIC_VIDEO
            // each shown number is one higher.
            if (opt == Common.TYPE_MUSIC_VIDEO) {
                number = number + 1;
            }

            viewHolder.ranking.setText(String.valueOf(number + 1));

            viewHolder.title.setText(musicList.get(position).getTitle());

            viewHolder.artist.setText(musicList.get(position).getArtist());


            // Reads musicList by the position captured at bind time.
            viewHolder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Common.d("listID : " + musicList.get(position).getListID());

                    // Check if playlist is available
                    String playlistName = null;
                    // A real list ID (not null and not the text "null" in any case) plays as a
                    // playlist named by the item title. Otherwise the container title from
                    // MainActivity is used, and the current copy is shared with the service before
                    // goYTPlayer runs with Common._MULTI_LIST_CALLER_ID and option 4.
                    if (!(musicList.get(position).getListID() == null || musicList.get(position).getListID().equalsIgnoreCase("null"))) {
                        // Use the item title.
                        playlistName = musicList.get(position).getTitle();
                    } else {
                        // Use the current container title.
                        playlistName = ((MainActivity) getActivity()).getCurContainerTitle();

                        // Share the list with the player service.
                        setMusicList();
                    }

                    ((MainActivity) getActivity()).goYTPlayer(
                            musicList.get(position).getVideoID(),
                            musicList.get(position).getListID(),
                            musicList.get(position).getTitle(),
                            musicList.get(position).getArtist(),
                            musicList.get(position).getThumbStdPath(),
                            Common._MULTI_LIST_CALLER_ID,
                            playlistName, 4);


                }
            });


            // Opens the playlist menu for this row after showMenu's delay.
            viewHolder.more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(viewHolder.albumart.getBackground(),
                            musicList.get(position).getVideoID(),
                            musicList.get(position).getListID(),
                            musicList.get(position).getTitle(),
                            musicList.get(position).getArtist(),
                            musicList.get(position).getThumbStdPath(),
                            position);
                }
            });

            viewHolder.title.setSelected(Boolean.TRUE);

            // The tag joins the fragment's type and the row position; for example, type 3 at
            // position 12 gives "3@12".
            viewHolder.list_item.setTag(mType + "@" + position);

            // Playlist part.
            if (musicList.get(position).getListID() == null || musicList.get(position).getListID().equalsIgnoreCase("null")) {
                viewHolder.layout_playlist.setVisibility(View.GONE);
            } else {
                viewHolder.layout_playlist.setVisibility(View.VISIBLE);
                viewHolder.tv_playlist_numb.setText(String.valueOf(musicList.get(position).getPlayListCount()));
            }
        }

        @Override
        public int getItemCount() {
            // Reads the list bound at construction, which can be mMusicList or mNonFilterData.
            return musicList.size();
        }

        // For showing each type of list item view.
        @Override
        public int getItemViewType(int position) {
            // Every 15th row (0, 15, 30, 45, 60, ...) gets its own type.
            if (opt != Common.TYPE_MUSIC_VIDEO) {
                // For any opt other than Common.TYPE_MUSIC_VIDEO, positions 0, 15, 30 and so on
                // get type 0 and the rest type 1, so position 30 gives 0 and 31 gives 1; music
                // video lists always give 1.
                if (position % 15 == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return 1;
        }

        /*
      * An Inner class
      * Description : provide a reference to the views for each data item.
      * Oject type : LinearLayout, TextView, ImageView
      */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout list_item;
            private ImageView albumart;
            private TextView title;
            private TextView artist;
            private TextView ranking;
            private ImageView more_btn;

            LinearLayout layout_playlist;
            TextView tv_playlist_numb;

            /**
             * Finds each child view once for each holder so binding does no lookups.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                //define the view component
                list_item = itemView.findViewById(R.id.layout_music_item);
                albumart = itemView.findViewById(R.id.layout_albumart);
                title = itemView.findViewById(R.id.tv_title);
                artist = itemView.findViewById(R.id.tv_artist);
                ranking = itemView.findViewById(R.id.tv_ranking);
                more_btn = itemView.findViewById(R.id.iv_more);
                layout_playlist = itemView.findViewById(R.id.layout_playlist);
                tv_playlist_numb = itemView.findViewById(R.id.tv_playlist_count);
            }
        }
    }
}

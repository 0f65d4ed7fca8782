/*
 * Builds the main screen of four horizontal rows of media items and fills them as data lists come
 * back. onCreateView inflates the layout, finds the rows in initViews, and then posts five
 * staggered requests through DataProcessCls on the shared handler. The public get…Data methods
 * each take a list and attach a new MediaAdapter to one row, passing an opt code from 0 to 3. That
 * code decides the item layout, the album line, the playlist badge and the screen label sent to
 * MainActivity.goYTPlayer when an item is tapped. onDestroyView drops any requests still waiting
 * on the handler.
 */
package com.jalmemex.Maroon5.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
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

import java.util.ArrayList;

/**
 * <p>Description : FragmentMain.java</p>
 * 메인 프래그먼트 클래스
 */
public class FragmentMain extends Fragment {

    /**
     * Created with the fragment, so it uses the looper of the thread that builds it; it holds the
     * delayed data requests until they run or onDestroyView removes them.
     */
    private Handler handler = new Handler();
    private Context mContext;
    private ViewGroup rootView;

    // Fade-in/out animations.
    private AlphaAnimation mFadeInAni;
    private AlphaAnimation mFadeOutAni;

    /**
     * mASMRView is found by R.id.view_tv and is the row that getTV30Data fills.
     */
    private RecyclerView mMusicView;
    private RecyclerView mShowView;
    private RecyclerView mASMRView;
    private RecyclerView mMVView;
    /**
     * Each adapter is replaced, not updated, whenever its row receives a new list.
     */
    private MediaAdapter mMusicAdapter;
    private MediaAdapter mShowAdapter;
    private MediaAdapter mTVAdapter;
    private MediaAdapter mMVAdapter;

    // New Components
    public int mCurChannelIdx;
    /**
     * Created again each time onCreateView runs, so it belongs to the current view.
     */
    public DataProcessCls mCloudCls;

    //region :: Public Functions

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Common.d("onCreate");

        // onCreate runs after the fragment is attached, so this is the host context; it is kept
        // for the locale lookup in the fourth request.
        mContext = this.getContext();

        // Set up simple animation object. Attach fade-in/out effects and set time duration.
        mFadeInAni = new AlphaAnimation(0, 1);
        // A duration of 0 makes either animation jump straight to its end alpha.
        mFadeInAni.setDuration(0);
        mFadeOutAni = new AlphaAnimation(1, 0);
        mFadeOutAni.setDuration(0);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Common.d("onCreateView");

        // inflate the view
        rootView = (ViewGroup) inflater.inflate(R.layout.main_fragment, container, false);

        // Definition related to data process.
        mCloudCls = new DataProcessCls(getActivity());
        // Must run before any data arrives, because the get…Data methods attach adapters to the
        // rows found here.
        initViews(rootView);


        // Request each section's data, one after another with a short delay.

        // Song.
        handler.postDelayed(new Runnable() {
            // The five requests run 120 to 160 ms after view creation, in 10 ms steps, so they are
            // issued in a fixed order: performance, music video, reality, locale, song.
            public void run() {
                mCloudCls.getData(getString(R.string.idol_uniqe_name),
                        -1, Common.TYPE_PERFORMANCE);
                Common.d("getData Common.TYPE_PERFORMANCE : " + Common.TYPE_PERFORMANCE);
            }
        }, 120);

        // MV.
        handler.postDelayed(new Runnable() {
            public void run() {
                mCloudCls.getData(getString(R.string.idol_uniqe_name),
                        -1, Common.TYPE_MUSIC_VIDEO);
                Common.d("getData Common.TYPE_MUSIC_VIDEO : " + Common.TYPE_MUSIC_VIDEO);
            }
        }, 130);

        // Reality Show.
        handler.postDelayed(new Runnable() {
            public void run() {
                mCloudCls.getData(getString(R.string.idol_uniqe_name),
                        -1, Common.TYPE_REALITY);
                Common.d("getData Common.TYPE_REALITY : " + Common.TYPE_REALITY);
            }
        }, 140);

        // Latest channel information for the user's locale.
        handler.postDelayed(new Runnable() {
            public void run() {
                // The name becomes the unique name followed by "&show30Locale=" and
                // Common.getLocale(mContext), and the request passes the literal type 6 instead of
                // a Common constant.
                mCloudCls.getData(getString(R.string.idol_uniqe_name) + "&show30Locale=" + Common.getLocale(mContext),
                        -1, 6);
                Common.d("getData show30Locale : " + 6);
            }
        }, 150);

        // ASMR.
        handler.postDelayed(new Runnable() {
            public void run() {
                mCloudCls.getData(getString(R.string.idol_uniqe_name),
                        -1, Common.TYPE_SONG);
                Common.d("getData Common.TYPE_SONG : " + Common.TYPE_SONG);
            }
        }, 160);

        // Returned before any request has run, so the rows stay empty until their data is
        // delivered.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The requests posted in onCreateView read the fragment's strings, so they go with its view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    //endregion

    //region :: Private Functions

    /**
     * <p>Description : initViews</p>
     * Initialize the horizontal list views.
     */
    private void initViews(ViewGroup rootView) {
        // Music
        mMusicView = rootView.findViewById(R.id.view_song);
        // Declares that item changes do not resize the RecyclerView itself, so it can skip
        // re-measuring its own bounds.
        mMusicView.setHasFixedSize(true);
        // Horizontal and not reversed; the same setup is repeated for each of the four rows.
        mMusicView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // MV
        mMVView = rootView.findViewById(R.id.view_mv);
        mMVView.setHasFixedSize(true);
        mMVView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Show
        mShowView = rootView.findViewById(R.id.view_show);
        mShowView.setHasFixedSize(true);
        mShowView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // TV show data
        mASMRView = rootView.findViewById(R.id.view_tv);
        mASMRView.setHasFixedSize(true);
        mASMRView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * <p>Description : getMusic30Data</p>
     * Display the received music data.
     *
     * @param list music items to display
     */
    public void getMusic30Data(ArrayList<MusicInfo> list) {

        // If the row was never found, the list is dropped without error.
        if (mMusicView != null) {
            // opt 0 marks the music row; the adapter shows the album line only for this value.
            mMusicAdapter = new MediaAdapter(getActivity(), list, 0);
            mMusicView.setAdapter(mMusicAdapter);
        }
    }

    /**
     * <p>Description : getMV30Data</p>
     *
     * @param list music items to display
     */
    public void getMV30Data(ArrayList<MusicInfo> list) {

        if (mMVView != null) {
            // opt 1 selects the music video label in the adapter's click handler.
            mMVAdapter = new MediaAdapter(getActivity(), list, 1);
            mMVView.setAdapter(mMVAdapter);
        }
    }

    /**
     * <p>Description : getShow30Data</p>
     *
     * @param list music items to display
     */
    public void getShow30Data(ArrayList<MusicInfo> list) {

        if (mShowView != null) {
            // opt 2 selects the show video label.
            mShowAdapter = new MediaAdapter(getActivity(), list, 2);
            mShowView.setAdapter(mShowAdapter);
        }

    }

    /**
     * <p>Description : getTV30Data</p>
     *
     * @param list music items to display
     */
    public void getTV30Data(ArrayList<MusicInfo> list) {
        // opt 3 is the only value that fills the playlist count and can use the item title as the
        // screen label.
        mTVAdapter = new MediaAdapter(getActivity(), list, 3);

        mASMRView.setAdapter(mTVAdapter);
    }
    //endregion

    /**
     * The type Media adapter.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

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
            // The list is stored by reference, so later changes to the caller's list show up here
            // once the adapter is notified.
            this.musicList = music;
            this.context = ctx;
            this.opt = opt;
        }

        // Inflate the view based on the viewtype provided.
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view2;

            // viewType is not read; the layout depends only on opt, so one adapter inflates one
            // kind of item.
            if (opt == Common.TYPE_MUSIC_VIDEO) {
                // performer section
                view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mv_item, parent, false);
            } else {
                view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.music_item, parent, false);
            }

            return new ViewHolder(view2);
        }

        // Display data at the specified position
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Loads the standard thumbnail with a placeholder shown while loading; fit() waits
            // until the image view is measured and then scales the picture to fit inside it.
            Picasso.get().load(musicList.get(position).getThumbStdPath())
                    .placeholder(R.drawable.icon_yt_placeholder).fit().centerInside().into(holder.iv_albumart);
            holder.title.setText(musicList.get(position).getTitle());
            holder.title.setSelected(Boolean.TRUE);

            // The album text is shown only for opt 0; setting GONE on other rows also resets
            // recycled holders.
            if (opt == 0) {
                holder.album.setVisibility(View.VISIBLE);
                holder.album.setText(musicList.get(position).getAlbum());
            } else {
                holder.album.setVisibility(View.GONE);
            }

            // Playlist part.
            if (opt != Common.TYPE_MUSIC_VIDEO) {
                // A list ID that is null or the text "null" in any case means a single video, so
                // the badge is hidden; rows with Common.TYPE_MUSIC_VIDEO skip this whole block.
                if (musicList.get(position).getListID() == null || musicList.get(position).getListID().equalsIgnoreCase("null")) {
                    holder.layout_playlist.setVisibility(View.GONE);
                } else {
                    holder.layout_playlist.setVisibility(View.VISIBLE);
                    // ASMR.
                    if (opt == 3) {
                        // Only opt 3 writes the count; on other rows the badge keeps the layout's
                        // text.
                        holder.tv_playlist_numb.setText(String.valueOf(musicList.get(position).getPlayListCount()));
                    }
                }
            }

            // cover click
            holder.cover.setOnClickListener(new View.OnClickListener() {
                // Reads musicList at click time using the position captured at bind time, then
                // passes the item's IDs, title, artist and thumbnail, plus the label and opt, to
                // MainActivity.goYTPlayer; the cast requires the host activity to be MainActivity.
                @Override
                public void onClick(View v) {
                    // SCREEN information will be sent to main activity.
                    String screen = null;
                    // Builds the label from opt. For example, opt 2 gives the idol name, " - " and
                    // the show video string; an opt that matches no case leaves screen null.
                    switch (opt) {
                        case 0:
                            screen = getString(R.string.idol_name) + " - " + getString(R.string.idol_song_1);
                            break;
                        case Common.TYPE_MUSIC_VIDEO:

                            screen = getString(R.string.idol_name) + " - " + getString(R.string.idol_music_video_2);
                            break;
                        case 2:
                            screen = getString(R.string.idol_name) + " - " + getString(R.string.idol_show_video_3);
                            break;
                        case 3:
                            screen = getString(R.string.idol_name) + " - " + getString(R.string.idol_tv_4);

                            // Check play type.
                            if (!(musicList.get(position).getListID() == null || musicList.get(position).getListID().equalsIgnoreCase("null"))) {
                                // For opt 3, a playlist item is labelled by its own title instead
                                // of by the section name.
                                screen = musicList.get(position).getTitle();
                            }
                            break;
                    }

                    // Request for main activity.
                    ((MainActivity) getActivity()).goYTPlayer(
                            musicList.get(position).getVideoID(),
                            musicList.get(position).getListID(),
                            musicList.get(position).getTitle(),
                            musicList.get(position).getArtist(),
                            musicList.get(position).getThumbStdPath(),
                            Common._MAIN_ACTIVITY_CALLER_ID,
                            screen,
                            opt);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the stored list directly, with no null check.
            return musicList.size();
        }

        /*
         * An Inner class
         * Description : provide a reference to the views for each data item.
         * Oject type : LinearLayout, TextView, ImageView, Button
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * The Cover.
             */
            Button cover;
            /**
             * The Title.
             */
            TextView title;
            /**
             * The Album name.
             */
            TextView album;
            /**
             * The Iv albumart.
             */
            ImageView iv_albumart;
            /**
             * The Layout albumart.
             */
            LinearLayout layout_albumart;

            LinearLayout layout_playlist;
            TextView tv_playlist_numb;

            /**
             * Instantiates a new View holder.
             *
             * @param view the view
             */
            public ViewHolder(View view) {
                // Looks up every child once for each holder so binding needs no findViewById
                // calls; an id that is absent from the inflated layout leaves its field null.
                super(view);
                //define the view variables
                title = view.findViewById(R.id.tv_song_title);
                iv_albumart = view.findViewById(R.id.iv_albumart);
                layout_albumart = view.findViewById(R.id.layout_albumart);
                album = view.findViewById(R.id.tv_album_name);
                cover = view.findViewById(R.id.bt_music);
                layout_playlist = view.findViewById(R.id.layout_playlist);
                tv_playlist_numb = view.findViewById(R.id.tv_playlist_count);
            }
        }
    }
}

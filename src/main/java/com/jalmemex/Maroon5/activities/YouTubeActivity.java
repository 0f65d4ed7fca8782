/*
 * Plays one YouTube video at a time in the library's player view and steps through a queue that
 * lives in the bound YoutubePlayerService. onCreate reads the launch extras, builds the views,
 * prepares the player and binds the service. When the binding completes, the activity pushes the
 * current video ID and then either requests fresh list data or reads the queue the service already
 * holds. getMusicList copies the queue into mMusicList, builds or drops a shuffled copy according
 * to the shuffle preference, and finds the current index by matching title and artist; goRunEnv
 * and goSetNPlay then decide whether to play, pause or cue. When the user leaves, playback is
 * handed to a floating player through the service or to an overlay player through a broadcast.
 */
package com.jalmemex.Maroon5.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.squareup.picasso.Picasso;
import com.jalmemex.Maroon5.Apps;
import com.jalmemex.Maroon5.Common;
import com.jalmemex.Maroon5.R;
import com.jalmemex.Maroon5.data.DataProcessCls;
import com.jalmemex.Maroon5.data.MusicInfo;
import com.jalmemex.Maroon5.db.Preferences;
import com.jalmemex.Maroon5.service.YoutubePlayerService;
import com.jalmemex.Maroon5.utils.HelperFullScreen;
import com.jalmemex.Maroon5.view.DialogPlayListMenu;
import com.jalmemex.Maroon5.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Clicks are sent through onClick and matched by view ID; initView registers the top control
 * layout here, and the player-ready and adapter code add their own listeners.
 */
public class YouTubeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null until onServiceConnected, because bindService returns before the binding completes;
     * setMusicList and setVideoID2Service do nothing while it is null.
     */
    private YoutubePlayerService mService;
    private LinearLayout mLayoutProgress;
    private LinearLayout mLayoutControl;
    private LinearLayout mLayoutSongInfo;
    private LinearLayout mLayoutCtlPanel;
    private ConstraintLayout mLayoutMusicListHint;
    private LinearLayout mLayoutSimilarRoot;
    private TextView mTVSimilarTitle;

    private MediaAdapter mMusicListAdapter;
    private SimilarAdapter mSimilarListAdapter;
    private LinearLayout mLayoutRoot;
    private ConstraintLayout mLayoutPlayBtn;

    private LinearLayout empty_ly;
    private LinearLayout mLayoutNextSong;
    private ImageView mIVListArrow;
    private boolean mIsListShownMode;
    /**
     * The queue as returned by the service. playSimilarVideo replaces it with the related-videos
     * list. The shuffle preference decides whether indexes refer to this list or to
     * mMediaShuffledData.
     */
    private ArrayList<MusicInfo> mMusicList;
    private RecyclerView  mMusicListView;
    /**
     * After tuneShuffleList the current song is item 0. This same reference is handed to the
     * service through ISetShuffleData.
     */
    private ArrayList<MusicInfo> mMediaShuffledData;      // 셔플에 의해 변형된 데이타를 보관한다.
    /**
     * Position of the current song in the active list. getCurSelIdx recomputes it from title and
     * artist each time, so it is refreshed rather than trusted.
     */
    private int mCurSelIdx;
    private String mImgPath;
    private Preferences mPreferences;
    private DataProcessCls mCloudCls;
    private ArrayList<MusicInfo> mSimilarMusicList;
    private RecyclerView  mSimilarListView;

    private ImageView mIVAlbumArt;
    private TextView mTVTitle;
    private TextView mTVArtist;
    private TextView mTVNextSongInfo;
    private ImageView mIVPlayPauseBtn;
    private boolean mIsFromActivityEvent;
    /**
     * ctlViewerCtl(true) posts this on mHandler with a 5000 ms delay. Its call to
     * ctlViewerCtl(false) first removes any pending copy of this runnable and then sets the four
     * viewer buttons visible.
     */
    private Runnable ViewerCtlRunnable = new Runnable() {
        @Override
        public void run() {
            ctlViewerCtl(false);

            mLayoutDown.setVisibility(View.VISIBLE);
            mLayoutHome.setVisibility(View.VISIBLE);
            mLayoutFullscreen.setVisibility(View.VISIBLE);
            mLayoutAddPlayList.setVisibility(View.VISIBLE);
        }
    };


    private Runnable ViewerCtlRunnable_invisible = new Runnable() {
        @Override
        public void run() {
            mLayoutDown.setVisibility(View.GONE);
            mLayoutHome.setVisibility(View.GONE);
            mLayoutFullscreen.setVisibility(View.GONE);
            mLayoutAddPlayList.setVisibility(View.GONE);
        }
    };

    private Runnable ViewerCtlRunnable_visible = new Runnable() {
        @Override
        public void run() {
            mLayoutDown.setVisibility(View.VISIBLE);
            mLayoutHome.setVisibility(View.VISIBLE);
            mLayoutFullscreen.setVisibility(View.VISIBLE);
            mLayoutAddPlayList.setVisibility(View.VISIBLE);
        }
    };
    private LinearLayout mLayoutDown;
    private LinearLayout mLayoutHome;
    private LinearLayout mLayoutFullscreen;
    private LinearLayout mLayoutAddPlayList;
    private LinearLayout mLayoutTopCtl;

    /**
     * Both handlers use the looper of the thread that constructs the activity, which is the main
     * thread. In this code mHandler only ever carries ViewerCtlRunnable.
     */
    private Handler handler = new Handler();
    private Handler mHandler = new Handler();
    private String mTitle;
    private String mArtist;
    private Context mContext;
    private YouTubePlayerView youTubePlayerView;
    private String mVideoID;
    private String mListID;
    /**
     * Player state, taken from the "state" extra or from the service on a plain resume. goSetNPlay
     * compares it with 3 and 4 to choose between play, pause and cue.
     */
    private int mState;
    private int mCallerID;
    private boolean mIsFloating;
    /**
     * Playback position in whole seconds. onCurrentSecond updates it, the "seekMils" extra seeds
     * it, and it resets to 0 when a different video is chosen. playVideo, the floating player and
     * the overlay broadcast all start from it.
     */
    private int mSecond;
    private String mContainer;
    private int mChnID;
    private int mType;
    /**
     * Null until the library calls onReady. ctlTransition, goHomeWithOverlay, goSetNPlay and
     * checkNShowFloatingPlayer check for null before they use it.
     */
    private YouTubePlayer m_YouTubePlayer;
    /**
     * Follows only the PLAYING and PAUSED callbacks. The bt_play click uses it to choose between
     * pause and play.
     */
    private boolean isPlaying = false;
    private boolean isFull;
    /**
     * True while the current video ID has not been started yet. goSetNPlay reads it to decide
     * whether to cue the video again, and playYTPlayer clears it.
     */
    private boolean mIsNewVideo;


    MyProgressDialog progressDialog;
    private ConstraintLayout layout_ytp_viewer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        // A thread policy that permits everything means StrictMode raises no penalties for disk or
        // network work done on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        mContext = YouTubeActivity.this;

        mPreferences = new Preferences(mContext);

        // The TERMINATE_APP broadcast in mReceiver turns this preference flag back to false.
        mPreferences.setIsPaly(true);

        empty_ly = findViewById(R.id.empty_ly);

        layout_ytp_viewer = findViewById(R.id.layout_ytp_viewer);

        // The cast needs the viewer's parent to be a LinearLayout. The weight read here is only
        // logged; setFullMode later switches it between 100 and 35.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout_ytp_viewer.getLayoutParams();

        float weight = layoutParams.weight;
        Common.d("LayoutParams : " + weight);


        // The dialog stays up until playVideo dismisses it, once the player reports it is ready.
        progressDialog = MyProgressDialog.show(mContext, "", "", true, true, null);

        // True means mState came from an intent. onResume then keeps it instead of asking the
        // service, and onPause resets the flag to false.
        mIsFromActivityEvent = true;

        // This must run before initView, which uses the mTitle and mArtist it fills in.
        getGlobalParam(getIntent());

        mCloudCls = new DataProcessCls(mContext);

        initView(mTitle, mArtist);

        // This runs after initView because the player callbacks use mIVPlayPauseBtn and
        // mIVAlbumArt, which initView looks up.
        initYouTubePlayerView();

        setContainerTitle();

        // The binding completes asynchronously in mSrvConn, so nothing below can use mService yet.
        bindService(new Intent(mContext, YoutubePlayerService.class), mSrvConn, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter("com.jalmemex.Maroon5.NEED_SERVICE_TERMINATE");
        filter.addAction("com.jalmemex.Maroon5.OVERLAY_PLAYER_HIDE");
        filter.addAction("com.jalmemex.Maroon5.TERMINATE_APP");
        filter.addAction("com.jalmemex.Maroon5.PLAYLIST_DATA_UPDATED");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // onDestroy unregisters this. OVERLAY_PLAYER_HIDE is part of the filter, but onReceive has
        // no branch for it, so that broadcast is ignored.
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // The service may already have been unbound by stopYTPService()
        try { unbindService(mSrvConn); } catch (IllegalArgumentException e) { }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }



    private void initYouTubePlayerView() {
        youTubePlayerView = findViewById(R.id.youtubeView);
        // As a lifecycle observer, the player view follows the activity's lifecycle. It stays
        // invisible until playVideo shows it in place of the album art.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.setVisibility(View.INVISIBLE);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer player) {
                // Every later play, pause and cue call goes through this reference.
                m_YouTubePlayer = player;

                addFullScreenListener();
                setPlayNextVideoListener(player);

                // The first load starts at the position given by the "seekMils" extra, or at 0
                // when the extra is absent.
                playVideo(mSecond);

                Common.d("playVideo 11");
            }


            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {


                if (PlayerConstants.PlayerState.ENDED==state) {
                    Common.d("playVideo ENDED");

                    // Clearing the position here means the following track, or the replay of the
                    // same track, starts from 0.
                    mSecond = 0;

                    // At the end of the list with repeat off there is no next song, and the ended
                    // video is not played again.
                    boolean hasNext = !getNextSongInfo().equals(getString(R.string.no_more_next_song));

                    // Depending on the repeat preference, this moves to the neighbouring item,
                    // stops, or replays the current video. hasNext is read before this call
                    // because afterwards the next-song text describes the song after the new one.
                    checkNGoNextSong();

                    Handler h = new Handler(Looper.getMainLooper());

                    // One second later the main looper calls play, but only when a next song
                    // existed at the moment the video ended.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hasNext) m_YouTubePlayer.play();
                        }
                    }, 1000);
                } else if (PlayerConstants.PlayerState.PLAYING==state) {
                    Common.d("PlayerConstants.PlayerState.PLAYING == state!!");

                    // Only the PLAYING and PAUSED states change the flag and the button icon; any
                    // other state leaves both as they are.
                    isPlaying = true;
                    mIVPlayPauseBtn.setImageResource(R.drawable.icon_pause_btn);
                } else if (PlayerConstants.PlayerState.PAUSED==state) {
                    Common.d("PlayerConstants.PlayerState.PAUSED == state!!");

                    isPlaying = false;
                    mIVPlayPauseBtn.setImageResource(R.drawable.icon_play_btn);
                }
            }

            @Override
            public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);

                // The fraction is dropped, so 12.8 seconds is stored as 12.
                mSecond = (int) second;
            }

        });

    }



    /**
     * The library helper loads and starts the video when the lifecycle is resumed and only cues it
     * otherwise. It also dismisses the startup progress dialog each time.
     */
    private void playVideo(float second) {
        youTubePlayerView.setVisibility(View.VISIBLE);
        // The player view replaces the thumbnail image that goSetNPlay and playSimilarVideo load
        // into mIVAlbumArt.
        mIVAlbumArt.setVisibility(View.INVISIBLE);

        YouTubePlayerUtils.loadOrCueVideo(
                m_YouTubePlayer,
                getLifecycle(),
                mVideoID, second
        );

        Common.d("123456 onReady : " + mVideoID);

        progressDialog.dismiss();
    }

    /**
     * This is installed only once the player is ready. It replaces any listener bt_ff already had
     * with one that moves forward in the queue.
     */
    private void setPlayNextVideoListener(YouTubePlayer youTubePlayer) {
        Button btn = findViewById(R.id.bt_ff);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goNextSong(true);

                Common.d("nextPlay!!");
            }
        });
    }

    /**
     * The library's enter and exit callbacks both go to setFullMode, which changes the layout
     * weights and the screen orientation.
     */
    private void addFullScreenListener() {
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                setFullMode(true);

                Common.d("onYouTubePlayerEnterFullScreen");
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                Common.d("onYouTubePlayerExitFullScreen");

                setFullMode(false);
            }
        });
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);

        mIsFromActivityEvent = true;

        mState = data.getIntExtra("state", 0);
        String videoID = data.getStringExtra("videoID");
        String listID = data.getStringExtra("listID");
        String title = data.getStringExtra("title");
        String artist = data.getStringExtra("artist");
        String imgPath = data.getStringExtra("imgPath");
        int chnID = data.getIntExtra("chnID", -2);
        mCallerID = data.getIntExtra("callerID", 0);
        mIsFloating = data.getBooleanExtra("isFloating", false);

        String container = data.getStringExtra("container");
        mSecond = data.getIntExtra("seekMils", 0);

        int type = data.getIntExtra("type", -1);
        mType = type;

        Common.d("11 seekMils : " + mSecond);

        Common.d("NewIntent:mVideoID, videoID : " + mVideoID + ", " + videoID);
        Common.d("NewIntent:mType, type : " + mType);
        Common.d("NewIntent:listID : " + listID);

        // A missing videoID keeps the current video and only marks it as not new.
        if(videoID != null){
            // A different ID from the one playing marks the video as new, so goSetNPlay cues it.
            if(mVideoID != null && !mVideoID.equalsIgnoreCase(videoID)) {
                setVideoID2Service();

                mIsNewVideo = true;
            }

            mVideoID = videoID;
            mListID = listID;
            mTitle = title;
            mArtist = artist;
            mImgPath = imgPath;

            mType = type;

            Common.d("NewIntent:mContainer, container : " + mContainer + ", " + container);

            Common.d("민수 1 : " + mType);

            // A change of container means a different source list. A main-screen caller resets the
            // service queue and requests the data again; other callers show the updating text and
            // reset the queue only for a real list ID.
            if(mContainer != null && container != null && !mContainer.equalsIgnoreCase(container)){
                if(mCallerID == Common._MAIN_ACTIVITY_CALLER_ID){
                    if(mService != null) mService.IresetList();

                    queryCloudData(type, chnID);
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Common.e("music_list_updating 11");
                            mTVNextSongInfo.setText(getString(R.string.music_list_updating));

                        }
                    });
                    // A list ID can arrive as the text "null", so that text counts as no list
                    // throughout this class.
                    if (mListID != null && !mListID.equalsIgnoreCase("null")) {
                        if(mService != null) mService.IresetList();
                    }
                }
            }

            // The container is kept when the extra is absent, so a later launch without one does
            // not count as a change.
            if (container != null) mContainer = container;
            // Because -2 is the default for a missing chnID, only a supplied value replaces
            // mChnID.
            if(chnID > -2){
                Common.d("NewIntent:mChnID, chnID : " + mChnID + ", "+ chnID);
                mChnID = chnID;
            }

            mTVTitle.setText(title);
            mTVTitle.setSelected(true);

            mTVArtist.setText(mArtist);

            setContainerTitle();
        } else {
            mIsNewVideo = false;
        }

        Common.d("onNewIntent:videoID, title, artist, imgPath, callerID, type : " + mVideoID + ", " + mTitle + ", " + mArtist + ", " + mImgPath + ", " + mCallerID + ", " + mType);
    }

    @Override
    public void onResume() {
        Apps.activityResumed();

        Common.d("onResume 1");

        super.onResume();

        // On the first resume the binding is usually not complete yet, and onServiceConnected
        // loads the list instead. On later resumes, getMusicList ends in goRunEnv, which restarts
        // or pauses playback.
        if(mService != null){
            mService.IHideOverlayPlayer();
            // After a plain return to the app, the service's player state replaces the state given
            // by the last intent.
            if (!mIsFromActivityEvent) mState = mService.IGetPlayerState();
            getMusicList();
        }

        // Runs the player view's click listener if it has one.
        youTubePlayerView.callOnClick();
    }

    @Override
    public void onPause() {
        Apps.activityPaused();
        super.onPause();

        // A later resume with no new intent will take mState from the service.
        mIsFromActivityEvent = false;

        // If the overlay permission is granted and the player exists, this hands the current
        // playback to the service's floating player.
        checkNShowFloatingPlayer();
    }

    @Override
    public void onBackPressed() {
        Common.d("onBackPressed:mIsListShownMode : " + mIsListShownMode);
        Common.d("onBackPressed:mIsListShownMode isFull : " + isFull);

        // Back steps through the views in order: it leaves full screen first, then closes the
        // related-videos panel, then collapses the queue, and otherwise hands off to the overlay
        // and finishes.
        if(isFull)
            setFullMode(false);
        else {
            if(mLayoutSimilarRoot.getVisibility() != View.GONE) {
                Common.d("onBackPressed:mIsListShownMode : 11");

                goSimilarListCtl();
            }
            else {
                if (mIsListShownMode) {
                    Common.d("onBackPressed:mIsListShownMode : 22");

                    ctlMusicList();
                } else {
                    ctlTransition();

                    Common.d("onBackPressed:mIsListShownMode : 33");
                }
            }
        }
    }

    /**
     * The binder is cast to YoutubePlayerService.LocalBinder, so this works only for the
     * in-process service bound in onCreate.
     */
    ServiceConnection mSrvConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Common.d("RemoteService disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Common.d("RemoteService connected");


            mService = ((YoutubePlayerService.LocalBinder)binder).getService();

            setPlayerConnectedInfo(true);
            // The service receives the current video ID first. The list source then depends on the
            // caller: a main-screen caller requests data through mCloudCls, while a song-list or
            // multi-list caller reads the queue already held by the service.
            setVideoID2Service();
            if(mCallerID == Common._MAIN_ACTIVITY_CALLER_ID) queryCloudData(mType, mChnID);
            else if(mCallerID == Common._SONG_LIST_CALLER_ID || mCallerID == Common._MULTI_LIST_CALLER_ID) getMusicList();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setPlayerConnectedInfo(boolean connected) {
    }

    /**
     * The viewer's weight is 100 in full screen and 35 otherwise, measured against its siblings.
     * The orientation is locked to landscape or portrait to match.
     */
    private void setFullMode(boolean b) {
        isFull = b;

        if(b){
            empty_ly.setVisibility(View.GONE);

            mLayoutControl.setVisibility(View.GONE);
            mLayoutTopCtl.setVisibility(View.GONE);

            LinearLayout.LayoutParams params;
            params = (LinearLayout.LayoutParams) layout_ytp_viewer.getLayoutParams();
            params.weight = 100;
            layout_ytp_viewer.setLayoutParams(params);

            // 화면을 가로로 유지한다.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // The helper's full-screen method runs before the player view's enterFullScreen.
            m_fullScreenHelper.enterFullScreenMethod();
            youTubePlayerView.enterFullScreen();
            Common.d("LayoutParams22 : " + ((LinearLayout.LayoutParams) layout_ytp_viewer.getLayoutParams()).weight);
        } else {
            empty_ly.setVisibility(View.VISIBLE);
            mLayoutControl.setVisibility(View.VISIBLE);
            mLayoutTopCtl.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params;
            params = (LinearLayout.LayoutParams) layout_ytp_viewer.getLayoutParams();
            params.weight = 35;
            layout_ytp_viewer.setLayoutParams(params);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            m_fullScreenHelper.exitFullScreenMethod();
            youTubePlayerView.exitFullScreen();

            Common.d("LayoutParams11 : " + ((LinearLayout.LayoutParams) layout_ytp_viewer.getLayoutParams()).weight);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_music_list:
                // While the next-song text shows the updating message, the list toggle is ignored,
                // because the queue is being replaced.
                if(!mTVNextSongInfo.getText().toString().equalsIgnoreCase(getString(R.string.music_list_updating))){
                    Common.e("music_list_updating 22");
                    ctlMusicList();
                    move2CurPlayingItem();
                }
                break;

            case R.id.layout_similar_list:
                goSimilarListCtl();

                break;

            case R.id.layout_music_item:
                // The tag is the adapter position set in MediaAdapter.onBindViewHolder. It indexes
                // the same list checkNPlay reads, either shuffled or plain.
                mCurSelIdx = Integer.parseInt(view.getTag().toString());
                checkNPlay();
                ctlMusicList();

                break;

            case R.id.bt_play:
                Common.d("bt_play!!");
                if(isPlaying){
                    m_YouTubePlayer.pause();

                }else{
                    m_YouTubePlayer.play();
                }
                break;
            case R.id.bt_fullscreen:
                setFullMode(true);

                break;
            // Goes back one item. setNGoNext wraps from the first item to the last.
            case R.id.bt_rew:

                Common.d("bt_rew!!");

                goNextSong(false);

                break;
            case R.id.bt_ff:
                Common.d("111 : bt_ff");
                goNextSong(true);

                break;

            // Finishes this activity, after first handing playback to an overlay when the player
            // is ready.
            case R.id.bt_down:
                ctlTransition();
                break;

            case R.id.bt_home:
                goHomeWithOverlay();

                break;

            case R.id.bt_add_playlist:
                addPlayList();
                break;

            case R.id.layout_bottomCtl:
                if(mLayoutDown.getVisibility() == View.VISIBLE){
                    ctlViewerCtl(false);
                }else {
                    ctlViewerCtl(true);
                }
                break;

            case R.id.layout_topCtl:
                if(mLayoutDown.getVisibility() == View.VISIBLE){
                    ctlViewerCtl(false);
                }else {
                    ctlViewerCtl(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs at the end of getMusicList. It resumes, pauses or cues playback and, when the queue
     * panel is open, rebuilds the adapter so it shows the list just loaded.
     */
    private void goRunEnv() {
        // 되살림 모드에서 다시 냉엄한 현실세계로 실행하면,
        goSetNPlay();

        Common.d("onResume:mIsListShownMode : " + mIsListShownMode);

        if(mIsListShownMode)
            setMusicListData();
    }

    /**
     * The player is paused first, and the dialog opens 500 ms later with the current video's
     * thumbnail path for both image arguments.
     */
    private void addPlayList() {
        m_YouTubePlayer.pause();
        mIVPlayPauseBtn.setImageResource(R.drawable.icon_pause_btn);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Common.d("123456 addPlayList!! : " + mImgPath);

                DialogPlayListMenu dialog = new DialogPlayListMenu(mContext, mVideoID, mTitle, mArtist, mImgPath, mImgPath);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }, 500);
    }

    /**
     * When the video is not new and the player exists, state 3 plays it again and any other state
     * pauses. When the video is new and the player is null, only the thumbnail loads and onReady
     * plays it later. When the video is new and the player exists, state 4 pauses; otherwise the
     * thumbnail loads, the video is cued at 0 and playYTPlayer starts it. Every path then shows
     * the viewer buttons.
     */
    private void goSetNPlay() {
        Common.d("mIsNewVideo : "  + mIsNewVideo);
        Common.d("mIsNewVideo mState : "  + mState);

        if(!mIsNewVideo){
            if(m_YouTubePlayer != null) {
                // 되살림 모드에서 실행하면,
                if (mState == 3) {
                    Common.d("onResume:#3");

                    playYTPlayer();

                    Common.d("playVideo 44");
                } else {
                    m_YouTubePlayer.pause();
                    mIVAlbumArt.setVisibility(View.INVISIBLE);
                }

            }
        } else {
            if(m_YouTubePlayer == null){
                Common.d("onResume:#1");
                Picasso.get()
                        .load(mImgPath)
                        .placeholder(R.drawable.icon_yt_placeholder)
                        .fit()
                        .centerInside()
                        .into(mIVAlbumArt);
            } else {
                if(mState == 4)  {
                    m_YouTubePlayer.pause();
                    mIVAlbumArt.setVisibility(View.INVISIBLE);
                } else {
                    Common.d("onResume:#2");

                    Picasso.get()
                            .load(mImgPath)
                            .placeholder(R.drawable.icon_yt_placeholder)
                            .fit()
                            .centerInside()
                            .into(mIVAlbumArt);

                    // Cueing at 0 shows the new video right away. One second later playYTPlayer
                    // loads it at mSecond, which the callers that switch videos have already set
                    // to 0.
                    m_YouTubePlayer.cueVideo(mVideoID, 0);

                    // This branch only writes to the log; playlist and single videos take the same
                    // path.
                    if (mListID != null && !mListID.equalsIgnoreCase("null")) {
                        Common.d("str != null && !str.equalsIgnoreCase()");
                    }

                    playYTPlayer();

                    Common.d("playVideo 55");
                }
            }
        }

        ctlViewerCtl(true);
    }

    /**
     * The index out of range wraps around: a size of 5 with index 5 gives 0, and index -1 gives 4.
     * The shuffle preference picks the list, matching the list the adapter shows, so the tapped
     * position points at the same song.
     */
    private void checkNPlay() {

        Common.d("checkNPlay");

        String videoID;
        String title;
        String artist;
        String thumbStdPath;

        int idx;

        idx = mCurSelIdx;

        if(mPreferences.getShuffleVal()){
            if(idx  >= mMediaShuffledData.size()) idx = 0;
            else if(idx < 0) idx = mMediaShuffledData.size() - 1;

            videoID = mMediaShuffledData.get(idx).getVideoID();
            title = mMediaShuffledData.get(idx).getTitle();
            artist = mMediaShuffledData.get(idx).getArtist();
            thumbStdPath = mMediaShuffledData.get(idx).getThumbStdPath();
        }else{
            if(idx  >= mMusicList.size()) idx = 0;
            else if(idx < 0) idx = mMusicList.size() - 1;

            videoID = mMusicList.get(idx).getVideoID();
            title = mMusicList.get(idx).getTitle();
            artist = mMusicList.get(idx).getArtist();
            thumbStdPath = mMusicList.get(idx).getThumbStdPath();
        }

            if(videoID != null){
                if(mVideoID != null && !mVideoID.equalsIgnoreCase(videoID)) {
                    setVideoID2Service();

                    mIsNewVideo = true;
                    // A new video starts from 0, not from the position of the one before it.
                    mSecond = 0;
                }

                mVideoID = videoID;
                mTitle = title;
                mArtist = artist;
                mImgPath = thumbStdPath;

                mTVTitle.setText(title);
                mTVTitle.setSelected(true);

                mTVArtist.setText(artist);

                // The index is recomputed from the new title and artist and stored in the service,
                // so the service and this activity agree on the current item.
                mCurSelIdx = getCurSelIdx();
                mService.ISetCurSelIdx(mCurSelIdx);

                mTVNextSongInfo.setText(getNextSongInfo());

                move2CurPlayingItem();

                // mIsNewVideo is set only when the ID changed, so tapping the song that is already
                // playing does not cue it again.
                goSetNPlay();
            }
    }

    /**
     * Toggles the queue panel by reweighting the sibling layouts; nothing happens while mMusicList
     * is null. Opened, the weights are progress 10, control panel 10, hint 10 and controls 65.
     * Closed, they are controls 50, progress 15, control panel 35 and hint 20.
     */
    private void ctlMusicList() {
        if(mMusicList != null) {
            // Starts an animated transition for the layout changes made in this frame.
            TransitionManager.beginDelayedTransition(mLayoutRoot);

            if (!mIsListShownMode) {

                setMusicListData();

                mLayoutTopCtl.setVisibility(View.VISIBLE);

                // After 500 ms a second transition sets the top controls visible again, after the
                // first animation.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TransitionManager.beginDelayedTransition(mLayoutRoot);

                        mLayoutTopCtl.setVisibility(View.VISIBLE);
                    }
                }, 500);

                mLayoutSongInfo.setVisibility(View.GONE);

                LinearLayout.LayoutParams params;

                // 프로그레스 바 크기 지정
                params = (LinearLayout.LayoutParams) mLayoutProgress.getLayoutParams();
                params.weight = 10;
                mLayoutProgress.setLayoutParams(params);

                // 컨트롤 판넬 크기 지정
                params = (LinearLayout.LayoutParams) mLayoutCtlPanel.getLayoutParams();
                params.weight = 10;
                mLayoutCtlPanel.setLayoutParams(params);

                // 재생 버튼 크기 지정
                params = (LinearLayout.LayoutParams) mLayoutPlayBtn.getLayoutParams();
                params.width = (int) Common.convertDpToPixel(mContext, 45);
                params.height = (int) Common.convertDpToPixel(mContext, 45);
                mLayoutPlayBtn.setLayoutParams(params);

                // 다음곡 주석
                mLayoutNextSong.setVisibility(View.VISIBLE);

                // 음악 리스트 힌트 영역
                params = (LinearLayout.LayoutParams) mLayoutMusicListHint.getLayoutParams();
                params.weight = 10;
                mLayoutMusicListHint.setLayoutParams(params);

                // 리스트 화살표
                mIVListArrow.setImageResource(R.drawable.icon_down);

                // 컨트롤 단추
                params = (LinearLayout.LayoutParams) mLayoutControl.getLayoutParams();
                params.weight = 65;
                mLayoutControl.setLayoutParams(params);

                // The flag changes only after the layout is done, so the next call takes the other
                // branch.
                mIsListShownMode = true;

                Common.d("아래 확인 :: 1 ");
            } else {

                Common.d("아래 확인 :: 2 ");
                // The list is hidden right away and shown again 1000 ms later, after the collapse
                // transition.
                mMusicListView.setVisibility(View.GONE);

                mLayoutTopCtl.setVisibility(View.VISIBLE);

                mLayoutSongInfo.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params;

                // 컨트롤 판넬 크기 지정
                params = (LinearLayout.LayoutParams) mLayoutControl.getLayoutParams();
                params.weight = 50;
                mLayoutControl.setLayoutParams(params);

                // 프로그레스 바 크기 지정
                params = (LinearLayout.LayoutParams) mLayoutProgress.getLayoutParams();
                params.weight = 15;
                mLayoutProgress.setLayoutParams(params);

                // 컨트롤 판넬 크기 지정
                params = (LinearLayout.LayoutParams) mLayoutCtlPanel.getLayoutParams();
                params.weight = 35;
                mLayoutCtlPanel.setLayoutParams(params);

                // 재생 버튼 크기 지정
                params = (LinearLayout.LayoutParams) mLayoutPlayBtn.getLayoutParams();
                params.width = (int) Common.convertDpToPixel(mContext, 45);
                params.height = (int) Common.convertDpToPixel(mContext, 45);
                mLayoutPlayBtn.setLayoutParams(params);

                // 다음곡 주석
                mLayoutNextSong.setVisibility(View.VISIBLE);

                // 음악 리스트 힌트 영역
                params = (LinearLayout.LayoutParams) mLayoutMusicListHint.getLayoutParams();
                params.weight = 20;
                mLayoutMusicListHint.setLayoutParams(params);

                // 리스트 화살표
                mIVListArrow.setImageResource(R.drawable.icon_up);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMusicListView.setVisibility(View.VISIBLE);
                    }
                }, 1000);

                // The viewer buttons appear and the 5-second timer restarts.
                ctlViewerCtl(true);

                mIsListShownMode = false;
            }
        }
    }

    /**
     * Builds a new shuffle only when there is no local shuffled list or the service holds none.
     * Otherwise the current order stays, so later calls to getMusicList do not reshuffle it. Each
     * caller checks that mMusicList is not null before reaching this.
     */
    private void goShuffle() {

                Common.d("goShuffle:IGetShuffleMusicData : " + mService.IGetShuffleMusicData());
                if(mMediaShuffledData == null || mService.IGetShuffleMusicData() == null || mService.IGetShuffleMusicData().size() == 0) {
                    // 셔플을 위해서 데이타를 랜덤하게 변경..
                    // 파라미터가 1개인경우는 List만 넣어주면되지만
                    // 파라미터가 2개인경우는 Collections.shuffle에서 사용할 난수인 Random객체를 만들어 넣어주면된다.

                    ArrayList<MusicInfo> shuffledList = (ArrayList<MusicInfo>) mMusicList.clone();
                    // clone makes a shallow copy, so the list order changes but the MusicInfo
                    // objects are shared with mMusicList. The seed comes from System.nanoTime.
                    Collections.shuffle(shuffledList, new Random(System.nanoTime()));

                    tuneShuffleList(shuffledList);
                }

    }

    /**
     * Moves the song whose title matches the title on screen to the front, so index 0 is the
     * current song. For example, [C, A, B] with A on screen becomes [A, C, B]. The match ignores
     * case and uses the title only, so the first matching entry wins.
     */
    private void tuneShuffleList(ArrayList<MusicInfo> shuffledList) {

        MusicInfo item = null;
        for (MusicInfo m : shuffledList) {
            if (m.getTitle().equalsIgnoreCase(mTVTitle.getText().toString())) {
                item = m;
                // Removing inside the for-each loop is followed at once by break, so the iterator
                // is never advanced again after the change.
                shuffledList.remove(m);

                break;
            }
        }

        if (item != null)
            shuffledList.add(0, item);

        Common.d("tArray : " + shuffledList);
        Common.d("tArray.size() : " + shuffledList.size());

        // Keeps a copy separate from shuffledList. This same mMediaShuffledData reference is what
        // is passed to the service below.
        mMediaShuffledData = (ArrayList<MusicInfo>) shuffledList.clone();

        if(mService != null) mService.ISetShuffleData(mMediaShuffledData);
        // Index 0 is correct because tuneShuffleList has just put the current song at the front.
        mCurSelIdx = 0;

        mTVNextSongInfo.setText(getNextSongInfo());
    }

    /**
     * Returns when there is no list to step through. Both branches of the list-ID test make the
     * same call.
     */
    private void checkNGoNextSong() {
        Common.d("checkNGoNextSong 확인해야된다.!");

        if(mMusicList == null && mMediaShuffledData == null)
            return;

        if(mListID != null && !mListID.equalsIgnoreCase("null")){
            goNext();
        } else {
            goNext();
        }
    }

    /**
     * With repeat 0, a size of 5 and the current index 4, nextIdx becomes 5, which is not below 5,
     * so playback stops and the button shows play. Repeat 1 moves on and wraps at the end. Any
     * other repeat value replays the current video.
     */
    private void goNext(){
        if(mPreferences.getRepeatVal() == 0){
            int arraySize = mPreferences.getShuffleVal() ? mMediaShuffledData.size() : mMusicList.size();

            int nextIdx = getCurSelIdx();
            nextIdx++;

            if(nextIdx < arraySize)
                goNextSong(true);
            else{
                mIVPlayPauseBtn.setImageResource(R.drawable.icon_play_btn);
            }
        } else if(mPreferences.getRepeatVal() == 1)
            goNextSong(true);
        else
            m_YouTubePlayer.play();
    }

    /**
     * Does nothing with an empty or null queue. Both branches of the list-ID test call setNGoNext
     * the same way.
     */
    private void goNextSong(boolean next) {
        Common.d("goNextSong 여기도 확인해야된다.");

        if(mMusicList !=null && mMusicList.size() > 0) {
            Common.d("mListID : " + mListID);
            if(mListID != null && !mListID.equalsIgnoreCase("null")){
                Common.d("22 setNGoNext(z) : " + next);
                setNGoNext(next);
            }else{
                Common.d("11 setNGoNext(z) : " + next);
                setNGoNext(next);
            }
        }
    }

    /**
     * Changes the current item to its neighbour with the same wraparound as setNGoNext, but it
     * neither resets mSecond nor starts playback through goSetNPlay.
     */
    private void setCurPlayingEnv(boolean bNext) {
        String videoID;
        String listID;
        String title;
        String artist;
        String thumbStdPath;
        int idx;

        idx = getCurSelIdx();

        if (bNext) {
            idx++;
        } else {
            idx--;
        }

        Common.d("shuffle val : " + mPreferences.getShuffleVal());

        if(mPreferences.getShuffleVal()){
            if(idx  >= mMediaShuffledData.size()) idx = 0;
            else if(idx < 0) idx = mMediaShuffledData.size() - 1;

            videoID = mMediaShuffledData.get(idx).getVideoID();
            listID = mMediaShuffledData.get(idx).getListID();
            title = mMediaShuffledData.get(idx).getTitle();
            artist = mMediaShuffledData.get(idx).getArtist();
            thumbStdPath = mMediaShuffledData.get(idx).getThumbStdPath();
        }else{
            if(idx  >= mMusicList.size()) idx = 0;
            else if(idx < 0) idx = mMusicList.size() - 1;

            videoID = mMusicList.get(idx).getVideoID();
            listID = mMusicList.get(idx).getListID();
            title = mMusicList.get(idx).getTitle();
            artist = mMusicList.get(idx).getArtist();
            thumbStdPath = mMusicList.get(idx).getThumbStdPath();
        }

        if(videoID != null) {
            if(mVideoID != null && !mVideoID.equalsIgnoreCase(videoID)) {
                setVideoID2Service();

                mIsNewVideo = true;
            }

            mVideoID = videoID;
            mListID = listID;
            mTitle = title;
            mArtist = artist;
            mImgPath = thumbStdPath;

            mTVTitle.setText(title);
            mTVTitle.setSelected(true);

            mTVArtist.setText(mArtist);

            mCurSelIdx = getCurSelIdx();
            mService.ISetCurSelIdx(mCurSelIdx);

            mTVNextSongInfo.setText(getNextSongInfo());

            move2CurPlayingItem();
        }
    }

    /**
     * Finds the neighbour of the current song and wraps at both ends: with 5 songs, next from 4
     * goes to 0 and previous from 0 goes to 4. It then updates the fields, the views and the
     * service index, and starts playback.
     */
    private void setNGoNext(boolean bNext) {
        String videoID;
        String listID;
        String title;
        String artist;
        String thumbStdPath;

        int i = getCurSelIdx();

        if (bNext) {
            i += 1;
        } else {
            i -= 1;
        }

        Common.d("shuffle val : " + mPreferences.getShuffleVal());

        if (mPreferences.getShuffleVal()) {
            if (i >= mMediaShuffledData.size()) i = 0;
            else if (i < 0) i = mMediaShuffledData.size() - 1;

            videoID = mMediaShuffledData.get(i).getVideoID();
            listID = mMediaShuffledData.get(i).getListID();
            title = mMediaShuffledData.get(i).getTitle();
            artist = mMediaShuffledData.get(i).getArtist();
            thumbStdPath = mMediaShuffledData.get(i).getThumbStdPath();
        } else {
            if (i >= mMusicList.size()) i = 0;
            else if (i < 0) i = mMusicList.size() - 1;

            videoID = mMusicList.get(i).getVideoID();
            listID = mMusicList.get(i).getListID();
            title = mMusicList.get(i).getTitle();
            artist = mMusicList.get(i).getArtist();
            thumbStdPath = mMusicList.get(i).getThumbStdPath();
        }

        if (videoID != null) {
            if(mVideoID != null && !mVideoID.equalsIgnoreCase(videoID)) {
                setVideoID2Service();

                mIsNewVideo = true;
                // The next video starts at 0 instead of the position reached in the previous one.
                mSecond = 0;
            }

            mVideoID = videoID;
            mListID = listID;
            mTitle = title;
            mArtist = artist;
            mImgPath = thumbStdPath;

            mTVTitle.setText(title);
            mTVTitle.setSelected(true);

            mTVArtist.setText(mArtist);

            // getCurSelIdx searches by the title and artist just stored, so it finds the new item,
            // or the first entry with the same title and artist.
            mCurSelIdx = getCurSelIdx();
            mService.ISetCurSelIdx(mCurSelIdx);

            mTVNextSongInfo.setText(getNextSongInfo());

            move2CurPlayingItem();

            goSetNPlay();
        }
    }

    /**
     * Searches the list that the shuffle preference selects for the first entry matching both
     * title and artist, ignoring case. The result is 0 when there is no match, the list is null or
     * empty, or mTitle or mArtist is null, so a song missing from the list reads the same as the
     * first item.
     */
    private int getCurSelIdx(){

        boolean shflVal = mPreferences.getShuffleVal();

        Common.d("getCurSelIdx()mTitle : " + mTitle);
        Common.d("getCurSelIdx()mVideoID : " + mVideoID);
        Common.d("getCurSelIdx:shuffleVal : " + shflVal);
        Common.d("getCurSelIdx:mMediaShuffledData : " + mMediaShuffledData);

        int idx = 0;
        if (!shflVal) {

            if(mMusicList != null && mMusicList.size() > 0 && mTitle != null && mArtist != null) {
                int i;
                for (i = 0; i < mMusicList.size(); i++){
                    if(mMusicList.get(i).getTitle().equalsIgnoreCase(mTitle) && mMusicList.get(i).getArtist().equalsIgnoreCase(mArtist)) {
                        break;
                    }
                }

                if (i < mMusicList.size()) idx = i;
            }
        } else {

            if(mMediaShuffledData != null && mMediaShuffledData.size() > 0 && mTitle != null && mArtist != null) {
                int i;
                for (i = 0; i < mMediaShuffledData.size(); i++){
                    if(mMediaShuffledData.get(i).getTitle().equalsIgnoreCase(mTitle) && mMediaShuffledData.get(i).getArtist().equalsIgnoreCase(mArtist)) {
                        break;
                    }
                }

                if (i < mMediaShuffledData.size()) idx = i;
            }
        }

        return idx;
    }


    /**
     * Does nothing before the service is bound. The service stores the list, and getMusicList
     * reads it back so both use the same queue.
     */
    public void setMusicList(ArrayList<MusicInfo> musicList) {
        Common.d("setMusicList:musicList.size() : " + musicList.size());

        if(mService == null)
            return;

        mService.ISetMusicList(musicList);
        getMusicList();
    }

    /**
     * The list is cleared in place before the field is set to null. goShuffle and setMusicListData
     * treat null as needing a new shuffle.
     */
    private void resetShuffleBuffer() {
        if(mMediaShuffledData != null){
            mMediaShuffledData.clear();
            mMediaShuffledData = null;
        }
    }

    /**
     * Dropping the shuffle buffer first makes the getMusicList call below shuffle the new queue
     * instead of keeping the old order.
     */
    private void setMusicList() {
        Common.d("setMusicList:mMusicList : " + mMusicList);
        Common.d("setMusicList:mMediaShuffledData : " + mMediaShuffledData);

        if(mService == null)
            return;

        resetShuffleBuffer();

        mService.ISetMusicList(mMusicList);
        getMusicList();
    }

    /**
     * A new adapter is built for every result list. Row positions index mSimilarMusicList, which
     * playSimilarVideo and showMenu read.
     */
    public void setSimilarList(ArrayList<MusicInfo> musicList) {
        mSimilarMusicList = musicList;

        mSimilarListAdapter = new SimilarAdapter(this, musicList);
        mSimilarListView.setAdapter(mSimilarListAdapter);
    }

    /**
     * Reads the service queue and returns early when it is null or empty, leaving the last shown
     * state unchanged. Otherwise it builds or drops the shuffle, finds the index and tells the
     * service, updates the next-song text, scrolls the list and resumes playback.
     */
    private void getMusicList() {
        mMusicList = mService.IGetMusicList();

        if(mMusicList == null || mMusicList.size() == 0){
            return;
        }

        if(mPreferences.getShuffleVal())
            goShuffle();
        else
            resetShuffleBuffer();

        // For a playlist (a list ID that is present and not the text "null"), the title shown is
        // taken from the first item while the current title is not one of the list's songs.
        if(mListID != null && !mListID.equalsIgnoreCase("null") && getCurSelIdx() == 0) {
            mTitle = mMusicList.get(0).getTitle();
            mTVTitle.setText(mTitle);
        }

        mCurSelIdx = getCurSelIdx();
        mService.ISetCurSelIdx(mCurSelIdx);

        // The text is computed now and set in a posted runnable, so it appears once the current
        // main-thread message has finished.
        String next = getNextSongInfo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTVNextSongInfo.setText(next);
            }
        });

        move2CurPlayingItem();

        // This is always true here, because an empty or null list returned earlier.
        if(mMusicList != null) {
            goRunEnv();
        }
    }

    private void move2CurPlayingItem() {
        if (mMusicList != null) {

            int idx = getCurSelIdx();

            LinearLayoutManager layoutManager = (LinearLayoutManager)mMusicListView.getLayoutManager();
            int lastViewIdx = layoutManager.findLastVisibleItemPosition();

            Common.d("move2CurPlayingItem:lastViewIdx, idx : " + lastViewIdx + ", " + idx);

            // A target above the last visible row gets a smooth scroll. A value of -1 means no row
            // is laid out yet, so the list jumps straight to the target.
            if (lastViewIdx > idx) {
                mMusicListView.smoothScrollToPosition(idx);
            } else if (lastViewIdx == -1) {
                mMusicListView.scrollToPosition(idx);
            } else {
                // Jumps four rows past the target so it lands above the bottom edge, at most to the
                // last row. With the last visible row at 3 and the target at 10, it scrolls to 14.
                mMusicListView.scrollToPosition(Math.min(idx + 4, mMusicList.size() - 1));
            }

            // Repaints the highlight on the rows already bound so it matches mTitle.
            if(mMusicListAdapter != null)
                mMusicListAdapter.setSelectedMark();
        }
    }

    /**
     * The adapter shows the same list that mCurSelIdx and the tapped row tags refer to: the
     * shuffled copy when shuffle is on, otherwise the plain queue.
     */
    private void setMusicListData() {
        ArrayList<MusicInfo> data;

        if(mPreferences.getShuffleVal()){
            Common.d("setMusicListData:mMediaShuffledData : " + mMediaShuffledData);

            if(mMediaShuffledData == null){
                goShuffle();
            }
            data = mMediaShuffledData;
        } else {
            data = mMusicList;
        }

        mMusicListAdapter = new MediaAdapter(getApplicationContext(), data);
        mMusicListView.setAdapter(mMusicListAdapter);

        move2CurPlayingItem();
    }

    /**
     * Hands playback to the service's floating player only when the player exists and, on Android
     * M or later, the app may draw overlays; otherwise nothing happens. The service receives the
     * position in seconds, the IDs, the title and artist, the playing flag, 500 and mType.
     */
    private void checkNShowFloatingPlayer() {
        if (m_YouTubePlayer == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(YouTubeActivity.this) == false) {
                return;
            }
        }

        if(mService != null) {
            boolean bSetApp = true;


            Common.d("checkNShowFloatingPlayer:mPlayer.isPlaying() 0, false 세팅함 mSecond : " + mSecond + ", " + isPlaying);

            mService.ICheckNShowFloatingPlayer(bSetApp, mSecond, mVideoID, mListID, mTitle, mArtist, isPlaying, 500, mType);
        }
    }

    /**
     * Loads and plays one second after the call. mSecond is read when the runnable runs, so a
     * reset to 0 made after this call still applies. mIsNewVideo is cleared at once, before the
     * delay ends.
     */
    private void playYTPlayer() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 즉시 실행 금지...
                playVideo(mSecond);

                Common.d("playVideo 22 : " + mSecond);

                m_YouTubePlayer.play();
            }
        }, 1000);

        mIsNewVideo = false;
    }

    /**
     * The player is paused and playback handed to an overlay only when the player is ready; the
     * activity finishes in every case.
     */
    private void ctlTransition() {
        // 더이상,,, 플레이어가 화면의 끝판에서 돌아오는 경우는 없다. 모두다 백그라운드로 이전한다.

        if(m_YouTubePlayer != null)
            showOverLayPlayer();

        this.finish();
    }

    /**
     * Reads the launch extras. A missing callerID counts as a multi-list caller, and mChnID ends
     * as the extra's value or 0. mIsNewVideo starts as true, so the first goSetNPlay treats the
     * video as new.
     */
    private void getGlobalParam(Intent data) {
        mVideoID = data.getStringExtra("videoID");
        mListID = data.getStringExtra("listID");
        mTitle = data.getStringExtra("title");
        mArtist = data.getStringExtra("artist");
        mImgPath = data.getStringExtra("imgPath");
        mCallerID = data.getIntExtra("callerID", Common._MULTI_LIST_CALLER_ID);
        mChnID = data.getIntExtra("chnID", -1);

        mContainer = data.getStringExtra("container");
        mChnID = data.getIntExtra("chnID", 0);
        mType = data.getIntExtra("type", 0);
        mSecond = data.getIntExtra("seekMils", 0);

        Common.d("22 seekMils : " + mSecond);

        mIsNewVideo = true;

        Common.d("YouTubeActivity:videoID, listID, title, artist, imgPath, callerID, mContainer, mChnID, mType : " + mVideoID + ", " + mListID + ", " + mTitle + ", " + mArtist + ", " + mImgPath + ", " + mCallerID + ", " + mContainer + ", " + mChnID + ", " + mType);
    }

    /**
     * Looks up the views and sets up both RecyclerViews with vertical linear layout managers. The
     * title comes from the title argument, and the artist text ends as the mArtist field.
     */
    private void initView(String title, String artist) {
        mLayoutRoot = findViewById(R.id.layout_root);
        mLayoutControl = findViewById(R.id.layout_contol);
        mLayoutSongInfo = findViewById(R.id.layout_song_info);
        mLayoutCtlPanel = findViewById(R.id.layout_control_panel);
        mLayoutMusicListHint = findViewById(R.id.layout_music_list_hint);
        mLayoutProgress = findViewById(R.id.layout_progress);
        mLayoutPlayBtn = findViewById(R.id.layout_play_btn);
        mLayoutNextSong = findViewById(R.id.layout_next_song);

        mIVListArrow = findViewById(R.id.iv_list_arrow);

        mLayoutSimilarRoot = findViewById(R.id.layout_similar_root);
        mTVSimilarTitle = findViewById(R.id.tv_similar_title);


        mMusicListView = findViewById(R.id.recycle_music_list);
        mMusicListView.setHasFixedSize(true);
        mMusicListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mSimilarListView = findViewById(R.id.recycle_similar_list);
        mSimilarListView.setHasFixedSize(true);
        mSimilarListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mTVTitle = findViewById(R.id.tv_title);
        mTVArtist = findViewById(R.id.tv_artist);
        mTVNextSongInfo = findViewById(R.id.tv_next_info);
        mTVTitle.setText(title);
        // Selecting the TextView lets it scroll a long title when its layout uses marquee
        // ellipsizing; the adapters do the same for their rows.
        mTVTitle.setSelected(true);
        mTVArtist.setText(getString(R.string.idol_name));

        mIVPlayPauseBtn = findViewById(R.id.iv_play);

        mLayoutDown = findViewById(R.id.layout_down);
        mLayoutHome = findViewById(R.id.layout_home);
        mLayoutFullscreen = findViewById(R.id.layout_fullscreen);
        mLayoutAddPlayList = findViewById(R.id.layout_add_playlist);

        mLayoutTopCtl = findViewById(R.id.layout_topCtl);
        mLayoutTopCtl.setOnClickListener(this);

        mIVAlbumArt = findViewById(R.id.iv_albumart);

        mTVArtist.setText(mArtist);
    }

    /**
     * Returns the title of the song after the current one in the active list. At the end of the
     * list it wraps to item 0 when repeat is above 0, and otherwise returns the no-more-songs
     * text. With 3 songs, the current index 2 and repeat 0, nextIdx is 3 and that text comes back.
     * In shuffle mode it may create the shuffle first.
     */
    private String getNextSongInfo() {
        String str;

        if(mMusicList == null || mMusicList.size() == 0){
            str = getString(R.string.no_more_next_song);

            return str;
        }

        Common.d("getNextSongInfo:mCurSelIdx : " + getCurSelIdx());

        int nextIdx = getCurSelIdx() + 1;

        if(mPreferences.getShuffleVal()){
            if(mMediaShuffledData==null)
                goShuffle();

            if (nextIdx >= mMediaShuffledData.size()) {
                if(mPreferences.getRepeatVal() > 0) {
                    nextIdx = 0;
                } else {
                    return getString(R.string.no_more_next_song);
                }
            }

            return mMediaShuffledData.get(nextIdx).getTitle();
        }

        if (nextIdx >= mMusicList.size()) {
            if(mPreferences.getRepeatVal() > 0) {
                nextIdx = 0;
            } else {

                return getString(R.string.no_more_next_song);
            }
        }

        return mMusicList.get(nextIdx).getTitle();
    }

    private void goHome() {
        Intent intent = new Intent(YouTubeActivity.this, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts the main screen in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * Does nothing until the player is ready. Otherwise it broadcasts the current playback to the
     * overlay player, opens the main screen and finishes this activity.
     */
    private void goHomeWithOverlay() {
        if(m_YouTubePlayer != null) {
            sendOverLayPlayerMsg();

            goHome();
            this.finish();
        }
    }

    /**
     * Opens or closes the related-videos panel. Opening it requests data, hides the queue and
     * hint, gives the panel weight 75 and shrinks the play button to 30 dp. Closing it restores
     * the weights 45, 15 and 35, a 60 dp play button, the hint and the list, and restarts the
     * viewer-button timer.
     */
    private void goSimilarListCtl() {
        TransitionManager.beginDelayedTransition(mLayoutRoot);

        if (mLayoutSimilarRoot.getVisibility() == View.GONE) {
            mTVSimilarTitle.setText(mTitle + " " + getString(R.string.related_video));
            // The related videos arrive in setSimilarList.
            mCloudCls.getData(getString(R.string.idol_name), 100, 9);

            mLayoutTopCtl.setVisibility(View.VISIBLE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TransitionManager.beginDelayedTransition(mLayoutRoot);

                    mLayoutTopCtl.setVisibility(View.VISIBLE);
                }
            }, 500);

            mLayoutSongInfo.setVisibility(View.GONE);

            LinearLayout.LayoutParams params;

            // 프로그레스 바 크기 지정
            params = (LinearLayout.LayoutParams) mLayoutProgress.getLayoutParams();
            params.weight = 10;
            mLayoutProgress.setLayoutParams(params);

            // 컨트롤 판넬 크기 지정
            params = (LinearLayout.LayoutParams) mLayoutCtlPanel.getLayoutParams();
            params.weight = 15;
            mLayoutCtlPanel.setLayoutParams(params);

            // 재생 버튼 크기 지정
            params = (LinearLayout.LayoutParams) mLayoutPlayBtn.getLayoutParams();
            params.width = (int) Common.convertDpToPixel(mContext, 30);
            params.height = (int) Common.convertDpToPixel(mContext, 30);
            mLayoutPlayBtn.setLayoutParams(params);

            // 음악 리스트힌트 영역
            mLayoutMusicListHint.setVisibility(View.GONE);

            // 음악 리스트 감춤
            mMusicListView.setVisibility(View.GONE);

            // 유사한 목록 영역 크기 지정
            params = (LinearLayout.LayoutParams) mLayoutSimilarRoot.getLayoutParams();
            params.weight = 75;
            mLayoutSimilarRoot.setLayoutParams(params);
            mLayoutSimilarRoot.setVisibility(View.VISIBLE);

            // 컨트롤 판넬 크기 지정
            params = (LinearLayout.LayoutParams) mLayoutControl.getLayoutParams();
            params.weight = 65;
            mLayoutControl.setLayoutParams(params);

        } else {

            mLayoutTopCtl.setVisibility(View.VISIBLE);

            mLayoutSongInfo.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params;

            // 컨트롤 판넬 크기 지정
            params = (LinearLayout.LayoutParams) mLayoutControl.getLayoutParams();
            params.weight = 45;
            mLayoutControl.setLayoutParams(params);

            // 프로그레스 바 크기 지정
            params = (LinearLayout.LayoutParams) mLayoutProgress.getLayoutParams();
            params.weight = 15;
            mLayoutProgress.setLayoutParams(params);

            // 컨트롤 판넬 크기 지정
            params = (LinearLayout.LayoutParams) mLayoutCtlPanel.getLayoutParams();
            params.weight = 35;
            mLayoutCtlPanel.setLayoutParams(params);

            // 재생 버튼 크기 지정
            params = (LinearLayout.LayoutParams) mLayoutPlayBtn.getLayoutParams();
            params.width = (int) Common.convertDpToPixel(mContext, 60);
            params.height = (int) Common.convertDpToPixel(mContext, 60);
            mLayoutPlayBtn.setLayoutParams(params);

            mLayoutSimilarRoot.setVisibility(View.GONE);

            // 켬
            mLayoutMusicListHint.setVisibility(View.VISIBLE);
            mMusicListView.setVisibility(View.VISIBLE);

            ctlViewerCtl(true);
        }
    }

    /**
     * Binds the related videos. A row tap plays that video, and the more button opens the playlist
     * menu with state 0, so showMenu reads mSimilarMusicList.
     */
    public class SimilarAdapter extends RecyclerView.Adapter<SimilarAdapter.ViewHolder> {
        private ArrayList<MusicInfo> musicList;
        private Context context;

        public SimilarAdapter(Context context, ArrayList<MusicInfo> list) {
            this.musicList = list;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mi = LayoutInflater.from(parent.getContext());
            View view = mi.inflate(R.layout.music_similar_list_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Picasso.get()
                    .load(musicList.get(position).getThumbDefPath())
                    .placeholder(R.drawable.icon_yt_placeholder)
                    .fit()
                    .centerInside()
                    .into(holder.albumart);


            holder.title.setText(musicList.get(position).getTitle());
            holder.title.setSelected(true);

            // The second text line of the row shows the item's list ID.
            holder.sub_info.setText(musicList.get(position).getListID());

            // The listeners capture the position at bind time, and a rebind installs new ones.
            holder.more_btn.setTag(position);
            holder.more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenu(
                            holder.albumart.getBackground(),
                            musicList.get(position).getVideoID(),
                            musicList.get(position).getTitle(),
                            musicList.get(position).getArtist(),
                            musicList.get(position).getThumbStdPath(),
                            position,
                            0);
                }
            });

            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSimilarVideo(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout list_item;
            private ImageView albumart;
            private TextView title;
            private TextView sub_info;
            private ImageView more_btn;

            public ViewHolder(View itemView) {
                super(itemView);

                list_item = itemView.findViewById(R.id.layout_music_item);
                albumart = itemView.findViewById(R.id.layout_albumart);
                title = itemView.findViewById(R.id.tv_title);
                sub_info = itemView.findViewById(R.id.tv_subinfo);
                more_btn = itemView.findViewById(R.id.iv_more);
            }
        }
    }

    /**
     * The thumbnail loads and the video is cued at once, and playYTPlayer starts it one second
     * later. mSecond is reset to 0 below, before that delayed start runs, so a different video
     * starts from its beginning. The panel closes, and the related list becomes the queue.
     */
    private void playSimilarVideo(int position) {
        Common.d("playSimilarVideo");

        Picasso.get()
                .load(mSimilarMusicList.get(position).getThumbStdPath())
                .placeholder(R.drawable.icon_yt_placeholder)
                .fit()
                .centerInside()
                .into(mIVAlbumArt);

        m_YouTubePlayer.cueVideo(mSimilarMusicList.get(position).getVideoID(), 0);

        playYTPlayer();

        Common.d("playVideo 33");

        goSimilarListCtl();

        String videoID = mSimilarMusicList.get(position).getVideoID();

        if(mVideoID != null && !mVideoID.equalsIgnoreCase(videoID)) {
            setVideoID2Service();

            mIsNewVideo = true;
            mSecond = 0;
        }

        mVideoID = videoID;
        mTitle = mSimilarMusicList.get(position).getTitle();
        mArtist = mSimilarMusicList.get(position).getArtist();
        mImgPath = mSimilarMusicList.get(position).getThumbStdPath();

        mTVTitle.setText(mTitle);
        mTVArtist.setText(getString(R.string.idol_name));

        // The new queue is the related list; setMusicList pushes it to the service, and
        // getMusicList then finds the real index by title and artist.
        mCurSelIdx = 0;
        mContainer = getString(R.string.queue);
        mMusicList = mSimilarMusicList;
        // The call chain ends in goRunEnv and goSetNPlay. Because mIsNewVideo was set above when
        // the ID changed, the video is cued again on the new queue.
        setMusicList();
    }

    /**
     * The exception from unbinding an already unbound service is caught. The service is then
     * stopped and this activity finishes, and onDestroy guards its own unbind the same way.
     */
    private void stopYTPService() {
        if( mSrvConn != null ){
            try { unbindService(mSrvConn); } catch (Exception e) { }
        }

        Intent intent = new Intent(getApplicationContext(), YoutubePlayerService.class);
        stopService(intent);

        finish();
    }

    // Handles the service-terminate, app-terminate and playlist-update broadcasts.
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Common.d("action11 : " + action);

            if (action.equalsIgnoreCase("com.jalmemex.Maroon5.NEED_SERVICE_TERMINATE")) {
                stopYTPService();
            } else if (action.equalsIgnoreCase("com.jalmemex.Maroon5.TERMINATE_APP")) {
                // The playing flag set to true in onCreate goes back to false before the activity
                // finishes.
                mPreferences.setIsPaly(false);

                Common.d("setIsPaly false");

                finish();
            } else if (action.equalsIgnoreCase("com.jalmemex.Maroon5.PLAYLIST_DATA_UPDATED")) {
                // Reloads the queue from the service, which rebuilds the shuffle if needed and
                // recomputes the index.
                getMusicList();
            }
        }
    };

    /**
     * Created during field initialisation with this activity, before onCreate runs, and used only
     * by setFullMode.
     */
    private HelperFullScreen m_fullScreenHelper = new HelperFullScreen(this);

    /**
     * Sends the current playback state as a broadcast so the overlay player can resume it.
     * "playTime" is in whole seconds.
     */
    private void sendOverLayPlayerMsg() {
        Intent overIntent = new Intent("com.jalmemex.Maroon5.OVERLAY_PLAYER_SHOW");
        overIntent.putExtra("playTime", mSecond);
        overIntent.putExtra("title", mTitle);
        overIntent.putExtra("artist", mArtist);
        overIntent.putExtra("videoID", mVideoID);
        overIntent.putExtra("imgPath", mImgPath);
        overIntent.putExtra("isPlaying", isPlaying);

        Common.d("sendOverLayPlayerMsg playTime isPlaying 어케 보내지.. 일단 0, false 세팅");

        sendBroadcast(overIntent);
    }

    /**
     * Does nothing while the service is not bound. It sends whatever mVideoID and mListID hold
     * when it is called.
     */
    private void setVideoID2Service() {
        if( mService != null ){
            mService.ISetVideoID(mVideoID, mListID);
        }
    }

    /**
     * Pauses first, then hands the video to the service's floating player when the launch extras
     * asked for floating; otherwise it broadcasts to the overlay player. Nothing is handed over
     * when the service is not bound.
     */
    private void showOverLayPlayer() {


        m_YouTubePlayer.pause();

        YoutubePlayerService service = mService;

        if(service == null) return;

        if(mIsFloating) {
            Common.d("showOverLayPlayer playTime isPlaying 어케 보내지.. 일단 0, false 세팅");

            service.IShowFloatingPlayer(mVideoID, mListID, mTitle, mArtist, mSecond, isPlaying, true);
        }
        else {
            sendOverLayPlayerMsg();
        }
    }

    /**
     * Shows the four viewer buttons. Any pending ViewerCtlRunnable is always cancelled, and true
     * schedules a new one in 5000 ms, so repeated calls restart the timer.
     */
    private void ctlViewerCtl(boolean b) {
        mHandler.removeCallbacks(ViewerCtlRunnable);

        if(b){
            mLayoutDown.setVisibility(View.VISIBLE);
            mLayoutHome.setVisibility(View.VISIBLE);
            mLayoutFullscreen.setVisibility(View.VISIBLE);
            mLayoutAddPlayList.setVisibility(View.VISIBLE);

            mHandler.postDelayed(ViewerCtlRunnable, 5000);
        } else {
            mLayoutDown.setVisibility(View.VISIBLE);
            mLayoutHome.setVisibility(View.VISIBLE);
            mLayoutFullscreen.setVisibility(View.VISIBLE);
            mLayoutAddPlayList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the updating text and asks mCloudCls for list data. The request uses the field mType;
     * the type and chnID parameters are only logged.
     */
    private void queryCloudData(int type, int chnID) {

        Common.d("queryCloudData:type, chnID : " + type + ", " + chnID);

        handler.post(new Runnable() {
            @Override
            public void run() {
                mTVNextSongInfo.setText(getString(R.string.music_list_updating));
                Common.e("music_list_updating 33");
            }
        });

        Common.d("queryCloudData:type, mType : " + type + ", " + mType);

        mCloudCls.getData(getString(R.string.idol_name), 100, mType);
        Common.d("getData queryCloudData mType : " + mType);
    }

    private void showMenu(Drawable thumbNail, String videoID, String title, String artist, String imgPath, int itemIdx, int state) {

        // Pauses first and delays the dialog by 500 ms. itemIdx is the row's place in its own list:
        // the related videos (state 0) or the queue as its panel shows it.
        final ArrayList<MusicInfo> list = state == 0 ? mSimilarMusicList : mMusicListAdapter.musicList;
        m_YouTubePlayer.pause();
        mIVPlayPauseBtn.setImageResource(R.drawable.icon_play_btn);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Common.d("showMenu!!");

                DialogPlayListMenu dialog = new DialogPlayListMenu(
                        mContext,
                        videoID,
                        title,
                        artist,
                        list.get(itemIdx).getThumbDefPath(),
                        list.get(itemIdx).getThumbStdPath());
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }, 500);
    }

    /**
     * Binds the queue. It records every holder it binds in mHolderList so setSelectedMark can
     * repaint the rows already on screen when the current song changes.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
        private ArrayList<MusicInfo> musicList;
        private Context context;

        /**
         * Each holder is added once, on its first bind, because onBindViewHolder checks identity
         * before adding it.
         */
        private ArrayList<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

        public MediaAdapter(Context context, ArrayList<MusicInfo> list) {
            this.musicList = list;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mi = LayoutInflater.from(parent.getContext());
            View view = mi.inflate(R.layout.music_player_list_item, parent, false);

            return new ViewHolder(view);
        }

        private void clearHolderBG(){
            for(ViewHolder subHolder : mHolderList){
                subHolder.list_item.setBackground(getDrawable(R.drawable.drawable_ripple_effect));
            }
        }

        /**
         * Clears every recorded row and then highlights the first one whose title matches mTitle,
         * ignoring case. Rows bound later get their highlight in onBindViewHolder.
         */
        public void setSelectedMark(){
            clearHolderBG();

            for(ViewHolder subHolder : mHolderList){
                if(subHolder.title.getText().toString().equalsIgnoreCase(mTitle)) {
                    subHolder.list_item.setBackgroundColor(getResources().getColor(R.color.colorSelected));
                    return;
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Picasso.get()
                    .load(musicList.get(position).getThumbDefPath())
                    .placeholder(R.drawable.icon_yt_placeholder)
                    .fit()
                    .centerInside()
                    .into(holder.albumart);

            holder.title.setText(musicList.get(position).getTitle());
            holder.title.setSelected(true);
            holder.artist.setText(musicList.get(position).getArtist());

            holder.more_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenu(
                            holder.albumart.getBackground(),
                            musicList.get(position).getVideoID(),
                            musicList.get(position).getTitle(),
                            musicList.get(position).getArtist(),
                            musicList.get(position).getThumbStdPath(),
                            position,
                            2);
                }
            });

            // onClick reads this tag for layout_music_item and uses it as the index in checkNPlay.
            holder.list_item.setTag(position);

            // The highlight is matched by title alone, so two entries with the same title are both
            // marked when bound.
            if(mTitle != null && mTitle.equalsIgnoreCase(musicList.get(position).getTitle())) {
                holder.list_item.setBackgroundColor(getResources().getColor(R.color.colorSelected));
            } else {
                holder.list_item.setBackground(getDrawable(R.drawable.drawable_ripple_effect));
            }

            // Holders are recycled, so a holder already in the list is not added again; a linear
            // scan by reference decides this.
            boolean b = false;

            for(ViewHolder holder1 : mHolderList){
                if(holder1 == holder){
                    b = true;
                    break;
                }
            }

            if(!b)
                mHolderList.add(holder);
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout list_item;
            private ImageView albumart;
            private TextView title;
            private TextView artist;
            private ImageView more_btn;

            public ViewHolder(View itemView) {
                super(itemView);

                list_item = itemView.findViewById(R.id.layout_music_item);
                albumart = itemView.findViewById(R.id.layout_albumart);
                title = itemView.findViewById(R.id.tv_title);
                artist = itemView.findViewById(R.id.tv_artist);
                more_btn = itemView.findViewById(R.id.iv_more);
            }
        }

    }

    private void setContainerTitle() {
    }
}

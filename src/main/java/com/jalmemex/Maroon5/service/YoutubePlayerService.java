/*
 * Hosts one YouTubePlayerView and shows it in a draggable window drawn over other apps through
 * WindowManager, with home, close, previous, play/pause and next buttons around the video. Bound
 * clients get the service through LocalBinder and drive it with the I-prefixed public methods.
 * They hand over the song list, the shuffle order and the current index, set the video, and ask it
 * to show, hide or switch players. mYTPYTracker records the player's state and position, while
 * mYTPlayerListener reacts to PLAYING, PAUSED, ENDED and errors by updating the play icon and
 * stepping through the list according to the repeat preference. The floating views are built
 * lazily by initFloatingPlayer on the first show, and mYTPlayer stays null until the view's
 * onReady fires, so most callers check it before use.
 */
package com.jalmemex.Maroon5.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;
import com.squareup.picasso.Picasso;
import com.jalmemex.Maroon5.Apps;
import com.jalmemex.Maroon5.Common;
import com.jalmemex.Maroon5.R;
import com.jalmemex.Maroon5.activities.YouTubeActivity;
import com.jalmemex.Maroon5.data.MusicData;
import com.jalmemex.Maroon5.data.MusicInfo;
import com.jalmemex.Maroon5.db.Preferences;
import com.jalmemex.Maroon5.utils.UtilsDisplaySupport;

import java.util.ArrayList;

public class YoutubePlayerService extends Service {
    private WindowManager mWm;    // WindowManager
    private YouTubePlayer mYTPlayer;
    private YouTubePlayerView mYTPlayerViewer;
    public boolean mIsMusicOverlay;
    private LinearLayout mMusicContainer, mFloatingContainer;
    /**
     * Which player window is up. hideYTPlayer clears them and IShowFloatingPlayer sets the
     * floating one. When both are true, hideYTPlayer removes only the overlay container.
     */
    private boolean mIsOverlayPlayerShowing, mIsFloatingPlayerShowing;
    /**
     * Created once in initYTPlayer and attached to the player in onReady. Its state ordinal and
     * current second are read throughout to choose icons and seek positions, so before onReady
     * they hold the tracker's initial values.
     */
    private YouTubePlayerTracker mYTPTracker;
    /**
     * Tracker ordinal recorded when IctlOverlayPlayerShowing(false) runs; a later
     * IctlOverlayPlayerShowing(true) resumes playback only if this was 1.
     */
    private int mYTPlayerStatusBeforeSearch;
    /**
     * Copy of the repeat preference, refreshed in initFloatingPlayer and IShowFloatingPlayer;
     * checkNGoNextSong reads the preference itself rather than this field.
     */
    public int mRepeatIdx;

    // 음악 조작 메뉴들
    private ImageView mAlbumArtImg, mPlayImg, mPlayerImg, mCloseImg, mNextImg, mPrevImg;
    // 앨범아트
    private ImageView mAlbumartLayout;
    // Floating View
    private ImageView mFloatingAlbumartLayout;
    // Video Player Container
    private LinearLayout mLayoutFloatingYTPlayerCover;
    private ConstraintLayout mLayoutFloatingYTPlayer;
    private ConstraintLayout mLayoutYTPlayer;

    /**
     * Root ConstraintLayout inside mFloatingContainer holding the black backdrop, the video frame
     * and the five buttons; musicOverlayShow animates it as a whole.
     */
    private ConstraintLayout mLayout_disk;

    private TextView mTVTitle, mTVArtist;

    private int mMenuAniCount;
    /**
     * Drag state for the floating window: on ACTION_DOWN the window position and raw touch point
     * are saved, and on ACTION_MOVE the finger's displacement is added to the saved position.
     */
    float initialTouchX, initialTouchY;
    int initialX, initialY;
    /**
     * The current song. It is rewritten whenever another video is loaded, and getCurSelIdx matches
     * mTitle and mArtist against the lists to find the current index.
     */
    private String mVideoID, mListID, mTitle, mArtist, mImgPath;
    private int mType;
    /**
     * mIsPausedFromBigPlayer is set when the floating player is shown for a paused video, and it
     * sends the listener's PLAYING and PAUSED handling down its forced path. mScreenOn mirrors the
     * screen broadcasts.
     */
    private boolean mIsPausedFromBigPlayer, mScreenOn = true;
    /**
     * mCurPlayingTimeFromBigPlayer holds whole seconds saved at handover, which showYTPlayer
     * passes back for a paused video. mCurSelIdx indexes mMediaShuffledData when the shuffle
     * preference is on, otherwise mMusicList.
     */
    private int mCurPlayingTimeFromBigPlayer, mCurSelIdx;
    /**
     * mMusicList is a shallow clone made by ISetMusicList. mMediaShuffledData is the very list
     * passed to ISetShuffleData, so clear() in resetList or ISetMusicList also empties that
     * caller's list object.
     */
    private ArrayList<MusicInfo> mMusicList, mMediaShuffledData;
    private Preferences mPreferences;
    /**
     * Window params of the floating window. x and y are loaded from preferences on each show,
     * changed by dragging, and written back only by saveMusicOverlayPos.
     */
    private WindowManager.LayoutParams mWFloatingparams, mWparams;
    /**
     * Created while the service is constructed on the main thread, so posted runnables run on the
     * main looper after the current call returns.
     */
    private Handler handler = new Handler();
    /**
     * Set by ISetAlbumArt and shown on the floating cover at full opacity when a video ends,
     * fails, or stops at the last song.
     */
    private Drawable mAlbumart;
    private Context mContext;
    private UtilsDisplaySupport mDisplayCls;

    /**
     * The same binder instance is handed to every client by onBind.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Filled in creation order with the home, close, next, play and previous buttons by
     * initFloatingPlayer, and recreated on each call.
     */
    private ArrayList<ImageView> mOverlayMenuArray;
    private int mOverlayMenuAniMode = -1;
    /**
     * Fixed ids for views built in code, so ConstraintSet can refer to them in its connect calls.
     */
    private int ID_CLOSE_BTN = 10001, ID_ALBUMART_FRAME = 10002, ID_FLOATING_PLAYER_COVER = 10003, ID_FLOATING_PLAYER = 10004;

    /**
     * 화면 ON,OFF 이벤트를 감지한다.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // Registered in onCreate for SCREEN_OFF and SCREEN_ON. Screen off pauses the player and
        // clears mScreenOn, and the listener then re-pauses any PLAYING event that arrives while
        // the screen is off. Screen on only sets the flag and does not resume playback.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Common.d("action : " + action);
            if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                mScreenOn = false;
                if (mYTPlayer != null)
                    mYTPlayer.pause();
            } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                mScreenOn = true;
                if (mYTPlayer != null)
                    ;
            }
        }
    };

    /**
     * Lets a client in the same process obtain this service instance and call its public methods
     * directly instead of sending intents.
     */
    public class LocalBinder extends Binder {
        public YoutubePlayerService getService() {
            return YoutubePlayerService.this;
        }
    }

    /**
     * Preferences, display support and the WindowManager are set up before initYTPlayer builds the
     * player view. The player itself arrives asynchronously through onReady. The screen receiver
     * is registered last, and a failure there is only printed.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Common.d("ON CREATE");

        // Replaces this thread's StrictMode policy with one built by permitAll, so no
        // thread-policy check is reported for work done here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mContext = this;
        mPreferences = new Preferences(this);
        mDisplayCls = new UtilsDisplaySupport(this);
        mWm = (WindowManager) getSystemService(WINDOW_SERVICE);

        initYTPlayer();

        // 화면 ON,OFF 이벤트 Intent
        final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        try {
            registerReceiver(mReceiver, theFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks playback as stopped in preferences, unregisters the screen receiver and releases the
     * player view. The floating container is removed inside a try because removeViewImmediate
     * throws when the view is not attached to the window manager.
     */
    @Override
    public void onDestroy() {

        Common.e("ON DESTROY");

        // 플레이어 동작 상태 변경
        mPreferences.setIsPaly(false);

        unregisterReceiver(mReceiver);

        if (mYTPlayerViewer != null) mYTPlayerViewer.release();

        try {
            if (mWm != null && mFloatingContainer != null) {
                mWm.removeViewImmediate(mFloatingContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIsFloatingPlayerShowing = false;
        super.onDestroy();
    }

    /**
     * Every bind request, whatever its intent, receives the same LocalBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Common.d("onBind 1");
        return mBinder;
    }

    /**
     * 화면 종료 버튼 응답 함수.
     */
    private void stopFloatingPlayer() {
        // Close-button path. It pauses first, then persists the window position so the next show
        // reopens at the same spot. After that it removes the window, drops both lists, and
        // broadcasts TERMINATE_APP. mYTPlayer must already be set by onReady here.
        mYTPlayer.pause();
        saveMusicOverlayPos();
        hideYTPlayer();
        resetList();
        sendBroadcast(new Intent("com.jalmemex.Maroon5.TERMINATE_APP"));
    }

    /**
     * 음악 리스트를 초기화 한다.
     */
    private void resetList() {

        // Clears and then nulls both lists. Afterwards goNextSong and IgetNextSong return early,
        // and IgetIsLast reports true.
        Common.d("PlayerService:resetList");

        if (mMediaShuffledData != null) {
            mMediaShuffledData.clear();
            mMediaShuffledData = null;
        }
        if (mMusicList != null) {
            mMusicList.clear();
            mMusicList = null;
        }
    }

    /**
     * mWm addView한 VideoPlayer 삭제.
     */
    private void hideYTPlayer() {
        // Does nothing unless a flag is set. Otherwise it pauses and removes one window, checking
        // the overlay first. Only the overlay removal broadcasts OVERLAY_PLAYER_HIDE.
        Common.d("hideYTPlayer:mIsOverlayPlayerShowing : " + mIsOverlayPlayerShowing);
        Common.d("hideYTPlayer:mIsFloatingPlayerShowing : " + mIsFloatingPlayerShowing);

        if (mIsOverlayPlayerShowing || mIsFloatingPlayerShowing) {
            mYTPlayer.pause();
            if (mIsOverlayPlayerShowing) {
                mWm.removeViewImmediate(mMusicContainer);
                sendBroadcast(new Intent("com.jalmemex.Maroon5.OVERLAY_PLAYER_HIDE"));
                mIsOverlayPlayerShowing = false;

                Common.d("hideYTPlayer:hideYTPlayer = true");
            } else if (mIsFloatingPlayerShowing) {
                mWm.removeViewImmediate(mFloatingContainer);
                mIsFloatingPlayerShowing = false;
                Common.d("hideYTPlayer:hideYTPlayer = false");
            }
        }
    }

    /**
     * showYTPlayer
     * - 플로팅 플레이어 -> YouTubeActivity로 넘어가는 처리.
     */
    private void showYTPlayer(boolean isFloating) {

        // Hands playback over to YouTubeActivity. It saves the window position, records the
        // tracker state, removes the player window, and starts the activity with the song,
        // position and state as extras.
        saveMusicOverlayPos();

        // The state is read before hideYTPlayer pauses the player, so the extra carries the state
        // from before the hand-over.
        int state = mYTPTracker.getState().ordinal();
        hideYTPlayer();

        // The cast truncates, so 12.9 seconds becomes 12.
        int currentSeconds = (int) mYTPTracker.getCurrentSecond();

        Common.d("tttime 11 : " + currentSeconds);
        Common.d("+showYTPlayer:seekMils, mCurPlayingTimeFromBigPlayer, state : " + currentSeconds
                + ", " + mCurPlayingTimeFromBigPlayer + ", " + state);

        // 큰 플레이어에서 일시정지된 상태라면 그때의 재생 시간을 넘긴다.
        int seekMils = ((mYTPTracker.getState().ordinal() == 2)
                && mIsPausedFromBigPlayer) ? mCurPlayingTimeFromBigPlayer : currentSeconds;
        // seekMils holds whole seconds despite its name. When the tracker ordinal is 2 and the
        // window was opened for a paused video, the stored hand-over time is sent instead of the
        // tracker position. For example, paused at 75 with the tracker reporting 0 sends 75.
        Intent i = new Intent(getBaseContext(), YouTubeActivity.class);
        i.putExtra("videoID", mVideoID);
        i.putExtra("listID", mListID);
        i.putExtra("title", mTitle);
        i.putExtra("artist", mArtist);
        i.putExtra("seekMils", seekMils);
        i.putExtra("state", state);
        i.putExtra("isFloating", isFloating);
        i.putExtra("type", mType);

        // Service에서 Activity를 시작하므로 FLAG_ACTIVITY_NEW_TASK가 필요하다.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is started from the base context because a Service has no task of its own;
        // the NEW_TASK flag set just above lets this call succeed.
        getBaseContext().startActivity(i);
    }

    /**
     * Floating 플레이어 플레이 버튼 설정 함수.
     * 플레이어가 Floating 플레이어에 붙어있을 때만 처리한다.
     */
    private void setPlayBtnState(boolean isPlay){
        // Acts only while the player view sits in the floating video frame; any other parent makes
        // the call a no-op.
        if(mYTPlayerViewer.getParent() != mLayoutFloatingYTPlayer) return;
        if(isPlay){
            if (mPlayImg != null) {
                Common.d("btn 11");
                if(isPlaying)
                    mPlayImg.setImageResource(R.drawable.icon_pause_btn);
                else
                    mPlayImg.setImageResource(R.drawable.icon_play_btn);
            }
            // isPlay true makes the cover transparent so the video shows, and the icon follows the
            // isPlaying field: the pause icon while playing, otherwise the play icon.
            if(mFloatingAlbumartLayout != null) mFloatingAlbumartLayout.setAlpha(0f);
        } else {
            // isPlay false, used when the last song ends with repeat off, shows the opaque
            // album-art cover and the play icon. This branch dereferences the cover and play
            // button directly.
            mFloatingAlbumartLayout.setImageDrawable(mAlbumart);
            Common.d("btn 22");
            mPlayImg.setImageResource(R.drawable.icon_play_btn);
            mFloatingAlbumartLayout.setAlpha(1f);
        }
    }

    /**
     * Builds the player view with the library UI and YouTube button hidden and creates the
     * tracker. The player object only becomes usable in onReady, which stores it and attaches the
     * tracker and mYTPlayerListener, so neither sees events before the player is ready.
     */
    public void initYTPlayer(){
        mYTPlayerViewer = new YouTubePlayerView(this);
        mYTPlayerViewer.setId(R.id.layout_ytp_viewer);
        mYTPlayerViewer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        /**
         * YouTubePlayerView UI Controller 설정
         */
        PlayerUiController playerUiController = mYTPlayerViewer.getPlayerUiController();
        // 모든 UI 끄기.
        playerUiController.showUi(false);
        // 유튜브 버튼 안보이게 설정.
        playerUiController.showYouTubeButton(false);
        mYTPTracker = new YouTubePlayerTracker();
        mYTPlayerViewer.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // Until this runs mYTPlayer is null, which is why most methods test it before
                // calling play, pause or loadVideo.
                mYTPlayer = youTubePlayer;

                mYTPlayer.addListener(mYTPTracker);
                mYTPlayer.addListener(mYTPlayerListener);
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                if (PlayerConstants.PlayerState.ENDED == state) {
                }else if (PlayerConstants.PlayerState.PLAYING == state){
                }else if (PlayerConstants.PlayerState.PAUSED == state) {
                }
            }
        });
    }

    /**
     * Central reaction to player events. It keeps the isPlaying field and the play icon in step
     * with the player, and on ENDED, UNKNOWN or an error it moves through the list.
     */
    private AbstractYouTubePlayerListener mYTPlayerListener = new AbstractYouTubePlayerListener() {
        @Override
        public void onReady(YouTubePlayer youTubePlayer) {
            super.onReady(youTubePlayer);
            Common.d("YTPlayer onReady");
        }

        @Override
        public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState playerState) {
            super.onStateChange(youTubePlayer, playerState);
            Common.d("YTPlayer state : " + playerState);
            // Normal case (not flagged as paused-from-big-player, screen on) only refreshes the
            // icon through setPlayBtnState. Otherwise play is issued and the pause icon set, and
            // with the screen off the player is paused again at once with the play icon restored.
            if(playerState == PlayerConstants.PlayerState.PLAYING){
                isPlaying = true;
                if (!mIsPausedFromBigPlayer && mScreenOn) {
                    setPlayBtnState(true);
                    Common.d("YTPlayer state : 666");
                } else {
                    mYTPlayer.play();
                    mPlayImg.setImageResource(R.drawable.icon_pause_btn);
                    if(!mScreenOn){
                        mYTPlayer.pause();
                        mPlayImg.setImageResource(R.drawable.icon_play_btn);
                    }
                    Common.d("YTPlayer state 555 : " + mIsPausedFromBigPlayer);
                    Common.d("YTPlayer state 555 : " + mScreenOn);
                }
            }else if(playerState == PlayerConstants.PlayerState.ENDED){
                // 플레이어가 floating 뷰에 붙어있는 경우만 처리.
                if(mYTPlayerViewer.getParent() == mLayoutFloatingYTPlayer){
                    // Restores the album-art cover and play icon only while the player is in the
                    // floating frame, then lets checkNGoNextSong decide whether to advance.
                    mFloatingAlbumartLayout.setImageDrawable(mAlbumart);
                    mPlayImg.setImageResource(R.drawable.icon_play_btn);
                    mFloatingAlbumartLayout.setAlpha(1f);
                }
                checkNGoNextSong();
            }else if(playerState == PlayerConstants.PlayerState.UNKNOWN){
                // 플레이어가 floating 뷰에 붙어있는 경우만 처리.
                if(mYTPlayerViewer.getParent() == mLayoutFloatingYTPlayer) {
                    mFloatingAlbumartLayout.setImageDrawable(mAlbumart);
                    mPlayImg.setImageResource(R.drawable.icon_play_btn);
                    mFloatingAlbumartLayout.setAlpha(1f);
                }
                // UNKNOWN is handled exactly like ENDED, so that state also restores the cover and
                // moves on through the list.
                checkNGoNextSong();
            }else if(playerState == PlayerConstants.PlayerState.PAUSED){
                // PAUSED clears isPlaying. In the normal case it refreshes the icon, and when
                // flagged as paused-from-big-player or with the screen off it issues pause again.
                isPlaying = false;
                if(!mIsPausedFromBigPlayer && mScreenOn) {
                    setPlayBtnState(true);
                }
                else if(mIsPausedFromBigPlayer || !mScreenOn)
                    mYTPlayer.pause();
            }
        }

        // goNextSong returns early when there is no list, so an error without a list leaves the
        // player where it is.
        @Override
        public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
            super.onError(youTubePlayer, error);
            Common.d("error : " + error.toString());
            // 에러가 나면 다음 곡으로 넘어간다.
            goNextSong(true);
        }

        @Override
        public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
            super.onCurrentSecond(youTubePlayer, second);
        }
    };

    /**
     * Set only by the PLAYING and PAUSED branches of mYTPlayerListener and read by
     * setPlayBtnState. It is distinct from the local and parameter variables of the same name
     * elsewhere.
     */
    private boolean isPlaying = false;

    /**
     * Detaches the album art and player view from mLayoutYTPlayer when the player sits there. A
     * view can have only one parent, and addView into the floating frame would throw
     * IllegalStateException otherwise.
     */
    private void resetPlayerViewer(){
        if(mMusicContainer != null && mYTPlayerViewer.getParent() == mLayoutYTPlayer) {
            mLayoutYTPlayer.removeView(mAlbumartLayout);
            mLayoutYTPlayer.removeView(mYTPlayerViewer);
        }
    }

    /**
     * 마지막곡인지 체크 함수.
     * @return 마지막곡 : true, 아니면 : false
     */
    public boolean IgetIsLast(){
        // Compared against mMusicList even in shuffle mode. Without a list there is no next song.
        return mMusicList == null || (mCurSelIdx + 1) >= mMusicList.size();
    }

    /**
     * 다음곡 체크 함수.
     */
    private void checkNGoNextSong(){
        // Repeat preference 0 advances unless IgetIsLast says the end is reached, where the
        // stopped cover is shown. 1 always advances, wrapping to the start. Any other value asks
        // the player to play the same video again. For example, with 5 songs at index 4, repeat 0
        // stops and repeat 1 wraps to 0.
        if(mPreferences.getRepeatVal() == 0) {
            if(!IgetIsLast()) {
                // 다음곡이 있을 때
                goNextSong(true);
            } else {
                // 맨 끝곡일때
                setPlayBtnState(false);
            }

        }else if(mPreferences.getRepeatVal() == 1) {
            goNextSong(true);
        }else {
            // No list step happens here; the video that just ended is asked to play again and
            // mCurSelIdx is untouched.
            mYTPlayer.play();
        }
    }

    /**
     * Computes the neighbouring song with wrap-around, commits it to mCurSelIdx and returns it
     * without loading anything. When the shuffle preference is on, mMediaShuffledData must be set,
     * because only mMusicList is null-checked.
     */
    public MusicData IgetNextSong(boolean isNext){

        if(mMusicList == null || mMusicList.size() == 0) return null;

        int curIdx = mCurSelIdx;
        String videoID, title, artist, imgPath;
        // Wrap example: with 3 songs, index 2 going next becomes 3 and wraps to 0, and index 0
        // going back becomes -1 and wraps to 2.
        if(isNext) curIdx++;
        else curIdx--;
        Common.d("shuffle val : " + mPreferences.getShuffleVal());
        if(mPreferences.getShuffleVal()){
            if(curIdx >= mMediaShuffledData.size())
                curIdx = 0;
            else if(curIdx < 0)
                curIdx = mMediaShuffledData.size() - 1;

            videoID = mMediaShuffledData.get(curIdx).getVideoID();
            title = mMediaShuffledData.get(curIdx).getTitle();
            artist = mMediaShuffledData.get(curIdx).getArtist();
            imgPath = mMediaShuffledData.get(curIdx).getThumbStdPath();
        } else {
            if(curIdx >= mMusicList.size())
                curIdx = 0;
            else if(curIdx < 0)
                curIdx = mMusicList.size() - 1;

            videoID = mMusicList.get(curIdx).getVideoID();
            title = mMusicList.get(curIdx).getTitle();
            artist = mMusicList.get(curIdx).getArtist();
            imgPath = mMusicList.get(curIdx).getThumbStdPath();
        }
        MusicData music = new MusicData(0, videoID, title, artist, imgPath, true);
        // The index is committed here, so a later goNextSong continues from the song returned,
        // whether or not the caller loads it.
        mCurSelIdx = curIdx;
        Common.d("goNextSong2SmallPlayer:mMusicList.size() : " + mMusicList.size());
        return music;
    }

    /**
     * 다음곡 넘기는 함수.
     * @param isNext 다음곡 : true, 이전곡 : false
     */
    private void goNextSong(boolean isNext){
        // Same stepping and wrapping as IgetNextSong, also reading the list id, and then the song
        // is loaded through IGoFloatingPlayer.
        if(mMusicList == null || mMusicList.size() == 0) return;

        Common.d("goNextSong:mCurSelIdx : " + mCurSelIdx);

        int curIdx = mCurSelIdx;
        String videoID, listID, title, artist, imgPath;
        if(isNext) curIdx++;
        else curIdx--;
        Common.d("goNextSong:shuffle val : " + mPreferences.getShuffleVal());
        if(mPreferences.getShuffleVal()){
            if(curIdx >= mMediaShuffledData.size())
                curIdx = 0;
            else if(curIdx < 0)
                curIdx = mMediaShuffledData.size() - 1;

            videoID = mMediaShuffledData.get(curIdx).getVideoID();
            listID = mMediaShuffledData.get(curIdx).getListID();
            title = mMediaShuffledData.get(curIdx).getTitle();
            artist = mMediaShuffledData.get(curIdx).getArtist();
            imgPath = mMediaShuffledData.get(curIdx).getThumbStdPath();
        } else {
            if(curIdx >= mMusicList.size())
                curIdx = 0;
            else if(curIdx < 0)
                curIdx = mMusicList.size() - 1;

            videoID = mMusicList.get(curIdx).getVideoID();
            listID = mMusicList.get(curIdx).getListID();
            title = mMusicList.get(curIdx).getTitle();
            artist = mMusicList.get(curIdx).getArtist();
            imgPath = mMusicList.get(curIdx).getThumbStdPath();
        }
        // Set before IGoFloatingPlayer because its getCurSelIdx call overwrites the index only
        // when a title/artist match is found, so this value stands when nothing matches.
        mCurSelIdx = curIdx;
        // Kept only for showBannerPlayer's imgPath extra; the show methods do not update it.
        mImgPath = imgPath;
        IGoFloatingPlayer(videoID, listID, title, artist, imgPath);
        Common.d("goNextSong:mMusicList.size() : " + mMusicList.size());
    }

    /**
     * Builds the floating window: buttons, backdrop, cover, video frame, constraints and window
     * params, then adds the container to WindowManager at the saved position. Any exception, such
     * as addView being refused, is printed and swallowed, and fields built before the failure stay
     * set. Callers set mIsFloatingPlayerShowing themselves.
     */
    private void initFloatingPlayer(){
        try {
            // Frees the player view from its previous parent before it is added to the new
            // floating frame below.
            resetPlayerViewer();
            mOverlayMenuArray = new ArrayList<>();

            mPlayerImg = new ImageView(this);
            mPlayerImg.setId(R.id.layout_player);
            mPlayerImg.setLayoutParams(new ViewGroup.LayoutParams((int) Common.convertDpToPixel(mContext, 30), (int) Common.convertDpToPixel(mContext, 30)));
            mPlayerImg.setImageResource(R.drawable.icon_home);
            mPlayerImg.setBackground(getDrawable(R.drawable.drawable_round_btn_nor));
            mPlayerImg.setVisibility(View.VISIBLE);
            mPlayerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showYTPlayer(true);
                }
            });
            // Each button's touch listener resets its icon on down and up and returns false, so
            // the event is not consumed and the click listener still fires.
            mPlayerImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mPlayerImg.setImageResource(R.drawable.icon_home);
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            mPlayerImg.setImageResource(R.drawable.icon_home);
                            return false;
                        }
                    }
                    return false;
                }
            });
            mOverlayMenuArray.add(mPlayerImg);

            // 닫기버튼.
            mCloseImg = new ImageView(this);
            mCloseImg.setId(ID_CLOSE_BTN);
            mCloseImg.setLayoutParams(new ViewGroup.LayoutParams((int) Common.convertDpToPixel(mContext, 30), (int) Common.convertDpToPixel(mContext, 30)));
            mCloseImg.setImageResource(R.drawable.icon_terminate_menu);
            mCloseImg.setBackground(getDrawable(R.drawable.drawable_round_btn_nor));
            mCloseImg.setVisibility(View.VISIBLE);
            mCloseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mTitle is nulled first so getCurSelIdx returns early until another song sets
                    // it.
                    mTitle = null;
                    stopFloatingPlayer();
                }
            });
            mCloseImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mCloseImg.setImageResource(R.drawable.icon_terminate_menu);
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            mCloseImg.setImageResource(R.drawable.icon_terminate_menu);
                            return false;
                        }
                    }
                    return false;
                }
            });
            mOverlayMenuArray.add(mCloseImg);

            // Snapshot of the repeat preference taken while the window is built.
            mRepeatIdx = mPreferences.getRepeatVal();

            // 다음곡 버튼.
            mNextImg = new ImageView(this);
            mNextImg.setId(R.id.iv_ff);
            mNextImg.setLayoutParams(new ViewGroup.LayoutParams((int) Common.convertDpToPixel(mContext, 30), (int) Common.convertDpToPixel(mContext, 30)));
            mNextImg.setImageResource(R.drawable.icon_overlay_next_btn);
            mNextImg.setBackground(getDrawable(R.drawable.drawable_round_btn_nor));
            mNextImg.setVisibility(View.VISIBLE);
            mNextImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goNextSong(true);
                }
            });
            mNextImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mNextImg.setImageResource(R.drawable.icon_overlay_next_btn);
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            mNextImg.setImageResource(R.drawable.icon_overlay_next_btn);
                            return false;
                        }
                    }
                    return false;
                }
            });
            mOverlayMenuArray.add(mNextImg);

            // 동영상상태에 따라 플레이버튼 설정.
            mPlayImg = new ImageView(this);
            mPlayImg.setId(R.id.iv_play);
            mPlayImg.setLayoutParams(new ViewGroup.LayoutParams((int) Common.convertDpToPixel(mContext, 30), (int) Common.convertDpToPixel(mContext, 30)));
            mPlayImg.setVisibility(View.VISIBLE);
            // Initial icon from the tracker ordinal: 1 gives the pause icon, and 0 or 2 give the
            // play icon. Any other ordinal leaves the button without an image until a later state
            // update.
            if(mYTPTracker.getState().ordinal() == 1){
                mPlayImg.setImageResource(R.drawable.icon_pause_btn);
            } else if(mYTPTracker.getState().ordinal() == 0 || mYTPTracker.getState().ordinal() == 2) {
                mPlayImg.setImageResource(R.drawable.icon_play_btn);
            }
            mPlayImg.setBackground(getDrawable(R.drawable.drawable_round_btn_nor));

            // Ordinal 3 pauses and shows the play icon. Ordinals 0, 1, 2, 4 and 5 play and show
            // the pause icon, and any other ordinal does nothing.
            mPlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.d("play:mYTPTracker.getCurrentState() : " + mYTPTracker.getState().ordinal());
                    if (mYTPTracker.getState().ordinal() == 3) {
                        if (mYTPlayer != null) {
                            mPlayImg.setImageResource(R.drawable.icon_play_btn);
                            mYTPlayer.pause();
                            Common.d("click 11");
                        }
                    } else if(mYTPTracker.getState().ordinal() == 0
                    || mYTPTracker.getState().ordinal() == 1
                    || mYTPTracker.getState().ordinal() == 2
                    || mYTPTracker.getState().ordinal() == 4
                    || mYTPTracker.getState().ordinal() == 5) {
                        // Cleared before play so the PLAYING event that follows takes the
                        // listener's normal path instead of the forced one.
                        mIsPausedFromBigPlayer = false;
                        if (mYTPlayer != null) {
                            mYTPlayer.play();
                            mPlayImg.setImageResource(R.drawable.icon_pause_btn);
                            Common.d("click 22");
                        }
                    }
                }
            });
            // Adjusts the icon on press and release for ordinals 1 and 2. It returns false so the
            // click listener above still runs after it.
            mPlayImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            if(mYTPTracker.getState().ordinal() == 1) {
                                mPlayImg.setImageResource(R.drawable.icon_pause_btn);
                                Common.d("click 33");
                            }else if(mYTPTracker.getState().ordinal() == 2) {
                                mPlayImg.setImageResource(R.drawable.icon_pause_btn);
                                Common.d("click 44");
                            }
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            if(mYTPTracker.getState().ordinal() == 1) {
                                mPlayImg.setImageResource(R.drawable.icon_pause_btn);
                                Common.d("click 55");
                            }
                            else if(mYTPTracker.getState().ordinal() == 2) {
                                mPlayImg.setImageResource(R.drawable.icon_play_btn);
                                Common.d("click 66");
                            }
                            return false;
                        }
                    }
                    return false;
                }
            });
            mOverlayMenuArray.add(mPlayImg);

            // 이전곡 버튼.
            mPrevImg = new ImageView(this);
            mPrevImg.setId(R.id.spread);
            mPrevImg.setLayoutParams(new ViewGroup.LayoutParams((int) Common.convertDpToPixel(mContext, 30), (int) Common.convertDpToPixel(mContext, 30)));
            mPrevImg.setImageResource(R.drawable.icon_overlay_prev_btn);
            mPrevImg.setBackground(getDrawable(R.drawable.drawable_round_btn_nor));
            mPrevImg.setVisibility(View.VISIBLE);
            mPrevImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goNextSong(false);
                }
            });
            mPrevImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mPrevImg.setImageResource(R.drawable.icon_overlay_prev_btn);
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            mPrevImg.setImageResource(R.drawable.icon_overlay_prev_btn);
                            return false;
                        }
                    }
                    return false;
                }
            });
            mOverlayMenuArray.add(mPrevImg);

            // A 200×120 dp image view with its own id, used only as the subject of the third
            // ConstraintSet below.
            ImageView view = new ImageView(this);
            view.setId(ID_ALBUMART_FRAME);
            view.setLayoutParams(new ViewGroup.LayoutParams((int) Common.convertDpToPixel(mContext, 200), (int) Common.convertDpToPixel(mContext, 120)));

            mAlbumArtImg = new ImageView(this);
            mAlbumArtImg.setId(R.id.iv_albumart);
            // 209×125 dp black backdrop centred in the 220×150 dp disk layout. The video frame is
            // centred on it and the buttons are pinned to its edges.
            mAlbumArtImg.setLayoutParams(new ViewGroup.LayoutParams((int) Common.convertDpToPixel(mContext, 209), (int) Common.convertDpToPixel(mContext, 125)));
            mAlbumArtImg.setBackground(getDrawable(R.drawable.drawable_square_black));
            // The player view fills its parent, whichever frame it is later added to.
            mYTPlayerViewer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Cover image over the video. It starts fully transparent so the video shows, and
            // becomes opaque with the album art when playback ends or stops.
            mFloatingAlbumartLayout = new ImageView(this);
            mFloatingAlbumartLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFloatingAlbumartLayout.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mFloatingAlbumartLayout.setBackgroundColor(getResources().getColor(R.color.colorMainMenu));
            mFloatingAlbumartLayout.setImageDrawable(mAlbumart);
            mFloatingAlbumartLayout.setAlpha(0f);

            // Transparent layer added above the video. Its touch listener returns true for every
            // event, so touches never reach the player view and are used only for double-tap and
            // drag.
            mLayoutFloatingYTPlayerCover = new LinearLayout(this);
            mLayoutFloatingYTPlayerCover.setId(ID_FLOATING_PLAYER_COVER);
            mLayoutFloatingYTPlayerCover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLayoutFloatingYTPlayerCover.setGravity(Gravity.CENTER);
            // 더블탭하면 큰 플레이어로 전환, 드래그하면 플로팅 플레이어 이동.
            mLayoutFloatingYTPlayerCover.setOnTouchListener(new View.OnTouchListener() {
                // Double tap opens the big player with isFloating true, the same action as the
                // home button.
                private GestureDetector gestureDetector = new GestureDetector(mLayoutFloatingYTPlayerCover.getContext(),
                        new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        Common.d("onDoubleTap");
                        showYTPlayer(true);
                        return super.onDoubleTap(e);
                    }
                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event is passed to the gesture detector first so it sees the down/up
                    // pairs it needs for double-tap detection, even while the switch handles
                    // dragging.
                    gestureDetector.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            initialX = mWFloatingparams.x;
                            initialY = mWFloatingparams.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            return true;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // Example: window at (100, 200) and touch down at raw (500, 600);
                            // moving to raw (530, 580) places the window at (130, 180).
                            mWFloatingparams.x = initialX + (int) (event.getRawX() - initialTouchX);
                            mWFloatingparams.y = initialY + (int) (event.getRawY() - initialTouchY);
                            // Only moves the window; the new position is persisted when
                            // saveMusicOverlayPos runs on close or hand-over.
                            mWm.updateViewLayout(mFloatingContainer, mWFloatingparams);
                            return true;
                        }
                    }
                    return true;
                }
            });
            mLayoutFloatingYTPlayerCover.addView(mFloatingAlbumartLayout);

            // 186×100 dp frame. The video is added before the cover so the cover draws on top and
            // takes the touches.
            mLayoutFloatingYTPlayer = new ConstraintLayout(this);
            mLayoutFloatingYTPlayer.setId(ID_FLOATING_PLAYER);
            mLayoutFloatingYTPlayer.setLayoutParams(new LinearLayout.LayoutParams((int) Common.convertDpToPixel(mContext, 186), (int) Common.convertDpToPixel(mContext, 100)));

            // 비디오.
            mLayoutFloatingYTPlayer.addView(mYTPlayerViewer);
            mLayoutFloatingYTPlayer.addView(mLayoutFloatingYTPlayerCover);

            // 항목별 컨테이너
            mLayout_disk = new ConstraintLayout(this);
            // 220×150 dp container for the floating window's content.
            mLayout_disk.setId(R.id.layout_topCtl);
            mLayout_disk.setLayoutParams(new ViewGroup.LayoutParams((int) Common.convertDpToPixel(mContext, 220), (int) Common.convertDpToPixel(mContext, 150)));
            // Children draw in add order, so the backdrop sits at the bottom, then the video
            // frame, and the buttons are drawn over both.
            mLayout_disk.addView(mAlbumArtImg);
            mLayout_disk.addView(mLayoutFloatingYTPlayer);
            mLayout_disk.addView(mPlayerImg);
            mLayout_disk.addView(mCloseImg);
            mLayout_disk.addView(mPrevImg);
            mLayout_disk.addView(mPlayImg);
            mLayout_disk.addView(mNextImg);

            // Each ConstraintSet clones the layout's current constraints, adds connections and
            // applies them, so earlier connections carry over. Connecting both opposite sides with
            // margin 0 centres a view on its target.
            ConstraintSet cs;
            // 비디오
            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            // Centres the 186×100 frame on the 209×125 backdrop, leaving 11.5 dp at the sides and
            // 12.5 dp above and below.
            cs.connect(mLayoutFloatingYTPlayer.getId(), ConstraintSet.LEFT, mAlbumArtImg.getId(), ConstraintSet.LEFT, 0);
            cs.connect(mLayoutFloatingYTPlayer.getId(), ConstraintSet.RIGHT, mAlbumArtImg.getId(), ConstraintSet.RIGHT, 0);
            cs.connect(mLayoutFloatingYTPlayer.getId(), ConstraintSet.TOP, mAlbumArtImg.getId(), ConstraintSet.TOP, 0);
            cs.connect(mLayoutFloatingYTPlayer.getId(), ConstraintSet.BOTTOM, mAlbumArtImg.getId(), ConstraintSet.BOTTOM, 0);
            cs.applyTo(mLayout_disk);

            // 앨범아트
            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            // The backdrop is centred in the 220×150 container, leaving 5.5 dp at the sides and
            // 12.5 dp above and below.
            cs.connect(mAlbumArtImg.getId(), ConstraintSet.LEFT, mLayout_disk.getId(), ConstraintSet.LEFT, 0);
            cs.connect(mAlbumArtImg.getId(), ConstraintSet.RIGHT, mLayout_disk.getId(), ConstraintSet.RIGHT, 0);
            cs.connect(mAlbumArtImg.getId(), ConstraintSet.TOP, mLayout_disk.getId(), ConstraintSet.TOP, 0);
            cs.connect(mAlbumArtImg.getId(), ConstraintSet.BOTTOM, mLayout_disk.getId(), ConstraintSet.BOTTOM, 0);
            cs.applyTo(mLayout_disk);

            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            cs.connect(view.getId(), ConstraintSet.LEFT, mAlbumArtImg.getId(), ConstraintSet.LEFT, 0);
            cs.connect(view.getId(), ConstraintSet.RIGHT, mAlbumArtImg.getId(), ConstraintSet.RIGHT, 0);
            cs.connect(view.getId(), ConstraintSet.TOP, mAlbumArtImg.getId(), ConstraintSet.TOP, 0);
            cs.connect(view.getId(), ConstraintSet.BOTTOM, mAlbumArtImg.getId(), ConstraintSet.BOTTOM, 0);
            cs.applyTo(mLayout_disk);

            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            cs.applyTo(mLayout_disk);

            // 큰 플레이어 전환 버튼
            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            // Home button is centred horizontally on the backdrop and pinned to the container's
            // top edge.
            cs.connect(mPlayerImg.getId(), ConstraintSet.LEFT, mAlbumArtImg.getId(), ConstraintSet.LEFT, 0);
            cs.connect(mPlayerImg.getId(), ConstraintSet.RIGHT, mAlbumArtImg.getId(), ConstraintSet.RIGHT, 0);
            cs.connect(mPlayerImg.getId(), ConstraintSet.TOP, mLayout_disk.getId(), ConstraintSet.TOP, 0);
            cs.applyTo(mLayout_disk);

            // 닫기
            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            // Close button sits in the backdrop's top-right corner.
            cs.connect(mCloseImg.getId(), ConstraintSet.RIGHT, mAlbumArtImg.getId(), ConstraintSet.RIGHT, 0);
            cs.connect(mCloseImg.getId(), ConstraintSet.TOP, mAlbumArtImg.getId(), ConstraintSet.TOP, 0);
            cs.applyTo(mLayout_disk);

            // 이전곡
            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            // Previous button sits in the backdrop's bottom-left corner, with next mirrored at the
            // bottom-right below.
            cs.connect(mPrevImg.getId(), ConstraintSet.LEFT, mAlbumArtImg.getId(), ConstraintSet.LEFT, 0);
            cs.connect(mPrevImg.getId(), ConstraintSet.BOTTOM, mAlbumArtImg.getId(), ConstraintSet.BOTTOM, 0);
            cs.applyTo(mLayout_disk);

            // 재생,정지버튼 아이콘.
            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            // Play button is centred horizontally on the backdrop and pinned to the container's
            // bottom, 12.5 dp below the backdrop's bottom edge.
            cs.connect(mPlayImg.getId(), ConstraintSet.LEFT, mAlbumArtImg.getId(), ConstraintSet.LEFT, 0);
            cs.connect(mPlayImg.getId(), ConstraintSet.RIGHT, mAlbumArtImg.getId(), ConstraintSet.RIGHT, 0);
            cs.connect(mPlayImg.getId(), ConstraintSet.BOTTOM, mLayout_disk.getId(), ConstraintSet.BOTTOM, 0);
            cs.applyTo(mLayout_disk);

            // 다음곡
            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            cs.connect(mNextImg.getId(), ConstraintSet.RIGHT, mAlbumArtImg.getId(), ConstraintSet.RIGHT, 0);
            cs.connect(mNextImg.getId(), ConstraintSet.BOTTOM, mAlbumArtImg.getId(), ConstraintSet.BOTTOM, 0);
            cs.applyTo(mLayout_disk);

            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            cs.applyTo(mLayout_disk);

            cs = new ConstraintSet();
            cs.clone(mLayout_disk);
            cs.applyTo(mLayout_disk);

            // 오버레이 메뉴들을 담는 외부 컨테이너.
            mFloatingContainer = new LinearLayout(this);
            // The outer container wraps the disk layout and is the view actually added to
            // WindowManager.
            mFloatingContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //if Android O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android O on, and
                // TYPE_PHONE before that. NOT_FOCUSABLE keeps key input with the app behind,
                // NOT_TOUCH_MODAL lets touches outside the window reach other windows, and
                // WATCH_OUTSIDE_TOUCH reports those outside touches.
                mWFloatingparams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            } else {
                mWFloatingparams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }
            // Restores the last saved window position; on a later show IShowFloatingPlayer
            // restores it again from the same preferences.
            mWFloatingparams.x = mPreferences.getMusicOverlayPosX();
            mWFloatingparams.y = mPreferences.getMusicOverlayPosY();
            mWm.addView(mFloatingContainer, mWFloatingparams);
            mFloatingContainer.addView(mLayout_disk);

            Common.d("initFloatingPlayer");
            musicOverlayShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 플로팅 플레이어를 표시하는 애니메이션(스케일 + 알파).
     */
    private void musicOverlayShow() {
        Common.d("musicOverlayShow!!");

        // Scale 0→1 about the centre combined with alpha 0→1. With both durations at 0, the set
        // jumps straight to full size and opacity.
        AnimationSet animationSet = new AnimationSet(true);

        ScaleAnimation aniFadeIn = new ScaleAnimation(
                0.0f, 1.0f,
                0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        aniFadeIn.setDuration(0);
        AlphaAnimation aniFadeAlpha = new AlphaAnimation(0.0f, 1.0f);
        aniFadeAlpha.setDuration(0);
        animationSet.addAnimation(aniFadeIn);
        animationSet.addAnimation(aniFadeAlpha);
        mLayout_disk.startAnimation(animationSet);
    }

    /**
     * No-op until initFloatingPlayer has created the window params.
     */
    private void saveMusicOverlayPos() {
        if(mWFloatingparams == null) return;
        mPreferences.setMusicOverlayPos(mWFloatingparams.x, mWFloatingparams.y);
    }

    /**
     * 플로팅 플레이어를 내리고 배너 플레이어를 띄운다.
     */
    private void switchFloating2Overlay(){
        // Only when the floating window is up, the player view and cover are detached from the
        // floating frame before the window is removed. IShowFloatingPlayer re-adds them when it
        // finds the player elsewhere. The banner side is then told to show.
        if(mIsFloatingPlayerShowing){
            mLayoutFloatingYTPlayer.removeView(mYTPlayerViewer);
            mLayoutFloatingYTPlayer.removeView(mLayoutFloatingYTPlayerCover);

            mWm.removeViewImmediate(mFloatingContainer);
            mIsFloatingPlayerShowing = false;
            showBannerPlayer();
        }
    }

    /**
     * Sends the current song to the banner side. When the tracker ordinal is 3 (PLAYING), the
     * tracker position is sent with isPlaying true. Otherwise the stored big-player time in whole
     * seconds is sent.
     */
    private void showBannerPlayer(){
        int playTime = 0;
        boolean isPlaying = false;
        if(mYTPTracker.getState().ordinal() == 3){
            playTime = (int) mYTPTracker.getCurrentSecond();
            isPlaying = true;
        } else{
            playTime = mCurPlayingTimeFromBigPlayer;
        }
        // The extras carry the position and the song. imgPath comes from mImgPath, which is set
        // only by goNextSong.
        Intent broadcastOvPlayerSizeIntent = new Intent("com.jalmemex.Maroon5.OVERLAY_PLAYER_SHOW");
        broadcastOvPlayerSizeIntent.putExtra("playTime", playTime);
        broadcastOvPlayerSizeIntent.putExtra("title", mTitle);
        broadcastOvPlayerSizeIntent.putExtra("artist", mArtist);
        broadcastOvPlayerSizeIntent.putExtra("videoID", mVideoID);
        broadcastOvPlayerSizeIntent.putExtra("imgPath", mImgPath);
        broadcastOvPlayerSizeIntent.putExtra("isPlaying", isPlaying);
        sendBroadcast(broadcastOvPlayerSizeIntent);
    }

    /**
     * Finds the current song by case-insensitive title and artist match in the list the shuffle
     * preference selects, taking the first match. For example, in [A/x, B/y, A/x] with title "a"
     * and artist "X" it yields 0 even if the third entry is playing. Nothing changes if there is
     * no match, or if either list, the title or the artist is null.
     */
    private void getCurSelIdx(){
        if(mMusicList == null
                || mMediaShuffledData == null
                || mTitle == null
                || mArtist == null) return;

        int idx = -1;
        if(mPreferences.getShuffleVal()) {
            for (int i = 0; i < mMediaShuffledData.size(); i++) {
                if (mMediaShuffledData.get(i).getTitle().equalsIgnoreCase(mTitle)
                        && mMediaShuffledData.get(i).getArtist().equalsIgnoreCase(mArtist)) {
                    idx = i;
                    break;
                }
            }
            if(idx != -1) mCurSelIdx = idx;
        } else {
            for (int i = 0; i < mMusicList.size(); i++) {
                if (mMusicList.get(i).getTitle().equalsIgnoreCase(mTitle)
                        && mMusicList.get(i).getArtist().equalsIgnoreCase(mArtist)) {
                    idx = i;
                    break;
                }
            }
            if(idx != -1) mCurSelIdx = idx;
        }
    }

    /**
     * Stores the ids only; no video is loaded or played.
     */
    public void ISetVideoID(String videoID, String listID){
        mVideoID = videoID;
        mListID = listID;
    }

    /**
     * After hideYTPlayer it pauses and removes the floating container again regardless of the
     * flags. Each step sits in its own try because the player may still be null and the container
     * may already be detached. The flag is cleared only when removal succeeds.
     */
    public void IHideOverlayPlayer(){
        hideYTPlayer();
        try {
            mYTPlayer.pause();
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            mWm.removeViewImmediate(mFloatingContainer);
            mIsFloatingPlayerShowing = false;
            Common.d("hideYTPlayer:hideYTPlayer = false");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The floating cover picks up the new art the next time playback ends or stops, or when
     * initFloatingPlayer builds it.
     */
    public void ISetAlbumArt(Drawable albumart){
        mAlbumart = albumart;
        if(mAlbumartLayout != null){
            mAlbumartLayout.setImageDrawable(mAlbumart);
        }
    }

    /**
     * 플로팅 플레이어를 띄운다.
     *
     * @param videoID
     * @param listID
     * @param title
     * @param artist
     * @param curTime
     * @param isPlaying
     * @param isFloating
     */
    public void IShowFloatingPlayer(String videoID, String listID, String title, String artist, float curTime, boolean isPlaying, boolean isFloating){


        // Shows the floating player for a song. It may switch video, records the hand-over time,
        // and then either reuses the existing window or builds it. Exceptions are printed, and
        // they skip the flag updates at the end.
        try {
            Common.d("IShowFloatingPlayer:curPlayingTime, isPlaying, isFromBigPlayer : " + curTime + ", " + isPlaying + ", " + isFloating);
            Common.d("IShowFloatingPlayer:mIsOverlayPlayerShowing, mIsFloatingPlayerShowing : " + mIsOverlayPlayerShowing + ", " + mIsFloatingPlayerShowing);

            if(mYTPlayerViewer == null) return;

            mListID = listID;
            // A different video is loaded at curTime straight away. If either id is null no load
            // happens here and isNewVideo stays false; on a first show the load is instead made by
            // the delayed runnable in the build branch.
            boolean isNewVideo = false;
            Common.d("startSecond : " + curTime);
            // 다른 곡이면 새로운 곡 바로 시작
            if(mVideoID != null && videoID != null && !mVideoID.equalsIgnoreCase(videoID)){
                if(mYTPlayer != null)
                    mYTPlayer.loadVideo(videoID, curTime);
                mVideoID = videoID;
                mTitle = title;
                mArtist = artist;
                isNewVideo = true;
                Common.d("IShowFloatingPlayer:new video");
            }
            // seekStatus is the sign of curTime: 12.5 gives 1, 0 gives 0, and -1 gives -1.
            int seekStatus = 0;
            if(curTime > 0){
                seekStatus = 1;
            } else if(curTime == 0){
                seekStatus = 0;
            } else {
                seekStatus = -1;
            }
            // With curTime 0, the stored time is refreshed from the tracker only when its ordinal
            // is 2 and otherwise kept. Any non-zero curTime is stored truncated, so 75.9 becomes
            // 75 and -1 stays -1.
            if(seekStatus == 0){
                if(mYTPTracker != null && mYTPTracker.getState().ordinal() == 2){
                    mCurPlayingTimeFromBigPlayer = (int) mYTPTracker.getCurrentSecond();
                    Common.d("tttime 22 : " + mCurPlayingTimeFromBigPlayer);
                }
            } else {
                mCurPlayingTimeFromBigPlayer = (int) curTime;
            }
            // An existing container means the window was built before and is reused; otherwise
            // initFloatingPlayer builds it.
            if(mFloatingContainer != null) {
                // Re-attaches the player view and cover after switchFloating2Overlay detached
                // them. Adding the video first keeps the cover on top.
                if(mYTPlayerViewer.getParent() != mLayoutFloatingYTPlayer){
                    mLayoutFloatingYTPlayer.addView(mYTPlayerViewer);
                    mLayoutFloatingYTPlayer.addView(mLayoutFloatingYTPlayerCover);
                }

                Common.d("IShowFloatingPlayer:mYTPTracker.getCurrentState() : " + mYTPTracker.getState().ordinal());
                // When not playing and the tracker ordinal is not 1, ordinal 4 only shows the play
                // icon. Otherwise, for the same video with a positive time, the player seeks and
                // plays. The paused-from-big-player flag is then set, which routes the following
                // PLAYING event through the listener's forced path.
                if(!isPlaying && mYTPTracker.getState().ordinal() != 1){
                    if(mYTPTracker.getState().ordinal() == 4){
                        Common.d("IShowFloatingPlayer:4");
                        mPlayImg.setImageResource(R.drawable.icon_play_btn);
                    } else {
                        if(!isNewVideo && seekStatus > 0) {
                            mYTPlayer.seekTo(curTime);
                            mYTPlayer.play();
                        }
                        mPlayImg.setImageResource(R.drawable.icon_play_btn);
                        mIsPausedFromBigPlayer = true;
                        Common.d("IShowFloatingPlayer:1");
                    }
                } else {
                    mIsPausedFromBigPlayer = false;
                    if(!isNewVideo) {
                        // For the same video the seek and play are posted, so they run on the main
                        // looper after this call returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mYTPlayer != null) {
                                        mYTPlayer.seekTo(curTime);
                                        mYTPlayer.play();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // A new video was already loaded at curTime above, so only play is needed.
                        mYTPlayer.play();
                    }
                    mPlayImg.setImageResource(R.drawable.icon_pause_btn);
                    Common.d("IShowFloatingPlayer:0");
                }

                // The position is read back from preferences, so a drag survives only if
                // saveMusicOverlayPos ran before the window was removed.
                mWFloatingparams.x = mPreferences.getMusicOverlayPosX();
                mWFloatingparams.y = mPreferences.getMusicOverlayPosY();
                // WindowManager.addView throws if the container is already attached, as it stays
                // after a first show before the player was ready, so it is added only when detached.
                if (mFloatingContainer.getParent() == null)
                    mWm.addView(mFloatingContainer, mWFloatingparams);
                musicOverlayShow();
            } else {
                initFloatingPlayer();
                // Tracker ordinal 1 or 4, or an isPlaying request, starts playback with the pause
                // icon; otherwise the window is marked as paused-from-big-player.
                if(mYTPTracker.getState().ordinal() == 1 || mYTPTracker.getState().ordinal() == 4 || isPlaying){
                    mIsPausedFromBigPlayer = false;
                    mPlayImg.setImageResource(R.drawable.icon_pause_btn);
                    mYTPlayer.play();
                } else {
                    mPlayImg.setImageResource(R.drawable.icon_play_btn);
                    mIsPausedFromBigPlayer = true;
                }
                // The load runs one second later and reads mYTPlayer at that time, while the song
                // fields below are set at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mYTPlayer.loadVideo(videoID, curTime);
                    }
                }, 1000);
                mVideoID = videoID;
                mTitle = title;
                mArtist = artist;
            }
            // Reached only without an exception: floating is marked as shown and the overlay as
            // hidden.
            mRepeatIdx = mPreferences.getRepeatVal();
            mIsOverlayPlayerShowing = false;
            mIsFloatingPlayerShowing = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 플레이어 체크 함수.
     * @param isFloatingRequest : true면 플로팅 플레이어를 띄우고, false면 배너 플레이어가 떠 있을 때 플로팅 플레이어로 전환한다.
     */
    public void ICheckNShowFloatingPlayer(boolean isFloatingRequest, float startSecond, String videoID, String listID, String title, String artist, boolean isPlaying, int delay, int type) {

        // Type and list id are stored immediately; everything else waits delay milliseconds on the
        // handler.
        mType = type;
        mListID = listID;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If Apps.isActivityVisible() reports true, both player windows are hidden instead
                // of shown.
                boolean isForeground = Apps.isActivityVisible();
                Common.d("ICheckNShowFloatingPlayer:mIsFloatingPlayerShowing : " + mIsFloatingPlayerShowing);

                if(isForeground){
                    Common.d("mFloatingContainer is null 5");
                    hideYTPlayer();
                }
                else if(isFloatingRequest) {
                    Common.d("ICheckNShowFloatingPlayer:after set");
                    // First show: the window is built, then the video is loaded at startSecond and
                    // played or paused. If the player is not ready yet, an error toast is shown
                    // and the flag stays false although the window was added.
                    if (mFloatingContainer == null) {
                        Common.d("mFloatingContainer is null");
                        initFloatingPlayer();
                        if(mYTPlayer != null) {
                            Common.d("mFloatingContainer is null 1");
                            mYTPlayer.loadVideo(videoID, startSecond);
                            if(isPlaying) {
                                Common.d("mFloatingContainer is null 2");
                                mIsPausedFromBigPlayer = false;
                                mYTPlayer.play();
                            }
                            else {
                                Common.d("mFloatingContainer is null 3");
                                // Paused hand-over: the flag and stored time are kept so
                                // showYTPlayer can return this position later.
                                mIsPausedFromBigPlayer = true;
                                mCurPlayingTimeFromBigPlayer = (int) startSecond;
                                mYTPlayer.pause();
                            }
                            mTitle = title;
                            mArtist = artist;
                            mVideoID = videoID;
                            Common.d("ICheckNShowFloatingPlayer:after set");
                            mIsFloatingPlayerShowing = true;
                        } else {
                            Common.d("mFloatingContainer is null 4");
                            Toast.makeText(YoutubePlayerService.this, getString(R.string.str_player_error2), Toast.LENGTH_LONG).show();
                        }
                    } else if(!mIsFloatingPlayerShowing){
                        Common.d("ICheckNShowFloatingPlayer:mVideoID, videoID : " + mVideoID + ", " + videoID);

                        // Container exists but is not showing: delegate to IShowFloatingPlayer.
                        // When it is already showing, nothing happens.
                        IShowFloatingPlayer(videoID, listID, title, artist, startSecond, isPlaying, isFloatingRequest);
                    }
                } else {
                    Common.d("ICheckNShowFloatingPlayer:mIsOverlayPlayerShowing : " + mIsOverlayPlayerShowing);
                    // Non-floating request acts only when the overlay is marked showing. It moves
                    // to floating at the tracker's position, and tracker ordinal 1 sets both the
                    // isPlaying and isFloating arguments.
                    if(mIsOverlayPlayerShowing) {
                        // This local shadows the isPlaying parameter, so the caller's value is
                        // ignored on this path.
                        boolean isPlaying = false;
                        if (mYTPTracker.getState().ordinal() == 1)
                            isPlaying = true;
                        IShowFloatingPlayer(videoID, listID, title, artist, mYTPTracker.getCurrentSecond(), isPlaying, isPlaying);

                        Common.d("tttime 33 : " + mYTPTracker.getCurrentSecond());
                    }
                }
            }
        }, delay);
    }

    /**
     * Public entry to switchFloating2Overlay; nothing happens unless the floating window is
     * showing.
     */
    public void ICheckNSwitchOverlayPlayer(){
        switchFloating2Overlay();
    }

    /**
     * @return 현재 플레이어의 상태값
     */
    public int IGetPlayerState(){
        // Returns the tracker ordinal, or 0 without a tracker; initYTPlayer creates one during
        // onCreate and it is never set back to null.
        if(mYTPTracker != null)
            return mYTPTracker.getState().ordinal();
        else
            return 0;
    }

    /**
     * clone copies the list but not the MusicInfo objects, and a null argument throws
     * NullPointerException. Any shuffle order is dropped, so shuffle mode needs ISetShuffleData
     * again after each new list.
     */
    public void ISetMusicList(ArrayList<MusicInfo> musicList){
        // 전달받은 리스트의 복사본을 저장한다.
        mMusicList = (ArrayList<MusicInfo>) musicList.clone();
        if (mMediaShuffledData != null) {
            mMediaShuffledData.clear();
            mMediaShuffledData = null;
        }
        Common.d("ISetMusicList.size : " + mMusicList.size());
    }

    /**
     * Returns the internal list itself, so a caller's changes alter what goNextSong walks.
     */
    public ArrayList<MusicInfo> IGetMusicList(){
        if (mMusicList == null) {
            Common.d("IGetMusicList mMusicList is null");
            return null;
        } else {
            Common.d("IGetMusicList.size : " + mMusicList.size());
            return mMusicList;
        }
    }

    /**
     * May be null, either before ISetShuffleData or after a reset or a new music list.
     */
    public ArrayList<MusicInfo> IGetShuffleMusicData(){
        return mMediaShuffledData;
    }

    /**
     * Not range-checked, but the next step wraps. For example, index 10 with 3 songs goes to 0 in
     * either direction, because 11 and 9 both reach the size limit.
     */
    public void ISetCurSelIdx(int idx){
        mCurSelIdx = idx;
    }

    /**
     * Loads the video from second 0 and plays it, updates any title and artist views, records the
     * song, and re-locates the index by title and artist.
     */
    public void IGoFloatingPlayer(String videoID, String listID, String title, String artist, String imgPath)  {
        Common.d("IGoFloatingPlayer:videoID, title, artist, imgPath : " + videoID + ", " + title + ", " + artist + ", " + imgPath);
        // The thumbnail is fetched through Picasso only while the player view sits in
        // mLayoutYTPlayer.
        if(mYTPlayerViewer.getParent() == mLayoutYTPlayer){
            Picasso.get().load(imgPath)
                    .placeholder(R.drawable.icon_yt_placeholder)
                    .fit().centerInside()
                    .into(mAlbumartLayout);
        }

        // Before onReady the video is not loaded, but the fields below are still updated.
        if(mYTPlayer != null){
            mYTPlayer.loadVideo(videoID, 0f);
            mYTPlayer.play();
        }
        if(mTVTitle != null) mTVTitle.setText(title);
        if(mTVArtist != null) mTVArtist.setText(artist);
        mTitle = title;
        mArtist = artist;
        mVideoID = videoID;
        mListID = listID;
        getCurSelIdx();
    }

    /**
     * Stores the caller's list by reference; no copy is made.
     */
    public void ISetShuffleData(ArrayList<MusicInfo> shuffleList){
        mMediaShuffledData = shuffleList;
    }

    /**
     * Public wrapper that clears and nulls both lists.
     */
    public void IresetList(){
        resetList();
    }

    /**
     * @param isShow
     */
    public void IctlOverlayPlayerShowing(boolean isShow){
        // Does nothing unless the overlay is marked showing. The hide call records the tracker
        // ordinal, and the show call resumes playback only if that recorded ordinal was 1.
        if(!mIsOverlayPlayerShowing) return;
        if(isShow){
            mMusicContainer.setVisibility(View.VISIBLE);
            if(mYTPlayerStatusBeforeSearch == 1)
                mYTPlayer.play();
        }
        else {
            mYTPlayerStatusBeforeSearch = mYTPTracker.getState().ordinal();
            mMusicContainer.setVisibility(View.VISIBLE);
        }

    }
}

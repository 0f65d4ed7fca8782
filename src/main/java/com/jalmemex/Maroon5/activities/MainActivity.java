/*
 * Runs the app's main screen: a frame that swaps between a home, a library and a song-list
 * fragment, a mini player bar driven by an embedded YouTube player view, and a banner ad. onCreate
 * starts and binds YoutubePlayerService, and the binding fills mService, which later hands
 * playback to a floating overlay when the activity is paused and supplies the next song when a
 * video ends. A broadcast receiver takes the show, hide, terminate and screen-off actions and
 * updates the bar and player from their extras. Navigation keeps mNavigationList as a stack whose
 * last entry is the visible fragment: the go methods push or move an entry to the end, and goBack
 * drops it and shows the one below. mYTPlayer only exists after the player view's onReady, and
 * each showPlayerLayer must be paired with one hidePlayerLayer because both change the frame's
 * layout weight.
 */
package com.jalmemex.Maroon5.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;
import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
import com.jalmemex.Maroon5.data.DataProcessCls;
import com.jalmemex.Maroon5.data.MusicData;
import com.jalmemex.Maroon5.db.DBHelper;
import com.jalmemex.Maroon5.db.Preferences;
import com.jalmemex.Maroon5.service.YoutubePlayerService;
import com.jalmemex.Maroon5.view.DialogExit;
import com.jalmemex.Maroon5.view.DialogPopupDetailInfo;
import com.jalmemex.Maroon5.view.FragmentMain;
import com.jalmemex.Maroon5.view.FragmentMultiList;
import com.jalmemex.Maroon5.view.FragmentMyList;
import com.jalmemex.Maroon5.view.FragmentNavigation;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener
{
    private Context         mContext;
    /**
     * Holds the app name; onBackPressed treats the screen as home when the top bar shows exactly
     * this text, and then offers the exit dialog instead of going back.
     */
    private String          mMainTitle;

    /**
     * Set to the running instance in onCreate so that other classes can reach this activity
     * through a static field.
     */
    public static MainActivity  mMainActivity;

    private LinearLayout        mLayoutRoot;
    private FrameLayout         mLayoutFrameMain;
    private LinearLayout        mLayoutPlayer;
    private ImageView           mIVAlbumart;
    private TextView            mTVTitle;
    private TextView            mTVArtist;
    private TextView            mTVAppTitle;
    private ImageView           mIVPlay;
    private ImageView           mIVExit;

    public FragmentMultiList    mFragmentMultiList;
    public FragmentMyList       mFragmentMyList;
    public FragmentMain         mFragmentMain;
    /**
     * The fragment currently on top; the back and click handlers compare it by identity with the
     * three fragment fields.
     */
    public Fragment             mCurFragment;

    /**
     * Built while the activity is being constructed on the main thread, so runnables posted to it
     * by setFullAd run later on that same thread.
     */
    private Handler             handler = new Handler();
    private YouTubePlayerView   mYTPlayerViewer;
    /**
     * Stays null until the player view reports onReady in initYTPlayer.
     */
    private YouTubePlayer       mYTPlayer;
    /**
     * Listens to the player once onReady adds it, and records the latest state and second;
     * ctlPlayerStatus, showYTPlayer and showFloatingPlayer read it instead of asking the player.
     */
    private YouTubePlayerTracker mYTPTracker;
    /**
     * The wanted play state, taken from broadcasts and from the next song's data; on UNSTARTED the
     * player listener pauses the video when this is false.
     */
    private boolean             mIsPlaying;

    /**
     * Last position, in seconds, received from a broadcast or a next song; showYTPlayer uses it
     * when the tracker reports ENDED.
     */
    private int                 mCurPlayingTimeFromBigPlayer;
    private String              mVideoID;
    private String              mListID;
    private String              mTitle;
    private String              mArtist;

    /**
     * Ordered stack of (tag, fragment) pairs; the last entry is the visible fragment, and its tag
     * doubles as the top-bar title when goBack returns to it.
     */
    private ArrayList<FragmentNavigation>  mNavigationList;
    private YoutubePlayerService mService;

    /**
     * Set to true right before the activity leaves on purpose (full player, exit) so that onPause
     * does not open the floating player; onResume clears it again.
     */
    private boolean             mISManualBack;
    public static String        GROUP_NAME              = "";

    private Preferences         mPreferences;

    public DataProcessCls       mCloudCls;
    private DBHelper            mDBHelper;
    /**
     * Updated by the global layout listener in initViews each time the soft keyboard's estimated
     * height crosses the threshold in either direction.
     */
    private boolean             mKeypadShown;
    private com.google.android.gms.ads.AdView m_AdView;

    /**
     * mService is null until onServiceConnected runs; onServiceDisconnected leaves the last
     * reference in place.
     */
    ServiceConnection mSrvConn = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {
            Common.d("RemoteService disconnected");
        }

        public void onServiceConnected(ComponentName name, IBinder boundService)
        {
            Common.d("RemoteService connected");
            // The binder is the service's LocalBinder, whose getService returns the service object
            // itself, so calls on mService run in this process without any IPC.
            mService = ((YoutubePlayerService.LocalBinder) boundService).getService();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String         action       = intent.getAction();
            Common.d("action : " + action);

            // Sent with the current track and position, for example when playback elsewhere is
            // handed back to this screen; the mini bar then takes over the same video.
            if (action.equalsIgnoreCase("com.jalmemex.Maroon5.OVERLAY_PLAYER_SHOW"))
            {
                int      playTime       = intent.getIntExtra("playTime", 0);
                String   title          = intent.getStringExtra("title");
                String   artist         = intent.getStringExtra("artist");
                String   videoID        = intent.getStringExtra("videoID");
                String   listID         = intent.getStringExtra("listID");
                String   imgPath        = intent.getStringExtra("imgPath");
                // If the extra is missing, the current wanted state is kept.
                boolean  isPlaying      = intent.getBooleanExtra("isPlaying", mIsPlaying);

                Common.d("mIsPlaying!!1 : " + mIsPlaying);

                // The icon is reset to play first; the UNSTARTED branch of the player listener
                // swaps it to pause when mIsPlaying is true.
                mIVPlay.setImageResource(R.drawable.icon_play_btn);
                Common.d("playTime : " + playTime);

                // Guarded because showPlayerLayer lowers the frame weight on every call, so a
                // second show without a hide would shrink the frame twice.
                if (mLayoutPlayer.getVisibility() == View.GONE)
                    showPlayerLayer();

                // Runs before mVideoID is overwritten, because showPlayer compares the incoming ID
                // with the previous one to choose between seeking within the loaded video and
                // loading a new one.
                showPlayer(playTime, title, artist, imgPath, videoID, isPlaying);

                mVideoID    = videoID;
                mListID     = listID;
                mTitle      = title;
                mArtist     = artist;
                mCurPlayingTimeFromBigPlayer = playTime;
                mIsPlaying  = isPlaying;

                if (mIsPlaying)
                    mYTPlayer.play();
                else
                    mYTPlayer.pause();
            }
            else if (action.equalsIgnoreCase("com.jalmemex.Maroon5.OVERLAY_PLAYER_HIDE"))
            {
                hidePlayerLayer();
            }
            else if (action.equalsIgnoreCase("com.jalmemex.Maroon5.TERMINATE_APP"))
            {
                // The exit dialog broadcasts this same action, so this receiver also handles the
                // activity's own exit; the playing flag is cleared before finishing.
                mPreferences.setIsPaly(false);
                finish();
            }
            else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF))
            {
                // On screen off, ctlBannerPlayer pauses the player only when the tracker is still
                // UNSTARTED.
                ctlBannerPlayer(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Common.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // class_name is an instance field initialised at construction, so it is already set here,
        // before startYTPService runs.
        Common.d("isServiceRunning : " + isServiceRunning(class_name));
        GROUP_NAME = this.getResources().getString(R.string.idol_logo_title);

        mMainActivity = this;
        mContext = MainActivity.this;
        // Turns off every StrictMode thread check for the main thread, so disk or network work
        // done on it is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The service is both started and bound; being started keeps it alive when the binding is
        // dropped, until stopYTPService in onDestroy.
        startYTPService();
        Common.d("intro");

        mCloudCls = new DataProcessCls(MainActivity.this);
        mPreferences = new Preferences(MainActivity.this);
        mDBHelper = new DBHelper(this, "KPP_DB", null, 7);

        mMainTitle = getString(R.string.app_name);
        mArtist = getString(R.string.idol_uniqe_name);
        mNavigationList = new ArrayList<FragmentNavigation>();

        // The order matters: initViews finds the views that hidePlayerLayer, goHome and
        // setTopBarEnv use, and the player must be set up before any broadcast can reach
        // showPlayer.
        initViews();
        initYTPlayer();

        goHome();
        // Set on every launch, so the first goYTPlayer call takes the deferred setFullAd path,
        // which then clears the flag.
        mPreferences.setFullAdVal(true);
        bindService(new Intent(this, YoutubePlayerService.class), mSrvConn, Context.BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter("com.jalmemex.Maroon5.OVERLAY_PLAYER_SHOW");
        filter.addAction("com.jalmemex.Maroon5.OVERLAY_PLAYER_HIDE");
        filter.addAction("com.jalmemex.Maroon5.TERMINATE_APP");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // Not exported, so only broadcasts from this app and system broadcasts such as screen off
        // reach the receiver.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        if (SplashActivity.m_IntroActivity != null)
            SplashActivity.m_IntroActivity.show();

        // Type 3 takes the same banner path as type 1 in ads_callAD.
        ads_callAD(3);
    }

    @Override
    public void onDestroy()
    {
        if (m_AdView != null)
            m_AdView.destroy();

        Common.d("onDestroy");
        // Release, unbind and unregister come before stopService; once the service is neither
        // bound nor started it can be destroyed.
        mYTPlayerViewer.release();
        unbindService(mSrvConn);
        unregisterReceiver(mReceiver);
        stopYTPService();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        if (m_AdView != null)
            m_AdView.resume();

        // Cleared on each resume so that the next pause will again hand playback to the floating
        // player unless a deliberate exit sets it first.
        mISManualBack = false;
        super.onResume();
        Apps.activityResumed();

        // Skipped while mService is null, which is the case until the binding from onCreate has
        // connected.
        if (mService != null)
            mService.ICheckNSwitchOverlayPlayer();
    }

    @Override
    public void onPause()
    {
        if (m_AdView != null)
            m_AdView.pause();

        Apps.activityPaused();
        super.onPause();

        // Reached when the user leaves without a deliberate exit (for example the home button)
        // while the mini bar is visible; playback then moves to the overlay.
        if (mISManualBack == false && mLayoutPlayer.getVisibility() == View.VISIBLE)
            showFloatingPlayer();
    }

    private void ads_addBanner()
    {
        m_AdView = findViewById(R.id.adView);

        // INVISIBLE keeps the banner's space in the layout, so hiding it while the playing flag is
        // set does not shift the other views.
        if (mPreferences.getIsPaly())
            m_AdView.setVisibility(View.INVISIBLE);
        else
            m_AdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();

        if (m_AdView != null)
            m_AdView.loadAd(adRequest);
    }

    private void ads_callAD(int adType)
    {
        // Only types 1 and 3 do anything, and both add the banner; any other value adds no ad.
        switch (adType)
        {
            case 1  : ads_addBanner(); break;
            case 3  : ads_addBanner(); break;

        }//switch
    }

    @Override
    public void onBackPressed()
    {
        Common.d("onBackPressed:mCurFragment : " + mCurFragment);
        Common.d("onBackPressed:mMyListFragment : " + mFragmentMyList);

        // Back is handled in priority order: leave the library's create-list mode, return from a
        // type 1 list to the folder list, leave the song list's filter mode, pop the navigation
        // stack, and only on the home title show the exit dialog.
        if (mFragmentMyList != null && mCurFragment == mFragmentMyList)
        {
            if (mFragmentMyList.isCreateListMode())
            {
                mFragmentMyList.ctlAddPlayListLayer(false);
                return;
            }

            if (mFragmentMyList.getCurType() == 1)
            {
                mFragmentMyList.getMylist(0);
                mTVAppTitle.setText(getString(R.string.bottom_menu_library));
                return;
            }
        }

        // Home is detected by the title text, not the fragment; setTopBarEnv writes the app name
        // for home, which matches mMainTitle.
        if (mTVAppTitle.getText().toString().equalsIgnoreCase(mMainTitle) == false)
        {
            if (mCurFragment == mFragmentMultiList && mFragmentMultiList.isFilterMode())
                mFragmentMultiList.returnNormalMode();
            else
                goBack();
        }
        else
            showExitDialog();
    }

    public void onClick(View v)
    {
        Common.d("onClick:id : " + v.getId());
        switch (v.getId())
        {
            case R.id.layout_home       : goHome(); break;
            case R.id.layout_library    : Common.d("goMyList()!!"); goMyList(); break;
            case R.id.layout_song:
                {
                    // already showing the song list
                    if (mCurFragment != null && mCurFragment == mFragmentMultiList && mTVAppTitle.getText().toString().equalsIgnoreCase(getString(R.string.song)))
                        break;
                    // mArtist starts as the app's artist string but is replaced by each broadcast
                    // and next song, so the list is requested for the artist of the last track
                    // handled.
                    goMultiList(0, mArtist);
                }
                break;
            case R.id.iv_exit                   : Common.d("iv_exit!!"); closePlayer();break;
            case R.id.iv_play                   : ctlPlayerStatus(); break;
            // Album art and the info area both open the full-screen player with isFloating false.
            case R.id.iv_albumart               : showYTPlayer(false); break;
            case R.id.layout_music_info         : showYTPlayer(false); break;
        }
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        // Every event gets false, so this listener never consumes a touch and other handlers still
        // receive it.
        boolean isReturn = false;

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            {

                break;
            }
        }

        return isReturn;
    }

    public void showDetailInfo(Drawable dw, String text)
    {
        DialogPopupDetailInfo dlg = new DialogPopupDetailInfo(MainActivity.this, dw, text);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    private void showExitDialog()
    {
        DialogExit dlg = new DialogExit(this);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                DialogExit exitDlg = (DialogExit)dialog;
                int        type    = exitDlg.getType();

                Common.d("getType : " + type);
                // Only type 0 ends the app; on any other value the dialog closes and the app
                // stays.
                if (type == 0)
                {
                    // Set before finish so that onPause does not open the floating player while
                    // the app is exiting.
                    mISManualBack = true;
                    sendBroadcast(new Intent("com.jalmemex.Maroon5.TERMINATE_APP"));
                    finish();
                }
            }
        });
        dlg.show();
    }

    private void ctlBannerPlayer(boolean isOn)
    {
        if (isOn == false)
        {
            // Only an UNSTARTED player is paused; a video already playing keeps playing after the
            // screen turns off.
            if (mYTPTracker != null && mYTPTracker.getState() == PlayerConstants.PlayerState.UNSTARTED)
                mYTPlayer.pause();
        }
    }

    private void showFloatingPlayer()
    {
        // From API 23 the overlay needs the draw-over-other-apps permission; without it nothing
        // happens and the mini bar stays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.canDrawOverlays(MainActivity.this))
                return;
        }

        if (mService != null)
            mService.IShowFloatingPlayer(mVideoID, mListID, mTitle, mArtist, mYTPTracker.getCurrentSecond(), (mYTPTracker.getState() == PlayerConstants.PlayerState.UNSTARTED), true);
    }

    private void startYTPService()
    {
        // getClass() on the new instance yields YoutubePlayerService.class, the same class that
        // stopYTPService names.
        startService(new Intent(this, new YoutubePlayerService().getClass()));
    }

    private void stopYTPService()
    {
        stopService(new Intent(this,  YoutubePlayerService.class));
    }

    String class_name = "com.jalmemex.Maroon5.service.YoutubePlayerService";
    /**
     * Compares full class names against every running service returned; Integer.MAX_VALUE means no
     * limit on the number returned.
     */
    public Boolean isServiceRunning(String str_class)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (str_class.equals(service.service.getClassName()))
                return true;
        return false;
    }

    private void initViews()
    {
        mTVAppTitle = findViewById(R.id.tv_app_title);
        mTVAppTitle.setText(getString(R.string.app_name));
        mLayoutRoot = findViewById(R.id.layout_root);
        mLayoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The keyboard height is estimated as root height minus the visible frame's
                // bottom; with a root of 2000 px and a bottom of 1200 px the 800 px gap exceeds
                // 15% (300 px), so the keyboard counts as shown, while a bottom of 1950 px (50 px
                // gap) counts as hidden.
                Rect r = new Rect();
                mLayoutRoot.getWindowVisibleDisplayFrame(r);
                int screenHeight = mLayoutRoot.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                // The flag only flips when the state actually changes, so repeated layouts on the
                // same side do nothing.
                if (keypadHeight > screenHeight * 0.15 && mKeypadShown == false)
                    mKeypadShown = true;
                else
                    if (keypadHeight <= screenHeight * 0.15 && mKeypadShown == true)
                        mKeypadShown = false;
            }
        });

        mLayoutPlayer = findViewById(R.id.layout_player);
        mLayoutFrameMain = findViewById(R.id.frame_main);
        mIVAlbumart =   findViewById(R.id.iv_albumart);
        mTVTitle    =   findViewById(R.id.tv_title);
        mTVArtist   =   findViewById(R.id.tv_artist);
        mIVPlay     =   findViewById(R.id.iv_play);
        mIVExit = findViewById(R.id.iv_exit);

        // Hides the bar at start if the layout inflates it visible, which also returns its weight
        // to the frame.
        hidePlayerLayer();
    }

    private void showYTPlayer(boolean isFloating)
    {
        mISManualBack = true;
        // State and position are read before closePlayer, because pausing changes what the tracker
        // reports.
        int playState = mYTPTracker.getState().ordinal();
        // The cast truncates the tracker's current second, e.g. 42.7 becomes 42.
        int seekMils = (int)mYTPTracker.getCurrentSecond();

        // Once the mini player has ENDED while still meant to play, its position is no longer
        // useful, so the last position received from a broadcast or next song is used instead.
        if (mYTPTracker.getState() == PlayerConstants.PlayerState.ENDED && mIsPlaying == true)
            seekMils = mCurPlayingTimeFromBigPlayer;

        // Pauses the mini player and hides the bar so that only the full-screen player plays; it
        // also clears the playing preference.
        closePlayer();

        Intent in = new Intent(getBaseContext(), YouTubeActivity.class);
        in.putExtra("videoID", mVideoID);
        in.putExtra("listID", mListID);
        in.putExtra("title", mTitle);
        in.putExtra("artist", mArtist);
        in.putExtra("seekMils", seekMils);
        in.putExtra("state", playState);
        in.putExtra("isFloating", isFloating);
        in.putExtra("type", 0);
        // The base context is not an activity, and starting an activity from such a context needs
        // FLAG_ACTIVITY_NEW_TASK.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(in);
    }

    private void checkNGoNextSong()
    {
        // Repeat value 0 stops after the service reports the last song, 1 always advances, and any
        // other value replays the current video with play().
        if (mPreferences.getRepeatVal() == 0) //normal
        {
            if (mService.IgetIsLast()) //last song
                mIVPlay.setImageResource(R.drawable.icon_play_btn);
            else
                getNextSong();
        }
        else if (mPreferences.getRepeatVal() == 1) //all repeat
            getNextSong();
        else
            mYTPlayer.play();
    }

    private void getNextSong()
    {
        // Reads the next entry from the bound service; mListID is not updated here, only by the
        // SHOW broadcast.
        MusicData musicData = mService.IgetNextSong(true);
        int     playTime    = musicData.getPlayTime();
        String  title       = musicData.getTitle();
        String  artist      = musicData.getArtist();
        String  videoID     = musicData.getVideoID();
        String  imgPath     = musicData.getImgPath();
        boolean isPlaying   = musicData.getIsPlaying();

        // Called before mVideoID changes, so showPlayer can still tell whether the next song is
        // the same video and only needs a seek.
        showPlayer(playTime, title, artist, imgPath, videoID, isPlaying);

        mVideoID    = videoID;
        mTitle      = title;
        mArtist     = artist;
        mCurPlayingTimeFromBigPlayer = playTime;
        mIsPlaying  = isPlaying;
    }

    private void closePlayer()
    {
        // The playing preference is cleared even when the player was never ready; ads_addBanner
        // reads it to show or hide the banner.
        mPreferences.setIsPaly(false);
        if (mYTPlayer != null)
        {
            mYTPlayer.pause();
            hidePlayerLayer();
            Common.d("closePlayer not null");
        }
        else
        {
            hidePlayerLayer();
            Common.d("closePlayer null");
        }
    }

    private void ctlPlayerStatus()
    {
        Common.d("ctlPlayerStatus333 : " + mYTPTracker.getState().ordinal());
        // PLAYING pauses; PAUSED, UNSTARTED or BUFFERING start playback; UNKNOWN reports an error
        // and closes the bar; other states such as ENDED leave the player unchanged.
        if (mYTPTracker.getState() == PlayerConstants.PlayerState.PLAYING)
        {
            mYTPlayer.pause();
            mIVPlay.setImageResource(R.drawable.icon_play_btn);
            Common.d("ctlPlayerStatus222 : 333");
        }
        else
        if (mYTPTracker.getState() == PlayerConstants.PlayerState.PAUSED || mYTPTracker.getState() == PlayerConstants.PlayerState.UNSTARTED || mYTPTracker.getState() == PlayerConstants.PlayerState.BUFFERING
            )
        {
            // Marked as wanted before play() so that an UNSTARTED event from this start is not
            // paused again by the listener.
            mIsPlaying = true;
            mIVPlay.setImageResource(R.drawable.icon_pause_btn);
            mYTPlayer.play();
            Common.d("ctlPlayerStatus111 : " + mYTPTracker.getState());
        }
        else
        if (mYTPTracker.getState() == PlayerConstants.PlayerState.UNKNOWN)
        {
            Toast.makeText(this, getString(R.string.str_player__init_error), Toast.LENGTH_SHORT).show();
            closePlayer();
        }
    }

    /**
     * Added to the player in onReady and drives the mini bar from state changes: keep or pause a
     * newly unstarted video, and advance on ENDED or UNKNOWN.
     */
    private AbstractYouTubePlayerListener mYTPlayerListener = new AbstractYouTubePlayerListener()
    {
        @Override
        public void onCurrentSecond(YouTubePlayer youTubePlayer, float second)
        {
            super.onCurrentSecond(youTubePlayer, second);
        }

        @Override
        public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state)
        {
            super.onStateChange(youTubePlayer, state);
            if (state == PlayerConstants.PlayerState.UNSTARTED)
            {
                // mIsPlaying decides whether an UNSTARTED video is paused or shown as playing.
                if (mIsPlaying == false)
                {
                    Common.d("ctlPlayerStatus : UNSTARTED 11");
                    mYTPlayer.pause();
                }
                else
                {
                    mIVPlay.setImageResource(R.drawable.icon_pause_btn);
                    // Alpha 0 hides the album art so the video underneath shows; ENDED and UNKNOWN
                    // set it back to 1.
                    mIVAlbumart.setAlpha(0F);
                    Common.d("ctlPlayerStatus : UNSTARTED 22");
                }
            }
            else
            if (state == PlayerConstants.PlayerState.ENDED)
            {
                Common.d("ctlPlayerStatus : ENDED");
                // The pause icon is set first; checkNGoNextSong switches it to play when there is
                // no next song under normal repeat.
                mIVPlay.setImageResource(R.drawable.icon_pause_btn);
                mIVAlbumart.setAlpha(1F);
                checkNGoNextSong();
            }
            else
            if (state == PlayerConstants.PlayerState.UNKNOWN)
            {
                mIVPlay.setImageResource(R.drawable.icon_play_btn);
                mIVAlbumart.setAlpha(1F);
                // UNKNOWN also advances, so a video that cannot be played is skipped rather than
                // left stuck.
                checkNGoNextSong();
                Common.d("ctlPlayerStatus : UNKNOWN");
            }
        }

        @Override
        public void onReady(YouTubePlayer youTubePlayer)
        {
            super.onReady(youTubePlayer);
            Common.d("YTPlayer onReady");
        }

    };

    private void initYTPlayer()
    {
        mYTPlayerViewer = findViewById(R.id.youtube_player_view);
        PlayerUiController playerUiController = mYTPlayerViewer.getPlayerUiController();

        // The library's own controls and YouTube button are hidden; the bar's play and exit images
        // control playback instead.
        playerUiController.showUi(false);
        playerUiController.showYouTubeButton(false);

        mYTPTracker = new YouTubePlayerTracker();

        // As a lifecycle observer the player view follows the activity's lifecycle.
        getLifecycle().addObserver(mYTPlayerViewer);
        mYTPlayerViewer.addYouTubePlayerListener(new AbstractYouTubePlayerListener()
        {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer)
            {
                // This is the only place mYTPlayer is assigned; the tracker and state listener are
                // added here, so they see no events before the player is ready.
                mYTPlayer = youTubePlayer;
                mYTPlayer.addListener(mYTPTracker);
                mYTPlayer.addListener(mYTPlayerListener);
                Common.d("ctlPlayerStatus : onReady");
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state)
            {
                if (PlayerConstants.PlayerState.ENDED == state || PlayerConstants.PlayerState.PLAYING == state || PlayerConstants.PlayerState.PAUSED == state)
                {
                }
            }

        });
    }

    private void showPlayerLayer()
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLayoutFrameMain.getLayoutParams();
        // Pairs with the += 8 in hidePlayerLayer, so every show must be matched by exactly one
        // hide. The layout's frame weight of 48 drops to 40 while the player bar (weight 8) is
        // shown and returns to 48 when it is hidden.
        lp.weight -= 8F;
        mLayoutFrameMain.setLayoutParams(lp);

        mLayoutPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * playTime is in seconds and converted to float for seekTo and loadVideo; the artist line
     * always shows the idol_name string, not the artist argument.
     */
    private void showPlayer(final int playTime, String title, String artist, String imgPath, String videoID, boolean isPlaying)
    {
        Picasso.get().load(imgPath).placeholder(R.drawable.icon_yt_placeholder).fit().centerInside().into(mIVAlbumart);
        mTVTitle.setText(title);
        mTVArtist.setText(getString(R.string.idol_name));

        float seekSecond = playTime;
        try
        {
            // Same video as the one loaded: only seek; a different or first video: load it at that
            // position.
            if (mVideoID != null && mVideoID.equalsIgnoreCase(videoID))
                mYTPlayer.seekTo(seekSecond);
            else
                mYTPlayer.loadVideo(videoID, seekSecond);

            if (isPlaying == true)
                mYTPlayer.play();
        }
        catch (Exception e)
        {
            // If mYTPlayer is still null before onReady, the NullPointerException lands here, so
            // the bar shows title and art without playback.
            e.printStackTrace();
        }
    }

    private void hidePlayerLayer()
    {
        // Only acts when the bar is visible, which keeps the weight change paired with
        // showPlayerLayer's.
        if (mLayoutPlayer.getVisibility() == View.VISIBLE)
        {
            // Animates the frame growing back into the space the bar leaves.
            TransitionManager.beginDelayedTransition(mLayoutRoot);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLayoutFrameMain.getLayoutParams();
            lp.weight += 8F;
            mLayoutFrameMain.setLayoutParams(lp);

            mLayoutPlayer.setVisibility(View.GONE);
        }
    }

    private int getNavigationClsIdx(Fragment fragment)
    {
        // Searches by identity and returns -1 when the fragment is not in the stack.
        int idx = -1;

        for (int i = 0; i < mNavigationList.size(); i++)
        {
            if (mNavigationList.get(i).getFragment() == fragment)
            {
                idx = i;
                break;
            }
        }

        return idx;
    }

    private FragmentNavigation getNavigationCls(Fragment fragment)
    {
        FragmentNavigation fragmentNavigation = null;

        for (FragmentNavigation fn : mNavigationList)
        {
            if (fn.getFragment() == fragment)
            {
                fragmentNavigation = fn;
                break;
            }
        }

        return fragmentNavigation;
    }

    private boolean isAdded(Fragment fragment)
    {
        boolean isAdd = false;
        // Checks by identity against the fragment manager's list, not against mNavigationList.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment _fragment : fragments)
        {
            if (_fragment == fragment)
            {
                isAdd = true;
                break;
            }
        }

        return isAdd;
    }

    /**
     * Hides every fragment in the stack and shows the target in its own transaction, committed
     * separately from any transaction the caller has open.
     */
    private void showFragment(Fragment fragment)
    {
        FragmentManager     manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        for (FragmentNavigation fragmentNavigation : mNavigationList)
            ft.hide(fragmentNavigation.getFragment());
        ft.show(fragment).commit();
    }

    private void resetFragment(Fragment fragment)
    {
        if (fragment == mFragmentMyList)
            mFragmentMyList = null;
        else if (fragment == mFragmentMultiList)
            mFragmentMultiList = null;
    }

    private void goBack()
    {
        Common.d("before delete mCurFragment : " + mCurFragment);
        // With the stack [main, library, song], aboveIdx is 2 (song) and belowIdx is 1 (library).
        int  aboveIdx = mNavigationList.size()-1;
        int  belowIdx = mNavigationList.size()-2;

        FragmentManager     manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.hide(mCurFragment);
        Fragment fragment = mCurFragment;

        String above_tag = null;
        String below_tag = null;
        Fragment b_fragment = null;

        if (aboveIdx > -1)
            above_tag = mNavigationList.get(aboveIdx).getTag();

        if (belowIdx > -1)
        {
            below_tag = mNavigationList.get(belowIdx).getTag();
            b_fragment = mNavigationList.get(belowIdx).getFragment();
        }

        // In the example the library becomes current, its tag becomes the title, move2Front makes
        // the stack [main, song, library], and removeFragment leaves [main, library] with
        // mFragmentMultiList set to null.
        mCurFragment = b_fragment;
        if (b_fragment != null)
        {
            Common.d("goBack():cur_tag : " + above_tag);
            Common.d("oBack():below_tag : " + below_tag);
            Common.d("goBack():mNavigationList.get(belowIdx).getFragment() : " + mNavigationList.get(belowIdx).getFragment());

            // The home entry is tagged "main" by goHome, so going back to it restores the app
            // name; any other tag is itself the title.
            if (below_tag.equalsIgnoreCase("main"))
                setTopBarEnv(mMainTitle, true);
            else
                setTopBarEnv(below_tag, false);

            showFragment(b_fragment);
            move2Front(b_fragment);
            // removeFragment only edits the stack and the field; no transaction here removes the
            // fragment, which stays hidden in the manager.
            removeFragment(fragment);
            ft.commit();
        }
    }

    private void goHome()
    {
        // Does nothing when home is already on top.
        if (mCurFragment == null || mCurFragment != mFragmentMain)
        {
            setTopBarEnv(mMainTitle, true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (mFragmentMain == null)
                mFragmentMain = new FragmentMain();

            // The first visit adds the fragment under the tag "main", which goBack relies on;
            // later visits show it again and move it to the top of the stack.
            if (getNavigationCls(mFragmentMain) == null)
            {
                ft.add(R.id.frame_main, mFragmentMain, "main");
                mNavigationList.add(new FragmentNavigation("main", mFragmentMain));
            }
            else
            {
                showFragment(mFragmentMain);
                move2Front(mFragmentMain);
            }

            // Every navigation transaction, even one that adds nothing, goes on the back stack.
            ft.addToBackStack(null);
            ft.commit();
            mCurFragment = mFragmentMain;
        }
    }

    private void goMyList()
    {
        Common.d("goMyList 11");
        setTopBarEnv(getString(R.string.bottom_menu_library), false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Common.d("goMyList 22");
        // The library fragment is built once; a later call shows it again with the folders
        // reloaded (type 0).
        if (mFragmentMyList == null)
            mFragmentMyList = new FragmentMyList();
        else
            mFragmentMyList.getMylist(0);
        // The library's entry is tagged with its localized title, which goBack later writes back
        // to the top bar.
        final String tag = getString(R.string.bottom_menu_library);
        Bundle bundle   = new Bundle();
        bundle.putInt("type", 0);
        mFragmentMyList.setArguments(bundle);

        // Checked against the fragment manager, so a fragment dropped from the stack by goBack but
        // still in the manager is shown and pushed again without being re-added.
        if (isAdded(mFragmentMyList))
        {
            showFragment(mFragmentMyList);
            move2Front(mFragmentMyList);
        }
        else
        {
            ft.add(R.id.frame_main, mFragmentMyList);
            mNavigationList.add(new FragmentNavigation(tag, mFragmentMyList));
        }

        ft.addToBackStack(null);
        ft.commit();
        mCurFragment = mFragmentMyList;
    }

    /**
     * Types 0 to 3 each map to a title string; any other type returns null, which setTopBarEnv
     * ignores, leaving the title unchanged.
     */
    private String getMultiDlgTitle(int type)
    {
        switch (type)
        {
            case 0: return getString(R.string.idol_song_1);
            case 1: return getString(R.string.idol_music_video_2);
            case 2: return getString(R.string.idol_show_video_3);
            case 3: return getString(R.string.idol_tv_4);
        }

        return null;
    }

    private void goMultiList(int type, String artistName)
    {
        final String tag = getMultiDlgTitle(type);

        setTopBarEnv(tag, false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (mFragmentMultiList == null)
            mFragmentMultiList = new FragmentMultiList();
        else
            mFragmentMultiList.loadDate(type);

        Bundle bundle   = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("artist", artistName);
        mFragmentMultiList.setArguments(bundle);

        if (isAdded(mFragmentMultiList))
        {
            showFragment(mFragmentMultiList);
            move2Front(mFragmentMultiList);
        }
        else
        {
            ft.add(R.id.frame_main, mFragmentMultiList);
            mNavigationList.add(new FragmentNavigation(tag, mFragmentMultiList));
        }

        ft.addToBackStack(null);
        ft.commit();
        mCurFragment = mFragmentMultiList;
    }

    /**
     * Both lookups walk the stack; the entry is removed and the matching fragment field reset to
     * null, so the next go method builds a new instance.
     */
    private void removeFragment(Fragment fragment)
    {
        FragmentNavigation fn = getNavigationCls(fragment);
        int idx = getNavigationClsIdx(fragment);

        if (fn != null && idx != -1)
        {
            mNavigationList.remove(idx);
            resetFragment(fragment);
        }
    }

    /**
     * Moving the entry to the end puts it on top of the stack; a fragment that is not in the stack
     * is left out.
     */
    private void move2Front(Fragment fragment)
    {
        FragmentNavigation fn = getNavigationCls(fragment);
        int idx = getNavigationClsIdx(fragment);

        if (fn != null && idx != -1)
        {
            mNavigationList.remove(idx);
            mNavigationList.add(fn);
        }
    }

    private void setTopBarEnv(String tag, boolean isHome)
    {
        // Home always shows the app name; any other screen shows its tag, and a null tag leaves
        // the current title.
        if (isHome == true)
            mTVAppTitle.setText(getString(R.string.app_name));
        else
        if (tag != null)
            mTVAppTitle.setText(tag);
    }

    /**
     * Play mode means the mini player bar is visible.
     */
    public boolean isPlayMode()
    {
        return (mLayoutPlayer.getVisibility() == View.VISIBLE ? true : false);
    }

    public String getCurContainerTitle()
    {
        return mTVAppTitle.getText().toString();
    }

    public void setContainerTitle(String title)
    {
        mTVAppTitle.setText(title);
    }

    private void setFullAd(final String videoID, final String listID, final String title, final String artist, final String imgPath, final int callerID, final String container, final int type)
    {
        // The posted runnable runs on the main thread after the current work finishes, so the full
        // player starts slightly later.
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                goRealYTPlayer(videoID, listID, title, artist, imgPath, callerID, container, type);
            }
        };
        handler.post(runnable);

        // Cleared at once, so every later goYTPlayer call starts the player directly.
        mPreferences.setFullAdVal(false);
    }

    private void goRealYTPlayer(String videoID, String listID, String title, String artist, String imgPath, int callerID, String container, int type)
    {
        // Set so that the pause caused by the new activity does not also open the floating player.
        mISManualBack = true;
        Intent in = new Intent(MainActivity.this, YouTubeActivity.class);
        in.putExtra("videoID", videoID);
        in.putExtra("listID", listID);
        in.putExtra("title", title);
        in.putExtra("artist", artist);
        in.putExtra("imgPath", imgPath);
        in.putExtra("callerID", callerID);
        in.putExtra("container", container);
        // Type 0 passes the home fragment's current channel index, type 1 passes -1, and any other
        // type sends no chnID extra.
        if (type == 0)
            in.putExtra("chnID", mFragmentMain.mCurChannelIdx);
        else if (type == 1)
            in.putExtra("chnID", -1);

        in.putExtra("type", type);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }

    public void goYTPlayer(String videoID, String listID, String title, String artist, String imgPath, int callerID, String container, int type)
    {
        Common.d("goYTPlayer#1:listID : " + listID);
        Common.d("mCommonAPI.getFullAdVal() : " + mPreferences.getFullAdVal());
        // The flag is true only from onCreate until the first deferred start clears it.
        if (mPreferences.getFullAdVal())
            setFullAd(videoID, listID, title, artist, imgPath, callerID, container, type);
        else
            goRealYTPlayer(videoID, listID, title, artist, imgPath, callerID, container, type);
    }
}

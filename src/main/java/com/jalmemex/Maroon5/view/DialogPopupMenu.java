/*
 * Menu dialog for one video that shows its title and artist and offers an add-to-playlist row.
 * Tapping that row opens DialogPlayListMenu with the same video data, records 2 as the result, and
 * closes this dialog. The constructor only stores values; views are bound in onCreate.
 */
package com.jalmemex.Maroon5.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmemex.Maroon5.R;

public class DialogPopupMenu extends Dialog implements android.view.View.OnClickListener
{
    private LinearLayout mLayoutPopupRoot = null;

    private Context     mContext = null;
    private Drawable    mAlbumart = null;
    private String      mVideoID = null;
    private String      mTitle = null;
    private String      mArtist = null;
    private String      mImgDef = null;
    private String      mImgStd = null;
    private int         mReqType = 0;

    /**
     * Stays 0 unless the add-to-playlist row is tapped, which sets it to 2.
     */
    private int         mReturnType = 0;    // 2:addplaylist

    private Handler handler = new Handler();

    public DialogPopupMenu (Context context, Drawable albumart, String videoID, String title, String artist, String imgDef, String imgStd, int reqType) {
        super(context, R.style.AlertDialogCustom);
        mContext = context;
        mAlbumart = albumart;
        mVideoID = videoID;
        mTitle = title;
        mArtist = artist;
        mImgDef = imgDef;
        mImgStd = imgStd;
        mReqType = reqType;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_menu);

        // Must be looked up before goAnimation runs, because goAnimation animates this view.
        mLayoutPopupRoot = findViewById(R.id.layout_popup_root);
        ((TextView)findViewById(R.id.tv_popup_title)).setText(mTitle);
        ((TextView)findViewById(R.id.tv_popup_artist)).setText(mArtist);

        LinearLayout layout_add_playlist = findViewById(R.id.layout_add_playlist);
        layout_add_playlist.setOnClickListener(this);

        goAnimation();
    }

    @Override
    public void onClick(View v)
    {
        int id	= v.getId();
        switch(id)
        {
            case R.id.layout_add_playlist:
                mReturnType = 2;
                // The video data is forwarded unchanged, and the new dialog can be closed by a
                // touch outside it.
                DialogPlayListMenu playlistMenu = new DialogPlayListMenu(mContext, mVideoID, mTitle, mArtist, mImgDef, mImgStd);
                playlistMenu.setCanceledOnTouchOutside(true);
                playlistMenu.show();

                // The playlist dialog is its own window, so it stays open after this one is
                // dismissed.
                dismiss();
                break;
        }
    }

    /**
     * Read after dismissal to see whether the add-to-playlist path was taken.
     */
    public int getType ()
    {
        return mReturnType;
    }

    private void goAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        // The root starts 1000 px below its place and moves up while fading in. Both animations
        // use the same duration value.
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
}

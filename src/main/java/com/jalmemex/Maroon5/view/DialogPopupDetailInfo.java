/*
 * Shows an image and a text passed in at construction, in a dialog with no title and a transparent
 * window background. It has no controls of its own, so closing it depends on the dialog's default
 * cancel behavior.
 */
package com.jalmemex.Maroon5.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmemex.Maroon5.Common;
import com.jalmemex.Maroon5.R;

public class DialogPopupDetailInfo extends Dialog
{
    /**
     * Held until onCreate, because the image and text views exist only after setContentView.
     */
    private Drawable    mImg = null;
    private String      mContents = null;

    public DialogPopupDetailInfo (Context context, Drawable img, String contents) {
        super(context, R.style.AlertDialogCustom);
        Common.d("DialogPopupDetailInfo!!");

        mImg = img;
        mContents = contents;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.popup_idol_detail);

        ((ImageView)findViewById(R.id.iv_detail_img)).setImageDrawable(mImg);
        ((TextView)findViewById(R.id.tv_detail_contents)).setText(mContents);
    }
}

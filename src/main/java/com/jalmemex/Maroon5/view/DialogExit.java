/*
 * Shows a yes/no exit question in a dialog with no title and a transparent window background,
 * styled by the AlertDialogCustom theme. The caller shows it and, after it closes, reads getType:
 * 0 means yes was tapped, 1 means anything else.
 */
package com.jalmemex.Maroon5.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalmemex.Maroon5.Common;
import com.jalmemex.Maroon5.R;

public class DialogExit extends Dialog implements android.view.View.OnClickListener
{
    /**
     * Starts at 1, so any close that doesn't go through the yes button, such as back or a touch
     * outside, reports 1.
     */
    private int             	mReturnType = 1;
    private Context 			mContext	= null;
    private TextView			mTVTitle = null;

    public DialogExit (Context context) {
        super(context, R.style.AlertDialogCustom);
        Common.d("DialogExit!!");

        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView. The transparent background
        // lets the layout draw its own shape.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.exit_menu);

        findViewById(R.id.bt_yes).setOnClickListener(this);
        findViewById(R.id.bt_no).setOnClickListener(this);
        mTVTitle = findViewById(R.id.tv_exit_queistion);

        // Runs after mTVTitle is looked up, since it writes into that view.
        checkNSetQuestion();
    }

    @Override
    public void onClick(View v)
    {
        int id	= v.getId();
        // Only the two buttons are registered with this listener. Each button sets the result
        // before dismissing, so the value is in place by the time the dismissal is seen.
        switch(id)
        {
            case R.id.bt_no	:
                mReturnType = 1;
                dismiss();
                break;
            case R.id.bt_yes:
                mReturnType = 0;
                dismiss();
                break;
        }
    }

    /**
     * Both locale branches load question_for_exit; Android's resource system picks the translated
     * text.
     */
    private void checkNSetQuestion() {
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        if (language.equalsIgnoreCase("ko")) {
            mTVTitle.setText(mContext.getString(R.string.question_for_exit));
        } else {
            mTVTitle.setText(mContext.getString(R.string.question_for_exit));
        }
    }

    /**
     * Only meaningful after the dialog has been dismissed.
     */
    public int getType ()
    {
        return mReturnType;
    }
}

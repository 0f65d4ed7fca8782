/*
 * Builds a dialog in the NewDialog style whose only content is a spinning ProgressBar. Each
 * shorter show overload fills in defaults and delegates down to the six-argument form, so the
 * defaults are not cancelable and no cancel listener.
 */
package com.jalmemex.Maroon5.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalmemex.Maroon5.R;

public class MyProgressDialog extends Dialog {
    public MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the spinner keeps its natural size in both
        // directions.
        dialog.addContentView(new ProgressBar(context), new FrameLayout.LayoutParams(-2, -2));
        // The dialog is already showing when it is returned, so the caller only has to keep it in
        // order to dismiss it later.
        dialog.show();
        return dialog;
    }
}

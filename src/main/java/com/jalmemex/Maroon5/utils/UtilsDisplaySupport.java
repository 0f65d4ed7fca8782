/*
 * Reads the default display's density and size once, in the constructor, and exposes them as
 * public int fields. getDPI stores the raw density in mDPI and logs a bucket label. getResolution
 * then uses mDPI to turn the display's pixel size into density-independent units in mWidth and
 * mHeight, and records the full physical size in mScreenWidth and mScreenHeight. Nothing refreshes
 * the fields later, so they describe the display as it was at construction.
 */
package com.jalmemex.Maroon5.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalmemex.Maroon5.Common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UtilsDisplaySupport
{
    private Context			context = null;
    private Display        mDefaultDisplay = null;

    /**
     * Density-independent size: the pixel size divided by mDPI/160. For example, 1080 px at 480
     * dpi gives 1080 / 3.0 = 360.
     */
    public int				mWidth = 0;
    public int				mHeight = 0;
    /**
     * Full screen size in pixels where the platform can report it. Both fields stay 0 when the
     * reflective lookup fails.
     */
    public int				mScreenWidth = 0;
    public int				mScreenHeight = 0;
    /**
     * Raw densityDpi value, which getResolution divides by.
     */
    public int				mDPI = 0;

    public UtilsDisplaySupport(Context context)
    {
        this.context = context;
        this.mDefaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getDPI must run before getResolution, because getResolution divides by mDPI. With mDPI
        // still 0, the scale factor would be 0 and the sizes would come from a division by zero.
        this.getDPI();
        this.getResolution();
    }

    private void getDPI()
    {
        final Display defDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        defDisplay.getMetrics(metrics);

        Common.d("metrics.densityDpi : "+metrics.densityDpi);
        String	msg	= null;

        // Stored before the label is chosen, so every density is kept, including ones that match
        // no branch below.
        this.mDPI = metrics.densityDpi;

        // The label is only logged. A density that matches no branch leaves msg null, and the log
        // line reads "DPI : null".
        if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW)
        {
            msg	= "LDPI";
        }
        else if(metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
        {
            msg	= "MDPI";
        }
        else if(metrics.densityDpi == 210)
        {
            msg	= "HDPI";
        }
        else if(metrics.densityDpi == DisplayMetrics.DENSITY_TV)
        {
            msg	= "HDPI";
        }
        else if(metrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
        {
            msg	= "HDPI";
        }
        else if(metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
        {
            msg	= "XHDPI";
        }
        else if(metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH)
        {
            msg	= "XXHDPI";
        }
        else if(metrics.densityDpi == DisplayMetrics.DENSITY_XXXHIGH)
        {
            msg	= "XXXDPI";
        }
        Common.d("DPI : "+msg);
    }

    private void getResolution()
    {
        // Scale factor from pixels to density-independent units. For example, 480 / 160 = 3.0 and
        // 320 / 160 = 2.0.
        final float dpi = (float)mDPI / 160;

        // getWidth and getHeight report the area available to the app, so mWidth and mHeight may
        // exclude system bars.
        mWidth = (int)(mDefaultDisplay.getWidth() / dpi);
        mHeight = (int)(mDefaultDisplay.getHeight() / dpi);

        DisplayMetrics metrics = new DisplayMetrics();
        try {
            int widthPixels = 0;
            int heightPixels = 0;

            // From API 16, getRealMetrics reports the whole physical display, including areas
            // taken by system decorations.
            if (Build.VERSION.SDK_INT >= 16)
            {
                mDefaultDisplay.getRealMetrics(metrics);
                widthPixels = metrics.widthPixels;
                heightPixels = metrics.heightPixels;
            }
            else if (Build.VERSION.SDK_INT >= 14)
            {
                final Method realHeight = Display.class.getMethod("getRawHeight");

                try {
                    final Method realWidth = Display.class.getMethod("getRawWidth");
                    // invoke returns an Object, and the cast unboxes the returned Integer.
                    widthPixels = (int)realWidth.invoke(mDefaultDisplay);

                    // If reading the height fails, the width already read is kept and the height
                    // stays 0. Execution then continues to the assignments after the branch.
                    try {
                        heightPixels = (int)realHeight.invoke(mDefaultDisplay);
                    } catch (IllegalArgumentException e) {
                        // height stays 0
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        mScreenWidth = widthPixels;
                        mScreenHeight = 0;
                        Common.d("mWidth, mHeight, realWidth, realHeight : "+mWidth+","+mHeight+", "+mScreenWidth+","+mScreenHeight);
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        mScreenWidth = widthPixels;
                        mScreenHeight = 0;
                        Common.d("mWidth, mHeight, realWidth, realHeight : "+mWidth+","+mHeight+", "+mScreenWidth+","+mScreenHeight);
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    mScreenWidth = 0;
                    mScreenHeight = 0;
                    Common.d("mWidth, mHeight, realWidth, realHeight : "+mWidth+","+mHeight+", "+mScreenWidth+","+mScreenHeight);
                    heightPixels = 0;
                    widthPixels = 0;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    mScreenWidth = 0;
                    mScreenHeight = 0;
                    Common.d("mWidth, mHeight, realWidth, realHeight : "+mWidth+","+mHeight+", "+mScreenWidth+","+mScreenHeight);
                    heightPixels = 0;
                    widthPixels = 0;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    mScreenWidth = 0;
                    mScreenHeight = 0;
                    Common.d("mWidth, mHeight, realWidth, realHeight : "+mWidth+","+mHeight+", "+mScreenWidth+","+mScreenHeight);
                    heightPixels = 0;
                    widthPixels = 0;
                }
            } else {
                // Below API 14 the dp values are copied in. On those versions mScreenWidth and
                // mScreenHeight hold density-independent units rather than pixels.
                widthPixels = mWidth;
                heightPixels = mHeight;
            }

            // Every path through the branches above that doesn't throw out of them ends here, so
            // these values win over any set inside a catch.
            mScreenWidth = widthPixels;
            mScreenHeight = heightPixels;
            Common.d("mWidth, mHeight, realWidth, realHeight : "+mWidth+","+mHeight+", "+mScreenWidth+","+mScreenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

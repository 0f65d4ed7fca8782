/*
 * Gathers static helpers used across the app: log calls under one tag, dp-to-pixel conversion, the
 * current locale string, and a loader that fills three parallel static arrays from the bundled raw
 * list. The loader and everything that reads those arrays share them, so the arrays hold only the
 * type loaded last.
 */
package com.jalmemex.Maroon5;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Shared constants and helpers: logging, display units, the locale, and the bundled video lists.
 */
public class Common {

    private static final String TAG = "App";

    // Video types of the bundled data (res/raw/youtube_data).
    public static final int TYPE_MUSIC_VIDEO = 1;
    public static final int TYPE_PERFORMANCE = 2;
    public static final int TYPE_REALITY = 4;
    public static final int TYPE_ALL_SONG = 5;
    public static final int TYPE_SONG = 8;

    // Which screen opened the player.
    public static final int _MAIN_ACTIVITY_CALLER_ID = 1;
    public static final int _SONG_LIST_CALLER_ID = 2;
    public static final int _MULTI_LIST_CALLER_ID = 3;

    /**
     * Filled by getYoutubeDataRaw with the videos of one type, in file order: id, length in
     * seconds and title at the same index.
     */
    public static String[] videoIds = new String[0];
    public static int[] videoIds_Time = new int[0];
    public static String[] videoIds_Title = new String[0];

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Scales by the screen's density factor, so 16 dp on a density-2.0 screen gives 32 px; the
     * result is not rounded.
     */
    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String getLocale(Context context) {
        // Locale.toString joins the language and the country with an underscore, such as en_US.
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * Reads the bundled list, one video a line as type|video id|seconds|title, and keeps the
     * videos of the given type in the three arrays.
     */
    public static void getYoutubeDataRaw(Context context, int type) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<Integer> times = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.youtube_data), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\\|", 4);
                if (Integer.parseInt(fields[0]) == type) {
                    ids.add(fields[1]);
                    times.add(Integer.parseInt(fields[2]));
                    titles.add(fields[3]);
                }
            }
        } catch (IOException e) {
            // A read failure is only logged; the arrays then hold the videos matched before it, or
            // none.
            e("getYoutubeDataRaw : " + e.getMessage());
        }

        int[] time = new int[times.size()];
        for (int i = 0; i < time.length; i++)
            time[i] = times.get(i);

        // All three arrays are replaced together, so their indexes stay aligned; a type with no
        // lines leaves them empty.
        videoIds = ids.toArray(new String[0]);
        videoIds_Time = time;
        videoIds_Title = titles.toArray(new String[0]);
    }
}

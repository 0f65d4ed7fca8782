/*
 * Starts MainActivity through AppHost and prints tv_app_title between == marks. Then, for each id
 * in ROWS, it prints the resource entry name and the tv_song_title texts of that list's rows.
 */
package com.jalmemex.Maroon5;

import com.jalmemex.Maroon5.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. It starts the app from its launcher activity and
 * prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The lists are printed in this order.
     */
    private static final int[] ROWS = {R.id.view_song, R.id.view_mv, R.id.view_show, R.id.view_tv};

    @Test
    public void start() {
        MainActivity main = new AppHost().start();
        System.out.println("== " + AppHost.text(main, R.id.tv_app_title) + " ==");
        for (int row : ROWS)
            System.out.println(main.getResources().getResourceEntryName(row) + ": "
                    + AppHost.rows(main.findViewById(row), R.id.tv_song_title));
    }
}

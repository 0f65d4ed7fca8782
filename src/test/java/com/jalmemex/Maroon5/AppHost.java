package com.jalmemex.Maroon5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.service.YoutubePlayerService;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in Robolectric the way Android does: the manifest's content provider, the player
 * service for the screens that bind it, then the launcher activity named in the manifest.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public YoutubePlayerService service;
    public ActivityController<?> launcher;
    public ActivityController<MainActivity> main;

    public MainActivity start() {
        // The data tasks run in order on the test thread; their results are still posted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(PicassoProvider.class);
        service = Robolectric.buildService(YoutubePlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, YoutubePlayerService.class), service.onBind(null));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher = Robolectric.buildActivity(activityClass(launch), launch).setup();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        return main.get();
    }

    /** Builds the activity that the app started last, as Android would. */
    public <T extends Activity> ActivityController<T> next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("started: " + intent);
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of one view id in each row that a list shows. */
    public static List<String> rows(View list, int id) {
        RecyclerView view = (RecyclerView) list;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++)
            texts.add(((TextView) ((ViewGroup) view.getChildAt(i)).findViewById(id)).getText().toString());
        return texts;
    }

    /** Taps a view of a list's row. */
    public static void tapRow(View list, int row, int id) {
        ((RecyclerView) list).getChildAt(row).findViewById(id).performClick();
        idle();
    }
}

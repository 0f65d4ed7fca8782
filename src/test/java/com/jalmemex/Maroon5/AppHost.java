/*
 * Drives the whole app inside Robolectric for the screen tests and adds helpers that read and work
 * the views it shows. start must run first: it makes background tasks run inline, installs
 * Picasso's content provider, creates the player service and registers its binder, then sets up
 * the launcher and the MainActivity it starts. next, started and floatingWindow read the queue of
 * started activities and the service's windows, while the static helpers act on views and let the
 * main looper run through idle.
 */
package com.jalmemex.Maroon5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.service.YoutubePlayerService;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
        // Any bindService for the player component now connects with the binder of this same
        // service object, so tests that read service see what the screens use.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, YoutubePlayerService.class), service.onBind(null));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // During create the launcher starts MainActivity, which leaves that intent queued for the
        // next line.
        launcher = Robolectric.buildActivity(activityClass(launch), launch).setup();
        // started consumes that queued intent and fails unless it names MainActivity.
        main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        idle();
        return main.get();
    }

    /**
     * Builds the activity that the app started, as Android would: one instance (its launch mode is
     * singleTask), which gets any further start of it as a new intent.
     */
    public <T extends Activity> ActivityController<T> next(Class<T> expected) {
        ActivityController<T> controller = Robolectric.buildActivity(expected, started(expected))
                .create().start().postCreate(null).resume();
        // The loop only peeks, so the first intent for another activity stays queued; each further
        // intent for the expected class goes to the one instance through pause, newIntent and
        // resume, and started consumes it.
        for (Intent again = shadowOf(app).peekNextStartedActivity(); again != null
                && again.getComponent().getClassName().equals(expected.getName());
                again = shadowOf(app).peekNextStartedActivity())
            controller.pause().newIntent(started(expected)).resume();
        controller.visible();
        idle();
        return controller;
    }

    /** The next activity that the app started, which must be of the expected class. */
    public Intent started(Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call moves on to the
        // next one; an empty queue gives null and fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("started: " + intent);
        return intent;
    }

    /** The stand-in player of a player view, as its listeners get it. */
    public static YouTubePlayer player(View playerView) {
        // A one-element array lets the anonymous listener hand the player back; if the view never
        // reports ready while the looper runs, the result is null.
        YouTubePlayer[] player = new YouTubePlayer[1];
        ((YouTubePlayerView) playerView).addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                player[0] = youTubePlayer;
            }
        });
        idle();
        return player[0];
    }

    /** A tracker that hears the player's later events. */
    public static YouTubePlayerTracker track(View playerView) {
        YouTubePlayerTracker tracker = new YouTubePlayerTracker();
        player(playerView).addListener(tracker);
        return tracker;
    }

    /** Reports a state from the player's page, as its script would. */
    public static void report(View playerView, PlayerConstants.PlayerState state) {
        // The second argument is null, so the report carries a state and no error.
        player(playerView).report(state, null);
        idle();
    }

    /** The drawable resource that an image view shows. */
    public static int icon(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** Chooses an entry of the popup menu that is showing. */
    public static void choosePopupItem(int position) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The popup's list is searched for in the last window the window manager holds, taken as
        // the one on top.
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match, or
     * null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The window that the player service added: its floating player. */
    public View floatingWindow() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // A window counts only when its layout_ytp_viewer view is a YouTubePlayerView, so null
        // means the service has removed its floating player or never added it.
        for (View view : views)
            if (view.findViewById(R.id.layout_ytp_viewer) instanceof YouTubePlayerView)
                return view;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The launcher's class comes from the manifest's launch intent, and a class name that
            // cannot be loaded fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Each round moves the main looper's clock 1100 ms and runs whatever is due, so five
        // rounds cover 5.5 s and up to five chained posts, each delayed at most that long.
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of one view id in each row that a list shows. */
    public static List<String> rows(View list, int id) {
        // Only rows laid out as child views are read, not every item of the adapter.
        RecyclerView view = (RecyclerView) list;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++)
            texts.add(((TextView) ((ViewGroup) view.getChildAt(i)).findViewById(id)).getText().toString());
        return texts;
    }

    /** Taps a view of a list's row. */
    public static void tapRow(View list, int row, int id) {
        ((RecyclerView) list).getChildAt(row).findViewById(id).performClick();
        // Running the looper lets the work the click posts finish before the caller checks
        // results.
        idle();
    }
}

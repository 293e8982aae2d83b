package com.dorvino.footballtimer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dorvino.footballtimer.utils.AppSettings;

import java.util.concurrent.TimeUnit;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Starts the app as its launcher does, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The "timer_pref" settings, to be written before launch(). */
    static SharedPreferences.Editor settings() {
        // Values must be committed before launch(), since the screen reads them when it is set up.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE).edit();
    }

    /** The activity that launch() set up last, to be taken through the rest of its lifecycle. */
    static ActivityController<MainActivity> launched;

    /** Sets up MainActivity and tells its window that it shows, without which no Chronometer ticks. */
    static MainActivity launch() {
        for (int sound : new int[] {R.raw.alarm_01, R.raw.whistle}) {
            // ShadowMediaPlayer cannot prepare a source it has no info for. This gives each sound
            // a 60000 ms length and no preparing delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dorvino.footballtimer/" + sound),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launched.get();
        // handleAppVisibility is not public API, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "handleAppVisibility", ClassParameter.from(boolean.class, true));
        // Runs the work the setup posted, so the first screen has been laid out before the tests
        // read it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void seconds(long n) {
        idle(n * 1000);
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shows(FragmentActivity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** The fragment that the activity shows in its container. */
    static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The colour behind the timer screen, which tells its layout. */
    static int background(FragmentActivity activity) {
        // The cast throws if the background is not a plain colour.
        return ((ColorDrawable) screen(activity).getView().getBackground()).getColor();
    }

    /** Whether the timer screen's player of that name is playing. */
    static boolean playing(FragmentActivity activity, String player) {
        // Reads the field by name, so a renamed field fails here. A player not created yet counts
        // as not playing.
        MediaPlayer mp = ReflectionHelpers.getField(screen(activity), player);
        return mp != null && mp.isPlaying();
    }
}

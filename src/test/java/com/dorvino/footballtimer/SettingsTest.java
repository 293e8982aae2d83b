/*
 * Checks under Robolectric how the timer screen's Settings button reaches PreferencesActivity and
 * how preference edits land in the timer_pref store and come back to a new MainActivity. It also
 * checks how AppSettings falls back on stored values it rejects, and the double back press that
 * exits. Started activities are only recorded, so the tests set them up themselves to follow the
 * flow.
 */
package com.dorvino.footballtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.support.v7.app.ActionBar;

import com.dorvino.footballtimer.utils.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    /**
     * Gives the class name of the activity the given one started last, or null if it started none.
     * peekNextStartedActivity leaves the intent queued, so a later next() can still build it.
     */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Sets up the activity that the given one started last, as the system would. */
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so the same start is never set up
        // twice.
        return Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Opens the preferences from the timer screen's Settings button. */
    static PreferencesActivity openPreferences() {
        MainActivity main = launch();
        // The clock has not been started, so no confirmation dialog comes up and the click starts
        // the preferences at once.
        click(main, R.id.btn_settings);
        return next(main, PreferencesActivity.class);
    }

    @Test
    public void settingsButtonOpensThePreferencesAndClosesTheTimer() {
        MainActivity activity = launch();
        click(activity, R.id.btn_settings);
        assertEquals(PreferencesActivity.class.getName(), started(activity));
        // Settings hands over to the preferences and finishes the timer activity, rather than
        // leaving it under them.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsDuringAMatchAskForConfirmationFirst() {
        MainActivity activity = launch();
        click(activity, R.id.btn_timer_start);
        // Starting and then pausing leaves a match in progress, with the Settings button shown
        // again.
        click(activity, R.id.btn_timer_pause);
        click(activity, R.id.btn_settings);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle(0) runs any work posted by the dialog, so a deferred start would already be
        // recorded here.
        idle(0);
        assertNull(started(activity));
        // The stop button still shows, so cancelling left the paused match as it was.
        assertTrue(shows(activity, R.id.btn_timer_stop));
        click(activity, R.id.btn_settings);
        // Confirming leaves the match and goes on to the preferences, as the first test does
        // without a dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(PreferencesActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void preferencesAreKeptInTimerPrefAndAboutShowsTheVersionAndUpLeaves() {
        PreferencesActivity activity = openPreferences();
        assertEquals("Preferences", activity.getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        PreferencesFragment fragment = (PreferencesFragment) screen(activity);
        assertEquals("Football Timer 1.0 (1)", fragment.findPreference("app_version").getSummary().toString());
        ((EditTextPreference) fragment.findPreference("match_time")).setText("90");
        // Setting the text writes to the store at once, so a fresh AppSettings reads 90 minutes
        // back as 90 × 60 × 1000 = 5,400,000 ms.
        assertEquals(90 * 60 * 1000, new AppSettings(activity).getMatchTimeMs());
        // Up on the action bar finishes the preferences and starts MainActivity again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void leavingThePreferencesStartsTheTimerAgainWithTheNewSettings() {
        PreferencesActivity activity = openPreferences();
        PreferencesFragment fragment = (PreferencesFragment) screen(activity);
        ((EditTextPreference) fragment.findPreference("match_time")).setText("90");
        ((EditTextPreference) fragment.findPreference("goalkeeper_change_time")).setText("3");
        ((ListPreference) fragment.findPreference("theme")).setValue("dark");
        // Back, like Up, leads to a new MainActivity that reads the stored settings.
        activity.onBackPressed();
        MainActivity main = next(activity, MainActivity.class);
        assertEquals("Match time 90:00", text(main, R.id.chronometer_match_title));
        assertEquals("03:00", text(main, R.id.chronometer_goalkeeper));
        // This is the background of the dark layout, against 0xFF1B5E20 for the classic one in
        // StartTest.
        assertEquals(0xFF121212, background(main));
    }

    @Test
    public void appSettingsFallBelowOneMinuteToTheDefaultsAndTakeOnlyDarkAsDark() {
        // These values are written to the store directly, without going through the preference
        // screen.
        settings().putString("match_time", "0").putString("goalkeeper_change_time", "0").putString("theme", "Dark").commit();
        AppSettings appSettings = new AppSettings(RuntimeEnvironment.getApplication());
        // A stored 0 gives the 60-minute and 5-minute defaults instead of an empty countdown.
        assertEquals(60 * 60 * 1000, appSettings.getMatchTimeMs());
        assertEquals(5 * 60 * 1000, appSettings.getGoalkeeperChangeTimeMs());
        // The theme match is case-sensitive, so "Dark" gives the classic layout.
        assertEquals(R.layout.fragment_timer_classic, appSettings.getThemedLayoutResId());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesAndLaterStartsOver() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Two seconds on, the first press has lapsed, so this press only starts the window again.
        seconds(2);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // 1.9 s after the second press is still inside the window, so the third press finishes the
        // activity.
        idle(1_900);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

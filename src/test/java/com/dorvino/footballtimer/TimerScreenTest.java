/*
 * Drives the timer screen of a launched MainActivity through clicks and the fake main-looper
 * clock. It covers the score bounds, starting, pausing, resuming and stopping the match
 * chronometer, the final whistle, and the goalkeeper-change countdown with and without auto
 * change, including its end on leaving. seconds and idle move virtual time, so each assertion
 * reads the screen after an exact span.
 */
package com.dorvino.footballtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TimerScreenTest extends AppTest {

    @Test
    public void scoresStayWithin0To99() {
        MainActivity activity = launch();
        // Minus at 0 leaves home at 0, while guest goes 0, 1, 0, 1.
        click(activity, R.id.btn_score_home_minus);
        click(activity, R.id.btn_score_guest_plus);
        click(activity, R.id.btn_score_guest_minus);
        click(activity, R.id.btn_score_guest_plus);
        assertEquals("0", text(activity, R.id.score_home));
        assertEquals("1", text(activity, R.id.score_guest));
        // 100 presses from 0 would reach 100, but the score stops at 99.
        for (int i = 0; i < 100; i++) {
            click(activity, R.id.btn_score_home_plus);
        }
        assertEquals("99", text(activity, R.id.score_home));
    }

    @Test
    public void matchClockStartsPausesResumesWithoutThePausedTimeAndStops() {
        MainActivity activity = launch();
        click(activity, R.id.btn_score_home_plus);
        click(activity, R.id.btn_timer_start);
        // While the clock runs, neither start nor settings is shown.
        assertFalse(shows(activity, R.id.btn_timer_start) || shows(activity, R.id.btn_settings));
        // Robolectric draws a frame in 15 ms, by which each Chronometer tick comes later.
        idle(10_500);
        assertEquals("00:10", text(activity, R.id.chronometer_match));
        click(activity, R.id.btn_timer_pause);
        assertTrue(shows(activity, R.id.btn_timer_start) && shows(activity, R.id.btn_timer_stop)
                && shows(activity, R.id.btn_settings) && !shows(activity, R.id.btn_timer_pause));
        // Time spent paused is left out: 10 s before the pause plus 5 s after it reads 00:15.
        seconds(30);
        click(activity, R.id.btn_timer_start);
        idle(5_500);
        assertEquals("00:15", text(activity, R.id.chronometer_match));
        click(activity, R.id.btn_timer_pause);
        // Stop sets the clock back to 00:00 and hides stop and pause, while the score stays at 1.
        click(activity, R.id.btn_timer_stop);
        assertEquals("00:00", text(activity, R.id.chronometer_match));
        assertFalse(shows(activity, R.id.btn_timer_stop) || shows(activity, R.id.btn_timer_pause));
        assertEquals("1", text(activity, R.id.score_home));
    }

    @Test
    public void finalWhistlePlaysOnceTheMatchTimeHasPassedAndTheClockResets() {
        settings().putString("match_time", "1").commit();
        MainActivity activity = launch();
        click(activity, R.id.btn_timer_start);
        // No whistle at 59 s of a 1-minute match. By 62 s it plays, allowing for the late ticks.
        seconds(59);
        assertFalse(playing(activity, "mpMatch"));
        seconds(3);
        assertTrue(playing(activity, "mpMatch"));
        // After the whistle the screen is back in its stopped state.
        assertTrue(shows(activity, R.id.btn_timer_start) && !shows(activity, R.id.btn_timer_pause));
        assertEquals("00:00", text(activity, R.id.chronometer_match));
    }

    @Test
    public void autoChangeCountsDownWithTheMatchCallsForAChangeAndStartsAgain() {
        settings().putString("goalkeeper_change_time", "1").commit();
        MainActivity activity = launch();
        click(activity, R.id.btn_timer_start);
        seconds(30);
        click(activity, R.id.btn_timer_pause);
        // The paused 30 s do not count: 60 − 30 leaves 30 s, shown as 00:30.
        seconds(30);
        assertEquals("00:30", text(activity, R.id.chronometer_goalkeeper));
        click(activity, R.id.btn_timer_start);
        // Another 25 s leaves 00:05.
        seconds(25);
        assertEquals("00:05", text(activity, R.id.chronometer_goalkeeper));
        assertFalse(playing(activity, "mpGoalkeeper"));
        seconds(1);
        assertEquals("CHANGE", text(activity, R.id.chronometer_goalkeeper));
        assertTrue(playing(activity, "mpGoalkeeper"));
        // With auto change the countdown has begun again from the full minute and ticked once.
        seconds(5);
        assertEquals("00:59", text(activity, R.id.chronometer_goalkeeper));
    }

    @Test
    public void withoutAutoChangeTheChangePromptStaysUntilTheTimeIsTapped() {
        // The same 1-minute change, with auto change turned off.
        settings().putString("goalkeeper_change_time", "1").putBoolean("auto_change_goalkeeper", false).commit();
        MainActivity activity = launch();
        click(activity, R.id.btn_timer_start);
        seconds(59);
        assertEquals("00:01", text(activity, R.id.chronometer_goalkeeper));
        seconds(2);
        assertTrue(playing(activity, "mpGoalkeeper"));
        seconds(10);
        // Ten seconds after the change was called, the prompt still stands.
        assertEquals("CHANGE", text(activity, R.id.chronometer_goalkeeper));
        // Tapping the time sets it back to the full minute.
        click(activity, R.id.chronometer_goalkeeper);
        assertEquals("01:00", text(activity, R.id.chronometer_goalkeeper));
    }

    @Test
    public void leavingDuringAMatchStopsTheGoalkeeperCountdown() {
        MainActivity activity = launch();
        click(activity, R.id.btn_timer_start);
        // The view is kept so its text can be read after the activity is destroyed.
        TextView goalkeeperTime = (TextView) activity.findViewById(R.id.chronometer_goalkeeper);
        activity.onBackPressed();
        // Two quick presses within the exit window finish the activity.
        activity.onBackPressed();
        // Takes the finished activity through the rest of its lifecycle.
        launched.pause().stop().destroy();
        seconds(3);
        // It still reads 05:00 three seconds on, so no countdown tick reached the view after
        // teardown.
        assertEquals("05:00", goalkeeperTime.getText().toString());
    }

    @Test
    public void goalkeeperButtonRestartsTheCountdownHeldAtFullTimeUntilStart() {
        MainActivity activity = launch();
        click(activity, R.id.btn_timer_start);
        seconds(10);
        // Mid-match, the button shows a toast and sets the countdown back to 05:00.
        click(activity, R.id.btn_goalkeeper);
        assertEquals("Change goalkeeper", ShadowToast.getTextOfLatestToast());
        assertEquals("05:00", text(activity, R.id.chronometer_goalkeeper));
        click(activity, R.id.btn_timer_pause);
        click(activity, R.id.btn_timer_stop);
        click(activity, R.id.btn_goalkeeper);
        seconds(10);
        // After stop, the button resets the countdown but holds it at full time, so it reads 05:00
        // ten seconds later.
        assertEquals("05:00", text(activity, R.id.chronometer_goalkeeper));
        click(activity, R.id.btn_timer_start);
        seconds(1);
        // Start releases the held countdown, which shows 04:59 a second later.
        assertEquals("04:59", text(activity, R.id.chronometer_goalkeeper));
    }
}

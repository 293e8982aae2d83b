/*
 * Launches MainActivity with nothing stored and checks the default screen: the classic layout's
 * colour, a 60-minute match, a 5-minute goalkeeper change, both scores at 0, and hidden system
 * bars.
 */
package com.dorvino.footballtimer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startShowsTheClassicTimerScreenInImmersiveMode() {
        MainActivity activity = launch();
        assertEquals(0xFF1B5E20, background(activity));
        assertEquals("Match time 60:00", text(activity, R.id.chronometer_match_title));
        assertEquals("Goalkeeper change 05:00", text(activity, R.id.goalkeeper_change_time_title));
        assertEquals("05:00", text(activity, R.id.chronometer_goalkeeper));
        assertEquals("0", text(activity, R.id.score_home));
        assertEquals("0", text(activity, R.id.score_guest));
        // Only the two hiding flags are masked, so the check holds whatever layout flags are also
        // set.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                activity.getWindow().getDecorView().getSystemUiVisibility()
                        & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
    }
}

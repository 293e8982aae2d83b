package com.dorvino.footballtimer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheClassicTimerScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView title = activity.findViewById(R.id.chronometer_match_title);
        assertEquals("Match time 60:00", title.getText().toString());
        assertEquals("Goalkeeper change 05:00", ((TextView) activity.findViewById(R.id.goalkeeper_change_time_title)).getText().toString());
        assertEquals("05:00", ((TextView) activity.findViewById(R.id.chronometer_goalkeeper)).getText().toString());
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}

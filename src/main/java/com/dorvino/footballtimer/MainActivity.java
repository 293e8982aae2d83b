/*
 * Puts the timer screen into the activity when it is created and changes the back button so that
 * leaving takes two presses within two seconds.
 */
package com.dorvino.footballtimer;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class MainActivity extends BaseActivity {

    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        replaceMainFragment(new TimerFragment());
    }

    @Override
    public void onBackPressed() {

        // The first press only arms the flag and shows a hint; a second press before the 2000 ms
        // reset runs the normal back handling. If anything here throws, the normal back handling
        // runs at once.
        try {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.exit_message, Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }
}

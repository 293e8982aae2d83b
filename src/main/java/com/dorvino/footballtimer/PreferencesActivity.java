/*
 * Hosts the settings screen with an Up arrow in the action bar and no immersive mode. Finishing it
 * always starts the main activity again, so leaving by Up or Back goes back to the timer.
 */
package com.dorvino.footballtimer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class PreferencesActivity extends BaseActivity {

    boolean preferencesChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        replaceMainFragment(new PreferencesFragment());

        setTitle(R.string.preferences);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    boolean isImmersiveModeEnabled() {
        // Keep the system navigation visible on the preferences screen
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isHomeHit = false;

        // The Up arrow goes through the normal back handling, which ends in finish(), so it
        // returns the same way as the Back key.
        if (id == android.R.id.home) {
            onBackPressed();
            isHomeHit = true;

        } else {
            isHomeHit = super.onOptionsItemSelected(item);
        }

        return isHomeHit;
    }

    /**
     * TimerFragment.showPreferences finishes the main activity before opening this one. Starting
     * it again here builds a new TimerFragment, whose onCreate reads the settings fresh, so
     * changes made on this screen apply without further work.
     */
    @Override
    public void finish() {

        super.finish();

        Intent i = new Intent(PreferencesActivity.this, MainActivity.class);
        startActivity(i);
    }
}

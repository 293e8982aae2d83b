/*
 * Sets the shared container layout when created and reapplies full-screen sticky immersive flags
 * on every resume. Screens are put into that container through replaceMainFragment.
 */
package com.dorvino.footballtimer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Hosts one fragment in its container and hides the system bars while immersive mode is enabled.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not just once in onCreate, so the bars hide again when the
        // activity comes back to the front.
        startImmersiveMode();
    }

    /**
     * This gates startImmersiveMode. It is package-private, so a class in this package can
     * override it to keep the system bars.
     */
    boolean isImmersiveModeEnabled() {
        return true;
    }

    public void startImmersiveMode() {
        if (isImmersiveModeEnabled()) {
            // The LAYOUT flags draw content behind the bars so it does not jump when they hide.
            // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    void replaceMainFragment(Fragment fragment) {
        // commit() applies the replacement later on the main thread, so the new fragment is not
        // yet in the container when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}

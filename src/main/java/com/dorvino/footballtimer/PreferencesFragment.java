/*
 * Shows the app's settings from the preferences XML resource and stores them in the same named
 * private shared-preferences file that AppSettings uses, so the timer screen reads what is saved
 * here. The about entry's summary is filled from the package's version name and version code.
 */
package com.dorvino.footballtimer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.preference.PreferenceFragment;

import com.dorvino.footballtimer.utils.AppSettings;

public class PreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The file name and mode must be set on the manager before addPreferencesFromResource,
        // because the loaded preferences read and write the file selected at that moment.
        PreferenceManager prefMgr = this.getPreferenceManager();
        prefMgr.setSharedPreferencesName(AppSettings.PREFS_NAME);
        prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);

        // Load preferences
        addPreferencesFromResource(R.xml.preferences);

        // About preference
        Preference aboutPref = findPreference("app_version");
        // getPackageInfo is called twice, so the package manager is asked once for the version
        // name and again for the version code.
        aboutPref.setSummary(getString(R.string.app_info_version,
                getString(R.string.app_name),
                getPackageInfo().versionName,
                Integer.toString(getPackageInfo().versionCode)));
    }

    /**
     * Looks up this app's own package info. On NameNotFoundException it prints the stack trace and
     * returns null.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }
}

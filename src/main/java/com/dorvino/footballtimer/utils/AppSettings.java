/*
 * Reads the timer's settings from a private SharedPreferences file and converts them into values
 * the app uses: match and goalkeeper-change durations in milliseconds, a layout chosen by theme,
 * and the auto-change flag. Durations are stored as strings of minutes and fall back to their
 * defaults when below one.
 */
package com.dorvino.footballtimer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvino.footballtimer.R;

public class AppSettings {

	private static final String KEY_MATCH_TIME = "match_time";
	private static final String KEY_GOALKEEPER_CHANGE_TIME = "goalkeeper_change_time";
	private static final String KEY_THEME = "theme";
	private static final String KEY_AUTO_CHANGE_GOALKEEPER = "auto_change_goalkeeper";

	public static final String PREFS_NAME = "timer_pref";

	private SharedPreferences prefs;

	public AppSettings(Context context) {
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void clearAllPreferences() {
		// commit writes synchronously, so the cleared values are stored when this returns.
		this.prefs.edit().clear().commit();
	}

	public long getMatchTimeMs() {
		// A stored value that is not a whole number makes Long.valueOf throw; zero or negative
		// values fall back to 60 minutes, e.g. "45" gives 2,700,000 ms.
		long matchTimeMin = Long.valueOf(this.prefs.getString(KEY_MATCH_TIME, "60"));
		if (matchTimeMin < 1)
			matchTimeMin = 60;
		return matchTimeMin * 60 * 1000;
	}

	public long getGoalkeeperChangeTimeMs() {
		long goalkeeperChangeTimeMin = Long.valueOf(this.prefs.getString(KEY_GOALKEEPER_CHANGE_TIME, "5"));
		if (goalkeeperChangeTimeMin < 1)
			goalkeeperChangeTimeMin = 5;
		return goalkeeperChangeTimeMin * 60 * 1000;
	}

	public int getThemedLayoutResId() {
		return isDarkTheme() ? R.layout.fragment_timer_dark : R.layout.fragment_timer_classic;
	}

	public boolean isDarkTheme() {
		return this.prefs.getString(KEY_THEME, "classic").equals("dark");
	}

	public boolean isAutoChangeGoalkeeperEnabled() {
		return this.prefs.getBoolean(KEY_AUTO_CHANGE_GOALKEEPER, true);
	}

	public void registerOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener) {
		this.prefs.
				registerOnSharedPreferenceChangeListener(preferenceChangeListener);
	}
}

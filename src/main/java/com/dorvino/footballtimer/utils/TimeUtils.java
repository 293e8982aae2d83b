/*
 * Formats milliseconds as minutes:seconds, dropping partial seconds; e.g. 6,000,000 ms gives
 * "100:00", with three-digit minutes.
 */
package com.dorvino.footballtimer.utils;

public class TimeUtils {
	public static String convertMilliSecondsToMmSs(long milliseconds) {
		long seconds = milliseconds / 1000;
		seconds = seconds % 60;
		long minutes = (milliseconds / 1000) / 60;
		return minutes > 99
				? String.format("%03d:%02d", minutes, seconds)
				: String.format("%02d:%02d", minutes, seconds);
	}
}

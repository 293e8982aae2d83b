package com.dorvino.footballtimer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main looper that can be paused and resumed. start() ticks the full time at
 * once, then once every interval, and calls onFinish() at 0.
 */
public abstract class CountDownTimerWithPause {

	private final long millisInFuture;
	private final long countDownInterval;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				// Clearing this turns a later pause() into a no-op.
				running = false;
				onFinish();
			} else {
				onTick(millisLeft);
				// The next tick falls half an interval past a whole one, or on 0, so a tick that
				// comes a little late shows the same whole interval left as one on time.
				long delay = (millisLeft + countDownInterval / 2) % countDownInterval;
				// With a 1000 ms interval and 4970 ms left, (4970 + 500) % 1000 gives 470, so the
				// next tick comes at 4500 left. The cap at millisLeft makes onFinish() come on
				// time.
				handler.postDelayed(this, Math.min(delay == 0 ? countDownInterval : delay, millisLeft));
			}
		}
	};

	private long stopTimeInFuture;
	private long millisLeftAtPause;
	private boolean running = false;
	private boolean paused = false;

	/**
	 * countDownInterval must be above 0, or the first tick divides by zero.
	 */
	public CountDownTimerWithPause(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public void start() {
		// Drops any pending tick and any pause, so a restart always begins from the full time.
		cancel();
		running = true;
		stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
		// The first onTick() runs before start() returns.
		tick.run();
	}

	public void cancel() {
		handler.removeCallbacks(tick);
		running = false;
		paused = false;
	}

	/** Holds a running countdown with the time it has left. */
	public void pause() {
		if (running && !paused) {
			handler.removeCallbacks(tick);
			millisLeftAtPause = stopTimeInFuture - SystemClock.elapsedRealtime();
			paused = true;
		}
	}

	public void resume() {
		if (paused) {
			paused = false;
			// The end moves later by the paused time, so the time spent paused is not counted.
			stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeftAtPause;
			tick.run();
		}
	}
}

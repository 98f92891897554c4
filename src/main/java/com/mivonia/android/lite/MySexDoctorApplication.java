/*
 * Keeps app-wide state: two constant feature flags, a check for whether a PIN lock is active, and
 * a timer that marks the app as having gone to the background. startActivityTransitionTimer
 * schedules a task that sets wasInBackground after two seconds. stopActivityTransitionTimer
 * cancels that task and clears the flag, so the flag becomes true only when no stop arrives within
 * the window.
 */
package com.mivonia.android.lite;

import android.app.Application;

import com.mivonia.android.util.MSDPrefs_;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class MySexDoctorApplication extends Application {

	@Pref
	MSDPrefs_ MSDPrefs;

    private boolean completo = false;
    private boolean banner = true;

    public boolean is_completo() {
        return completo;
    }

    public boolean is_sponsored() {
        return banner;
    }

    /**
     * True only when the PIN switch is on and a non-empty PIN is stored, the same rule the splash
     * uses to route to PIN entry.
     */
    public boolean is_protected() {
        Boolean is_pin_used = MSDPrefs.usePin().get();
        String pin_value = MSDPrefs.pinCode().get();

        return is_pin_used && (pin_value.length() > 0);
    }

	private Timer mActivityTransitionTimer;
	private TimerTask mActivityTransitionTimerTask;
	/**
	 * Written from the Timer's own thread, so volatile makes that write visible to other threads.
	 */
	public volatile boolean wasInBackground;
	private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

	public void startActivityTransitionTimer() {
		// A new Timer is created on each call, because a cancelled Timer cannot schedule again.
		this.mActivityTransitionTimer = new Timer();
		this.mActivityTransitionTimerTask = new TimerTask() {
			@Override
			public void run() {
				MySexDoctorApplication.this.wasInBackground = true;
			}
		};

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
				MAX_ACTIVITY_TRANSITION_TIME_MS);
	}

	public void stopActivityTransitionTimer() {
		if (this.mActivityTransitionTimerTask != null) {
			this.mActivityTransitionTimerTask.cancel();
		}

		if (this.mActivityTransitionTimer != null) {
			this.mActivityTransitionTimer.cancel();
		}

		// Cleared on every stop, even if the task already fired, so the flag always reads false
		// right after a stop.
		this.wasInBackground = false;
	}

	boolean appIsPaused = false;
}

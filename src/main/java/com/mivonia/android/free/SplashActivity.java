/*
 * Shows the splash layout in immersive full-screen mode, then replaces itself with a screen chosen
 * from stored preferences. After the views are bound, a Handler posts one delayed task. When the
 * task runs, it reads the first-run flag, the PIN switch and the stored PIN, finishes this
 * activity and starts the welcome, PIN-entry or main activity.
 */
package com.mivonia.android.free;

import android.app.Activity;
import android.os.Handler;
import android.view.Menu;
import android.view.View;

import com.mivonia.android.activity.InfoSplashActivity_;
import com.mivonia.android.activity.MainActivity_;
import com.mivonia.android.activity.PinEntryActivity_;
import com.mivonia.android.db.Database;
import com.mivonia.android.db.DatabaseHelper;
import com.mivonia.android.lite.R;
import com.mivonia.android.util.MSDPrefs_;
import com.mivonia.android.util.systemuivis.SystemUiHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before leaving the splash, passed to postDelayed.
     */
    private static final int SPLASH_DURATION = 2000;

	@Pref
	MSDPrefs_ MSDPrefs;

    private SystemUiHelper uiHelper;

    private Handler handler;

	Database d = null;

	@AfterViews
	void afterViews() {

		DatabaseHelper dbhelper = new DatabaseHelper(this);
		int old_version = MSDPrefs.databaseVersion().get();

        handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {


				// Preferences are read when the delay ends, not when the task is posted, so
				// changes made during the wait are seen.
				Boolean is_pin_used = MSDPrefs.usePin().get();
				Boolean is_first_run = MSDPrefs.firstRun().get();
				String pin_value = MSDPrefs.pinCode().get();

                // The splash is finished before the next activity starts, so pressing Back from
                // that screen does not return here.
                SplashActivity.this.finish();

                // First run takes priority over the PIN. The PIN screen is used only when the
                // switch is on and a non-empty PIN is stored; for example, usePin true with an
                // empty pinCode goes to the main screen.
                if (is_first_run)
				{
					// Creare la schermata di accoglienza
					InfoSplashActivity_.intent(SplashActivity.this).start();
				} else if ((is_pin_used) && (pin_value.length() > 0))
				{
					PinEntryActivity_.intent(SplashActivity.this).start();
				} else
                    {
                        MainActivity_.intent(SplashActivity.this).start();
                    }
				// Applies the slide animation to the activity change just started.
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}, SPLASH_DURATION);

	}

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {

        super.onWindowFocusChanged(hasFocus);

        // The system-bar hiding flags are applied again on every focus change, so bars that came
        // back are hidden once more.
        SystemUiHelper uiHelper = new SystemUiHelper(this, 3,
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        uiHelper.hide();

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash before SPLASH_DURATION ends drops the move to the next screen.
		handler.removeCallbacksAndMessages(null);
	}

}

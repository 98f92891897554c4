/*
 * Holds the launch screen for a fixed delay in immersive full-screen mode, then hands off to the
 * next activity chosen from preferences. Once the views are bound, one delayed Runnable is posted
 * to a Handler. When it runs, it checks the first-run flag, the PIN switch and the stored PIN,
 * finishes the splash and starts the welcome, PIN-entry or main screen, with a slide transition.
 */
package com.mivonia.android.lite;

import android.app.Activity;
import android.os.Handler;
import android.view.Menu;
import android.view.View;

import com.mivonia.android.activity.InfoSplashActivity_;
import com.mivonia.android.activity.MainActivity_;
import com.mivonia.android.activity.PinEntryActivity_;
import com.mivonia.android.db.Database;
import com.mivonia.android.db.DatabaseHelper;
import com.mivonia.android.util.MSDPrefs_;
import com.mivonia.android.util.systemuivis.SystemUiHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends Activity {

    /**
     * Milliseconds the splash waits before routing; passed to postDelayed.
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


				// The values are read when the Runnable runs, so they reflect preferences as they
				// stand after the delay.
				Boolean is_pin_used = MSDPrefs.usePin().get();
				Boolean is_first_run = MSDPrefs.firstRun().get();
				String pin_value = MSDPrefs.pinCode().get();

                // The splash is finished first, so it does not stay on the back stack behind the
                // next screen.
                SplashActivity.this.finish();

                // The welcome screen takes priority. PIN entry needs both usePin true and a
                // non-empty pinCode; any other case opens the main screen.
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
				// Sets the slide animation for the transition to the screen just started.
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}, SPLASH_DURATION);

	}

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {

        super.onWindowFocusChanged(hasFocus);

        // The immersive hiding flags are reapplied whenever focus changes, which hides the system
        // bars again after they have reappeared.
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

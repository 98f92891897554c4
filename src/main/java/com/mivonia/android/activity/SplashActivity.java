/*
 * Shows a splash screen for two seconds, first reloading the stored database once if the saved
 * database version is below 1. When the delay ends it finishes itself and routes on: a first run
 * goes to the info splash, an enabled and non-empty PIN goes to PIN entry, and anything else goes
 * to the main screen. The system bars are re-hidden on every window focus change, and onDestroy
 * drops the pending route.
 */
package com.mivonia.android.activity;

import android.os.Handler;
import android.view.Menu;
import android.view.View;

import com.mivonia.android.db.Database;
import com.mivonia.android.db.DatabaseHelper;
import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.MSDPrefs_;
import com.mivonia.android.util.systemuivis.SystemUiHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

	@Pref
	MSDPrefs_ MSDPrefs;

	private static final int SPLASH_DURATION = 2000; // 2 seconds

	private SystemUiHelper uiHelper;

	private Handler handler;
	
    @AfterViews
    void afterViews(){

    	uiHelper = new SystemUiHelper(SplashActivity.this, 3, 0);
    			
    	new DatabaseHelper(this);

		int databaseVersion = MSDPrefs.databaseVersion().get();
		
		if(databaseVersion<1){
			// Stored database older than version 1: reload it
			DatabaseHelper.forceDatabaseReload(getApplicationContext());
			
			// Saved only after the reload returns, so a reload that throws leaves the version at
			// 0, and the reload is retried on the next launch.
			MSDPrefs.edit().databaseVersion().put(1).apply();

		}
		
		handler = new Handler();

		handler.postDelayed(new Runnable() {

			public void run() {
				
				// The view counter is reset to 1 on every pass through the splash.
				int count = 1; MSDPrefs.edit().countView().put(count).apply();
				
		        boolean usePin = MSDPrefs.usePin().get();
		        boolean firstTime = MSDPrefs.firstRun().get();

		        String pinCode= MSDPrefs.pinCode().get();
		        
		        // Finished before the next screen starts, so Back from that screen does not return
		        // to the splash.
		        SplashActivity.this.finish();	
		        
		        if (firstTime) {
					InfoSplashActivity_.intent(SplashActivity.this).start();
		        } else {
		        	// A PIN that is switched on but stored empty still goes straight to the main
		        	// screen.
		        	if (!usePin || pinCode.length() == 0)
		        		MainActivity_.intent(SplashActivity.this).start();
		        	else
		        		PinEntryActivity_.intent(SplashActivity.this).start();
		        }
		        
		        SplashActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			}
		}, SPLASH_DURATION);
		
    }


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs whether focus is gained or lost, reapplying immersive sticky fullscreen with hidden
		// navigation each time.
		SystemUiHelper h = new SystemUiHelper(this, 3,
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		h.hide();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();

		return true;
	}
	
	Database d = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash before SPLASH_DURATION ends drops the move to the next screen.
		handler.removeCallbacksAndMessages(null);
	}

}

/*
 * Shows a disclaimer from an HTML string resource. Once the user accepts, it records that the
 * first run is done and moves to the main screen with a forward slide.
 */
package com.mivonia.android.activity;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtils;
import com.mivonia.android.util.MSDPrefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_splashinfo)
public class InfoSplashActivity extends BaseActivity {

	@ViewById(R.id.txtInfoSplash)
	@FromHtml(R.string.splash_discl)
	TextView txtInfoSplash;

	@Pref
	MSDPrefs_ MSDPrefs;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return true;
	}

	@AfterViews
	void setDeveloperMode() {
		setDeveloperMode(this);
	}

	@Click(R.id.btnAccept)
	void userAccept() {

		// firstRun is cleared with apply, which saves asynchronously, before this screen finishes.
		MSDPrefs.edit().firstRun().put(false).apply();

		// Finishing before starting MainActivity_ removes the splash from the back stack, so
		// pressing back on the main screen does not return here.
		finish();

		MainActivity_.intent(this).start();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	@AfterViews
	void setFontsUI() {

		setStatusBarCustomColor(getResources().getColor(R.color.msdRedSpento));
		final ViewGroup godfatherView = (ViewGroup) getWindow().getDecorView();
		FontUtils.setCustomFont(this, godfatherView);

	}

}

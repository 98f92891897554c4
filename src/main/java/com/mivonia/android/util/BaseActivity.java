package com.mivonia.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;

import com.mivonia.android.activity.PinEntryActivity;
import com.mivonia.android.activity.PinEntryActivity_;
import com.mivonia.android.lite.BuildConfig;
import com.mivonia.android.lite.MySexDoctorApplication;
import com.mivonia.android.lite.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Parent of every screen: status bar colour, ad banner, paywall dialog and the PIN re-lock when
 * the app comes back from the background.
 */
@EActivity
public abstract class BaseActivity extends Activity {

	/**
	 * AndroidAnnotations injects the generated MSDPrefs_ accessor here.
	 */
	@Pref
	protected MSDPrefs_ MSDPrefs;

	public void setStatusBarCustomColor(int color) {
		// Window.setStatusBarColor exists only from API 21.
		getWindow().setStatusBarColor(color);
	}

	/**
	 * Debug builds only: logs every StrictMode violation of the thread and of the VM.
	 */
	public void setDeveloperMode(Activity activity) {
		if (BuildConfig.DEBUG) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll().penaltyLog().build());
		}
	}

	/**
	 * The banner of layout adv shows only in the sponsored build.
	 */
	public void checkAndShowAds() {
		boolean sponsored = ((MySexDoctorApplication) getApplication()).is_sponsored();
		// Every layout of a screen calling this needs a view with id layout_adv, or findViewById
		// returns null here.
		findViewById(R.id.layout_adv).setVisibility(sponsored ? View.VISIBLE : View.GONE);
	}

	public void hideAds() {
		findViewById(R.id.layout_adv).setVisibility(View.GONE);
	}

	public int dpToPx(int dp) {
		// Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, giving 8 px.
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * Paywall for the topics of the full version: Buy opens its store page, Cancel closes.
	 */
	public void showDemoAlert(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.topic_onlyfull_title)
				.setMessage(R.string.topic_onlyfull_message)
				.setPositiveButton(R.string.topic_onlyfull_buy,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opens the store page of the package named in
								// topic_onlyfull_packagefull, the full build, not this one.
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ context.getString(R.string.topic_onlyfull_packagefull))));
							}
						})
				.setNegativeButton(R.string.topic_onlyfull_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Back from more than the application's transition time away asks for the PIN again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MySexDoctorApplication application = (MySexDoctorApplication) getApplication();
		// The PIN screen is left out, or coming back to it would start it again over itself.
		if (application.wasInBackground && application.is_protected()
				&& !(this instanceof PinEntryActivity)) {
			// NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the PIN screen
			// cannot reach the screen it covers.
			PinEntryActivity_.intent(this)
					.flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
		}
		// Runs after the check on every screen, the PIN screen included.
		application.stopActivityTransitionTimer();
	}

	@Override
	protected void onPause() {
		// Every screen starts the timer when it pauses; the next screen's onResume stops it again.
		super.onPause();
		((MySexDoctorApplication) getApplication()).startActivityTransitionTimer();
	}
}

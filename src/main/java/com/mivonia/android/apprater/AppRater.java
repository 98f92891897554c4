/*
 * Keeps a launch count and a first-launch time in private shared preferences, and shows a rating
 * dialog once both pass their thresholds. app_launched runs on each launch, updates both values
 * and calls showRateDialog when due. The dialog's buttons write back to the same preferences: they
 * either stop the prompt for good or restart the count.
 */
package com.mivonia.android.apprater;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.mivonia.android.lite.R;

/**
 * Asks for a rating once the app has been launched LAUNCHES_UNTIL_PROMPT times and installed for
 * DAYS_UNTIL_PROMPT days.
 */
public class AppRater {

	private static final String PREFS = "apprater";
	private static final String KEY_DONT_SHOW = "dontshowagain";
	private static final String KEY_LAUNCHES = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	private static final int DAYS_UNTIL_PROMPT = 3;

	private static final Market MARKET = new GoogleMarket();

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Once the flag is set, nothing is counted or stored any more.
		if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
			return;
		}

		// The count includes this launch, so a stored 4 becomes 5 and meets the launch threshold.
		long launches = prefs.getLong(KEY_LAUNCHES, 0) + 1;
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		// 0 means no stored time, so the first launch stamps now and the write below keeps that
		// time for later launches.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

		// 3 days is 259,200,000 ms, and 24L keeps the product in long. Both tests must hold, and
		// the dialog comes back on every such launch until a button changes the preferences.
		if (launches >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis()
				>= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	/**
	 * Rate and No thanks stop the prompt; Later starts the launch count again.
	 */
	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.dialog_title);
		dialog.setContentView(R.layout.dialog_apprater);
		((TextView) dialog.findViewById(R.id.txt_message)).setText(R.string.rate_message);

		dialog.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
				context.startActivity(new Intent(Intent.ACTION_VIEW, MARKET.getMarketURI(context)));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first-launch time is kept, so once the days have passed the dialog returns
				// when the count reaches the threshold again.
				prefs.edit().putLong(KEY_LAUNCHES, 0).apply();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_nothanks).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}

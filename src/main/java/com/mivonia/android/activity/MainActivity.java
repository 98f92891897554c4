/*
 * Home screen: a list of main sections whose rows open other screens, plus settings and info
 * buttons. List taps are routed through onItemClick by position, and each navigation uses the same
 * forward slide. Leaving with the back key takes two presses within two seconds.
 */
package com.mivonia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.android.apprater.AppRater;
import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set by the first back press and reset by a delayed task; while it is true, the next press
	 * exits.
	 */
	private boolean doubleBackToExitPressedOnce;

	@ViewById(R.id.navigationList)
	ListView navigationList;

	@ViewById(R.id.btnSettings)
	Button btnSettings;

	@ViewById(R.id.btnInfo)
	Button btnInfo;

	@AfterViews
	void setMainUI() {

		setStatusBarCustomColor(getResources().getColor(R.color.msdRedSpento));

		String[] menu_choices = getResources().getStringArray(
				R.array.main_menu_list);
		// Rows come from main_menu_list, and their order must match the ids checked in
		// onItemClick.
		navigationList.setAdapter(new menuAdapter(this, R.layout.row_menu_list,
				R.id.txtMenuName, menu_choices));
		navigationList.setOnItemClickListener(this);

		// Notify the app rater of this launch
		AppRater.app_launched(this);

	}

	@AfterViews
	void setFontsUI() {

		final ViewGroup godfatherView = (ViewGroup) getWindow().getDecorView();
		FontUtils.setCustomFont(this, godfatherView);

	}

	@AfterViews
	void setDeveloperMode() {
		setDeveloperMode(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return true;
	}

	@Override
	public void onBackPressed() {

		// If back button is pressed twice within 2 seconds, it will exit the
		// application. Standard method
		if (doubleBackToExitPressedOnce) {
			// Reached only on a second press within the window; the default action then closes
			// this activity.
			super.onBackPressed();
		} else {
			this.doubleBackToExitPressedOnce = true;

			Toast.makeText(this, R.string.exit_hint, Toast.LENGTH_SHORT).show();

			// The Handler is created on the UI thread, so the reset runs there 2000 ms later. A
			// press after that shows the hint again.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}

	}

	@Click(R.id.btnSettings)
	void settingsButton() {

		MSDPreferenceActivity_.intent(this).start();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	@Click(R.id.btnInfo)
	void infoButton() {

		InfoActivity_.intent(this).start();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// ArrayAdapter uses the position as the item id, so id 0 is the first row. Ids 0 to 4 open
		// the five sections, and any other id only shows a toast.
		if (id == 0) {
			ChaptersActivity_.intent(this).start();
		} else if (id == 1) {
			DictionaryActivity_.intent(this).start();
		} else if (id == 2) {
			ThingsKnowActivity_.intent(this).start();
		} else if (id == 3) {
			MainSymptomActivity_.intent(this).start();
		} else if (id == 4) {
			RevolutionActivity_.intent(this).start();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Sconosciuto", Toast.LENGTH_SHORT);
			toast.show();
		}

		// Runs after every click, including the toast case where no activity was started.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	/**
	 * DefaultLocale is suppressed because rows are upper-cased with the device's default locale.
	 */
	@SuppressLint("DefaultLocale")
	public class menuAdapter extends ArrayAdapter<String> {

		Context mContext;
		int layoutResource;
		int textViewResourceId;
		String[] list;

		/**
		 * Keeps its own references to the layout, the text view id and the array so that getView
		 * can inflate and fill rows itself.
		 */
		public menuAdapter(Context context, int layoutResource,
				int textViewResourceId, String[] objects) {
			super(context, layoutResource, textViewResourceId, objects);
			mContext = context;
			list = objects;
			this.textViewResourceId = textViewResourceId;
			this.layoutResource = layoutResource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; only a null convertView inflates a new row.
			// mContext must be an Activity for the cast to succeed.
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = ((Activity) mContext)
						.getLayoutInflater();
				row = inflater.inflate(layoutResource, parent, false);
			}

			TextView menuItemText = (TextView) row
					.findViewById(textViewResourceId);

			// Text is set on every bind, so recycled rows show the item for their current
			// position.
			menuItemText.setText(list[position].toUpperCase());

			// I have to use the same method as in main, but no layout file can
			// be provided here
			FontUtils.setCustomFont(mContext, row);

			return row;

		}
	}

}

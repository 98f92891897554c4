/*
 * Settings screen for an optional four-character PIN and for the font face and size. On open it
 * loads the saved values into a checkbox, a text field and two radio pairs. Toggling the checkbox
 * enables or disables the PIN field and shows or hides the keyboard. Leaving by either back path
 * first calls checkPinCode. If that passes, all values are written in one preference edit and the
 * screen closes; if not, showPinError explains the problem and the screen stays open.
 */
package com.mivonia.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtilsActionBar;
import com.mivonia.android.util.MSDPrefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_preference)
public class MSDPreferenceActivity extends BaseActivity {

	@ViewById(R.id.txtTitleActionBar)
	TextView txtTitleActionBar;

	@ViewById(R.id.layoutActionBar)
	LinearLayout layoutActionBar;

	@ViewById(R.id.btnBackButton)
	ImageButton btnBackButton;

	@ViewById(R.id.checkBox_usePin)
	CheckBox checkBox_usePin;

	@ViewById(R.id.editText_pinCode)
	EditText editText_pinCode;

	@ViewById(R.id.radioButton_serif)
	RadioButton radioButton_serif;

	@ViewById(R.id.radioButton_sanserif)
	RadioButton radioButton_sanserif;

	@ViewById(R.id.radioButton_fontNormal)
	RadioButton radioButton_fontNormal;

	@ViewById(R.id.radioButton_fontBig)
	RadioButton radioButton_fontBig;

	@Pref
	MSDPrefs_ MSDPrefs;

	@AfterViews
	void setMainUI() {

		setStatusBarCustomColor(getResources().getColor(R.color.msdLightBlue));
		txtTitleActionBar.setText(R.string.menu_settings);

		// The listener is registered here, while getPreferecesValues sets the starting checked
		// state. If that setChecked runs after registration, the listener also fires for the
		// loaded value.
		checkBox_usePin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							editText_pinCode.setEnabled(true);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// SHOW_IMPLICIT: the system may decline to show the keyboard.
							imm.showSoftInput(editText_pinCode, InputMethodManager.SHOW_IMPLICIT);
							editText_pinCode.requestFocus();

						} else {

							// A disabled field cannot be edited, but any PIN already typed stays
							// in it. savePreferecesValues clears it only when its length is not 4.
							editText_pinCode.setEnabled(false);
							getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

						}

					}

				});

	}

	@AfterViews
	void setFontsUI() {

		FontUtilsActionBar.setCustomFont(this, layoutActionBar);

	}

	@AfterViews
	void seActionBarUI() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.nav_bar_pattern);
		// Recover bitmap size and scale it to the action bar height
		BitmapDrawable bitmapDrawable2 = new BitmapDrawable(bmp);
		int bmp_width_px = bitmapDrawable2.getIntrinsicWidth();
		int bmp_height_px = bitmapDrawable2.getIntrinsicHeight();
		float ratio = (float) bmp_width_px / (float) bmp_height_px;
		int layout_height_px = dpToPx(50);
		int new_bmp_width_px = Math.round(ratio
				* layout_height_px) + 1;
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
				Bitmap.createScaledBitmap(bmp, new_bmp_width_px,
						layout_height_px, true));
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		layoutActionBar.setBackgroundDrawable(bitmapDrawable);
	}

	@AfterViews
	void getPreferecesValues() {
		// The stored PIN and flag fill the widgets. The same enable and keyboard logic as the
		// checkbox listener is repeated here for the starting state.
		editText_pinCode.setText(MSDPrefs.pinCode().get());
		checkBox_usePin.setChecked(MSDPrefs.usePin().get());

		// Disable editText if checkBox is not checked. Method run at start-up in
		// order to get user preferences.
		if (checkBox_usePin.isChecked()) {

			editText_pinCode.setEnabled(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText_pinCode, InputMethodManager.SHOW_IMPLICIT);
			editText_pinCode.requestFocus();

		} else {

			editText_pinCode.setEnabled(false);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		}

		// Any stored face other than "serif", in any letter case, selects sans-serif; for example,
		// "Sans" and "" both check radioButton_sanserif.
		if (MSDPrefs.fontface().get().equalsIgnoreCase("serif")) {
			radioButton_serif.setChecked(true);
			radioButton_sanserif.setChecked(false);
		} else {
			radioButton_serif.setChecked(false);
			radioButton_sanserif.setChecked(true);
		}

		// Likewise, any stored size other than "medium" checks the big-font button.
		if (MSDPrefs.fontsize().get().equalsIgnoreCase("medium")) {
			radioButton_fontNormal.setChecked(true);
			radioButton_fontBig.setChecked(false);
		} else {
			radioButton_fontNormal.setChecked(false);
			radioButton_fontBig.setChecked(true);
		}
	}

	/**
	 * Maps the widgets back to stored strings: serif or sans, and medium or large. The PIN is kept
	 * only when it is exactly 4 characters long. For example, with the box unchecked and "12"
	 * typed, usePin false and an empty pinCode are stored.
	 */
	void savePreferecesValues() {

		String fontsize_edit;
		String fontface_edit;

		String pinCode_edit = editText_pinCode.getText().toString();

		// If PIN is not 4 digit, then set pinCode to empty
		if (pinCode_edit.length() != 4) {
			pinCode_edit = "";
		}

		if (radioButton_serif.isChecked()) {
			fontface_edit = "serif";
		} else {
			fontface_edit = "sans";
		}

		if (radioButton_fontNormal.isChecked()) {
			fontsize_edit = "medium";
		} else {
			fontsize_edit = "large";
		}

		// All four values go through one editor and one apply, so they are saved together.
		MSDPrefs.edit().usePin().put(checkBox_usePin.isChecked())
				.pinCode().put(pinCode_edit).fontface().put(fontface_edit)
				.fontsize().put(fontsize_edit).apply();

	}

	/*
	 * Returns false when the PIN is enabled but not 4 digits long
	 */
	boolean checkPinCode() {

		// If checkBox is clicked, check if PIN is 4 digit
		if (checkBox_usePin.isChecked()) {
			// With the box unchecked any text passes. With it checked, only a length of exactly 4
			// passes: "123" fails and "1234" passes.
			String pinCode_edit = editText_pinCode.getText().toString();

			if (pinCode_edit.length() == 4) {
				return true;
			} else
				return false;

		} else
			return true;

	}

	/**
	 * Chooses the toast by PIN length: 1 to 3 is too short, over 4 is too long, and 0 means none.
	 * A length of exactly 4, or an unchecked box, shows nothing, which matches the cases where
	 * checkPinCode passes.
	 */
	void showPinError() {

		if (checkBox_usePin.isChecked()) {
			String pinCode_edit = editText_pinCode.getText().toString();

			if (pinCode_edit.length() < 4 && pinCode_edit.length() > 0) {

				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.settings_PinCode_error_tooshort,
						Toast.LENGTH_LONG);
				toast.show();

			} else if (pinCode_edit.length() > 4) {

				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.settings_PinCode_error_toolong,
						Toast.LENGTH_LONG);
				toast.show();

			} else if (pinCode_edit.length() < 1) {

				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.settings_PinCode_error_none,
						Toast.LENGTH_LONG);
				toast.show();

			}

		}

	}

	@Click(R.id.btnBackButton)
	void backButton() {

		// Saves and closes only when the PIN is valid; otherwise the screen stays open with the
		// toast so the user can correct the PIN.
		if (checkPinCode()) {
			savePreferecesValues();
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			showPinError();
		}

	}

	@Override
	public void onBackPressed() {

		// Uses the same check as the on-screen back button, so the system back key cannot leave
		// with an invalid PIN.
		if (checkPinCode()) {
			savePreferecesValues();
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {

			showPinError();

		}
	}

}

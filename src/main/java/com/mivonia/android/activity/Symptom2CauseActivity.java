package com.mivonia.android.activity;

import android.database.Cursor;

import com.mivonia.android.lite.R;

import org.androidannotations.annotations.EActivity;

/**
 * Mirror of Cause2SymptomActivity: one group per displayed symptom, its child listing the causes.
 */
@EActivity(R.layout.activity_sympton2cause)
public class Symptom2CauseActivity extends Cause2SymptomActivity {

	/**
	 * Set after super.setMainUI() so this title replaces any that call sets.
	 */
	@Override
	void setMainUI() {
		super.setMainUI();
		txtTitleActionBar.setText(R.string.menu_symptom_2_cause);
	}

	@Override
	Cursor queryGroups() {
		// Groups are symptoms here, so each group's child rows are that symptom's causes.
		return d.getAllSymptoms();
	}

	@Override
	Cursor queryChildren(Integer id) {
		return d.getAllCausesFromSympton(id);
	}

	@Override
	String noteColumn() {
		// Column read for the note of this screen, the symptom counterpart of the parent's.
		return "symptoms_note";
	}
}

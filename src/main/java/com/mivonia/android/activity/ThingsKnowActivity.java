package com.mivonia.android.activity;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FilterQueryProvider;

import com.mivonia.android.lite.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * "Things you must know": the topics flagged tymk, listed and opened as in TopicsActivity, with a
 * search field that filters them.
 */
@EActivity(R.layout.activity_tymk)
public class ThingsKnowActivity extends TopicsActivity {

	@ViewById(R.id.search_query)
	EditText searchQuery;

	@Override
	void setMainUI() {
		// No chapter here: an empty title lets the detail screen show the topic's chapter.
		chapterTitle = "";
		super.setMainUI();
		// Set after super.setMainUI() so this title replaces any that call sets.
		txtTitleActionBar.setText(R.string.menu_tymk);
	}

	@Override
	Cursor queryTopics() {
		return database.getAllTopicsThingsKnow();
	}

	@Override
	public void onDestroy() {
		// The search swaps the adapter's cursor and closes the one before: close the one it holds.
		cursor = dataAdapter.getCursor();
		super.onDestroy();
	}

	@AfterViews
	void setSearch() {
		// CursorAdapter's filter runs this off the main thread, then changeCursor puts the rows in
		// and closes the cursor it replaces.
		dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence search) {
				return database.getAllTopicsThingsKnow(search.toString());
			}
		});

		searchQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke filters again; s is never null, so runQuery gets at least an
				// empty string, which lists all flagged topics.
				dataAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}

/*
 * Lists the topics of one chapter, chosen by the chapterId extra, and opens a topic's detail
 * screen or a demo alert when a row is tapped. The @AfterViews methods set the status bar colour,
 * the action bar background and the fonts, and fill the list. The activity opens a Database, keeps
 * its cursor for the list adapter, and closes both in onDestroy. A topic is unlocked when its
 * "free" column is "1" or the application reports is_completo(). The row adapter and the click
 * handler both apply this rule to the row cursor from getItemAtPosition.
 */
package com.mivonia.android.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.android.db.Database;
import com.mivonia.android.lite.MySexDoctorApplication;
import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtils;
import com.mivonia.android.util.FontUtilsActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_topics)
public class TopicsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewById(R.id.btnBackButton)
	ImageButton btnBackButton;

	@ViewById(R.id.txtTitleActionBar)
	TextView txtTitleActionBar;

	@ViewById(R.id.txtCapitoloTitle)
	TextView txtCapitoloTitle;

	@ViewById(R.id.layoutActionBar)
	LinearLayout layoutActionBar;

	@ViewById(R.id.topicsList)
	ListView topicsList;

	@Extra("chapterId")
	Integer chapterId;

	@Extra("chapterTitle")
	String chapterTitle;

	Database database;
	CustomCursorAdapter dataAdapter;
	/**
	 * The adapter reads from this cursor for the whole life of the screen, so it stays open until
	 * onDestroy.
	 */
	Cursor cursor = null;

	@AfterViews
	void setDeveloperMode() {
		setDeveloperMode(this);
	}

	@AfterViews
	void showBanners() {
		checkAndShowAds();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both are null if populateTopics never ran, so each is checked before closing.
		if (cursor != null) {
			cursor.close();
		}

		if (database != null) {
			database.close();
		}
	}

	@AfterViews
	void setMainUI() {
		this.setStatusBarCustomColor(this.getResources().getColor(
				R.color.msdLightBlue));
		this.topicsList.setOnItemClickListener(this);
		this.txtTitleActionBar.setText(chapterTitle);
	}

	@AfterViews
	void seActionBarUI() {
		// Seto dell'immagine dell'actionbar in base alle dimensioni del layout
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.nav_bar_pattern);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);

		int bmp_width_px = bitmapDrawable.getIntrinsicWidth();
		int bmp_height_px = bitmapDrawable.getIntrinsicHeight();
		// Scales the pattern to the bar height while keeping its aspect ratio: a 20x40 px bitmap
		// gives ratio 0.5, and if dpToPx(50) is 100 px the new width is round(100 * 0.5) + 1 = 51
		// px.
		float ratio = (float) bmp_width_px / bmp_height_px;

		int layout_height_px = dpToPx(50);
		int new_bmp_width_px = Math.round(layout_height_px * ratio) + 1;

		bmp = Bitmap.createScaledBitmap(bmp, new_bmp_width_px, layout_height_px,
				true);
		bitmapDrawable = new BitmapDrawable(this.getResources(), bmp);
		// Only the X axis repeats, so the 50 dp tile fills the bar's width, whatever that is,
		// while its height stays fixed.
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		this.layoutActionBar.setBackgroundDrawable(bitmapDrawable);
	}

	@AfterViews
	void setFontsUI() {
		ViewGroup godfatherView = (ViewGroup) this.getWindow().getDecorView();
		FontUtils.setCustomFont(this, godfatherView);
		FontUtilsActionBar.setCustomFont(this, this.layoutActionBar);
	}

	@AfterViews
	void populateTopics() {
		// Must come before queryTopics, which reads this field.
		database = new Database(getApplicationContext());

		// Cursor per la ricerca nel database e per il popolamento della lista
		// recupero gli argomenti del capitolo
		Log.i("DD", "Chapter " + String.valueOf(chapterId));
		this.cursor = queryTopics();
		// Definizione campi originali del cursore (del database)
		String[] fromFieldNames = new String[] { "title" };
		// Definizione campi che ospiteranno i dati provenienti dal cursore
		int[] toViewIDs = new int[] { R.id.txtTopicName };

		// Maps the cursor's "title" column onto txtTopicName in each row; flags 0 registers no
		// content observer, so the list does not requery by itself.
		dataAdapter = new CustomCursorAdapter(this,
				R.layout.row_topics_list, this.cursor,
				fromFieldNames, toViewIDs, 0);

		// Setto l'adapter per la lista
		topicsList.setAdapter(this.dataAdapter);
	}

	/**
	 * Topics listed: those of the chapter.
	 */
	Cursor queryTopics() {
		return database.getAllTopics(chapterId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return true;
	}
	
	@Click(R.id.btnBackButton)
	void backButton() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {
		// For a cursor adapter the item is the shared cursor moved to the tapped row, so the
		// column reads below are for that row.
		Cursor clickCursor = (Cursor) listView.getItemAtPosition(position);

		String paragraph_id = clickCursor.getString(clickCursor
				.getColumnIndexOrThrow("id"));

		Boolean is_free;
		String paragraph_free = clickCursor.getString(clickCursor
				.getColumnIndexOrThrow("free"));

		// Only the string "1" in any letter case counts as free; every other value leaves the
		// topic locked.
		if (paragraph_free.equalsIgnoreCase("1"))
			is_free = true;
		else
			is_free = false;

		boolean isCompleto = ((MySexDoctorApplication) getApplication())
				.is_completo();

		// Either condition is enough to open the content; otherwise the paywall alert from
		// BaseActivity is shown.
		if (is_free || isCompleto) {
			// show content
			DetailActivity_
					.intent(this)
					.paragraphId(Integer.parseInt(paragraph_id))
					.textTitleActionBar(chapterTitle)
					.start();
			// Slides the new screen in from the right, mirroring the left slide used when going
			// back.
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			// show paywall
			showDemoAlert(this);
		}

	}

	public class CustomCursorAdapter extends SimpleCursorAdapter {

		private Cursor cursor;
		private Context context;
		private int single_row_layout;

		public CustomCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			this.cursor = c;
			this.context = context;
			this.single_row_layout = layout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and fonts are applied to it, so every row gets
			// the custom font.
			View view = getLayoutInflater().inflate(single_row_layout, null);
			// The data comes from the list's item at this position, which is this adapter's cursor
			// moved to that row, not the cursor field.
			Cursor cursor = (Cursor) topicsList.getItemAtPosition(position);

			String word = cursor.getString(cursor
					.getColumnIndexOrThrow("title"));
			String paragraph_free = cursor.getString(cursor
					.getColumnIndexOrThrow("free"));

			FontUtils.setCustomFont(TopicsActivity.this, view);

			TextView txtDictWord = (TextView) view
					.findViewById(R.id.txtTopicName);

			txtDictWord.setText(word);

			Boolean is_free;

			if (paragraph_free.equalsIgnoreCase("1"))
				is_free = true;
			else
				is_free = false;

			boolean isCompleto = ((MySexDoctorApplication) context
					.getApplicationContext()).is_completo();

			// Locked rows use the demo text colour; free rows, and all rows in a complete
			// application, use the normal colour, matching the rule in onItemClick.
			if (!is_free && !isCompleto)
				txtDictWord.setTextColor(getResources().getColor(
						R.color.msdDemoColorText));
			else
				txtDictWord.setTextColor(getResources().getColor(
						R.color.msdColorText));

			return view;
		}

	}
}

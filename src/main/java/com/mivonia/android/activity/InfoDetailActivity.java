/*
 * Shows one info page: a title and an HTML asset chosen by the infoId extra, rendered in a WebView
 * under an action bar with a tiled pattern background. AndroidAnnotations injects the views and
 * the extra, then runs each @AfterViews method to set the status bar colour, title, background,
 * fonts and page content. Both the on-screen back button and the system back key close the screen
 * with a reverse slide.
 */
package com.mivonia.android.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtils;
import com.mivonia.android.util.FontUtilsActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_infodetail)
public class InfoDetailActivity extends BaseActivity {

	@ViewById(R.id.txtTitleActionBar)
	TextView txtTitleActionBar;

	@ViewById(R.id.layoutActionBar)
	LinearLayout layoutActionBar;

	@ViewById(R.id.txtTitleDetail)
	TextView txtTitleDetail;

	@ViewById(R.id.webviewContent)
	WebView webviewContent;

	@ViewById(R.id.btnBackButton)
	ImageButton btnBackButton;

	// GET DATA FROM PREVIOUS ACTIVITY
	@Extra("infoId")
	Long infoId;

	/**
	 * Filled from the package info in setDetailContent; both keep their empty-string defaults if
	 * that lookup fails.
	 */
	String versionCode = "";
	String versionName = "";

	@AfterViews
	void setDeveloperMode() {
		setDeveloperMode(this);
	}

	@AfterViews
	void setMainUI() {
		setStatusBarCustomColor(getResources().getColor(R.color.msdLightBlue));
		txtTitleActionBar.setText(R.string.info_title);
	}

	@AfterViews
	void seActionBarUI() {
		// The pattern is scaled so its height equals the bar height and its width keeps the aspect
		// ratio, then repeated along X. Example: a 40x20 bitmap with dpToPx(50) returning 100
		// gives ratio 2.0 and a width of round(200)+1 = 201 px.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.nav_bar_pattern);
		// Recover bitmap size and scale it to the action bar height
		BitmapDrawable bitmapDrawable2 = new BitmapDrawable(bmp);
		int bmp_width_px = bitmapDrawable2.getIntrinsicWidth();
		int bmp_height_px = bitmapDrawable2.getIntrinsicHeight();
		// The float casts keep the fraction; integer division would turn 40/30 into 1 instead of
		// about 1.33.
		float ratio = (float) bmp_width_px / (float) bmp_height_px;
		int layout_height_px = dpToPx(50);
		int new_bmp_width_px = Math.round(ratio
				* layout_height_px) + 1;
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
				Bitmap.createScaledBitmap(bmp, new_bmp_width_px,
						layout_height_px, true));
		// Only the X axis repeats, because the height already matches the bar.
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		layoutActionBar.setBackgroundDrawable(bitmapDrawable);
	}

	@AfterViews
	void setFontsUI() {
		// The whole window tree gets the custom font first, then the action bar layout gets its
		// own font through FontUtilsActionBar.
		final ViewGroup godfatherView = (ViewGroup) getWindow().getDecorView();
		FontUtils.setCustomFont(this, godfatherView);
		FontUtilsActionBar.setCustomFont(this, layoutActionBar);
	}

	@Click(R.id.btnBackButton)
	void backButton() {
		// overridePendingTransition must come right after finish to replace the default exit
		// animation with a slide back to the right.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		// The system back key leaves the same way as the on-screen button, so both paths animate
		// alike.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * NewApi is suppressed because setLayerType needs API 11, which the SDK_INT check below
	 * guards.
	 */
	@SuppressLint("NewApi")
	@AfterViews
	void setDetailContent() {

		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			// Flag 0 requests no optional package details; only versionCode and versionName are
			// read.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			this.versionCode = String.valueOf(info.versionCode);
			this.versionName = String.valueOf(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("InfoDetailActivity", e.toString());
		}

		// This font size is used with the webview
		int fontSize = Integer.parseInt(getResources().getString(
				R.integer.content_font_size));
		boolean textSelection = getResources().getBoolean(
				R.bool.content_text_selection);

		// Page and title file to be read
		String info_pages[] = getResources()
				.getStringArray(R.array.info_content);
		// infoId indexes both this array and info_content, so the two arrays must keep the same
		// order, and infoId must be non-null and below both lengths, or unboxing or indexing
		// throws.
		String info_titles[] = getResources().getStringArray(
				R.array.info_menu_list);

		// Set the detail title from the title array
		txtTitleDetail.setText(info_titles[infoId.intValue()]);

		// Layout detail settings
		webviewContent.setBackgroundColor(0x00000000);

		// Set webview content
		WebSettings detailWebViewSettings = webviewContent.getSettings();

		// The page is a local asset loaded with JavaScript off and without the cache.
		detailWebViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		detailWebViewSettings.setJavaScriptEnabled(false);
		detailWebViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// NOTE: THIS IS FONTSIZE, NOT SIZE IN DP
		detailWebViewSettings.setDefaultFontSize(fontSize);
		detailWebViewSettings.setDefaultTextEncodingName("utf-8");

		// Process file locally
		webviewContent.loadUrl("file:///android_asset/"
				+ info_pages[infoId.intValue()]);

		webviewContent.setBackgroundColor(0x00000000);

		// Use software rendering from Honeycomb up
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// The software layer is set only on API 11 and above, where layer types exist.
			webviewContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		}

		// Text selection
		if (textSelection != true) {

			// Returning true consumes the long press, so the WebView never starts its own text
			// selection. The listener is attached only when content_text_selection is false.
			webviewContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}

			});

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return true;
	}
}

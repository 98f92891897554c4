package com.mivonia.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

/**
 * Dictionary entry screen: shows a word's definition in a WebView, followed by links to related
 * paragraphs.
 */
@EActivity(R.layout.activity_detail)
public class WordActivity extends BaseActivity {
	@ViewById(R.id.btnBackButton)
	ImageButton btnBackButton;

	@ViewById(R.id.txtTitleDetail)
	TextView txtTitleDetail;

	@ViewById(R.id.txtTitleActionBar)
	TextView txtTitleActionBar;

	@ViewById(R.id.layoutActionBar)
	LinearLayout layoutActionBar;

	@ViewById(R.id.layoutContentDetail)
	LinearLayout layoutContentDetail;

	/**
	 * Passed by the caller; used for both the definition query and the links query.
	 */
	@Extra("wordId")
	Integer wordId;

	Database database = null;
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

		this.txtTitleActionBar.setText(R.string.menu_dictionary);
	}

	@AfterViews
	void setFontsUI() {
		ViewGroup godfatherView = (ViewGroup) this.getWindow().getDecorView();
		FontUtils.setCustomFont(this, godfatherView);
		FontUtilsActionBar.setCustomFont(this, this.layoutActionBar);
	}

	@AfterViews
	void seActionBarUI() {
		// Seto dell'immagine dell'actionbar in base alle dimensioni del layout
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.nav_bar_pattern);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);

		int bmp_width_px = bitmapDrawable.getIntrinsicWidth();
		int bmp_height_px = bitmapDrawable.getIntrinsicHeight();
		float ratio = (float) bmp_width_px / bmp_height_px;

		int layout_height_px = dpToPx(50);
		int new_bmp_width_px = Math.round(layout_height_px * ratio) + 1;

		bmp = Bitmap.createScaledBitmap(bmp, new_bmp_width_px, layout_height_px,
				true);
		bitmapDrawable = new BitmapDrawable(this.getResources(), bmp);
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		this.layoutActionBar.setBackgroundDrawable(bitmapDrawable);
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

	@SuppressLint("NewApi")
	@AfterViews
	void setDetailContent() {

		// Istanza per database
		database = new Database(getApplicationContext());

		// Determino il font in base alle preferenze dell'utente
		String fontType = MSDPrefs.fontface().get();
		// Asset path for the chosen face; anything other than "serif" falls back to Roboto.
		String nameFont;
		if (fontType.equalsIgnoreCase("serif"))
			nameFont = "fonts/Droid/DroidSerif-Regular.ttf";
		else
			nameFont = "fonts/Roboto/Roboto-Regular.ttf";

		// Determino la dimensione del font in base alle preferenze dell'utente
		String fontSizeCSS = MSDPrefs.fontsize().get();

		// Recupero il cursore con la definizione della parola
		cursor = database.getDefinition(this.wordId);

		// Read without moving first, so this relies on getDefinition returning a cursor already
		// positioned on the row.
		String content = cursor.getString(cursor
				.getColumnIndexOrThrow("definition"));

		this.txtTitleDetail.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("word")));

		// Recupero il colore del testo dalle risorse
		String colorText = String.format("#%06X", 0xFFFFFF & this.getResources().getColor(R.color.msdColorText));

		// Contruzione dell'header html per lo stile
		String head = "<head>"
				+ "<style>"
				+ "@font-face {font-family: '"
				+ fontType
				+ "';"
				+ "src: url('file:///android_asset/"
				+ nameFont
				+ "');"
				+ "}"
				+ "body {font-family: '"
				+ fontType
				+ "'; "
				+ "font-size: "
				+ fontSizeCSS
				+ "; text-align: justify; "
				+ "background-image:url('file:///android_res/drawable/creampaper.png'); "
				+ "line-height:150%; " + "color: " + colorText + ";" + "}"
				+ "</style>" + "</head>";

		// Generazione dell'html
		String htmlData = "<html>" + head + "<body>" + content + "</body>"
				+ "</html>";

		// Controllo se bisogna gestire alcune feature del browser nativo
		int fontSize = Integer.parseInt(getResources().getString(
				R.integer.content_font_size));
		// When false, long presses are consumed below, so the WebView never begins a text
		// selection.
		boolean textSelection = WordActivity.this.getResources().getBoolean(
				R.bool.content_text_selection);

		// Genero la vista webview con il contenuto html
		WebView detailWebView = new WebView(this);
		WebSettings detailWebViewSettings = detailWebView.getSettings();

		// Setto alcune feature del browser
		detailWebViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The page is built locally from database text and contains no script, so JavaScript is
		// not needed.
		detailWebViewSettings.setJavaScriptEnabled(false);
		detailWebViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailWebViewSettings.setDefaultFontSize(fontSize);

		// Carico il testo (l'html) nel browser
		detailWebView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8",
				null);

		// controllo se è gestita la selezione del testo
		if (!textSelection)
			detailWebView.setOnLongClickListener(new View.OnLongClickListener() {

				// Returning true marks the long press as handled and stops the WebView's selection
				// handling.
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

		// Setto i paramtri di visualizzazione
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Calcolo le dimensioni dei margini
		int bodyMarginLeft = 10;
		// Converts dp margins to pixels, e.g. 10 dp at density 2.0 gives 20 px and 5 dp gives 10
		// px.
		float denpixel = this.getResources().getDisplayMetrics().density;
		bodyMarginLeft = (int) (bodyMarginLeft * denpixel);
		int bodyMarginTop = (int) (5 * denpixel);

		// Setto i margini
		lp.setMargins(bodyMarginLeft, bodyMarginTop, bodyMarginLeft,
				bodyMarginLeft);
		detailWebView.setLayoutParams(lp);

		// Aggiungo il browser al body
		layoutContentDetail.addView(detailWebView);

		// Chiudo il cursore
		cursor.close();

		// trovo i link e se presenti vengono creati e aggiunti al body
		cursor = database.getLinks(this.wordId);
		// Rewinds to before the first row so the loop below visits every link, including the
		// first.
		cursor.moveToPosition(-1);

		// Per ogni item del cursore
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		while (cursor.moveToNext()) {
			View itemBox;

			// Recupero i dati dal database
			final String paragraphId = cursor.getString(cursor
					.getColumnIndexOrThrow("paragraph_id"));

			final String paragraphTitle = cursor.getString(cursor
					.getColumnIndexOrThrow("title"));

			String paragraph_free = cursor.getString(cursor
					.getColumnIndexOrThrow("free"));

			// Declared final so the click listeners created in this iteration can capture it.
			final Boolean is_free;

			if (paragraph_free.equalsIgnoreCase("1"))
				is_free = true;
			else
				is_free = false;

			// Creo i campi
			itemBox = inflater.inflate(R.layout.row_related_topic, null);

			TextView txtDictWord = (TextView) itemBox
					.findViewById(R.id.txtDictWord);
			txtDictWord.setText(paragraphTitle);

			itemBox.setClickable(true);

			boolean isCompleto = ((MySexDoctorApplication) getApplication())
					.is_completo();
			Log.i("Word", "isCompleto: " + isCompleto);
			// Locked and not is_completo: grey text and a tap opens the paywall instead of the
			// paragraph.
			if (!is_free && !isCompleto) {
				// Applico il colore in base alla gratuità
				txtDictWord.setTextColor(getResources().getColor(
						R.color.msdDemoColorText));

				// Metto l'azione
				itemBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Mostro il paywall
						WordActivity.this.showDemoAlert(WordActivity.this);
					}
				});

			} else {
				// Applico il colore in base alla gratuità
				txtDictWord.setTextColor(getResources().getColor(
						R.color.msdColorText));

				// Metto l'azione
				itemBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Apro l'activity di dettaglio per il contenuto
						// selezionato
						DetailActivity_
								.intent(WordActivity.this)
								.paragraphId(Integer.parseInt(paragraphId))
								.textTitleActionBar("").start();

						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				});

			}

			// Aggiungo l'item all'interno del body
			View separatorLine = inflater.inflate(R.layout.separator_line, null);
			layoutContentDetail.addView(separatorLine);
			layoutContentDetail.addView(itemBox);
		}
		
		//aggiungo la linea di separazione finale
		View separatorLine = inflater.inflate(R.layout.separator_line, null);
		layoutContentDetail.addView(separatorLine);

		// Both are closed here, and the fields still hold the closed objects, so onDestroy calls
		// close on them a second time.
		cursor.close();

		// chiudo il database
		database.close();

		// Run again because the rows and WebView were added after the earlier @AfterViews font
		// pass, which did not reach them.
		this.setFontsUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return true;
	}

}

/*
 * Shows one paragraph, chosen by the "paragraphId" extra, as styled HTML in a WebView that is
 * built at run time and added to layoutContentDetail. AndroidAnnotations calls the @AfterViews
 * methods once the layout is bound. Those methods set the status bar colour and the action-bar
 * title, tile the pattern image across the action bar, apply the custom fonts, show ads and build
 * the content. The Database and Cursor fields are opened and closed in setDetailContent, and
 * onDestroy closes them again if they are set. The on-screen back button and the system back key
 * both finish with the same slide animation.
 */
package com.mivonia.android.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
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

import com.mivonia.android.db.Database;
import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtils;
import com.mivonia.android.util.FontUtilsActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_detail)
public class DetailActivity extends BaseActivity{
	
  /*
   * Stuff used by annotations
   * */
	
	  @Extra("paragraphId")
	  Integer paragraphId;

	  @ViewById(R.id.layoutActionBar)
	  LinearLayout layoutActionBar;

	  
	  @ViewById(R.id.txtTitleActionBar)
	  TextView txtTitleActionBar;  
	  
	  @ViewById(R.id.txtTitleDetail)
	  TextView txtTitleDetail;

	  @ViewById(R.id.btnBackButton)
	  ImageButton btnBackButton;
	  
	  @ViewById(R.id.layoutContentDetail)
	  LinearLayout layoutContentDetail;
	  
	  /**
	   * Action-bar title passed by the caller. An empty string means setMainUI shows the topics
	   * label, and setDetailContent then replaces it with the paragraph's chapter title.
	   */
	  @Extra("titleActionBar")
	  String textTitleActionBar; 
	  
   /*
    * Stuff used only in the class
    * */
	  
	  Database d=null;
	  /**
	   * Assigned in setDetailContent and closed there once the HTML is built; onDestroy closes it
	   * again only if it is non-null.
	   */
	  Cursor cursor = null;		
  
  
			//onDestroy
		    public void onDestroy() {
				super.onDestroy();
				// Close the cursor
				if (cursor!=null) cursor.close();
				// Close the DB
				if (d!=null) d.close();
			}  
			
			  // AfterView annotations: executed when view is instantiate			
			  @AfterViews
			  void setDeveloperMode(){
			      setDeveloperMode(this);				
			  }  
			  
			  @AfterViews
			  void setMainUI(){
		          setStatusBarCustomColor(getResources().getColor(R.color.msdLightBlue));
		          
			      // A non-empty extra wins. Otherwise the generic topics label is a placeholder
			      // until setDetailContent reads the chapter title.
			      if (textTitleActionBar.length()>0) {
			    	  txtTitleActionBar.setText(textTitleActionBar);          	
		          } else {
		          	  txtTitleActionBar.setText(getResources().getString(R.string.menu_topics));
		          }
			  }
			  
			  @AfterViews
			  void showBanners(){
				  checkAndShowAds();			 
			  }			  
			  
			@AfterViews
		    void setFontsUI() {
		    	ViewGroup godfatherView = (ViewGroup)this.getWindow().getDecorView();
		    	
		    	FontUtils.setCustomFont(this, godfatherView);
		    	FontUtilsActionBar.setCustomFont(this, layoutActionBar);
		    }

			@AfterViews
			void seActionBarUI() {
			    
					// Scales the nav-bar pattern to the 50dp bar height, keeping its aspect ratio,
					// then repeats it sideways. For example, a 30x60 px bitmap gives a ratio of
					// 0.5; if dpToPx(50) returns 100, the width is round(50)+1 = 51, so the bitmap
					// becomes 51x100.
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.nav_bar_pattern);
					BitmapDrawable patternDrawable = new BitmapDrawable(bmp);				
					
					int bmp_width_px = patternDrawable.getIntrinsicWidth();
					int bmp_height_px = patternDrawable.getIntrinsicHeight();
					float ratio = (float)bmp_width_px/(float)bmp_height_px;
					
					int layout_height_px = dpToPx(50);
					int new_bmp_width_px = Math.round(layout_height_px*ratio)+1;
	
					Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, new_bmp_width_px, layout_height_px, true);		
					BitmapDrawable scaledDrawable = new BitmapDrawable(getResources(), scaledBmp);
					// Only the X axis repeats, because the scaled height already equals the bar
					// height.
					scaledDrawable.setTileModeX(Shader.TileMode.REPEAT);
					layoutActionBar.setBackgroundDrawable(scaledDrawable);
			}			  
			  
		      @Click(R.id.btnBackButton)
		      void backButton() {
		    	  finish();
		    	  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		      }
		      
		      public void onBackPressed() {
		    	  finish();
		    	  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);			    	  
		      }			
		 
		      
			  
			@SuppressLint("NewApi")
			@AfterViews 
			void setDetailContent() {
				   d = new Database(getApplicationContext());

				   Log.i("rr", "Paragrafo richiesto: "+paragraphId.toString());
				   String nameFont; //utilizzato per recuperare il corretto carattere dallo stile
				   
				   String fontType = MSDPrefs.fontface().get();
				   
				   // Any value other than "serif" (in any letter case) falls back to Roboto.
				   // fontType itself also becomes the CSS font-family name, so the @font-face rule
				   // and the body rule refer to the same name.
				   if (fontType.equalsIgnoreCase("serif")) {
					   nameFont = "fonts/Droid/DroidSerif-Regular.ttf";				   				   
				   } else {
					   nameFont = "fonts/Roboto/Roboto-Regular.ttf";					   
				   }
	
				   String fontSizeCSS = MSDPrefs.fontsize().get();
				   // No moveToFirst is called here, so the getString reads below need the returned
				   // cursor to be positioned on the paragraph's row already.
				   cursor = d.getParagraph(paragraphId);				   
				   
				   // Runs only when no title extra was passed, overwriting the placeholder set by
				   // setMainUI.
				   if (this.textTitleActionBar.length()<1) { //if not passed, set chapter title
					  txtTitleActionBar.setText(cursor.getString(cursor.getColumnIndexOrThrow("chapter_title")));				   
				   } 
				   
				   String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));							   				   				
				   txtTitleDetail.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));				  				   
				    				   
				    // getColor returns ARGB; masking with 0xFFFFFF drops the alpha. For example,
				    // 0xFF333333 becomes 0x333333 and is formatted as "#333333".
				    String colorText = String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.msdColorText));
	  				// Font name and size are copied into the CSS exactly as stored in the
	  				// preferences, so the size preference must already be a valid CSS length; the
	  				// text colour goes in as #RRGGBB.
	  				String head = "<head><style>@font-face {font-family: '"+
		            fontType+"';src: url('file:///android_asset/"+nameFont+"');}"+
					"body {font-family: '"+fontType+"'; font-size: "+
		            fontSizeCSS+"; text-align: justify; background-image:url('file:///android_res/drawable/creampaper.png'); line-height:150%; color: "+colorText+";}</style></head>";				   				    	
				    String htmlData = "<html>"+head+"<body>"+content+"</body></html>";						  				  		
					
				    // The default WebView font size and the text-selection switch come from
				    // resources, so they can vary by resource configuration.
				    final int fontSize = Integer.parseInt(getResources().getString(R.integer.content_font_size));
				    final boolean textSelection = getResources().getBoolean(R.bool.content_text_selection);
				    
				    WebView detailWebView =  new WebView(this);
				    
					WebSettings detailWebViewSettings = detailWebView.getSettings();
					
					detailWebViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
					// The stored paragraph content goes into the page unescaped, and scripts stay
					// off for it.
					detailWebViewSettings.setJavaScriptEnabled(false);
					detailWebViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
					detailWebViewSettings.setDefaultFontSize(fontSize);	
					
					detailWebView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");	
					// Alpha 0 makes the WebView itself transparent, leaving only the page's CSS
					// background to paint.
					detailWebView.setBackgroundColor(0x00000000);
				    
					// setLayerType exists from Honeycomb on; @SuppressLint("NewApi") covers this
					// guarded call. Any failure keeps the default layer.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						try {
							detailWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
						} catch (Exception exc) {
							// ignored: keep the default layer type
						}	
				    }					
					
					//Disabilitare la selezione del testo?

					if (textSelection==false) {
						// Returning true consumes every long press, so the WebView never starts
						// text selection when content_text_selection is false.
						detailWebView.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
				                return true;
							}
						});
					}
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			                LinearLayout.LayoutParams.WRAP_CONTENT,
			                LinearLayout.LayoutParams.WRAP_CONTENT);
					
					//Inject margine to layout
					int margin = 10;
					int margin_top = 5;
					// Margins are given in dp and converted with the display density, truncating.
					// At density 2 this gives 20 px sides and 10 px top; at 1.5 it gives 15 and 7.
					final float denpixel = this.getResources().getDisplayMetrics().density;
					margin = (int)(margin * denpixel);
					margin_top = (int)(margin_top * denpixel);
					lp.setMargins(margin, margin_top, margin, margin);
					
					detailWebView.setLayoutParams(lp);
					layoutContentDetail.addView(detailWebView);
					
					// The cursor data has already been copied into the HTML string, so both can be
					// closed here; onDestroy closes them again if they are set.
					cursor.close(); d.close();
			}
      
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflater is fetched but nothing is inflated. Returning true still lets the empty
		// menu be shown.
		getMenuInflater();			
		
		return true;		
	}    
		 
}

/*
 * Lists every dictionary word from the Database with alphabet fast scroll, narrows the list as the
 * user types, and opens WordActivity for a tapped word. populateWords opens the Database and the
 * first cursor and binds them to the list through DBAdapter. Each keystroke goes through the
 * adapter's filter to the FilterQueryProvider, which queries the Database again;
 * DBAdapter.changeCursor then swaps in the result and records it in the cursor field. The other
 * @AfterViews methods set the title, action-bar pattern, fonts and ads, and hide the keyboard.
 * onDestroy closes the last cursor and the Database.
 */
package com.mivonia.android.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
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

@EActivity(R.layout.activity_dictionary)
public class DictionaryActivity   extends  BaseActivity implements AdapterView.OnItemClickListener {
	
  /*
   * Stuff used by annotations
   * */
  
  @Extra("topic")
  String topic; 
  
  @ViewById(R.id.layoutActionBar)
  LinearLayout layoutActionBar;
  
  @ViewById(R.id.txtTitleActionBar)
  TextView txtTitleActionBar;
  
  @ViewById(R.id.dictionaryList)
  ListView dictionaryList;
  
  @ViewById(R.id.btnBackButton)
  ImageButton btnBackButton;
  
  @ViewById(R.id.search_query)
  EditText searchQuery;
  
  /*
   * Stuff used only in the class
   * */
  
  Cursor cursor = null;
  /**
   * Unlike DetailActivity, this stays open for the whole activity because the filter provider
   * queries it on every text change.
   */
  Database d = null;
  
  SimpleCursorAdapter dataAdapter;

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
		  void setMainUI(){
	          setStatusBarCustomColor(getResources().getColor(R.color.msdLightBlue));
	          
			  txtTitleActionBar.setText(R.string.menu_dictionary);
			  
			  // Clearing focus and hiding the keyboard in disableAutoKeyboard keep the search box
			  // from popping the keyboard when the screen opens.
			  searchQuery.clearFocus();		
			  
			  dictionaryList.setOnItemClickListener(this);
		  }			
		    
		    @AfterViews
			  void showBanners(){				  			    	
				  checkAndShowAds();			 
			  }			   
		  
		  @AfterViews
		  void disableAutoKeyboard() {
			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(searchQuery.getWindowToken(), 0);			  			  					  
		  }

		  @AfterViews
		  void setDeveloperMode(){
		      setDeveloperMode(this);				
		  }    
		  
		  @AfterViews
		  void seActionBarUI() {
		    
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.nav_bar_pattern);
				BitmapDrawable patternDrawable = new BitmapDrawable(bmp);				
				
				int bmp_width_px = patternDrawable.getIntrinsicWidth();
				int bmp_height_px = patternDrawable.getIntrinsicHeight();
				float ratio = (float)bmp_width_px/(float)bmp_height_px;
				
				int layout_height_px = dpToPx(50);
				// Same pattern scaling as the other screens: with a ratio of 0.5 and a 100 px bar,
				// the tile becomes 51x100 px and repeats horizontally.
				int new_bmp_width_px = Math.round(layout_height_px*ratio)+1;

				Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, new_bmp_width_px, layout_height_px, true);		
				BitmapDrawable scaledDrawable = new BitmapDrawable(getResources(), scaledBmp);
				scaledDrawable.setTileModeX(Shader.TileMode.REPEAT);
				layoutActionBar.setBackgroundDrawable(scaledDrawable);
		}   	  
		  
		   @AfterViews
		   	void setFontsUI() {
		    	ViewGroup godfatherView = (ViewGroup)this.getWindow().getDecorView();
		    	
		    	FontUtils.setCustomFont(this, godfatherView);
		    	FontUtilsActionBar.setCustomFont(this, layoutActionBar);
		    } 

    @AfterViews
    void populateWords()  {
    	  d = new Database(getApplicationContext());
    	  // This unfiltered cursor is also what AlphabetIndexer starts from in the DBAdapter
    	  // constructor.
    	  cursor = d.getAllDictionary();
		    
    	  // The desired columns to be bound
    	  String[] columns = new String[] {
    	    "word"    	   
    	  };
    	  // the XML defined views which the data will be bound to
    	  int[] to = new int[] { 
    	    R.id.txtDictWord 
    	  };
    	  // create the adapter using the cursor pointing to the desired data 
    	  //as well as the layout information
    	  dataAdapter = new DBAdapter(this, R.layout.row_dict_list, cursor, columns, to, 0);    	 
    	  dataAdapter.setStringConversionColumn(cursor.getColumnIndex("word")); // passo nel convertitore solo l'indice della colonna della parola, cosi quando cerco digitando dentro la finestra il filtro funziona
    	  
    	  // Fast scroll reads section positions from DBAdapter's SectionIndexer methods, so
    	  // dragging the thumb jumps by initial letter.
    	  dictionaryList.setFastScrollEnabled(true);
    	  dictionaryList.setTextFilterEnabled(true);
    	  dictionaryList.setAdapter(dataAdapter);
    	  
    	  // nasconde la tastiera durante lo scrolling
    	  dictionaryList.setScrollingCacheEnabled(true);
    	  // This fires on every scroll-state change, including the return to idle, so the hide
    	  // call can run several times per fling.
    	  dictionaryList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchQuery.getWindowToken(), 0);				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		  });				  
    	  
    	  searchQuery.addTextChangedListener(new TextWatcher() {

			     public void afterTextChanged(Editable s) {
			    
			     }

			     public void beforeTextChanged(CharSequence s, int start,
			       int count, int after) {
			    
			     }

			     public void onTextChanged(CharSequence s, int start,
			       int before, int count) {
				       // Filtering is asynchronous: the adapter's filter runs the query off the
				       // main thread and then hands the new cursor to changeCursor.
				       if (dataAdapter!=null) { dataAdapter.getFilter().filter(s.toString()); }
			        
			     }
			    });
    	  
    		// A null constraint reloads the full list. An empty string is not null, so clearing
    		// the box calls getAllDictionary("") rather than the no-argument query.
    		dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				if (constraint != null) {
		            return d.getAllDictionary(constraint.toString());
		        } else {
		        	return d.getAllDictionary();
		        }
			}
		});
    	  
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
    
    public void onBackPressed() {
  	  finish();
  	  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }    
    
    /**
     * Adds letter sections to the cursor adapter by delegating every SectionIndexer call to one
     * AlphabetIndexer that follows whichever cursor is current.
     */
    class DBAdapter extends SimpleCursorAdapter implements SectionIndexer {
     AlphabetIndexer alphaIndexer;

     public DBAdapter(Context context, int layout, Cursor c, String[] from,
       int[] to, int flags) {
      super(context, layout, c, from, to, flags);
      // Sections are a space followed by A to Z, so section 1 maps to the first row whose word
      // starts with A. AlphabetIndexer finds positions by binary search, so the cursor must be
      // sorted by word.
      alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex("word"),
        " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
     }

     @Override
     public void changeCursor(Cursor cursor) {
      // The indexer is pointed at the new cursor before the adapter switches, so section positions
      // follow the filtered results; onDestroy closes the one held last.
      alphaIndexer.setCursor(cursor);
      DictionaryActivity.this.cursor = cursor;
      // CursorAdapter.changeCursor closes the previous cursor, so only the newest one stays open
      // for onDestroy.
      super.changeCursor(cursor);
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
      // A fresh row is inflated on every call and convertView is ignored. The word is read through
      // the list's item at this position, which is the adapter cursor moved to that row.
      View v = getLayoutInflater().inflate(R.layout.row_dict_list, null);

		Cursor cursor = (Cursor) dictionaryList.getItemAtPosition(position);

		String word = cursor.getString(cursor.getColumnIndexOrThrow("word"));
		
		// The custom font is applied to each new row separately, because these rows are not under
		// the decor view that setFontsUI processed.
		FontUtils.setCustomFont(DictionaryActivity.this, v);
		TextView txtDictWord = (TextView) v.findViewById(R.id.txtDictWord);
		txtDictWord.setText(word);
      
      return v;
     }

     @Override
     public int getPositionForSection(int section) {
      return alphaIndexer.getPositionForSection(section);
     }

     @Override
     public int getSectionForPosition(int position) {
      return alphaIndexer.getSectionForPosition(position);
     }

     @Override
     public Object[] getSections() {
      return alphaIndexer.getSections();
     }

    }

	@Override
	public void onItemClick(AdapterView<?> adapter, View myView, int myItemInt,
			long mylng) {
		//Parte la view Word passando word_id
		Cursor cursor = (Cursor) dictionaryList.getItemAtPosition(myItemInt);
		// The id column is read as text and parsed. A value that is not an integer string makes
		// parseInt throw and the tap fails.
		String word_id = cursor.getString(cursor.getColumnIndexOrThrow("id"));

		// The parsed id reaches WordActivity through its wordId extra.
		WordActivity_.intent(this).wordId(Integer.parseInt(word_id)).start();
		
		//Add between activity animation (slide to left)
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);			
	} 
	
}

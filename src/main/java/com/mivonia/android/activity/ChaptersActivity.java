/*
 * Shows the chapter list from the database, with a search box that switches the list to matching
 * topics. populateTopics opens the Database and binds the chapter cursor to CustomCursorAdapter.
 * It also wires the search field to the adapter's filter, whose query provider chooses either the
 * chapters or a topic search by query length. The adapter's changeCursor sets the shared searching
 * flag and the cursor field from the columns of each new cursor. getView and onItemClick read that
 * flag to decide how a row looks and what a tap opens: the chapter's topics, a paragraph's detail,
 * or a demo alert for locked paragraphs. onDestroy closes the last cursor and the database.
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
import android.widget.EditText;
import android.widget.FilterQueryProvider;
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
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chapters)
public class ChaptersActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewById(R.id.layoutActionBar)
    LinearLayout layoutActionBar;	

    @ViewById(R.id.search_query)
    EditText searchQuery;

    @ViewById(R.id.btnBackButton)
    ImageButton btnBackButton;

    @ViewById(R.id.txtTitleActionBar)
    TextView txtTitleActionBar;

    @ViewById(R.id.topicsList)
    ListView topicsList;

    CustomCursorAdapter dataAdapter; 
    Database d = null;

    /**
     * The cursor the adapter currently holds; changeCursor keeps this field current so onDestroy
     * closes the right one.
     */
    Cursor cursor = null;

    /**
     * True while the adapter shows search results (rows with a free column) and false while it
     * shows chapters; changeCursor writes it.
     */
    boolean searching = false;
    
    @AfterViews
    void setMainUI() { 

		setStatusBarCustomColor(getResources().getColor(
				R.color.msdLightBlue));
        txtTitleActionBar.setText(R.string.menu_topics);

        // Item taps go to this activity's onItemClick.
        topicsList.setOnItemClickListener(this);
        
    }
    
    
	@AfterViews
	void showBanners() {
		checkAndShowAds();
	}	
    
    @AfterViews
	void setDeveloperMode() {
    	setDeveloperMode(this);
    }
    
    @AfterViews
    void setFontsUI() {

        // set custom font recursively
        ViewGroup godfatherView = (ViewGroup) getWindow().getDecorView();
        FontUtils.setCustomFont(this, godfatherView);
        FontUtilsActionBar.setCustomFont(this, layoutActionBar);

    }

    @AfterViews
    void seActionBarUI() {

        // decodifico il pattern
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.nav_bar_pattern);
        BitmapDrawable bitmapDrawable2 = new BitmapDrawable(bmp);

        // ricavo dimensioni bmp
        int bmp_width_px = bitmapDrawable2.getIntrinsicWidth();
        int bmp_height_px = bitmapDrawable2.getIntrinsicHeight();

        // mi calcolo il rapporto larghezza/altezza
        float ratio = (float) bmp_width_px / (float) bmp_height_px;

        // mi calcolo l'altezza del bmp in pixel
        int layout_height_px = dpToPx(50);

        // mi calcolo la larghezza calcolata del nuovo bmp
        int new_bmp_width_px = Math.round(layout_height_px * ratio) + 1;

        // ricampiono l'immagine in base alla nuova dimensione
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                Bitmap.createScaledBitmap(bmp, new_bmp_width_px,
                        layout_height_px, true));

        // imposto il background replicato
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        layoutActionBar.setBackgroundDrawable(bitmapDrawable);

    }

    @AfterViews
    void disableAutoKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard once the views are bound, in case the search field raised it on
        // opening.
        imm.hideSoftInputFromWindow(searchQuery.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (cursor != null) {
            cursor.close();
        }

        if (d != null) {
            d.close();
        }

    }

    @AfterViews
    void populateTopics() {

        // open database
        d = new Database(getApplicationContext());

        // get cursor all chapters

        cursor = d.getAllChapters();

        // The desired columns to be bound
        String[] columns = new String[] { "title" };
        // the XML defined views which the data will be bound to
        int[] to = new int[] { R.id.txtTopicName };

        // create the adapter using the cursor pointing to the desired data
        // as well as the layout information
        dataAdapter = new CustomCursorAdapter(this,
                R.layout.row_topics_list, cursor, columns, to, 0);


        // Assign adapter to the list
        topicsList.setAdapter(dataAdapter);

        // hide the soft keyboard when the list is scrolled
        topicsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Every scroll state change, including the start of a drag, hides the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchQuery.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                // do nothing
            }

        });

        searchQuery.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // do nothing

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // do nothing

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Each keystroke filters on the full current text; runQuery below picks the
                // cursor, and changeCursor then swaps it in.
                if (dataAdapter != null) {
                    dataAdapter.getFilter().filter(s.toString());
                }
            }
        });

        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence search) {

                Cursor cursor;

                // One character or none shows the whole chapter list again; searching starts at
                // two characters. This runs on the filter thread: searching changes only when the
                // cursor reaches the adapter (changeCursor).
                if (search.length() > 1) {
                    // Example: "a" shows all chapters again, while "ab" runs
                    // getSearchTopics("ab").
                    cursor = d.getSearchTopics(search.toString());

                } else {
                    cursor = d.getAllChapters();
                }
                return cursor;
            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater();
        return true;
    }


    // backButton action
    @Click(R.id.btnBackButton)
    void backButton() {
    	
    	finish();
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
    @Override
    public void onBackPressed() {
    	
    	// Repeats backButton's steps, so the system back key also finishes with the slide-back
    	// animation.
    	finish();
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    	
    }
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is the adapter cursor moved to the tapped row; which columns it has depends on
        // searching.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);	

        if (searching == false) {

            // The id is read as text and parsed, so a non-numeric value would throw
            // NumberFormatException.
            String chapter_id = cursor.getString(cursor
                    .getColumnIndexOrThrow("id"));

            String chapterTitle = cursor.getString(cursor
                    .getColumnIndexOrThrow("title"));
            // Opens the topic list of the tapped chapter with its id and title, followed by the
            // slide-in transition.
            TopicsActivity_.intent(this)
                    .chapterId(Integer.parseInt(chapter_id))
                    .chapterTitle(chapterTitle).start();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else {

            String paragraph_id = cursor.getString(cursor
                    .getColumnIndexOrThrow("id"));
            Boolean is_free;

            // Only "1", ignoring case, marks a paragraph as free; "0" or any other text does not.
            if (cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("free"))
                    .equalsIgnoreCase("1")) {

                is_free = true;
            } else {

                is_free = false;
            }

            boolean isCompleto = ((MySexDoctorApplication) getApplication())
                    .is_completo();

            // Example: free "0" with is_completo false shows the demo alert; free "1" opens
            // DetailActivity_ whatever is_completo returns.
            if (is_free == false && isCompleto == false) {
                // mostro demo alert

                showDemoAlert(this);

            } else {

                // apro detail activity

                DetailActivity_.intent(this)
                        .paragraphId(
                                Integer.parseInt(paragraph_id))
                        .textTitleActionBar("").start();

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }

        }

    }

    /**
     * Rows are built in getView in one of two styles, chosen by searching, rather than through the
     * superclass's column-to-view binding.
     */
    public class CustomCursorAdapter extends SimpleCursorAdapter {

        private Cursor c;
        private Context context;

        public CustomCursorAdapter(Context context, int layout, Cursor c,
                                   String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            this.c = c;
            this.context = context;
        }

        @Override
        public void changeCursor(Cursor newCursor) {
            // On the UI thread: topics found by a search carry the free column, chapters do not.
            // onDestroy closes the cursor held last, as changeCursor closes the one before.
            searching = newCursor.getColumnIndex("free") >= 0;
            cursor = newCursor;
            super.changeCursor(newCursor);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call, then fills it from the row the list reports at
            // this position.
            View view = getLayoutInflater().inflate(
                    R.layout.row_topics_list, null);

            // Get the cursor, positioned to the corresponding row in the
            // result set
            Cursor cursor = (Cursor) topicsList.getItemAtPosition(position);

            // Chapter rows show only their title.
            if (searching == false) {

                // row title
                String word = cursor.getString(cursor
                        .getColumnIndexOrThrow("title"));

                TextView txtDictWord = (TextView) view
                        .findViewById(R.id.txtTopicName);

                txtDictWord.setText(word);

            } else {

                // row title
                String word = cursor.getString(cursor
                        .getColumnIndexOrThrow("title"));
                Boolean is_free;

                if (cursor
                        .getString(cursor
                                .getColumnIndexOrThrow("free"))
                        .equalsIgnoreCase("1")) {

                    is_free = true;
                } else {

                    is_free = false;
                }

                TextView txtDictWord = (TextView) view
                        .findViewById(R.id.txtTopicName);

                txtDictWord.setText(word);

                boolean isCompleto = ((MySexDoctorApplication) context.getApplicationContext())
                        .is_completo();

                // In search mode, locked paragraphs in the incomplete app show in the demo text
                // colour and all others in the normal colour.
                if (is_free == false && isCompleto == false) {
                    txtDictWord.setTextColor(getResources().getColor(
                            R.color.msdDemoColorText));

                } else {
                    txtDictWord.setTextColor(getResources().getColor(
                            R.color.msdColorText));
                }

            }

            // The custom font is applied to each newly inflated row.
            FontUtils.setCustomFont(ChaptersActivity.this,
                    view);

            return view;

        }

    }

}

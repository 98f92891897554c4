/*
 * Builds a two-level expandable list in which each cause from the database becomes a group holding
 * exactly one child. populateListView runs once the views are bound. It opens the Database and
 * walks the cause cursor. For each cause it runs a per-cause query and folds that query's rows
 * into a single HTML string for the child, then hands the whole list to SymptomAdapter. The
 * adapter draws each group with an arrow and a colour that follow its expanded state, and draws
 * each child as HTML; two listeners make expanding and collapsing animated. onDestroy closes the
 * cause cursor and the database opened here.
 */
package com.mivonia.android.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.android.db.Database;
import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtils;
import com.mivonia.android.util.FontUtilsActionBar;
import com.mivonia.android.widget.AnimatedExpandableListView;
import com.mivonia.android.widget.htmltextview.HtmlTextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sympton2cause)

public class Cause2SymptomActivity extends BaseActivity {

	@ViewById(R.id.layoutActionBar)
	LinearLayout layoutActionBar;	

    @ViewById(R.id.txtTitleActionBar)
    TextView txtTitleActionBar;

    @ViewById(R.id.topicsList)
    AnimatedExpandableListView listView;

    SimpleCursorAdapter dataAdapter;
    /**
     * Cause cursor, kept in a field so onDestroy can close it.
     */
    Cursor cursor = null;
    Cursor cursor_children = null;

	/**
	 * Opened in populateListView; it stays null until then, which is why onDestroy checks it.
	 */
	Database d = null;

    private SymptomAdapter adapter;


	/**
	 * One list group: the cause name as its title and, as populateListView fills it, a single
	 * child.
	 */
	private static class GroupItem {
		String title;
		List<ChildItem> items = new ArrayList<Cause2SymptomActivity.ChildItem>();
	}

	private static class ChildItem {
		String title;
		/**
		 * True when the child's HTML holds one entry in a paragraph rather than a bulleted list;
		 * getRealChildView then indents it.
		 */
		Boolean only_text = false;
	}

	private static class ChildHolder {
		HtmlTextView title;
	}

	private static class GroupHolder {
		TextView title;
		ImageView imgFreccina;
	}

	/**
	 * Adapter over the GroupItem list given to setData; items starts null, so setData must run
	 * before the list view asks for counts or views.
	 */
	private class SymptomAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
		private List<GroupItem> items;
		private LayoutInflater inflater;
		Context context;

		public SymptomAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		public void setData(List<GroupItem> items) {
			this.items = items;
		}

		@Override
		public ChildItem getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).items.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which hasStableIds reports as stable; the list set once in
			// populateListView is not changed afterwards.
			return childPosition;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			ChildItem item = getChild(groupPosition, childPosition);
			// A recycled view already carries its holder in the tag; only a new row is inflated
			// and has its text view looked up once.
			if (convertView == null) {

				holder = new ChildHolder();
				convertView = inflater.inflate(
						R.layout.expandable_list_subitem, parent, false);
				holder.title = (HtmlTextView) convertView
						.findViewById(R.id.textTitle);

				convertView.setTag(holder);

			} else {
				holder = (ChildHolder) convertView.getTag();
			}


				// A child whose per-cause query returned no rows keeps a null title, so it shows
				// empty text.
				if (item.title != null) {
					holder.title.setHtmlFromString(item.title, true);
				}
				else  {
					holder.title.setText("");
				}


            // Padding is set in both branches because a recycled row keeps the padding of the item
            // it showed before. Example: at density 2.0, 10 * 2.0 gives a 20-pixel left inset for
            // single-entry children.
            if (item.only_text == true)
            {
                int paddingPixel = 10;
                float density = context.getResources().getDisplayMetrics().density;
                int paddingDp = (int)(paddingPixel * density);
               holder.title.setPadding(paddingDp,0,0,0);
            } else {
                holder.title.setPadding(0,0,0,0);
            }


			// The custom font is applied on every bind, to recycled rows as well as new ones.
			FontUtils.setCustomFont(Cause2SymptomActivity.this, convertView);
			return convertView;

		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return items.get(groupPosition).items.size();
		}

		@Override
		public GroupItem getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			GroupItem item = getGroup(groupPosition);
			// Same recycling scheme as the child rows, with the arrow image also cached in the
			// holder.
			if (convertView == null) {
				holder = new GroupHolder();

				convertView = inflater.inflate(R.layout.exapandable_list_item,
						parent, false);
				holder.title = ((TextView) convertView
						.findViewById(R.id.textTitle));

				holder.imgFreccina = ((ImageView) convertView
						.findViewById(R.id.imgFreccina));

				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.title.setText(item.title);

			// The arrow and title colour are set on every bind because a recycled view may come
			// from a group in the other state.
			if (isExpanded) {

				holder.imgFreccina.setImageResource(R.drawable.red_arrow);
				holder.title.setTextColor(getResources().getColor(
						R.color.msdRedSpento));

			} else {
				holder.imgFreccina.setImageResource(R.drawable.green_arrow);
				holder.title.setTextColor(getResources().getColor(
						R.color.msdColorText));
			}

			FontUtils.setCustomFont(Cause2SymptomActivity.this, convertView);
			return convertView;
		}


		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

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

	@Click(R.id.btnBackButton)
	void backButton() {

		finish();
		// The slide-back animation replaces the default exit transition; onBackPressed routes here
		// so both ways back look the same.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		backButton();
	}

	
	@AfterViews
	void setDeveloperMode() {
		
		setDeveloperMode(this);
		
	}
	
	
	
	@AfterViews
	void showBanners() {
		checkAndShowAds();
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
		// Only the X tile mode is set: the tile repeats across the bar, and scaling to the bar
		// height fits it vertically. Example: a 30 by 60 pixel pattern gives a ratio of 0.5; if
		// dpToPx(50) returns 100, the tile is round(50) + 1 = 51 pixels wide and 100 high.
		layoutActionBar.setBackgroundDrawable(bitmapDrawable);

	}

	@AfterViews
	void setMainUI() {
		
		setStatusBarCustomColor(getResources().getColor(
				R.color.msdLightBlue));
		txtTitleActionBar.setText(R.string.menu_sympt);
	}
	
	@AfterViews
	void setFontsUI() {

		// set custom font recursively
		ViewGroup godfatherView = (ViewGroup) getWindow().getDecorView();
		// Applies the font across the whole window tree first, then the action bar's own font
		// helper to the bar.
		FontUtils.setCustomFont(this, godfatherView);
		FontUtilsActionBar.setCustomFont(this, layoutActionBar);

	}

	
	
	/**
	 * Groups of the list: the causes, with their subtitles.
	 */
	Cursor queryGroups() {
		// Needs d, which populateListView opens just before calling this.
		return d.getAllCauses();
	}

	/**
	 * The one child of a group lists what this query gives for the group's id.
	 */
	Cursor queryChildren(Integer id) {
		return d.getAllSymptonsFromCause(id);
	}

	/**
	 * Column of the children's cursor whose text, when not empty, stands for the name.
	 */
	String noteColumn() {
		return "diseases_note";
	}

	@AfterViews
	void populateListView() {

		d = new Database(getApplicationContext());
		cursor = queryGroups();
		
		
		List<GroupItem> items  = new ArrayList<GroupItem>();
		
		
		// On an empty cause result moveToFirst is false, the list stays empty and the adapter
		// shows no groups.
		if (cursor.moveToFirst()) {

			while (cursor.isAfterLast() == false) {

				String name = cursor.getString(cursor
						.getColumnIndexOrThrow("name"));
				
				// getColumnIndex returns -1 when the cause query has no subtitle column, and
				// subtitle then stays null.
				String subtitle = cursor.getColumnIndex("subtitle") < 0 ? null
						: cursor.getString(cursor.getColumnIndex("subtitle"));

				Integer id_disease = cursor.getInt(cursor
						.getColumnIndexOrThrow("id"));
				
				
				GroupItem item = new GroupItem();
				item.title = name;
				
				// One query runs per cause; the field holds only the most recent children cursor.
				cursor_children = queryChildren(id_disease);
				ChildItem child = new ChildItem();
				
				if (cursor_children.moveToFirst()){
				
					
					// Example: subtitle "S" with rows A and B builds
					// "<p>S</p><ul><li>A</li><li>B</li></ul>"; a single row A with no subtitle
					// builds "<p>A</p>".
					if (subtitle != null && subtitle.length() > 0) {
						child.title = "<p>" + subtitle + "</p>";
					}
					else {
						child.title = "";
					}
					
					
					if (cursor_children.getCount() > 1) {
						child.title += "<ul>";
					}
					else
					{
						child.title += "<p>";
					}
					
					while (cursor_children.isAfterLast() == false) {
					
						String cause = cursor_children.getString(cursor_children
								.getColumnIndexOrThrow("name"));
						
						
						String diseases_note = cursor_children.getString(cursor_children
								.getColumnIndexOrThrow(noteColumn()));
						
						
						// A non-empty note replaces the name as the text of this entry.
						if (diseases_note.length() > 0) {

							cause = diseases_note;

						}
						
						
						if (cursor_children.getCount() > 1) {
						
							child.title += "<li>" + cause + "</li>";
						}
						else {
							child.title += cause;
						}
						
						cursor_children.moveToNext();
					
					}
					
					// A cursor with no rows skips this whole block, leaving only_text false and
					// the title null.
					if (cursor_children.getCount() > 1) {
						child.title += "</ul>";
						 child.only_text = false;
					}
					else
					{
						child.title += "</p>";
						 child.only_text = true;
					}
					
					
					
					
				}
				
				
				
						// The child is added even when the per-cause query is empty, so every
						// group has exactly one child.
						item.items.add(child);
						items.add(item);
						
						
						cursor.moveToNext();

			}
		}
		
		adapter = new SymptomAdapter(this);
        adapter.setData(items);


        listView.setAdapter(adapter);

        // In order to show animations, we need to use a custom click handler
        // for our ExpandableListView.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
        	
        	
        	// Position of the last expanded group; it is -1 before any expansion, and the first
        	// expansion passes that value to collapseGroupWithAnimation.
        	int previousGroup = -1;	
        	
            @Override
            public void onGroupExpand(int groupPosition) {
               
            	
                // Expanding a group collapses the one expanded before it, with animation;
                // expanding that same group again collapses nothing.
                if(groupPosition != previousGroup) {
                	listView.collapseGroupWithAnimation(previousGroup);
                }
                previousGroup = groupPosition;
                
            }
        });

        // Set our custom onGroupClickListener
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so the list's own non-animated toggle does
                // not also run.
                return true;
            }
        });
		
		
	}

	
}

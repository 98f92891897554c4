/*
 * Symptom submenu: a two-entry list that leads to symptom-to-cause and cause-to-symptom screens,
 * under an action bar with a title and a tiled pattern background. When the views are ready it
 * hides ads and applies custom fonts to the window, the title and the action bar. Both back paths
 * close it with a backward slide.
 */
package com.mivonia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtils;
import com.mivonia.android.util.FontUtilsActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main_symptom)
public class MainSymptomActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

    	@ViewById(R.id.txtTitleActionBar)
    	TextView txtTitleActionBar;
	
    	@ViewById(R.id.layoutActionBar)
    	LinearLayout layoutActionBar;
	
	@ViewById(R.id.navigationList)
	ListView navigationList;

	@AfterViews
	void setDeveloperMode() {
		setDeveloperMode(this);
	}

	/**
	 * Runs hideAds from BaseActivity once the views are injected.
	 */
	@AfterViews
	void showBanners() {

		hideAds();

	}

	@AfterViews
	void setMainUI() {

		setStatusBarCustomColor(getResources().getColor(R.color.msdLightBlue));
		
		String[] menu_choices = getResources().getStringArray(
				R.array.main_symptom_menu_list);
		// Rows reuse the dictionary row layout and its txtDictWord text view. The array's order
		// must match the ids in onItemClick.
		navigationList.setAdapter(new menuAdapter(this, R.layout.row_dict_list,
				R.id.txtDictWord, menu_choices));
		navigationList.setOnItemClickListener(this);
		txtTitleActionBar.setText(R.string.menu_sympt);

	}

	@AfterViews
	void setFontsUI() {

		final ViewGroup godfatherView = (ViewGroup) getWindow().getDecorView();
		FontUtils.setCustomFont(this, godfatherView);
		// The title gets a direct font call in addition to the window-wide pass and the action bar
		// pass.
		FontUtils.setCustomFont(this, txtTitleActionBar);
	    FontUtilsActionBar.setCustomFont(this, layoutActionBar);

	}

    @AfterViews
    void seActionBarUI(){
    	    // The pattern is scaled to the bar height and repeated along X. Example: a 30x15
    	    // bitmap with a layout height of 100 px gives ratio 2.0 and a width of round(200)+1 =
    	    // 201 px.
    	    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.nav_bar_pattern);
    	    // Recover bitmap size and scale it to the action bar height
    	    BitmapDrawable bitmapDrawable2 = new BitmapDrawable(bmp);
    	    int bmp_width_px = bitmapDrawable2.getIntrinsicWidth();
    	    int bmp_height_px = bitmapDrawable2.getIntrinsicHeight();
    	    float ratio = (float)bmp_width_px / (float)bmp_height_px;
    	    int layout_height_px = dpToPx(50);
    	    int new_bmp_width_px = Math.round(ratio * layout_height_px)+1;
    		BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(),
    			    Bitmap.createScaledBitmap(bmp, new_bmp_width_px, layout_height_px, true));
    		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
    		layoutActionBar.setBackgroundDrawable(bitmapDrawable);
    }
    
    /**
     * The back arrow and the system back key both call finish followed by the left/right slide
     * pair.
     */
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
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// The id equals the position for ArrayAdapter: 0 opens symptom-to-cause, 1 opens
		// cause-to-symptom, and any other id only shows a toast.
		if (id == 0) {
			Symptom2CauseActivity_.intent(this).start();
		} else if (id == 1) {
			Cause2SymptomActivity_.intent(this).start();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Sconosciuto", Toast.LENGTH_SHORT);
			toast.show();
		}

		// The forward slide is applied even when no activity was started.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	/**
	 * DefaultLocale is suppressed because toUpperCase below uses the device's default locale.
	 */
	@SuppressLint("DefaultLocale")
	public class menuAdapter extends ArrayAdapter<String> {

		Context mContext;
		int layoutResource;
		int textViewResourceId;
		String[] list;

		public menuAdapter(Context context, int layoutResource,
				int textViewResourceId, String[] objects) {
			super(context, layoutResource, textViewResourceId, objects);
			mContext = context;
			list = objects;
			this.textViewResourceId = textViewResourceId;
			this.layoutResource = layoutResource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given; otherwise it inflates a row through the
			// Activity cast of mContext, so the adapter needs an Activity context.
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = ((Activity) mContext)
						.getLayoutInflater();
				row = inflater.inflate(layoutResource, parent, false);
			}

			TextView menuItemText = (TextView) row
					.findViewById(textViewResourceId);

			// Each entry is upper-cased on every bind, and the stored array keeps its original
			// case.
			menuItemText.setText(list[position].toUpperCase());

			// I have to use the same method as in main, but no layout file can
			// be provided here
			FontUtils.setCustomFont(mContext, row);

			return row;

		}
	}

}

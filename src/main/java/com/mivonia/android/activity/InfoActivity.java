/*
 * Shows a fixed menu built from the info_menu_list string array, in upper case, and opens
 * InfoDetailActivity for the tapped entry. The @AfterViews methods set the title, colour, fonts
 * and tiled action-bar pattern, and bind the list to infoAdapter with this activity as click
 * listener. Back navigation finishes with a slide-out animation.
 */
package com.mivonia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.android.db.Database;
import com.mivonia.android.lite.R;
import com.mivonia.android.util.BaseActivity;
import com.mivonia.android.util.FontUtils;
import com.mivonia.android.util.FontUtilsActionBar;
import com.mivonia.android.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_info)
public class InfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
  /*
   * Stuff used by annotations
   * */
  @ViewById(R.id.infoList)
  ListView infoList;
  
  @ViewById(R.id.layoutActionBar)
  LinearLayout layoutActionBar;
  
  @ViewById(R.id.txtTitleActionBar)
  AutofitTextView txtTitleActionBar;  
  
  @ViewById(R.id.btnBackButton)
  ImageButton btnBackButton;
  
  /*
   * Stuff used only in the class
   * */
  Database d=null;
  Cursor cursor = null;
	  
      @Click(R.id.btnBackButton)
      void backButton() {
    	  finish();
    	  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      }
      
      
      public void onBackPressed() {
    	  finish();
    	  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);			    	  
      }	
      
      // AfterView annotations: executed when view is instantiate
      @AfterViews
      void setMainUI(){
          setStatusBarCustomColor(getResources().getColor(R.color.msdLightBlue));
          
    	  txtTitleActionBar.setText(R.string.info_title);
    	  
    	  String[] menu_choices = getResources().getStringArray(R.array.info_menu_list);
    	  // Rows use the topics row layout, with each string placed in its txtTopicName view.
    	  infoList.setAdapter(new infoAdapter(this,R.layout.row_topics_list,R.id.txtTopicName,menu_choices)); 
    	  
    	  infoList.setOnItemClickListener(this);    	      	  	  
      }
      
      @AfterViews
	  void setDeveloperMode(){
	      setDeveloperMode(this);				
	  }        
      
      @AfterViews
      void setFontsUI() {
    	  ViewGroup godfatherView = (ViewGroup)this.getWindow().getDecorView();
    	  
    	  FontUtils.setCustomFont(this, godfatherView);
    	  FontUtilsActionBar.setCustomFont(this, layoutActionBar); 	 
      }      
      
      @AfterViews
	  void seActionBarUI() {
	    
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.nav_bar_pattern);
			BitmapDrawable patternDrawable = new BitmapDrawable(bmp);				
			
			int bmp_width_px = patternDrawable.getIntrinsicWidth();
			int bmp_height_px = patternDrawable.getIntrinsicHeight();
			float ratio = (float)bmp_width_px/(float)bmp_height_px;
			
			int layout_height_px = dpToPx(50);
			int new_bmp_width_px = Math.round(layout_height_px*ratio)+1;

			Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, new_bmp_width_px, layout_height_px, true);		
			BitmapDrawable scaledDrawable = new BitmapDrawable(getResources(), scaledBmp);
			scaledDrawable.setTileModeX(Shader.TileMode.REPEAT);
			layoutActionBar.setBackgroundDrawable(scaledDrawable);
	}        

      /**
       * Keeps its own copy of the array and the layout and view ids because getView replaces
       * ArrayAdapter's row building with its own.
       */
      public class infoAdapter extends ArrayAdapter<String> {

			Context mContext;
			String[] list;
			int textViewResourceId; //whichTextView
			int layoutResource; //what to inflate for the view
			
		
			public infoAdapter(Context context, int layoutResource, int textViewResourceId, 
					String[] objects) {
				super(context, layoutResource, textViewResourceId, objects);
				this.mContext = context;
				this.list = objects;
				this.textViewResourceId = textViewResourceId;
				this.layoutResource = layoutResource;
			}
		
			public View getView (int position, View convertView, ViewGroup parent) {
				View row = convertView;
				
			    // A recycled row is reused as is. A new one is inflated with attachToRoot false,
			    // because the ListView attaches rows itself.
			    if(convertView == null){
			        //reuse the recycled view when available
			    	LayoutInflater inflater = (((Activity)this.mContext).getLayoutInflater());
			    	
			    	// mContext is cast to Activity to get its inflater, so this adapter only works
			    	// when created with an Activity.
			    	row = inflater.inflate(this.layoutResource, parent, false);
			    }			    	
			    	
			    TextView menuItemText = (TextView) row.findViewById(this.textViewResourceId);	
			    // toUpperCase uses the device's default locale, so the case mapping follows the
			    // user's language.
			    menuItemText.setText(list[position].toUpperCase());
			    
			    // The font is applied on every bind, recycled rows included.
			    FontUtils.setCustomFont(mContext, row);	
		
				return row;
			  }
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ArrayAdapter reports each item's position as its id, so the third entry passes infoId 2
		// to InfoDetailActivity.
		InfoDetailActivity_.intent(this).infoId(id).start();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);			
	}     	
}

/*
 * A promotional screen shows HTML-formatted text sections under a tiled action bar, plus buttons
 * that each build an implicit Intent from string resources. The buttons share a message by SMS,
 * email or any text-sharing app, email a fixed address, open social profiles in their own apps
 * with a web page as fallback, or open a web page. The on-screen back button and the system Back
 * key both finish with the same reverse slide.
 */
package com.mivonia.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.Menu;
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
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_revolution)
public class RevolutionActivity extends BaseActivity {
	
	@ViewById(R.id.layoutActionBar)
	LinearLayout layoutActionBar;

	@ViewById(R.id.layoutTitolo1)
	LinearLayout layoutTitolo1;
	
	@ViewById(R.id.layoutTitolo2)
	LinearLayout layoutTitolo2;
	
	@ViewById(R.id.layoutTitolo3)
	LinearLayout layoutTitolo3;

	
	@ViewById(R.id.txtTitleActionBar)
	TextView txtTitleActionBar;
	
	@FromHtml(R.string.revolution_content1)
	@ViewById(R.id.txtRevolutionIntro1)
	TextView txtRevolutionIntro1;

	@FromHtml(R.string.revolution_content2)
	@ViewById(R.id.txtRevolutionIntro2)
	TextView txtRevolutionIntro2;

	@FromHtml(R.string.revolution_content3)
	@ViewById(R.id.txtRevolutionIntro3)
	TextView txtRevolutionIntro3;

	@FromHtml(R.string.revolution_second_title)
	@ViewById(R.id.txtRevolutionTitle2)
	TextView txtRevolutionTitle2;
	
	@FromHtml(R.string.revolution_become_content1)
	@ViewById(R.id.txtBecomeContent1)
	TextView txtBecomeContents1;
	
	@FromHtml(R.string.revolution_become_content2)
	@ViewById(R.id.txtBecomeContent2)
	TextView txtBecomeContents2;

	@FromHtml(R.string.revolution_become_content3)
	@ViewById(R.id.txtBecomeContent3)
	TextView txtBecomeContents3;

	@FromHtml(R.string.revolution_make_content)
	@ViewById(R.id.txtMakeContent)
	TextView txtMakeContent;
	
	@ViewById(R.id.btnBackButton)
	ImageButton btnBackButton;
	
	/**
	 * Injected from resources, and sendSMS puts it into both of its Intent variants.
	 */
	@StringRes(R.string.revolution_sms_message)
	String sms_message;

	@StringRes(R.string.revolution_email_message)
	String email_message;
	
	@AfterViews
	void afterViews() {
		

	};

    @AfterViews
    void setDeveloperMode(){
        setDeveloperMode(RevolutionActivity.this);
    }

    @AfterViews
    void setMainUI(){
    	
    	
    	setStatusBarCustomColor(getResources().getColor(R.color.msdLightBlue));
    	
    	txtTitleActionBar.setText(R.string.menu_join);

    	// Only the three intro texts are centred; the other HTML sections keep the layout's
    	// gravity.
    	txtRevolutionIntro1.setGravity(Gravity.CENTER);
    	txtRevolutionIntro2.setGravity(Gravity.CENTER);
    	txtRevolutionIntro3.setGravity(Gravity.CENTER);
    }
    
    
	@AfterViews
	void setFontsUI() {

		FontUtils.setCustomFont(RevolutionActivity.this, txtRevolutionTitle2);
		
		FontUtils.setCustomFont(RevolutionActivity.this, layoutTitolo1);
		FontUtils.setCustomFont(RevolutionActivity.this, layoutTitolo2);
		FontUtils.setCustomFont(RevolutionActivity.this, layoutTitolo3);

		FontUtilsActionBar.setCustomFont(RevolutionActivity.this, layoutActionBar);
	}
	
	
	/**
	 * Scales the nav-bar pattern to the bar's 50dp height while keeping its aspect ratio, then
	 * repeats it horizontally. For example, a 20×40 px pattern gives a ratio of 0.5. If dpToPx(50)
	 * returns 100, the new width is round(100 × 0.5) + 1 = 51, so a 51×100 tile repeats across the
	 * bar.
	 */
	@AfterViews
	void seActionBarUI() {
		
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.nav_bar_pattern);

		// Only the width-to-height ratio is read from this drawable, so the density it is built
		// with does not change the result.
		BitmapDrawable sourceDrawable = new BitmapDrawable(bmp);
		int bmp_width_px = sourceDrawable.getIntrinsicWidth();
		int bmp_height_px = sourceDrawable.getIntrinsicHeight();
		
		float ratio = (float)bmp_width_px / (float)bmp_height_px;
		
		int layout_height_px = dpToPx(50);
		
		int new_bmp_width_px = (Math.round(layout_height_px*ratio)+1);
		
		bmp = Bitmap.createScaledBitmap(bmp, new_bmp_width_px, layout_height_px, true);
		
		sourceDrawable = new BitmapDrawable(getResources(), bmp);
		// Only X is set to repeat, because the tile already has the bar's height from the scaling
		// above.
		sourceDrawable.setTileModeX(Shader.TileMode.REPEAT);

		layoutActionBar.setBackgroundDrawable(sourceDrawable);		

	}
	
	@Click(R.id.btnBackButton)
	void backButton() {
		
		RevolutionActivity.this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
	}
	
	/**
	 * Does not call super. Finishing here with the reverse slide makes the system Back key match
	 * the on-screen back button.
	 */
	@Override
	public void onBackPressed() {

		RevolutionActivity.this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
	}
	
	@SuppressLint("NewApi")
	@Click(R.id.btnSMS)
	void sendSMS(){
		
		// From KitKat on, the text goes as plain text to the default SMS app, or to any app that
		// accepts it when no default is set. Older versions open an sms: URI with the text in the
		// sms_body extra. @SuppressLint is needed because getDefaultSmsPackage exists only from
		// KitKat, which this check guarantees.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			  // Target the default SMS app when one is set
			  String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(RevolutionActivity.this);
			  Intent sendIntent = new Intent(Intent.ACTION_SEND);
			  sendIntent.setType("text/plain");
			  sendIntent.putExtra(Intent.EXTRA_TEXT, sms_message);
			  if (defaultSmsPackageName != null) {
			    sendIntent.setPackage(defaultSmsPackageName);
			  }
			  startActivity(sendIntent);
		}else{
			
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("sms:"));
			sendIntent.putExtra("sms_body",sms_message);
			startActivity(sendIntent);			
		}
	}
	
	@Click(R.id.btnEmail)
	void sendEmail(){
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// An empty recipient lets the user pick the address, and the message/rfc822 type narrows
		// the chooser to apps that declare email handling.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { ""});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.revolution_email_message));
		emailIntent.setType("message/rfc822");
		
		startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.revolution_tellfriends_email_message)));
	}
	

	@Click(R.id.btnSocialNetwork)
	void sendMessage(){

		
		// The plain text goes to any app that accepts it, picked through a chooser with its own
		// title.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.revolution_sn_message));
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.revolution_tellfriends_sn_message)));
		
		
	}
	
	@Click(R.id.btnEmailUs)
	void sendEmailUs() {
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// Unlike sendEmail, the recipient and subject are fixed from resources, and the chooser
		// reuses the tell-friends title.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.revolution_make_email_to) });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.revolution_make_email_subject) );
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.revolution_make_email_message));
		emailIntent.setType("message/rfc822");
		
		startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.revolution_tellfriends_email_message)));

	}
	
	
	@Click(R.id.btnFacebookUs)
	void openFacebookUs(){

		try {
			String urlFacebook = getResources().getString(R.string.revolution_make_fb_userid);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" +urlFacebook ));
			startActivity(intent);
		}catch (Exception e) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(getResources().getString(R.string.revolution_make_fb_url)));
			startActivity(i);			
		}
		
	}
	
	@Click(R.id.btnTwitterUs)
	void openTwitterUs(){

		try {
			String urlTwitter = getResources().getString(R.string.revolution_make_twitter_username);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" +urlTwitter ));
			startActivity(intent);
		}catch (Exception e) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(getResources().getString(R.string.revolution_make_twitter_url)));
			startActivity(i);			
		}

	}

	@Click(R.id.btnGPlusUs)
	void openGPlusUs(){

		// No app URI is tried here; the URL opens in whichever app handles ACTION_VIEW for it.
		String urlGplus = getResources().getString(R.string.revolution_make_gplus_url);
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(urlGplus));
		startActivity(i);
		
	}
	
	@Click(R.id.btnAmbassador)
	void openAmbassador(){

		String urlBand = getResources().getString(R.string.revolution_become_url);

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(urlBand));
		startActivity(i);

	}
	
	/**
	 * Nothing is inflated, so the menu has no items; returning true still lets it be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return true;
	}
}

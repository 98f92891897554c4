package com.mivonia.android.widget.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows HTML (paragraphs, lists, images) as styled text.
 */
public class HtmlTextView extends TextView {

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With useLocalDrawables, an img tag's src names a drawable resource of the app.
	 */
	@SuppressWarnings("deprecation")
	public void setHtmlFromString(String html, boolean useLocalDrawables) {
		Html.ImageGetter imageGetter = null;
		if (useLocalDrawables) {
			imageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Context context = getContext();
					// src is the bare resource name, e.g. src="logo" for R.drawable.logo; 0 means
					// no such drawable.
					int id = context.getResources().getIdentifier(source, "drawable",
							context.getPackageName());
					// Html draws its own placeholder for a null drawable.
					if (id == 0) {
						return null;
					}
					Drawable drawable = context.getResources().getDrawable(id);
					// Html lays an image out by its bounds; the intrinsic size shows it at its own
					// size.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					return drawable;
				}
			};
		}
		// With useLocalDrawables false the getter is null and every image shows as Html's
		// placeholder.
		setText(Html.fromHtml(html, imageGetter, null));
	}
}

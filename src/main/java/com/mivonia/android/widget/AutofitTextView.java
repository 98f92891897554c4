package com.mivonia.android.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line TextView that shrinks its text size until the text fits its width.
 */
public class AutofitTextView extends TextView {

	/**
	 * Lowest size the loop reaches; text still too wide at 8 px is not shrunk further.
	 */
	private static final float MIN_TEXT_SIZE_PX = 8;

	/* Size given by the layout, the largest the text may take */
	private float maxTextSize;

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read before any refit, so it holds the layout's size, not a shrunk one.
		maxTextSize = getTextSize();
		setSingleLine();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// getWidth is 0 before the first layout; refitText then returns and onSizeChanged fits the
		// text later.
		refitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refitText(w);
	}

	private void refitText(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// Nothing to fit before the constructor has read the size or the view has a width.
		if (maxTextSize == 0 || available <= 0) {
			return;
		}
		String text = getText().toString();
		// Measures on a copy, so the view's paint changes only through setTextSize.
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// Steps of 1 px down from the layout size: text too wide at 20 and 19 px but fitting at 18
		// ends at 18.
		while (size > MIN_TEXT_SIZE_PX && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		// COMPLEX_UNIT_PX because size is in pixels; the default unit would read it as sp.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}

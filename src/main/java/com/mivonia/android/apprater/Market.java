/*
 * Single-method contract: an implementation returns a market Uri built from the given Context.
 */
package com.mivonia.android.apprater;

import android.content.Context;
import android.net.Uri;

public interface Market {
	public Uri getMarketURI(Context context);
}

package com.mivonia.android.apprater;

import android.content.Context;
import android.net.Uri;

/**
 * Store page of this package in the Play Store app.
 */
public class GoogleMarket implements Market {
	@Override
	public Uri getMarketURI(Context context) {
		// The id is this build's own package name.
		return Uri.parse("market://details?id=" + context.getPackageName());
	}
}

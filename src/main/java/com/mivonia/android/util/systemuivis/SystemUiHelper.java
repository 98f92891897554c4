package com.mivonia.android.util.systemuivis;

import android.app.Activity;

/**
 * Hides the system bars of an activity by setting View.SYSTEM_UI_FLAG_* flags on its decor view.
 */
public class SystemUiHelper {

	private final Activity mActivity;
	private final int mFlags;

	/**
	 * level names how far the bars go (3: immersive); the flags given carry it out.
	 */
	public SystemUiHelper(Activity activity, int level, int flags) {
		mActivity = activity;
		mFlags = flags;
	}

	public void hide() {
		// Sets the decor view's whole visibility value to mFlags rather than adding to it.
		mActivity.getWindow().getDecorView().setSystemUiVisibility(mFlags);
	}
}

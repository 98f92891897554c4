/*
 * Declares the app's stored settings, meaning font face and size, PIN and whether to use it,
 * first-run flag, database version and a view count, each with the value read before anything is
 * saved. The UNIQUE scope keeps them in one app-wide file.
 */
package com.mivonia.android.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * AndroidAnnotations generates MSDPrefs_ from these methods; each method's name is its key.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface MSDPrefs {
	@DefaultString("serif")
	String fontface();

	@DefaultString("medium")
	String fontsize();

	@DefaultString("")
	String pinCode();

	/**
	 * Starts true, so a fresh install reads as a first run until false is written.
	 */
	@DefaultBoolean(true)
	boolean firstRun();

	@DefaultBoolean(false)
	boolean usePin();

	@DefaultInt(1)
	int databaseVersion();

	@DefaultInt(0)
	int countView();
}

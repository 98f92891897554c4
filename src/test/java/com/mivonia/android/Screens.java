package com.mivonia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.mivonia.android.db.DatabaseHelper;
import com.mivonia.android.util.MSDPrefs_;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests do as a user would: start screens, follow the screen one opens, tap rows, type.
 */
public final class Screens {

	private Screens() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static MSDPrefs_ prefs() {
		// A new accessor on each call over the same preferences file, so it reads what the app
		// wrote.
		return new MSDPrefs_(app());
	}

	public static <T extends Activity> T start(Class<T> screen) {
		// setup() runs create through resume and makes the screen visible, so @AfterViews code and
		// onResume have run.
		return Robolectric.buildActivity(screen).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the splash screen, lets its 2 s pass and names the screen it opens. */
	public static String routeOf(Class<? extends Activity> splash) {
		Activity activity = start(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Throws if the splash started nothing within the 2 s.
		return nextIntent(activity).getComponent().getClassName();
	}

	public static Intent nextIntent(Activity from) {
		// getNextStartedActivity removes the intent it returns; a second call gives another one,
		// or null when none is left.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Builds the screen that the last started intent of from names. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		// Takes that intent off the list, so a later nextIntent does not see it again.
		Intent intent = nextIntent(from);
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Taps a view and lets the main thread handle what the tap posted. */
	public static void press(View view) {
		view.performClick();
		// performClick runs the listener at once; idle runs what it posted, such as a dialog being
		// dismissed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View row(ListView list, int position) {
		// Builds a new row from the adapter's current cursor, not the view on screen.
		return list.getAdapter().getView(position, null, list);
	}

	public static void tapRow(ListView list, int position) {
		// Goes through the list's item click listener, as a tap would.
		shadowOf(list).performItemClick(position);
	}

	/** Types into a search field and waits for the list's filter to swap in its new rows. */
	public static void type(EditText field, ListView list, String text) throws InterruptedException {
		CursorAdapter adapter = (CursorAdapter) list.getAdapter();
		Cursor before = adapter.getCursor();
		field.setText(text);
		// The filter delivers through the main looper: idles it and polls up to 500 × 10 ms, 5 s,
		// for a new cursor, and returns without failing if none comes.
		for (int i = 0; i < 500 && adapter.getCursor() == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Writes into the app's own database. */
	public static void sql(String statement, Object... args) {
		// Opening through DatabaseHelper builds the database from the script if needed, so rows go
		// in beside the bundled ones.
		SQLiteDatabase db = new DatabaseHelper(app()).getWritableDatabase();
		db.execSQL(statement, args);
		db.close();
	}

	/** The HTML that the first web view under root was given. */
	public static String webData(ViewGroup root) {
		// Looks only at root's direct children, not deeper.
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof WebView) {
				return shadowOf((WebView) child).getLastLoadDataWithBaseURL().data;
			}
		}
		return null;
	}
}

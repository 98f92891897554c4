/*
 * Robolectric tests for the app's start-up path: which screen each splash class sends the user to,
 * the disclaimer, the four-box PIN screen and the main menu. assertRouting writes preference
 * combinations (first-run flag, PIN switch, stored code) in sequence and compares the routed class
 * name with the three expected screen names. Preferences written by one step stay in place for the
 * next, so the order of steps inside a test matters. Other tests click buttons, send key events or
 * advance the main looper, then check toasts, finishing state and the next started intent.
 */
package com.mivonia.android.activity;

import static com.mivonia.android.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.android.db.Database;
import com.mivonia.android.lite.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Launch routing, disclaimer, PIN screen and main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Expected screens are kept as class-name strings because the routing and intent helpers are
	 * compared by component class name.
	 */
	private static final String DISCLAIMER = InfoSplashActivity_.class.getName();
	private static final String PIN = PinEntryActivity_.class.getName();
	private static final String MAIN = MainActivity_.class.getName();

	/** First run, then PIN on and set, PIN on but empty, PIN off. */
	private void assertRouting(Class<? extends Activity> splash) {
		// Relies on the test starting with fresh preferences, where the first-run flag has not
		// been cleared.
		assertEquals(DISCLAIMER, routeOf(splash));
		prefs().edit().firstRun().put(false).usePin().put(true).pinCode().put("1234").apply();
		assertEquals(PIN, routeOf(splash));
		// A PIN switch that is on but has an empty stored code counts as no PIN, so the route
		// skips the PIN screen.
		prefs().edit().pinCode().put("").apply();
		assertEquals(MAIN, routeOf(splash));
		// A stored code is ignored once the PIN switch is off.
		prefs().edit().pinCode().put("1234").usePin().put(false).apply();
		assertEquals(MAIN, routeOf(splash));
	}

	@Test
	public void launcherRoutesByFirstRunAndPin() {
		assertRouting(com.mivonia.android.lite.SplashActivity_.class);
	}

	@Test
	public void freeSplashRoutesTheSameWay() {
		assertRouting(com.mivonia.android.free.SplashActivity_.class);
	}

	@Test
	public void splashRoutesTheSameWayAndRebuildsAnOldDatabase() {
		assertRouting(SplashActivity_.class);

		// After assertRouting the first-run flag is false and the PIN switch is off. Emptying
		// chapters and resetting the stored version to 0 should make the splash rebuild the data.
		// The version then reads 1 and the first chapter is back.
		sql("DELETE FROM chapters");
		prefs().edit().databaseVersion().put(0).apply();
		routeOf(SplashActivity_.class);
		assertEquals(1, (int) prefs().databaseVersion().get());
		Database database = new Database(app());
		Cursor chapters = database.getAllChapters();
		assertEquals("Contraception", chapters.getString(chapters.getColumnIndexOrThrow("title")));
		database.close();
	}

	@Test
	public void acceptingTheDisclaimerOpensTheMenuAndIsNotAskedAgain() throws Exception {
		InfoSplashActivity activity = start(InfoSplashActivity_.class);
		assertTrue(activity.txtInfoSplash.getText().toString().startsWith("Before you start"));

		// Accepting clears the first-run flag, finishes the disclaimer and opens the main menu.
		// The launcher then routes straight to MAIN because no PIN was set in this test.
		activity.findViewById(R.id.btnAccept).performClick();
		assertFalse(prefs().firstRun().get());
		assertTrue(activity.isFinishing());
		assertTrue(next(activity) instanceof MainActivity);
		assertEquals(MAIN, routeOf(com.mivonia.android.lite.SplashActivity_.class));
	}

	/** The PIN screen with 2468 stored, after typing the digits one box at a time. */
	private static PinEntryActivity pinScreenAfterTyping(String digits) {
		// The code is stored before start so the activity reads it when it is created.
		prefs().edit().usePin().put(true).pinCode().put("2468").apply();
		PinEntryActivity activity = start(PinEntryActivity_.class);
		EditText[] boxes = { activity.txtPin1, activity.txtPin2, activity.txtPin3, activity.txtPin4 };
		// One character per box; more than four digits would run past the array.
		for (int i = 0; i < digits.length(); i++) {
			boxes[i].setText(digits.substring(i, i + 1));
		}
		return activity;
	}

	@Test
	public void storedPinTypedDigitByDigitOpensTheMenu() {
		PinEntryActivity activity = pinScreenAfterTyping("246");
		// Three digits must not trigger any navigation.
		assertNull(nextIntent(activity));
		// Delete on the focused third box clears only that box and leaves the second box's digit.
		activity.txtPin3.requestFocus();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		assertEquals("", activity.txtPin3.getText().toString());
		assertEquals("4", activity.txtPin2.getText().toString());
		// Completing 2468 finishes the PIN screen and opens the main menu.
		activity.txtPin3.setText("6");
		activity.txtPin4.setText("8");
		assertTrue(activity.isFinishing());
		assertEquals(MAIN, nextIntent(activity).getComponent().getClassName());
	}

	@Test
	public void wrongPinShowsAnErrorAndStays() {
		// The fourth digit completes a wrong code, which shows a toast and keeps the screen open
		// with no navigation.
		PinEntryActivity activity = pinScreenAfterTyping("2469");
		assertEquals("Wrong PIN Code", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(nextIntent(activity));
	}

	@Test
	public void menuRowsAndButtonsOpenTheirScreens() {
		MainActivity activity = start(MainActivity_.class);
		ListView menu = activity.navigationList;
		// Order must match the menu rows. The count check makes any extra or missing row fail.
		Class<?>[] screens = { ChaptersActivity_.class, DictionaryActivity_.class,
				ThingsKnowActivity_.class, MainSymptomActivity_.class, RevolutionActivity_.class };
		assertEquals(screens.length, menu.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			tapRow(menu, i);
			assertEquals(screens[i].getName(), nextIntent(activity).getComponent().getClassName());
		}
		assertEquals("THINGS YOU MUST KNOW",
				((TextView) row(menu, 2).findViewById(R.id.txtMenuName)).getText().toString());

		activity.btnSettings.performClick();
		assertEquals(MSDPreferenceActivity_.class.getName(), nextIntent(activity).getComponent().getClassName());
		activity.btnInfo.performClick();
		assertEquals(InfoActivity_.class.getName(), nextIntent(activity).getComponent().getClassName());
	}

	@Test
	public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
		MainActivity activity = start(MainActivity_.class);
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Advancing exactly two seconds already ends the window, so the next press only counts as
		// a first press again. The immediate third press exits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}

/*
 * Drives settings, the PIN re-lock, the info pages, the share buttons and the rating prompt
 * through Robolectric. Values are written into the same shared preferences the app reads, a screen
 * is started, and the result is checked in stored preferences, toasts, started intents or dialogs.
 * The rating tests seed the rater's keys by name through launchedBefore, then start the main menu
 * to see whether a rating dialog appears.
 */
package com.mivonia.android.activity;

import static com.mivonia.android.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.mivonia.android.lite.R;
import com.mivonia.android.widget.AutofitTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, PIN re-lock, info pages, sharing and the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoTest {

	/**
	 * Milliseconds in a day: 86,400,000. It is a long so that daysAgo * DAY cannot overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void settingsShowStoredValuesAndBackSavesThem() {
		// These are the values the screen should show on start.
		prefs().edit().usePin().put(true).pinCode().put("1234").fontface().put("sans")
				.fontsize().put("large").apply();
		MSDPreferenceActivity settings = start(MSDPreferenceActivity_.class);
		assertTrue(settings.checkBox_usePin.isChecked());
		assertTrue(settings.editText_pinCode.isEnabled());
		assertEquals("1234", settings.editText_pinCode.getText().toString());
		assertTrue(settings.radioButton_sanserif.isChecked());
		assertTrue(settings.radioButton_fontBig.isChecked());

		// Unchecking the box disables the PIN field at once, before anything is saved.
		settings.checkBox_usePin.setChecked(false);
		assertFalse(settings.editText_pinCode.isEnabled());
		settings.radioButton_serif.setChecked(true);
		settings.radioButton_fontNormal.setChecked(true);
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertFalse(prefs().usePin().get());
		// The PIN stays stored even with its use turned off, and the normal size is stored as
		// "medium".
		assertEquals("1234", prefs().pinCode().get());
		assertEquals("serif", prefs().fontface().get());
		assertEquals("medium", prefs().fontsize().get());
	}

	@Test
	public void withThePinOnSettingsStayUntilItHasFourDigits() {
		MSDPreferenceActivity settings = start(MSDPreferenceActivity_.class);
		settings.checkBox_usePin.setChecked(true);
		// Each PIN is paired with the toast it must raise: too short, too long, empty.
		String[] pins = { "12", "12345", "" };
		int[] errors = { R.string.settings_PinCode_error_tooshort,
				R.string.settings_PinCode_error_toolong, R.string.settings_PinCode_error_none };
		for (int i = 0; i < pins.length; i++) {
			settings.editText_pinCode.setText(pins[i]);
			settings.findViewById(R.id.btnBackButton).performClick();
			assertFalse(settings.isFinishing());
			assertEquals(settings.getString(errors[i]), ShadowToast.getTextOfLatestToast());
		}
		// No attempt saved anything, so the stored flag is still off.
		assertFalse(prefs().usePin().get());

		settings.editText_pinCode.setText("4321");
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertTrue(prefs().usePin().get());
		assertEquals("4321", prefs().pinCode().get());
	}

	@Test
	public void savedFontReachesTheStyleOfDetailAndWordPages() throws Exception {
		MSDPreferenceActivity settings = start(MSDPreferenceActivity_.class);
		settings.radioButton_sanserif.setChecked(true);
		settings.radioButton_fontBig.setChecked(true);
		settings.onBackPressed();

		DetailActivity detail = start(DetailActivity_.class,
				DetailActivity_.intent(app()).paragraphId(1).textTitleActionBar("").get());
		WordActivity word = start(WordActivity_.class, WordActivity_.intent(app()).wordId(1).get());
		// Both the detail page and the word page must carry the saved font, size and text colour
		// in their HTML.
		for (String page : new String[] { webData(detail.layoutContentDetail), webData(word.layoutContentDetail) }) {
			assertTrue(page, page.contains("font-family: 'sans'"));
			assertTrue(page, page.contains("font-size: large"));
			assertTrue(page, page.contains("color: #333333;"));
			// (?s) lets . cross line breaks, and $1 keeps the url inside the @font-face block.
			// Without a match the whole page is left as it was and fails the next check.
			String url = page.replaceFirst("(?s).*@font-face[^}]*url\\('([^']*)'.*", "$1");
			assertTrue(url, url.startsWith("file:///android_asset/"));
			// open throws if the font file is not in assets; close only releases the stream.
			app().getAssets().open(url.substring("file:///android_asset/".length())).close();
		}
	}

	@Test
	public void comingBackAfterTwoSecondsAwayAsksForThePin() throws Exception {
		prefs().edit().usePin().put(true).pinCode().put("1234").apply();
		// Real sleeps fall on either side of the two-second limit named by the test.
		ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
		main.pause();
		Thread.sleep(500);
		main.resume();
		assertNull(nextIntent(main.get()));

		main.pause();
		Thread.sleep(2500);
		main.resume();
		Intent relock = nextIntent(main.get());
		assertEquals(PinEntryActivity_.class.getName(), relock.getComponent().getClassName());
		int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Only the two flags are masked, so other flag bits on the intent do not matter.
		assertEquals(newTask, relock.getFlags() & newTask);

		// The PIN screen itself is never re-locked, however long it was away.
		ActivityController<PinEntryActivity_> pin = Robolectric.buildActivity(PinEntryActivity_.class).setup();
		pin.pause();
		Thread.sleep(2500);
		pin.resume();
		assertNull(nextIntent(pin.get()));
	}

	@Test
	public void infoListsItsPagesAndOpensEachFromAssets() throws Exception {
		InfoActivity info = start(InfoActivity_.class);
		assertEquals(3, info.infoList.getAdapter().getCount());
		tapRow(info.infoList, 1);
		InfoDetailActivity page = (InfoDetailActivity) next(info);
		assertEquals("Privacy", page.txtTitleDetail.getText().toString());
		assertEquals("file:///android_asset/info/privacy.html", shadowOf(page.webviewContent).getLastLoadedUrl());
		// Opening the asset proves that the page the web view was given exists.
		page.getAssets().open("info/privacy.html").close();
	}

	/** Real text measures need Robolectric's native graphics. */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void infoTitleShrinksALongTitleToFit() {
		InfoActivity info = start(InfoActivity_.class);
		// Idling lets layout give the bar its width; before that, refitting does nothing.
		shadowOf(Looper.getMainLooper()).idle();
		AutofitTextView title = info.txtTitleActionBar;
		float size = title.getTextSize();
		String text = "A title far too long to stand on one line of the bar at its size";
		// setText triggers the refit, which must lower the size until the measured text is no
		// wider than the view.
		title.setText(text);
		assertTrue(title.getTextSize() < size);
		assertTrue(title.getPaint().measureText(text) <= title.getWidth());
	}

	@Test
	public void revolutionShowsFormattedTextsAndEachButtonStartsItsIntent() {
		RevolutionActivity screen = start(RevolutionActivity_.class);
		Spanned intro = (Spanned) screen.txtRevolutionIntro1.getText();
		// The intro's formatted text must carry exactly one style span.
		assertEquals(1, intro.getSpans(0, intro.length(), StyleSpan.class).length);

		// SMS starts a send intent directly; the three shares below wrap theirs in a chooser.
		press(screen.findViewById(R.id.btnSMS));
		Intent sms = nextIntent(screen);
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertEquals(screen.getString(R.string.revolution_sms_message), sms.getStringExtra(Intent.EXTRA_TEXT));

		int[] shares = { R.id.btnEmail, R.id.btnSocialNetwork, R.id.btnEmailUs };
		String[] types = { "message/rfc822", "text/plain", "message/rfc822" };
		int[] messages = { R.string.revolution_email_message, R.string.revolution_sn_message,
				R.string.revolution_make_email_message };
		for (int i = 0; i < shares.length; i++) {
			press(screen.findViewById(shares[i]));
			Intent chooser = nextIntent(screen);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser carries the real send intent in EXTRA_INTENT, with its type and text.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(types[i], send.getType());
			assertEquals(screen.getString(messages[i]), send.getStringExtra(Intent.EXTRA_TEXT));
		}

		int[] links = { R.id.btnFacebookUs, R.id.btnTwitterUs, R.id.btnGPlusUs, R.id.btnAmbassador };
		String[] uris = { "fb://profile/" + screen.getString(R.string.revolution_make_fb_userid),
				"twitter://user?screen_name=" + screen.getString(R.string.revolution_make_twitter_username),
				screen.getString(R.string.revolution_make_gplus_url), screen.getString(R.string.revolution_become_url) };
		for (int i = 0; i < links.length; i++) {
			press(screen.findViewById(links[i]));
			Intent view = nextIntent(screen);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(uris[i], view.getDataString());
		}
	}

	/**
	 * Writes the rater's own keys, so the next launch adds 1 to launches and measures days from
	 * daysAgo.
	 */
	private static void launchedBefore(long launches, int daysAgo) {
		app().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
				.putLong("launch_count", launches)
				.putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).apply();
	}

	/** Launches the main menu and gives the rating dialog that it shows, or null. */
	private static Dialog ratingOnLaunch() {
		Dialog before = ShadowDialog.getLatestDialog();
		start(MainActivity_.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog newer than the one before and still showing counts, so an older dismissed
		// dialog is not mistaken for a new prompt.
		return dialog != before && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void ratingIsAskedAfterEnoughLaunchesAndDaysAndRateStopsIt() {
		// 11 launches but only 1 day fails the days test; 3 launches after 10 days fails the
		// launch test.
		launchedBefore(10, 1);
		assertNull(ratingOnLaunch());
		launchedBefore(2, 10);
		assertNull(ratingOnLaunch());

		// 5 launches and 4 days pass both tests.
		launchedBefore(4, 4);
		Dialog dialog = ratingOnLaunch();
		press(dialog.findViewById(R.id.btn_rate));
		assertFalse(dialog.isShowing());
		// The store intent is read from the application's queue of started activities.
		Intent store = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals("market://details?id=com.mivonia.android.lite", store.getDataString());
		// Even far past both thresholds, Rate has stopped the prompt.
		launchedBefore(10, 10);
		assertNull(ratingOnLaunch());
	}

	@Test
	public void laterAsksAgainAfterTheNextCountAndNoThanksStops() {
		launchedBefore(4, 4);
		// Later sets the count to 0 but keeps the first-launch time, so launches 1 to 4 stay
		// silent.
		press(ratingOnLaunch().findViewById(R.id.btn_later));
		for (int i = 0; i < 4; i++) {
			assertNull(ratingOnLaunch());
		}
		// The fifth launch after Later reaches the threshold again, with the days still passed.
		Dialog dialog = ratingOnLaunch();
		press(dialog.findViewById(R.id.btn_nothanks));
		assertFalse(dialog.isShowing());
		// No thanks stops the prompt just as Rate does.
		launchedBefore(10, 10);
		assertNull(ratingOnLaunch());
	}
}

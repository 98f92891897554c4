package com.mivonia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric: the manifest's launcher (or the splash class named by
 * -Dlaunch=), its 2 s wait, then the screen it opens, printed with its visible texts.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = Screens.app();
		String splashName = System.getProperty("launch");
		// Without -Dlaunch the class comes from the manifest's launcher intent, which is null when
		// the manifest declares none.
		if (splashName == null || splashName.isEmpty()) {
			splashName = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
		}
		Activity splash = Screens.start(Class.forName(splashName).asSubclass(Activity.class));
		print(splash);

		// Robolectric's paused main looper runs nothing by itself; idleFor moves its clock 2 s and
		// runs what the splash posted for that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// next builds the screen named by the intent the splash started.
		print(Screens.next(splash));
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// Walks the whole tree; isShown leaves out views hidden by any parent, and empty texts are
		// skipped.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		} else if (view instanceof TextView && view.isShown()
				&& ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
	}
}

/*
 * Runs the app's launcher screen. It creates the external storage root, starts a UserCenterServer
 * at Utils.SERVER, launches the package's launch intent, and lets background replies reach the
 * main thread. It then launches whatever screen the first one started. It prints each screen's
 * name and visible texts, and it asserts nothing.
 */
package com.zalnofen.dreamcinema;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnofen.util.Utils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import usercenter.UserCenterServer;

/** The start: the manifest's launcher under Robolectric, with the user-center stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		new File(Utils.ROOT).mkdirs();
		UserCenterServer server = new UserCenterServer(Utils.SERVER);
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = launch(intent);
			// Twenty rounds of idling with 50 ms sleeps give background threads about one second
			// to post their results to the main looper.
			for (int i = 0; i < 20; i++) { // the sign-in reply, when a login is stored
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Runs messages posted up to three seconds ahead, such as a delayed switch to the next
			// screen.
			ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
			// If the first screen started nothing, getNextStartedActivity returns null and launch
			// fails on it.
			launch(shadowOf(screen).getNextStartedActivity());
		} finally {
			server.stop();
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
		return screen;
	}

	private static void printTexts(View view) {
		// Hidden views are skipped, and so are all their children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets instead.
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Drives the splash screen's sign-in against a local UserCenterServer listening at Utils.SERVER.
 * Each case checks which screen opens next through Robolectric's record of started activities. A
 * test can hold every server reply back by swapping in an unreleased latch, which shows whether
 * the splash waits for the answer before leaving. The app reads the storage folder, the "Login"
 * and "UserInfo" preferences and SharedConfig's "First" flag, so each test sets these before it
 * builds an activity.
 */
package com.zalnofen.dreamcinema;

import static com.zalnofen.dreamcinema.TestSupport.idleSplash;
import static com.zalnofen.dreamcinema.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.zalnofen.util.BASE64;
import com.zalnofen.util.SharedConfig;
import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;


import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import usercenter.UserCenterServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private UserCenterServer server;
	/**
	 * A count of 0 lets requests through at once. The handler reads this field on each request, so
	 * a test that assigns a latch of 1 holds every reply until it counts down.
	 */
	private CountDownLatch replies = new CountDownLatch(0);
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStorage();
		server = new UserCenterServer(Utils.SERVER) {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					replies.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				super.handle(exchange);
			}
		};
		// The password is stored in the form the app sends: the digest chain pinned in RulesTest,
		// applied to "pw". A login stored as "pw" therefore matches, and the server answers result
		// 2.
		server.addUser("13800000000", Tools.encryption(BASE64.encode(Tools.encryption("pw").getBytes())));
	}

	@After
	public void tearDown() {
		// Releases any latch a test left closed, so a handler thread held in await can finish
		// before the server stops.
		replies.countDown();
		server.stop();
	}

	private void storeLogin(String id, String pwd) {
		app.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("login_id", id).putString("login_pwd", pwd).commit();
	}

	private static Class<?> nextScreen(Activity activity) {
		// Robolectric removes the intent it returns, so a second call reports the next start; null
		// means nothing was started since the last call.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : shadowOf(next).getIntentClass();
	}

	@Test
	public void acceptedLoginOpensTheMovieListEvenWhenItsReplyIsSlow() throws Exception {
		storeLogin("13800000000", "pw");
		// Set before the activity is built, so the sign-in request that setup leads to is already
		// held.
		replies = new CountDownLatch(1);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idleSplash();
		// After 3 s of looper time with the reply still held, no screen may have opened.
		assertNull(nextScreen(welcome));
		replies.countDown();
		waitFor(() -> welcome.login_flag);
		// Idles again once login_flag is true, so the delayed switch to the movie list can run.
		idleSplash();
		assertEquals(OpenActivity1.class, nextScreen(welcome));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void unknownUserGoesToGuideThenToSignIn() throws Exception {
		storeLogin("13900000000", "pw");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// No password is stored for this id, so the server answers result 5, and the test waits
		// for the toast the app shows then.
		waitFor(() -> "该用户还未注册".equals(ShadowToast.getTextOfLatestToast()));
		idleSplash();
		assertEquals(GuideActivity.class, nextScreen(welcome));

		// With the First flag cleared by hand, a second splash is expected to open sign-in instead
		// of the guide.
		new SharedConfig(app).GetConfig().edit().putBoolean("First", false).commit();
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idleSplash();
		assertEquals(RegiestActivity.class, nextScreen(welcome));
	}

	@Test
	public void withoutNetworkNoSignInIsAsked() throws Exception {
		// With no active network, the toast is expected during setup. The 500 ms of real time
		// leave room for any stray request before login_flag is checked.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		storeLogin("13800000000", "pw");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(app.getString(R.string.noIntent), ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		idleSplash();
		assertFalse(welcome.login_flag);
		assertEquals(GuideActivity.class, nextScreen(welcome));
	}

	@Test
	public void signInExtrasAreStoredAndThePlayerStarts() throws Exception {
		Intent intent = new Intent(app, WelcomeActivity.class).putExtra("login_id", "13800000000")
				.putExtra("login_pwd", "pw");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		assertEquals("pw", app.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("login_pwd", null));
		SharedPreferences user = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		assertEquals("phone", user.getString("loginMode", null));
		assertEquals("13800000000", user.getString("phoneNum", null));
		// Read raw rather than through Tools.readFileByLines, so the line breaks and the trailing
		// space are checked too.
		assertEquals("0\n1\n ", TestSupport.read(Utils.ROOT_fileText));
		assertEquals("sss", app.getSharedPreferences("DreamVr", Context.MODE_PRIVATE).getString("dreamvr", null));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class, shadowOf(next).getIntentClass());
		assertTrue(next.getBooleanExtra("fromActivity", false));
	}

	@Test
	public void broughtToFrontItFinishes() {
		// Only create runs; an activity brought to the front is expected to finish there.
		Intent intent = new Intent(app, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		assertTrue(Robolectric.buildActivity(WelcomeActivity.class, intent).create().get().isFinishing());
	}

	@Test
	public void guideLeadsToSignInWhichHandsTheAccountToTheSplash() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Clicking go must clear First, the flag that unknownUserGoesToGuideThenToSignIn clears by
		// hand.
		guide.findViewById(R.id.btn_guide_go).performClick();
		assertFalse(new SharedConfig(app).GetConfig().getBoolean("First", true));
		assertEquals(RegiestActivity.class, nextScreen(guide));

		RegiestActivity signIn = Robolectric.buildActivity(RegiestActivity.class).setup().get();
		// With the phone field empty, the click must only show a toast and start nothing.
		signIn.findViewById(R.id.btn_login).performClick();
		assertEquals(app.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(signIn));
		((EditText) signIn.findViewById(R.id.et_phone)).setText("13800000000");
		((EditText) signIn.findViewById(R.id.et_pwd)).setText("pw");
		signIn.findViewById(R.id.btn_login).performClick();
		// These are the same extras that signInExtrasAreStoredAndThePlayerStarts starts the splash
		// with.
		Intent next = shadowOf(signIn).getNextStartedActivity();
		assertEquals(WelcomeActivity.class, shadowOf(next).getIntentClass());
		assertEquals("13800000000", next.getStringExtra("login_id"));
		assertEquals("pw", next.getStringExtra("login_pwd"));
	}
}

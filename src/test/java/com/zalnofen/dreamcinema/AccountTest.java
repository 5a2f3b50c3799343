/*
 * Checks the account features of the movie list screen against a UserCenterServer started at
 * Utils.SERVER for each test. setUp clears storage and stores a phone user, so the screen asks the
 * server about that user's order and photo. Tests then wait for the background replies to show on
 * screen. tearDown stops the server, so a test that replaces it must leave a running one behind.
 */
package com.zalnofen.dreamcinema;

import static com.zalnofen.dreamcinema.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnofen.util.Utils;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import usercenter.UserCenterServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String USER = "13800000000";
	private static final String ORDER = "1234567890123";
	private UserCenterServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStorage();
		server = new UserCenterServer(Utils.SERVER);
		// Both stores name USER, the number under which the server registers the order and photo
		// and the number UserInfoActivity displays.
		app.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("login_id", USER).commit();
		app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("loginMode", "phone").putString("phoneNum", USER)
				.commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static OpenActivity1 open() {
		return Robolectric.buildActivity(OpenActivity1.class).setup().get();
	}

	@Test
	public void vipShowsOnlyWithABoundOrder() throws Exception {
		final OpenActivity1 list = open();
		// Waits for the order check to finish: with no bound order, the order-entry button appears
		// and the VIP button stays gone.
		waitFor(() -> list.findViewById(R.id.btn_jd).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.btn_vip).getVisibility());

		// A fresh screen asks the server again and now finds the bound order.
		server.bindOrder(USER, ORDER);
		final OpenActivity1 vip = open();
		waitFor(() -> vip.findViewById(R.id.btn_vip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, vip.findViewById(R.id.btn_jd).getVisibility());
	}

	private static Dialog enterOrder(OpenActivity1 list, String order) {
		list.findViewById(R.id.btn_jd).performClick();
		// The dialog is read from the private field dialog_JD, so renaming that field breaks these
		// tests.
		Dialog dialog = ReflectionHelpers.getField(list, "dialog_JD");
		((EditText) dialog.findViewById(R.id.et_jingdong)).setText(order);
		dialog.findViewById(R.id.btn_sure).performClick();
		return dialog;
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void orderEntryBindsOnlyAValidOrder() throws Exception {
		OpenActivity1 list = open();
		// Twelve digits is rejected before any reply is awaited, so the toast is checked at once.
		// An unknown thirteen-digit order needs the server's answer, so that toast is waited for.
		enterOrder(list, "123456789012");
		assertEquals("您填写的单号位数不正确", ShadowToast.getTextOfLatestToast());
		enterOrder(list, "9999999999999");
		waitForToast("您的单号输入有误");

		// Once the server accepts ORDER, binding it shows VIP and closes the dialog. Entering it
		// again is refused as already bound, and cancel closes the dialog.
		server.makeOrderValid(ORDER);
		Dialog dialog = enterOrder(list, ORDER);
		waitForToast("单号正确");
		assertEquals(View.VISIBLE, list.findViewById(R.id.btn_vip).getVisibility());
		assertFalse(dialog.isShowing());
		dialog = enterOrder(list, ORDER);
		waitForToast("此单号已被绑定");
		dialog.findViewById(R.id.btn_cancle).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void userPhotoIsFetchedOnceThenShownFromItsFile() throws Exception {
		final ImageView noPhoto = (ImageView) open().findViewById(R.id.siv_logo);
		waitFor(() -> noPhoto.getDrawable() != null
				&& shadowOf(noPhoto.getDrawable()).getCreatedFromResId() == R.drawable.user_center);

		java.io.ByteArrayOutputStream photo = new java.io.ByteArrayOutputStream();
		// An 8 by 8 JPEG gives real image bytes whose length can be compared with the saved file.
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
		final byte[] jpg = photo.toByteArray();
		server.addPhoto(USER, "u1.png", jpg);
		org.robolectric.android.controller.ActivityController<OpenActivity1> controller = Robolectric
				.buildActivity(OpenActivity1.class).setup();
		// The photo is saved under ROOT_PHOTO by its name without the extension, "u1"; the name
		// with its extension is kept in the "Photo" preferences.
		final File kept = new File(Utils.ROOT_PHOTO, "u1");
		waitFor(() -> kept.length() == jpg.length);
		assertEquals("u1.png", app.getSharedPreferences("Photo", Context.MODE_PRIVATE).getString("photoName", null));

		final ImageView logo = (ImageView) controller.get().findViewById(R.id.siv_logo);
		waitFor(() -> logo.getDrawable() != null && shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.user_center);

		// With the server stopped and the drawable cleared, pause and resume must set the logo
		// again, and that image can only come from the saved file.
		server.stop();
		logo.setImageDrawable(null);
		controller.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(logo.getDrawable());
		server = new UserCenterServer(Utils.SERVER);
	}

	@Test
	public void aFailedPhotoDownloadLeavesNoEmptyPhoto() throws Exception {
		server.stop();
		// Answers 404 for any path ending in .jpg and passes every other request on, so the photo
		// name arrives but its download fails.
		server = new UserCenterServer(Utils.SERVER) {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (exchange.getRequestURI().getPath().endsWith(".jpg")) { // the photo is lost
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				} else {
					super.handle(exchange);
				}
			}
		};
		server.addPhoto(USER, "gone.png", new byte[] { 1 });
		open();
		final File placeholder = new File(Utils.ROOT_PHOTO, "gone");
		// Passes once the name is stored while no file named "gone" exists, so a failed download
		// leaves no empty file behind.
		waitFor(() -> "gone.png".equals(app.getSharedPreferences("Photo", Context.MODE_PRIVATE).getString("photoName", ""))
				&& !placeholder.exists());
	}

	@Test
	public void logoOpensTheUserInfo() {
		OpenActivity1 list = open();
		list.findViewById(R.id.siv_logo).performClick();
		// Clicking the logo starts UserInfoActivity; the test launches it from that intent and
		// checks that it shows USER.
		Intent next = shadowOf(list).getNextStartedActivity();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
		assertEquals(USER, ((TextView) info.findViewById(R.id.tv_phoneNum)).getText().toString());
	}
}

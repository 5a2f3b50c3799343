/*
 * Drives MainActivity by calling its methods by name with String arguments, then reads the
 * messages it sends back through TestSupport.unityMessages. Each test starts from fresh storage
 * and a newly set-up MainActivity. The tests cover opening the list, writing files, sending local
 * video paths, the device class, the splash flag, quitting and speech dictation.
 */
package com.zalnofen.dreamcinema;

import static com.zalnofen.dreamcinema.TestSupport.read;
import static com.zalnofen.dreamcinema.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;
import com.zhgyi.model.MyApplication;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Unity calls MainActivity's methods by name: so do these tests. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity player;

	@Before
	public void setUp() {
		TestSupport.freshStorage();
		player = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void call(String method, String... args) {
		// Every argument is typed as String, so only methods that take exactly that many String
		// parameters can be called.
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = ClassParameter.from(String.class, args[i]);
		}
		ReflectionHelpers.callInstanceMethod(player, method, params);
	}

	private String lastMessage() {
		// Fails with an index error when no message has been sent.
		List<String> messages = unityMessages();
		return messages.get(messages.size() - 1);
	}

	@Test
	public void startActivity1OpensTheListInResumeMode() {
		app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("loginMode", "phone").commit();
		// Argument "1" opens the list with its private BACK_WATCH flag set, which is the resume
		// mode.
		call("StartActivity1", "1");
		OpenActivity1 list = Robolectric
				.buildActivity(OpenActivity1.class, shadowOf(player).getNextStartedActivity()).setup().get();
		assertTrue((Boolean) ReflectionHelpers.getField(list, "BACK_WATCH"));
	}

	@Test
	public void createTextFileWritesIntoTheFilesOrTheGivenFolder() throws Exception {
		call("CreateTextFile", "a.txt", "hello");
		assertEquals("hello", read(Utils.ROOT_files + "/a.txt"));
		// With a third argument, the file goes into that folder under ROOT instead of ROOT_files.
		call("CreateTextFile", "b.txt", "photo", "Shots");
		assertEquals("photo", read(Utils.ROOT + "/Shots/b.txt"));
	}

	@Test
	public void refreshSendsTheLocalVideosToThePlayer() throws Exception {
		File videos = new File(Utils.ROOT, "v");
		videos.mkdirs();
		String x = new File(videos, "x.mp4").getPath();
		String y = new File(videos, "y.mkv").getPath();
		Tools.writefile(x, "video", false);
		Tools.writefile(y, "video", false);
		Tools.checkPathFile(Utils.ROOT_files);
		Tools.writefile(Utils.ROOT_writeText, videos.getPath() + "\n", false);
		// Sends flag 1, then the found paths joined by "|", then a thumbnail path message, and
		// flag 2 as the last message. The order of the two videos is not fixed, so both orders are
		// accepted.
		call("funRefreshLocalResourcePath");
		((Thread) ReflectionHelpers.getField(player, "searchThread")).join();
		List<String> messages = unityMessages();
		assertTrue(messages.contains("OVRCameraController.isResourceLocalPath: 1"));
		assertTrue(messages.contains("OVRCameraController.LocalResourcePath: " + x + "|" + y)
				|| messages.contains("OVRCameraController.LocalResourcePath: " + y + "|" + x));
		assertTrue(String.join("\n", messages).contains("OVRCameraController.LocalResourceThumbnailPath: |"));
		assertTrue(lastMessage().endsWith(".isResourceLocalPath: 2"));

		// Without the roots file, the search still ends by sending flag 2.
		new File(Utils.ROOT_writeText).delete();
		call("funRefreshLocalResourcePath");
		((Thread) ReflectionHelpers.getField(player, "searchThread")).join();
		assertTrue(lastMessage().endsWith(".isResourceLocalPath: 2"));
	}

	@Test
	public void mobileModelGoesByModelThenScreenSize() {
		// A model in PHONE_MODEL answers 0, "MX4 m1 note" answers 3 and "Pixel" answers 2. After
		// the screen is set to 1200dp by 1200dp, "Pixel" answers 1.
		String[] models = { Utils.PHONE_MODEL[0], "MX4 m1 note", "Pixel" };
		String[] answers = { "0", "3", "2" };
		for (int i = 0; i < models.length; i++) {
			ShadowBuild.setModel(models[i]);
			player.funMobileModel();
			assertEquals("OVRCameraController.MobileModel: " + answers[i], lastMessage());
		}
		RuntimeEnvironment.setQualifiers("w1200dp-h1200dp");
		player.funMobileModel();
		assertEquals("OVRCameraController.MobileModel: 1", lastMessage());
	}

	@Test
	public void systemGoAnswersWhetherTheSplashStartedThePlayer() {
		// With "dreamvr" unset the answer is 0; any value such as "sss" gives 1.
		call("geiSystemGo");
		assertEquals("OVRCameraController.isSystemGoFun: 0", lastMessage());
		app.getSharedPreferences("DreamVr", Context.MODE_PRIVATE).edit().putString("dreamvr", "sss").commit();
		call("geiSystemGo");
		assertEquals("OVRCameraController.isSystemGoFun: 1", lastMessage());
	}

	@Test
	public void quitFinishesEveryScreenAndBackFinishesThePlayer() {
		GuideActivity other = Robolectric.buildActivity(GuideActivity.class).setup().get();
		MyApplication.getInstance().addActivity(other);
		// QuitApp finishes the player and every screen registered with MyApplication.
		player.QuitApp();
		assertTrue(player.isFinishing() && other.isFinishing());

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Back on its own finishes a player.
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(second.isFinishing());
	}

	private static RecognizerResult words(String... words) {
		StringBuilder json = new StringBuilder("{\"ws\":[");
		for (String w : words) {
			// Puts a comma before every entry but the first: the prefix {"ws":[ is 7 characters
			// long, so the length passes 7 only after the first entry.
			json.append(json.length() > 7 ? "," : "").append("{\"cw\":[{\"w\":\"").append(w).append("\"}]}");
		}
		return new RecognizerResult(json + "]}");
	}

	@Test
	public void speechIsWrittenForThePlayer() throws Exception {
		Tools.writefile(Utils.ROOT_ZalnofenVoiceText, "old", false);
		// An empty result clears the speech file.
		call("SpeechRecognitionAlready", "");
		assertEquals("", read(Utils.ROOT_ZalnofenVoiceText));
		// StartActivity2 then StartActivity3 set the recognizer up for dictation at 16000 Hz in
		// Chinese and start listening.
		call("StartActivity2");
		call("StartActivity3");
		assertEquals("iat", player.mspeech.getParameter(SpeechConstant.DOMAIN));
		assertEquals("16000", player.mspeech.getParameter(SpeechConstant.SAMPLE_RATE));
		assertEquals("zh_cn", player.mspeech.getParameter(SpeechConstant.LANGUAGE));
		assertTrue(player.mspeech.isListening());

		Tools.writefile(Utils.ROOT_fileText, "0\n1\n/x.mp4", false);
		// A partial result, with last set to false, is appended to the speech file and toasted,
		// and ROOT_fileText is left as it was.
		player.recognizerListener.onResult(words("打开", "电影"), false);
		assertEquals("打开电影", read(Utils.ROOT_ZalnofenVoiceText));
		assertEquals("result:打开电影", ShadowToast.getTextOfLatestToast());
		assertEquals("0\n1\n/x.mp4", read(Utils.ROOT_fileText));

		// A final result is appended as well, and the last 20 characters of the whole text replace
		// the content of ROOT_fileText.
		player.recognizerListener.onResult(words("play", " the first ", "movie in 3D"), true);
		String all = "打开电影play the first movie in 3D";
		assertEquals(all, read(Utils.ROOT_ZalnofenVoiceText));
		assertEquals(all.substring(all.length() - 20), read(Utils.ROOT_fileText));

		// An empty final result changes nothing in the speech file.
		player.recognizerListener.onResult(words(), true);
		assertEquals(all, read(Utils.ROOT_ZalnofenVoiceText));
	}
}

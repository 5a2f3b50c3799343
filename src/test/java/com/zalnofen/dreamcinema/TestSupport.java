/*
 * Static helpers shared by the Robolectric tests of this package; none keeps state of its own.
 */
package com.zalnofen.dreamcinema;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the tests: waiting for replies handled on the main looper, files, Unity's messages. */
class TestSupport {

	/** Empty storage, as on a new device (Utils.ROOT stays the same folder from test to test). */
	static void freshStorage() {
		Tools.DeleteFile(new File(Utils.ROOT));
		// The folder is made again after Tools.DeleteFile, so that writes into Utils.ROOT find it.
		new File(Utils.ROOT).mkdirs();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about 5 s in all, running the main looper between checks so
		// that replies posted there get handled; after that it fails with "timed out".
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void idleSplash() {
		// Moves the main looper's clock 3 s ahead and runs whatever falls due, so delayed posts
		// run without waiting in real time.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		// Messages logged by the UnityPlayer stub, in log order, each of the form "object.method:
		// message".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}
}

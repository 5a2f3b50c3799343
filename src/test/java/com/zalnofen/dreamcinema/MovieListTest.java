/*
 * Exercises the movie list screen OpenActivity1 with no signed-in user. It covers searching the
 * storage roots listed in ROOT_writeText, choosing a play mode, deleting rows, the resume mode
 * used on return from the player, and the two-press exit. Tests fill storage with small files
 * named like videos and add rows through MyFileDBTool. They read the screen's private fields to
 * join its search thread and reach its popup.
 */
package com.zalnofen.dreamcinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;
import com.zhgyi.db.MyFileDBTool;
import com.zhgyi.model.MyFile;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MovieListTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.freshStorage(); // never signed in: no "UserInfo"
	}

	/**
	 * Makes parent folders first, then writes five bytes so the file exists with a size.
	 */
	private static File file(String path) throws Exception {
		File file = new File(Utils.ROOT, path);
		file.getParentFile().mkdirs();
		Tools.writefile(file.getPath(), "video", false);
		return file;
	}

	private void addMovies(File... files) {
		for (File f : files) {
			// Each row gets the size "5B", a fixed timestamp with seconds and a fraction, one
			// thumbnail byte and flag 1.
			new MyFileDBTool(app).insertOne(new MyFile(f.getName(), "5B", "2015-06-01 10:00:00.0", f.getPath(),
					new byte[] { 1 }, 1));
		}
	}

	private static OpenActivity1 open(Intent intent) {
		return Robolectric.buildActivity(OpenActivity1.class, intent).setup().get();
	}

	private static void search(OpenActivity1 list) throws Exception {
		list.findViewById(R.id.btn_search).performClick();
		((Thread) ReflectionHelpers.getField(list, "searchThread")).join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String total(OpenActivity1 list) {
		return ((TextView) list.findViewById(R.id.tv_total_files)).getText().toString();
	}

	@Test
	public void searchListsTheVideosOfTheStorageRoots() throws Exception {
		// Only three of these files end up listed; notes.txt is not a video name, and the other
		// names show which folders and letter cases the search accepts.
		file("a.mp4");
		file("B.MKV");
		file("notes.txt");
		file("sub/c.avi");
		file("Android/data/d.mp4");
		Tools.checkPathFile(Utils.ROOT_files);
		// ROOT_writeText lists one root per line; here it holds ROOT alone.
		Tools.writefile(Utils.ROOT_writeText, Utils.ROOT + "\n", false);
		OpenActivity1 list = open(null);
		search(list);
		List<MyFile> movies = new MyFileDBTool(app).getAll();
		assertEquals(3, movies.size());
		// Rows found by the search are stored with no thumbnail yet, flag 0.
		assertEquals(0, movies.get(0).getIsHaveThumbnail());
		assertEquals(3, ((ListView) list.findViewById(R.id.lv_files)).getAdapter().getCount());
		assertEquals("3", total(list));
		// The count is also saved as movie_count in "MovieSelect".
		assertEquals(3, app.getSharedPreferences("MovieSelect", Context.MODE_PRIVATE).getInt("movie_count", 0));

		// Pointing the roots at a folder that holds only a text file makes the search find nothing
		// and toast searched_noFile.
		Tools.writefile(Utils.ROOT_writeText, file("texts/notes.txt").getParent() + "\n", false);
		search(list);
		assertEquals(app.getString(R.string.searched_noFile), ShadowToast.getTextOfLatestToast());

		// Without the roots file the search button is still visible afterwards.
		new File(Utils.ROOT_writeText).delete();
		search(list);
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.btn_search).getVisibility());
	}

	private static void tap(OpenActivity1 list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.lv_files);
		// Builds a fresh row view for the click instead of relying on laid-out children.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static void clickInPopup(OpenActivity1 list, int button) {
		((PopupWindow) ReflectionHelpers.getField(list, "popupWindow")).getContentView().findViewById(button)
				.performClick();
	}

	@Test
	public void eachPlayModeTellsThePlayerWhatToPlay() throws Exception {
		addMovies(file("a.mp4"), file("b.mp4"));
		OpenActivity1 list = open(null);
		int[] buttons = { R.id.btn_common, R.id.btn_3D, R.id.btn_allView };
		// The modes written for common, 3D and all-view play. Each tap on row 1 writes the mode,
		// play flag 1 and b.mp4's path to ROOT_fileText, sets "dreamvr" to "xxx", saves position 1
		// and starts MainActivity with fromActivity true.
		String[] modes = { "0", "1", "20" };
		for (int i = 0; i < 3; i++) {
			tap(list, 1);
			clickInPopup(list, buttons[i]);
			assertEquals(modes[i] + "\n1\n" + new File(Utils.ROOT, "b.mp4").getPath(), TestSupport.read(Utils.ROOT_fileText));
			assertEquals("xxx", app.getSharedPreferences("DreamVr", Context.MODE_PRIVATE).getString("dreamvr", null));
			assertEquals(1, app.getSharedPreferences("MovieSelect", Context.MODE_PRIVATE).getInt("position", -1));
			Intent next = shadowOf(list).getNextStartedActivity();
			assertEquals(MainActivity.class, shadowOf(next).getIntentClass());
			assertTrue(next.getBooleanExtra("fromActivity", false));
		}

		// With no active network, choosing a mode only toasts noIntent: ROOT_fileText keeps its
		// old content and no screen starts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Tools.writefile(Utils.ROOT_fileText, "kept", false);
		tap(list, 0);
		clickInPopup(list, R.id.btn_common);
		assertEquals(app.getString(R.string.noIntent), ShadowToast.getTextOfLatestToast());
		assertEquals("kept", TestSupport.read(Utils.ROOT_fileText));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void longPressDeletesTheRowAndOnRequestTheFile() throws Exception {
		File a = file("a.mp4");
		File b = file("b.mp4");
		addMovies(a, b);
		OpenActivity1 list = open(null);
		ListView lv = (ListView) list.findViewById(R.id.lv_files);
		// The first round deletes row 0 and keeps a.mp4 on disk; the second deletes the new first
		// row, b.mp4, together with its file.
		for (boolean withFile : new boolean[] { false, true }) {
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((CheckBox) dialog.findViewById(R.id.cb_deleteFile)).setChecked(withFile);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.exists());
		assertFalse(b.exists());
		assertEquals(0, new MyFileDBTool(app).getAll().size());
		assertEquals("0", total(list));
	}

	@Test
	public void resumeModeShowsTheMovieAndHandsPlaybackBack() throws Exception {
		addMovies(file("a.mp4"), file("second.mp4"));
		// Position 1 selects second.mp4, the movie shown on top in resume mode.
		app.getSharedPreferences("MovieSelect", Context.MODE_PRIVATE).edit().putInt("position", 1).commit();
		Intent unity = new Intent(app, OpenActivity1.class).putExtra("isUnity", "1");
		for (boolean backKey : new boolean[] { false, true }) {
			// Rewritten each round, because leaving resume mode changes the play flag from 1 to 0
			// while keeping the mode and path.
			Tools.writefile(Utils.ROOT_fileText, "1\n1\n/p.mp4", false);
			OpenActivity1 list = open(unity);
			assertTrue(list.findViewById(R.id.ll_main_inTop).isShown());
			assertEquals("second.mp4", ((TextView) list.findViewById(R.id.tv_fileName_1)).getText().toString());
			assertEquals("5B", ((TextView) list.findViewById(R.id.tv_fileSize_1)).getText().toString());
			assertEquals("2015-06-01", ((TextView) list.findViewById(R.id.tv_fileTime_1)).getText().toString());
			// Both the resume button and Back write flag 0 and finish the screen.
			if (backKey) {
				list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				list.findViewById(R.id.btn_xuBo).performClick();
			}
			assertEquals("1\n0\n/p.mp4", TestSupport.read(Utils.ROOT_fileText));
			assertTrue(list.isFinishing());
		}
	}

	@Test
	public void exitTakesASecondPress() {
		OpenActivity1 list = open(null);
		// A second registered screen shows that exit finishes every screen known to MyApplication,
		// not only this one.
		UserInfoActivity other = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		com.zhgyi.model.MyApplication.getInstance().addActivity(other);
		list.findViewById(R.id.btn_exit).performClick();
		// The first press only toasts and resets the "Jdorder" order to empty and "dreamvr" to
		// "0"; the second press finishes.
		assertEquals(app.getString(R.string.secondTouchExit), ShadowToast.getTextOfLatestToast());
		assertEquals("", app.getSharedPreferences("Jdorder", Context.MODE_PRIVATE).getString("order", null));
		assertEquals("0", app.getSharedPreferences("DreamVr", Context.MODE_PRIVATE).getString("dreamvr", null));
		assertFalse(list.isFinishing());
		list.findViewById(R.id.btn_exit).performClick();
		assertTrue(list.isFinishing());
		assertTrue(other.isFinishing());
	}
}

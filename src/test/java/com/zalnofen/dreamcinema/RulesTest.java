/*
 * Pins rules of the app's helpers under Robolectric. It checks how a text file reads back, the
 * digest chain sent as the sign-in password, which speech candidate wins, how byte counts print,
 * and that the movie table keeps insertion order through deletes.
 */
package com.zalnofen.dreamcinema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalnofen.util.BASE64;
import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;
import com.zhgyi.db.MyFileDBTool;
import com.zhgyi.model.JsonParser;
import com.zhgyi.model.MyFile;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void linesAreReadBackJoinedWithoutSeparator() {
		TestSupport.freshStorage();
		Tools.writefile(Utils.ROOT_fileText, "0\n1\n/x.mp4", false);
		// Appended lines are expected to read back joined with nothing between them: "0", "1",
		// "/x.mp4" and "!" give "01/x.mp4!".
		Tools.writefile(Utils.ROOT_fileText, "\n!", true);
		assertEquals("01/x.mp4!", Tools.readFileByLines(Utils.ROOT_fileText));
	}

	@Test
	public void signInPasswordIsDigestOfBase64OfDigest() {
		// One assertion per stage: encryption of the plain text, then the Base64 of that result's
		// bytes, then encryption of the Base64 text. The last is the form SplashTest stores for
		// its user.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Tools.encryption("123456"));
		assertEquals("ZTEwYWRjMzk0OWJhNTlhYmJlNTZlMDU3ZjIwZjg4M2U=",
				BASE64.encode(Tools.encryption("123456").getBytes()));
		assertEquals("58bc55137ad85422546b70033e27b8d2",
				Tools.encryption(BASE64.encode(Tools.encryption("123456").getBytes())));
	}

	@Test
	public void speechResultTakesFirstCandidateOfEachWord() {
		// Only the first w of each cw list counts, so "打开" beats "大开", and the words are joined
		// without spaces.
		assertEquals("打开电影", JsonParser.parseIatResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"打开\"},"
				+ "{\"w\":\"大开\"}]},{\"cw\":[{\"w\":\"电影\"}]}]}"));
	}

	@Test
	public void sizesGetTheirUnit() {
		assertEquals("500B", Tools.getFormatSize(500));
		// Worked values: 1536/1024 = 1.5 KB; 12897485/1048576 ≈ 12.30, shown as 12.3MB; 2<<30 is
		// exactly 2 GB; 500 stays under 1024 and keeps whole bytes with no decimals.
		assertEquals("1.5KB", Tools.getFormatSize(1536));
		assertEquals("12.3MB", Tools.getFormatSize(12897485));
		assertEquals("2.0GB", Tools.getFormatSize(2L << 30));
	}

	@Test
	public void moviesKeepTheirOrderAndAreDeleted() {
		MyFileDBTool db = new MyFileDBTool(RuntimeEnvironment.getApplication());
		for (String name : new String[] { "a.mp4", "b.mp4", "c.mp4" }) {
			db.insertOne(new MyFile(name, "1B", "2015-01-01 10:00:00.0", "/m/" + name, new byte[] { 1, 2 }, 1));
		}
		List<MyFile> all = db.getAll();
		assertEquals("b.mp4", all.get(1).getFileName());
		assertArrayEquals(new byte[] { 1, 2 }, all.get(1).getFileImage());
		// deleteOne takes the row id read back from getAll, not a list index, and c then moves up
		// to index 1.
		db.deleteOne(all.get(1).get_id());
		all = db.getAll();
		assertEquals(2, all.size());
		assertEquals("c.mp4", all.get(1).getFileName());
		db.deleteAll();
		assertEquals(0, db.getAll().size());
	}
}

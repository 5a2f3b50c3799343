/*
 * Static helpers used by the screens: reading and writing text files, creating and recursively
 * deleting folders, video thumbnails, bitmap encoding, readable sizes, an MD5 hex digest, and
 * device and network queries. None of them keeps state. The text file helpers print IO errors and
 * do not throw, so a caller sees only an empty result or a file left unchanged.
 */
package com.zalnofen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tools {

	/**
	 * With append false the file is replaced; with true the text is added to its end.
	 */
	public static void writefile(String path, String text, boolean append) {
		try {
			FileWriter writer = new FileWriter(path, append);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 读出所有行，行与行之间不加分隔符
	public static String readFileByLines(String path) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * mkdirs also creates any missing parent folders; a path that already exists is left alone.
	 */
	public static void checkPathFile(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Goes depth-first, so every child is deleted before its folder, because a folder that is not
	 * empty cannot be deleted.
	 */
	public static void DeleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (File child : children) {
				DeleteFile(child);
			}
		}
		file.delete();
	}

	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		// Returns null when no frame can be taken. Otherwise the frame is scaled and cropped to
		// width by height, and OPTIONS_RECYCLE_INPUT recycles the full-size frame.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static void saveMyBitmap(String path, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static String getFormatSize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		// Divides by 1024 until the value is below it or the unit is TB. For example, 1536000
		// becomes 1500 after one step and 1.46 after two, which prints as "1.5MB". Values below
		// 1024 bytes print with no decimals, such as "512B".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(value).setScale(unit == 0 ? 0 : 1, RoundingMode.HALF_UP)
				.toPlainString() + units[unit];
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// MD5 摘要，十六进制小写
	public static String encryption(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking turns the signed byte into 0 to 255, and %02x pads it to two digits, so
				// the 16 digest bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getInfo() {
		return Build.MODEL;
	}
}

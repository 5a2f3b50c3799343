/*
 * Encodes bytes as Base64 text on one line, with no line breaks.
 */
package com.zalnofen.util;

import android.util.Base64;

public class BASE64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}

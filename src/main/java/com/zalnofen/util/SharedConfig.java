/*
 * Wraps a context and hands out its private "config" preferences; each call asks the context for
 * the store again.
 */
package com.zalnofen.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedConfig {

	private final Context context;

	public SharedConfig(Context context) {
		this.context = context;
	}

	// 保存 "First"（是否第一次运行）
	public SharedPreferences GetConfig() {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}
}

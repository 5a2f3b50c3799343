// Stand-in for Umeng's update check (an outside service): it does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}

// Stand-in for Umeng push (an outside service): every call does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	/**
	 * Gives a new object on each call, unlike Umeng's PushAgent, which returns one shared
	 * instance.
	 */
	public static PushAgent getInstance(Context context) {
		return new PushAgent();
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}

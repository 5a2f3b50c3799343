// Stand-in for the Unity player: each message the app sends to the player is logged (tag "Unity")
// as "gameObject.method: message", so that a run can read what the app told the player.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}

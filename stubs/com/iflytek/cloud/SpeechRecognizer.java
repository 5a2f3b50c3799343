// Stand-in for the iFlytek speech recogniser (speech service and microphone): it keeps its parameters
// and the listener that startListening is given; results reach that listener from the caller.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private final Map<String, String> parameters = new HashMap<String, String>();
	private RecognizerListener listener;

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		initListener.onInit(ErrorCode.SUCCESS);
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public int startListening(RecognizerListener listener) {
		this.listener = listener;
		return ErrorCode.SUCCESS;
	}

	/**
	 * Stays true once startListening has run, since nothing here clears the listener; the iFlytek
	 * recogniser reports false once its session ends.
	 */
	public boolean isListening() {
		return listener != null;
	}
}

// Stand-in for the iFlytek speech SDK's result: the service's JSON text.
package com.iflytek.cloud;

public class RecognizerResult {

	private final String result;

	public RecognizerResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}

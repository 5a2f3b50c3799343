// Stand-in for the iFlytek speech SDK's parameter names.
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String DOMAIN = "domain";
	public static final String SAMPLE_RATE = "sample_rate";
	public static final String LANGUAGE = "language";
}

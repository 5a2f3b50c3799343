/*
 * Holds the user-center server address and the external-storage paths that the screens, the file
 * helpers and the player share. All are computed once when the class loads, so external storage
 * must be available by then.
 */
package com.zalnofen.util;

import android.os.Environment;

public class Utils {

	// 用户中心服务器地址，可由系统属性 userCenter 指定
	public static final String SERVER = System.getProperty("userCenter", "http://203.0.113.10");

	public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String ROOT_files = ROOT + "/ZalnofenFiles";
	public static final String ROOT_VOC = ROOT + "/ZalnofenVoice";
	public static final String ROOT_THU = ROOT + "/ZalnofenThumbnail";
	// 头像保存在 OpenActivity1 创建的缩略图目录中
	public static final String ROOT_PHOTO = ROOT_THU;
	// 存储卡根目录列表，每行一个
	public static final String ROOT_writeText = ROOT_files + "/sdcardPath.txt";
	// Unity 播放器读取：模式\n播放标志\n影片路径
	public static final String ROOT_fileText = ROOT + "/ZalnofenFile.txt";
	public static final String ROOT_ZalnofenVoiceText = ROOT + "/ZalnofenVoice.txt";

	// 这些机型 MobileModel 返回 0
	public static final String[] PHONE_MODEL = { "GT-I9300", "SM-G900", "HUAWEI P7" };
}

/*
 * Extends the Unity player activity with speech dictation, a background scan for local video files
 * with thumbnails, device-class detection and a fullscreen layout, and reports each result to the
 * Unity object OVRCameraController through UnitySendMessage. Dictation needs an order of calls:
 * StartActivity2 creates the recognizer, then StartActivity3 configures it and starts listening.
 * Recognised text is appended to ROOT_ZalnofenVoiceText, which SpeechRecognitionAlready empties.
 * funRefreshLocalResourcePath clears Unity's lists and the thumbnail folder, then startSearch
 * resets the shared scan fields and runs DoingSearch on a new thread, which walks each listed root
 * and passes every file to addIfVideoFile.
 */
package com.zalnofen.dreamcinema;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zhgyi.model.JsonParser;
import com.zhgyi.model.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

@SuppressLint("SdCardPath")
public class MainActivity extends UnityPlayerActivity{
	
	/**
	 * Both are set to this activity in onCreate and are read by the recognizer toast and by
	 * StartActivity1.
	 */
	Activity mActivity = null;
	Context  mContext  = null;
	/**
	 * Number of videos found in the current scan, reset by startSearch and raised on the search
	 * thread; it is also the index into filePaths, so the first video lands at index 1.
	 */
	int count = 0;
	int maxFiles=3;
	/**
	 * Stays null until StartActivity2 runs, and StartActivity3 dereferences it, so that call order
	 * is required.
	 */
	public SpeechRecognizer mspeech; 
	public RecognizerListener recognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int verbose) {
	
			
		}
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			// Empty partial results are skipped, so nothing is written or shown for them.
			if(text.length() != 0){
				Tools.writefile(Utils.ROOT_ZalnofenVoiceText, text, true);
				String words = Tools.readFileByLines(Utils.ROOT_ZalnofenVoiceText);
				// Copies only the last 20 characters of the whole transcript to ROOT_fileText,
				// overwriting it; a 25-character transcript gives substring(5, 25), and a
				// transcript of 20 characters or fewer leaves ROOT_fileText as it was.
				if(words.length() > 20){
					String words_20 = words.substring(words.length() - 20, words.length());
					Tools.writefile(Utils.ROOT_fileText,words_20, false);
				}
				Toast.makeText(mContext,"result:"+text,Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onError(SpeechError error) {
			Log.d("voicelog","error:"+error.getErrorCode());
		}
		@Override
		public void onEndOfSpeech() {
		}
		@Override
		public void onBeginOfSpeech() {
		}
		@Override
		public void onEvent(int eventType,int arg1,int arg2,Bundle obj) {
		}
	};
	/**
	 * Only logs whether the recognizer engine started; a failed init is not reported to Unity.
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if(code == ErrorCode.SUCCESS){
				Log.d("voicelog","login");
			}else{
				Log.d("voicelog","login error"+code);
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	mActivity = this;
		mContext  = this;
		// Registers this activity with MyApplication, the same object that QuitApp asks to exit.
		MyApplication.getInstance().addActivity(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();	
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
	}

	
	private void StartActivity1(String message) {
		Intent intent = new Intent( mContext , OpenActivity1.class );
		intent.putExtra("isU" + "nit" + "y", message);
		mActivity.startActivity(intent);
	}

	private void SpeechRecognitionAlready(String message) {
		// Truncates the transcript file, so the next dictation accumulates from empty; message is
		// not used.
		Tools.writefile(Utils.ROOT_ZalnofenVoiceText, "", false);
		}
	
	private void StartActivity2() {
		mspeech = SpeechRecognizer.createRecognizer(this, mInitListener);
	}
	
	private void StartActivity3() {
		// The parameters must be set before startListening: domain iat, 16000 Hz sampling and the
		// zh_cn language.
		mspeech.setParameter(SpeechConstant.DOMAIN, "iat");
		mspeech.setParameter(SpeechConstant.SAMPLE_RATE, "16000"); 
		mspeech.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mspeech.startListening(recognizerListener);
	}
	

	public void QuitApp() {
		MyApplication.getInstance().exit();
		
	}
	
	@SuppressLint("SdCardPath")
	private void CreateTextFile(String username, String myfiles){
			// Creates the ROOT_files directory if needed before writing into it.
			Tools.checkPathFile(Utils.ROOT_files);
			// Both writes use append false, so the file ends up holding exactly myfiles.
			Tools.writefile(Utils.ROOT_files + "/" + username, "", false);
			Tools.writefile(Utils.ROOT_files + "/" + username, myfiles, false);
	}
	
	@SuppressLint("SdCardPath")
	private void CreateTextFile(String username, String myfiles, String PathPhoto){
			// Same as the two-argument form, but the directory is ROOT/PathPhoto, created first.
			Tools.checkPathFile(Utils.ROOT + "/" + PathPhoto);
			Tools.writefile(Utils.ROOT+ "/" + PathPhoto + "/" + username, "", false);
			Tools.writefile(Utils.ROOT+ "/" + PathPhoto + "/" + username, myfiles, false);
	}
	
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		
		// The immersive flags exist only from KitKat (API 19); older devices keep the normal
		// layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			View.SYSTEM_UI_FLAG_FULLSCREEN | 		
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				findViewById(android.R.id.content).setSystemUiVisibility(uiOptions);
		}
	};
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      // On KitKat and later, Back finishes the activity, and the volume keys, whose panel brings
      // the system bars back, queue resetImmersive 500 ms later; the key still goes to super, so
      // the volume itself changes.
      if (keyCode == KeyEvent.KEYCODE_BACK) 
      {
       finish(); 
      } 
      else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
       mHandler.postDelayed(resetImmersive, 500);
      }
     }
     return super.onKeyDown(keyCode, event);
    }
    // Restores the fullscreen layout after the volume panel has been shown
    private Runnable resetImmersive = new Runnable() {
     @SuppressLint("NewApi")
     public void run() {
      MainActivity.this.getWindow().getDecorView().setSystemUiVisibility(
       View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
       View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
       View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
       View.SYSTEM_UI_FLAG_FULLSCREEN |       
       View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
     }
    };
    
    /**
     * Created on the thread that builds the activity, so resetImmersive runs on the UI thread.
     */
    private Handler  mHandler = new Handler();
  	public void onPause() {
  		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
  	}
  	
    int bitName =0;
	/**
	 * Ignores directories and matches seven video extensions, case-insensitively after trimming.
	 * Each match raises count and resends the whole pipe-joined list, e.g. after a.mkv then b.mp4
	 * Unity receives ".../a.mkv|.../b.mp4".
	 */
	public void addIfVideoFile(String path) {
	    File f = new File(path);
	    if (!f.isDirectory()) {
	    	String tempString = f.getName();
    		if(tempString.trim().toLowerCase().endsWith(".mp4") || tempString.trim().toLowerCase().endsWith(".mkv")
    				|| tempString.trim().toLowerCase().endsWith(".avi") || tempString.trim().toLowerCase().endsWith(".3gp")
    				|| tempString.trim().toLowerCase().endsWith(".wmv") || tempString.trim().toLowerCase().endsWith(".rmvb")
    				|| tempString.trim().toLowerCase().endsWith(".mov")) {
    			count++;
    			if(count == 0){
    				UnityPlayer.UnitySendMessage("OVRCameraController", "LocalResourcePath", "");
    			}
    			else if(count == 1){
    				UnityPlayer.UnitySendMessage("OVRCameraController", "LocalResourcePath", f.getAbsolutePath());
    				videoPaths = f.getAbsolutePath();
    			}
    			else if(count > 1){
    				videoPaths = videoPaths + "|" + f.getAbsolutePath();
    				UnityPlayer.UnitySendMessage("OVRCameraController", "LocalResourcePath", videoPaths);
    			}
    			
    			// Doubles the array when count reaches its length: the 400th video gives count 400
    			// >= 400 and a new length of 800.
    			if(count >= filePaths.length){
    				filePaths = Arrays.copyOf(filePaths, count * 2);
    			}
    			if(count == 0){
    				filePaths[count] = "";
    			}
    			else{
    				filePaths[count] = f.getAbsolutePath();
    			}
    			
    			// Makes a 300x300 MINI_KIND thumbnail, saves it as bitName.jpg in the thumbnail
    			// folder and sends the pipe-joined thumbnail list.
    			try {
    			if(count == 0){
    				Bitmap bit = Tools.getVideoThumbnail("", 300, 300,
	                	    MediaStore.Images.Thumbnails.MINI_KIND);
    				String file_path = "";
    				Tools.saveMyBitmap(file_path, bit);
    				UnityPlayer.UnitySendMessage("OVRCameraController", "LocalResourceThumbnailPath", "xxxxxx");
    			}
    			else if(count == 1){
    				Bitmap bit = Tools.getVideoThumbnail(filePaths[count], 300, 300,
                	    MediaStore.Images.Thumbnails.MINI_KIND);
    				String file_path = "/mnt/sdcard/Android/data/com.zalnofen.testPhoneimg/files/" + bitName + ".jpg";
    				Tools.saveMyBitmap(file_path, bit);
    				UnityPlayer.UnitySendMessage("OVRCameraController", "LocalResourceThumbnailPath", file_path);
    				thumbnailPaths = file_path;
    			}
    			else if(count > 1){
    				Bitmap bit = Tools.getVideoThumbnail(filePaths[count], 300, 300,
	                	    MediaStore.Images.Thumbnails.MINI_KIND);
    				// A null thumbnail appends "| " instead of a path, so the thumbnail list keeps
    				// one entry per video, in the same order as videoPaths.
    				if(bit != null){
    				String file_path = "/mnt/sdcard/Android/data/com.zalnofen.testPhoneimg/files/" + bitName + ".jpg";
    				Tools.saveMyBitmap(file_path, bit);
    				thumbnailPaths = thumbnailPaths + "|" + file_path;
    				UnityPlayer.UnitySendMessage("OVRCameraController", "LocalResourceThumbnailPath", thumbnailPaths);
    				}
    				else if(bit == null){
    					thumbnailPaths = thumbnailPaths + "| ";
    					UnityPlayer.UnitySendMessage("OVRCameraController", "LocalResourceThumbnailPath", thumbnailPaths);
    				}
    			}
    			// Advances only when the whole block completes; an exception leaves the next video
    			// with the same file name.
    			bitName++;
    			} catch (Exception e) {
				}
    		}
    	 
	    }
	}
	/**
	 * Pipe-joined paths of the current scan, rebuilt in full on every match and resent to Unity.
	 */
	String videoPaths = "";
	String thumbnailPaths = "";
	 String[] filePaths = new String[400];
	/**
	 * Recurses depth-first, skipping every path that contains ROOT/Android. A failure inside one
	 * subdirectory is swallowed, so its sibling folders are still scanned.
	 */
	final void searchAllFiles(File dir) throws Exception {
	    File[] fs = dir.listFiles();
	    
	    for (int i = 0; i < fs.length; i++) {
	        if(fs[i].getAbsolutePath().contains(Utils.ROOT+"/Android")){
	        	continue;
	        }
	        if (fs[i].isDirectory()) {
	            try {
	                searchAllFiles(fs[i]);
	            } catch (Exception e) {
	            }
	        } else {
	            addIfVideoFile(fs[i].getAbsolutePath());
	        }
	    }
	}

	private void startSearch() {
	    try {
			// Resets the shared scan state before the thread starts, so each scan rebuilds the
			// lists from its first video.
			count = 0;
			bitName = 0;
			videoPaths = "";
			thumbnailPaths = "";
			for(int i = 0;i< count+1;i++){
				filePaths[i] = "";
			}
			searchThread = new Thread(new DoingSearch());
			searchThread.start();
		} catch (Exception e) {
	    	e.printStackTrace();
		}
	}

	private Thread searchThread;
	// Scans every storage root listed in ROOT_writeText for video files
	public class DoingSearch implements Runnable {
		 
		/**
		 * Reads ROOT_writeText one root path per line, skipping lines containing "mnt" or "legacy"
		 * and roots that do not exist; an error in one root is logged and the next line is tried.
		 */
		public void run() {
			File file = new File(Utils.ROOT_writeText);
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					if(!tempString.contains("mnt") && !tempString.contains("legacy")){
					try{
					root = new File(tempString);
					if (root.exists()) {
						searchAllFiles(root);
					}}
					catch(Exception e){
						e.printStackTrace();
					}
					}
				}
				
				reader.close();
				// "2" is sent both after a complete read and after an IOException, so Unity always
				// learns that the scan ended.
				UnityPlayer.UnitySendMessage("OVRCamera" + "Con" + "trol" + "ler", "isResourceLocalPath", "2");
			} catch (IOException e) {
				e.printStackTrace();
				UnityPlayer.UnitySendMessage("OVRCamera" + "Con" + "trol" + "ler", "isResourceLocalPath", "2");
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
			}
		}
	}

	private File root;
	/**
	 * Sends empty lists and isResourceLocalPath "1" first, then deletes and recreates the
	 * thumbnail folder, since numbering restarts at 0.jpg and old files would otherwise remain.
	 */
	private void funRefreshLocalResourcePath(){
		UnityPlayer.UnitySendMessage("OVRCameraController", "LocalResourcePath", "");
		UnityPlayer.UnitySendMessage("OVRCameraController", "LocalResourceThumbnailPath", "");
		UnityPlayer.UnitySendMessage("OVRCameraController", "isResourceLocalPath", "1");
		File thumbnailDir = new File("/mnt/sdcard/Android/data/com.zalnofen.testPhoneimg/files");
		Tools.DeleteFile(thumbnailDir);
		Tools.checkPathFile("/mnt/sdcard/Android/data/com.zalnofen.testPhoneimg/files");
		startSearch();
	}
	
	/**
	 * The first match wins: 0 if the model contains any PHONE_MODEL entry, 3 for "m1 note", else 1
	 * when width and height are both at least 1080 px and 2 otherwise. A 1080x1920 screen gives 1
	 * and 720x1280 gives 2.
	 */
	private int MobileModel(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		for(int i=0;i<Utils.PHONE_MODEL.length;i++){
			if(getInfo().contains(Utils.PHONE_MODEL[i]))
				return 0;
		}
		if(getInfo().contains("m1 note")){
			return 3;
		}
		
		if(dm.widthPixels>=1080&&dm.heightPixels>=1080)
			return 1;
		else
			return 2;
		
	}
	
	public void funMobileModel(){
		UnityPlayer.UnitySendMessage("OVRCameraController", "MobileModel", MobileModel()+"");
	}
	
	/**
	 * Returns the device model string; the contains checks against it are case-sensitive.
	 */
	public static String  getInfo(){
		return android.os.Build.MODEL;
		  
	}

	SharedPreferences dream;
	String dreamvr;
	/**
	 * Reads the dreamvr value that WelcomeActivity.selectIfBackWatch stores as "sss" and sends "1"
	 * for it; any other value, including the empty default, sends "0".
	 */
	private void geiSystemGo(){
		dream = getSharedPreferences("DreamVr", MODE_PRIVATE);
		dreamvr = dream.getString("dreamvr","");
		if(dreamvr.equals("sss")){
			UnityPlayer.UnitySendMessage("OVRCameraController", "isSystemGoFun", "1");
		}else{
			UnityPlayer.UnitySendMessage("OVRCameraController", "isSystemGoFun", "0");
		}
	}
	

}

/*
 * Launch screen that decides which activity comes next. Started with extras, it saves the given
 * phone login to the Login and UserInfo preferences and, when online, resets ROOT_fileText and
 * opens MainActivity. Started without extras, it reads any saved login, starts an asynchronous
 * server login when online, and posts a runnable that waits while login_wait is true. That
 * runnable then opens OpenActivity1 on success, otherwise GuideActivity when the First flag is
 * true or unset, else RegiestActivity. login_wait and login_flag are the state shared between the
 * HTTP callbacks and that runnable.
 */
package com.zalnofen.dreamcinema;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.zalnofen.util.BASE64;
import com.zalnofen.util.SharedConfig;
import com.zalnofen.util.Tools;
import com.zalnofen.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhgyi.model.MyApplication;

import java.util.Calendar;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class WelcomeActivity extends Activity {

	private SharedPreferences shared;
	private boolean first;
	private long startTime;
	private long endTime;

	private Handler handler = new Handler();
	private Context context;
	
	String uuid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
        int intflag = intent.getFlags();  
        int mask = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;  
       // A launch that brings an existing task forward carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, and
       // this instance finishes at once, so no second welcome flow runs.
       if ((intflag & mask) != 0) {  
            finish();  
        } 
       else
       {
    	   
    	TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
  		uuid = getMyUUID(tm);
  		MobclickAgent.updateOnlineConfig(this);
  		PushAgent mPushAgent = PushAgent.getInstance(this);
  		mPushAgent.enable();
  		PushAgent.getInstance(this).onAppStart();
      	Bundle bundle;
  		try{
  			bundle = getIntent().getExtras();
  			if(bundle!=null)
  			{
  				setContentView(R.layout.activity_welcome);
  				MyApplication.getInstance().addActivity(this);
  				login_id = bundle.getString("login_id", "" );
  				login_pwd = bundle.getString("login_pwd", "" );
				// Stores the supplied credentials so a later start without extras can log in
				// automatically.
				SharedPreferences.Editor edit = getSharedPreferences("Login", MODE_PRIVATE).edit();
				edit.putString("login_id", login_id);
				edit.putString("login_pwd", login_pwd);
				edit.commit();
				
				SharedPreferences.Editor userInfoEdit = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
				userInfoEdit.putString("loginMode", "phone");
				userInfoEdit.putString("phoneNum", login_id);
				userInfoEdit.commit();
				
				if (Tools.isNetworkConnected(this)) {
					 Tools.writefile(Utils.ROOT_fileText, "", false);
				 	 // The second write also uses append false, so the file holds exactly "0\n1\n
				 	 // ".
				 	 Tools.writefile(Utils.ROOT_fileText, "0\n1\n ", false);
					 selectIfBackWatch();
				 } else {
					Animation animation_ivYingcang = new AlphaAnimation(0.5f, 0.0f);
					animation_ivYingcang.setDuration(400);
					animation_ivYingcang.setFillAfter(true);
				 }
  			}
  			else if(bundle==null)
  			{
  				context = this;
  	  			shared = new SharedConfig(context).GetConfig();
  	  			login = getSharedPreferences("Login", MODE_PRIVATE);
  	  			login_id = login.getString("login_id", "" );
  	  			login_pwd = login.getString("login_pwd", "" );
  	  		
  	  			if (!"".equals(login_id)) {
  	  				if (Tools.isNetworkConnected(this)) {
  	  					autoLoginByPhone();
  	  				} else {
  	  					Toast.makeText(getApplicationContext(), getString(R.string.noIntent), Toast.LENGTH_SHORT).show();
  	  				}	
  	  			}
  	  			setContentView(R.layout.activity_welcome);
  	      		MyApplication.getInstance().addActivity(this);
  	  			// Defaults to true, so a config with no First entry leads to GuideActivity.
  	  			first = shared.getBoolean("First", true);
  				// The two times are taken back to back, so time is about 0 and the delay stays
  				// near 3000 ms; a gap of 2 ms gives 2998.
  				startTime = Calendar.getInstance().getTimeInMillis();
  				endTime = Calendar.getInstance().getTimeInMillis();
  				long delayTime = 3000;
  				long time = endTime - startTime;
  				if (time > delayTime) {
  					delayTime = 0;
  				} else {
  					delayTime -=time;
  				}
  				
  				handler.postDelayed(new Runnable() {

  					@Override
  					public void run() {
  						// Re-posts itself every 100 ms while the server login is pending, so the
  						// next screen depends on its answer.
  						if (login_wait) {
  							handler.postDelayed(this, 100);
  							return;
  						}
  						// True only when the server answered result "2".
  						if (login_flag)
  							{Intent intent = new Intent(WelcomeActivity.this, OpenActivity1.class);
  	  						startActivity(intent);}
  						else
  						{
  						Intent intent;

  						if (first) {
  							intent = new Intent(WelcomeActivity.this, GuideActivity.class);
  						} else {
  							intent = new Intent(WelcomeActivity.this, RegiestActivity.class);
  						}
  						startActivity(intent);
  	  					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);}
  						// Finishing here removes the welcome screen whichever activity was opened.
  						WelcomeActivity.this.finish();
  					}
  				}, delayTime);}
  		}
  		catch(Exception e){e.printStackTrace();}
  	}
    }
	
	String login_id;
	String login_pwd;
 /**
  * Written by the autoLoginByPhone callbacks and read by the delayed runnable.
  */
 boolean	login_flag = false;
 boolean	login_wait = false;
 	SharedPreferences login;
 	private boolean BACK_WATCH = false;
 	private String file_path = "";
 	
	/**
	 * Stores dreamvr "sss", which MainActivity.geiSystemGo reports to Unity as "1", then opens
	 * MainActivity with fromActivity set to true.
	 */
	void selectIfBackWatch(){
		if(!BACK_WATCH){
			SharedPreferences.Editor edit = getSharedPreferences("DreamVr", MODE_PRIVATE).edit();
			edit.putString("dreamvr", "sss");
			edit.commit();
			Intent intent =new Intent(this,MainActivity.class);
			intent.putExtra("fromActivity", true);
			startActivity(intent);
		}else{
			finish();
		}
	}
	
    private void autoLoginByPhone() {
    	// Set before the request is posted so the waiting runnable holds until one of the
    	// callbacks clears it.
    	login_wait = true;
    	String url = Utils.SERVER + "/UserCenter/android/DreamCinema/userInfo.php";
    	AsyncHttpClient client = new AsyncHttpClient();
    	RequestParams params = new RequestParams();
    	params.put("userID", login_id);
    	if(!"".equals(login_pwd))
    	{
    		// The password is encrypted, BASE64-encoded and encrypted again, and it is sent only
    		// when one is stored.
    		params.put("userPSW", Tools.encryption(BASE64.encode(Tools.encryption(login_pwd).getBytes())));
    	}
    	params.put("phoneId", Tools.getIMEI(this));
    	params.put("phoneMode",Tools.getInfo());
    	params.put("state", "login");
    	client.post(url, params, new AsyncHttpResponseHandler() {
    		
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    			login_wait = false;
    			String result = new String(responseBody);
    			// Keeps the text from the first "{" to the last "}", dropping anything around the
    			// JSON object.
    			result = result.substring(result.indexOf("{"),
    					result.lastIndexOf("}") + 1);
				try {
    			JSONObject jObject = new JSONObject(result);
    			String resultCode = jObject.getString("result");
    			// "5" means the user is not registered and shows a toast; only "2" counts as
    			// success, and "4" or any other code fails.
    			if(resultCode.equals("5"))
    				{
    				 login_flag =false;
    				 Toast.makeText(getApplicationContext(), "该用户还未注册",
								Toast.LENGTH_SHORT).show();
    				}
    			else if(resultCode.equals("2")){
    				 login_flag =true;
    			}
    			else if(resultCode.equals("4")){
    				 login_flag =false;
    			}
    			else{
    				 login_flag =false;
    			}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}

    		@Override
    		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
    				Throwable error) {
    			// Clearing the wait lets the runnable go on with login_flag still false.
    			login_wait = false;
    		}
    	});

    }
    
  /**
   * Takes the android ID hash as the high 64 bits, and the device ID hash shifted left 32 and ORed
   * with the SIM serial hash as the low 64 bits. A null value becomes the string "null" through
   * concatenation, so it still hashes.
   */
  private String getMyUUID(TelephonyManager tm){
        String tmDevice, tmSerial;
         tmDevice = "" + tm.getDeviceId();
         tmSerial = "" + tm.getSimSerialNumber();
         String androidId = "" + Settings.Secure.getString(getContentResolver(),
                  Settings.Secure.ANDROID_ID);
         UUID deviceUuid = new UUID(androidId.hashCode(), ((long) 
          tmDevice.hashCode() << 32) | tmSerial.hashCode());
         return deviceUuid.toString();
        }
  
  	protected void onResume() {
		// Landscape is requested before super.onResume on every resume.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){  
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);;  
		  } 
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	};
  	
  	public void onPause() {
  		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
  	}
  	
  	protected void onDestroy() {
  		// Drops pending runnables so the polling runnable cannot start another activity after this
  		// one is destroyed.
  		handler.removeCallbacksAndMessages(null);
  		super.onDestroy();
  	}
  	
}

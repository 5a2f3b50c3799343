/*
 * Shows the phone number stored under "phoneNum" in the private "UserInfo" preferences, or empty
 * text when none was saved.
 */
package com.zalnofen.dreamcinema;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UserInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		((TextView) findViewById(R.id.tv_phoneNum)).setText(getSharedPreferences("UserInfo",
				MODE_PRIVATE).getString("phoneNum", ""));
	}
}

/*
 * Collects a phone number and a password and hands both to WelcomeActivity as the extras
 * "login_id" and "login_pwd". An empty number only shows a toast, and the screen stays open.
 */
package com.zalnofen.dreamcinema;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

public class RegiestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regiest);
		final EditText et_phone = (EditText) findViewById(R.id.et_phone);
		final EditText et_pwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so a number made only of spaces counts as empty; the password is passed
				// on untrimmed.
				String phone = et_phone.getText().toString().trim();
				if (phone.length() == 0) {
					Toast.makeText(RegiestActivity.this, getString(R.string.phone_empty),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// WelcomeActivity 保存登录信息并进入播放器
				Intent intent = new Intent(RegiestActivity.this, WelcomeActivity.class);
				intent.putExtra("login_id", phone);
				intent.putExtra("login_pwd", et_pwd.getText().toString());
				startActivity(intent);
				// Finishing removes the sign-in screen from the back stack.
				finish();
			}
		});
	}
}

/*
 * Shows the guide screen; its button marks the first run as done in the shared "config" store,
 * opens the sign-in screen, and finishes this one so Back cannot return to the guide.
 */
package com.zalnofen.dreamcinema;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalnofen.util.SharedConfig;

public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_guide_go).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 引导只在第一次运行时显示
				new SharedConfig(GuideActivity.this).GetConfig().edit()
						.putBoolean("First", false).commit();
				startActivity(new Intent(GuideActivity.this, RegiestActivity.class));
				finish();
			}
		});
	}
}

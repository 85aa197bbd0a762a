/*
 * Shows the about layout, whose back button calls finish() to close the screen and return to the
 * one that opened it.
 */
package com.lorlalix.act;

import android.os.Bundle;
import android.view.View;

import com.lorlalix.R;

/**
 * 关于（新旧界面共用）
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

package com.lorlalix.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lorlalix.AppContext;
import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.view.HumorMainFragmentManager;

/**
 * Main screen: one of the three joke catalogues (all, text, pictures) at a time, starting with
 * the last one, and the entries to the other screens. Back leaves the app.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private HumorMainFragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The manager looks up the layout's title, so the content comes first.
		setContentView(R.layout.ui_main);
		ActivityJumpControl.getInstance(this).pushActivity(this);
		mFragmentManager = new HumorMainFragmentManager(this);
		mFragmentManager.toHumorFragment(AppContext.getInstance().getLastCategory());

		int[] ids = { R.id.main_catalog_all, R.id.main_catalog_text, R.id.main_catalog_pic,
				R.id.main_god_replies, R.id.main_latest_events, R.id.main_label,
				R.id.main_collect, R.id.main_publish, R.id.main_setting, R.id.main_user };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		ActivityJumpControl jump = ActivityJumpControl.getInstance(this);
		switch (v.getId()) {
		case R.id.main_catalog_all:
			mFragmentManager.doSlide(1);
			break;
		case R.id.main_catalog_text:
			mFragmentManager.doSlide(2);
			break;
		case R.id.main_catalog_pic:
			mFragmentManager.doSlide(3);
			break;
		case R.id.main_god_replies:
			jump.gotoGodRepliesActivity();
			break;
		case R.id.main_latest_events:
			jump.gotoLatestEventsActivity();
			break;
		case R.id.main_label:
			jump.gotoLabelActivity();
			break;
		case R.id.main_collect:
			jump.gotoCollectList();
			break;
		case R.id.main_publish:
			jump.gotoPublishHumor();
			break;
		case R.id.main_setting:
			jump.gotoSetting(1);
			break;
		case R.id.main_user:
			// Signed out this opens the login screen instead.
			jump.gotoUserCenter(2);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ActivityJumpControl.getInstance(this).exitApp(this);
	}

	@Override
	protected void onDestroy() {
		ActivityJumpControl.getInstance(this).popActivity(this);
		super.onDestroy();
	}
}

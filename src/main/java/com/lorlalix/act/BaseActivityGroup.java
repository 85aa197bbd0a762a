/*
 * The same controller, night-dimming and listener plumbing as BaseActivity, for
 * ActivityGroup-based screens. The difference is that resume and pause are reported only to
 * MobclickAgent.
 */
package com.lorlalix.act;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.lorlalix.Util.SharedPreferencesUtil;
import com.lorlalix.control.BaseController;
import com.lorlalix.control.CommListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有ActivityGroup的基类
 */
public class BaseActivityGroup extends ActivityGroup implements CommListener {

	protected BaseController controller;

	public BaseController getController() {
		return controller;
	}

	public void setController(BaseController controller) {
		this.controller = controller;
	}

	protected void initContreller(BaseController controller) {
		this.controller = controller;
	}

	@Override
	public void execute(int key, Bundle data) {

	}

	public void initControllerListener(CommListener commandListener) {
		// Throws a NullPointerException unless initContreller ran first.
		controller.setCommandListener(commandListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断是否是夜间
		try {
			if (SharedPreferencesUtil.isScreenNight(this)) {
				WindowManager.LayoutParams lp = this.getWindow().getAttributes();
				// 0.05f on the 0–1 scale is 5% brightness. A failure while reading the night
				// setting is ignored.
				lp.screenBrightness = 0.05f;
				this.getWindow().setAttributes(lp);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	public final void sendRequest(int reqId, Bundle data, Context context) {
		controller.sendRequest(reqId, data, context);
	}
}

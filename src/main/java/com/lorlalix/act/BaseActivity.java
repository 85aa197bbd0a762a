/*
 * Base class for the app's screens. It holds the BaseController that subclasses install with
 * initContreller, dims the window at creation when night mode is set, and reports resume and pause
 * to the StatService and MobclickAgent analytics.
 */
package com.lorlalix.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.lorlalix.Util.SharedPreferencesUtil;
import com.lorlalix.control.BaseController;
import com.lorlalix.control.CommListener;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements CommListener {
	protected BaseController controller;
	protected String TAG = "BaseActivity";

	public BaseController getController() {
		return controller;
	}

	public void setController(BaseController controller) {
		this.controller = controller;
	}

	protected void initContreller(BaseController controller) {
		this.controller = controller;
	}

	/**
	 * Ignores every result by default; subclasses override it to react to their own request ids.
	 */
	@Override
	public void execute(int key, Bundle data) {

	}

	//绑定controller层
	public void initControllerListener(CommListener commandListener) {
		// Requires initContreller to have run first, otherwise controller is null and this throws.
		controller.setCommandListener(commandListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断是否是夜间
		try {
			if (SharedPreferencesUtil.isScreenNight(this)) {
				WindowManager.LayoutParams lp = this.getWindow().getAttributes();
				// Brightness runs from 0 to 1, so 0.05f is 5% of full. Any exception while reading
				// the setting is swallowed and the default brightness stays.
				lp.screenBrightness = 0.05f;
				this.getWindow().setAttributes(lp);
			}
		} catch (Exception ex) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// 友盟统计
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Final delegation to the controller, so it carries the same initContreller precondition.
	 */
	public final void sendRequest(int reqId, Bundle data, Context context) {
		controller.sendRequest(reqId, data, context);
	}
}

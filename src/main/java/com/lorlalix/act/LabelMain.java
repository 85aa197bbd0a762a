/*
 * Hosts LabelActivity inside its own layout. The child activity is started through the
 * LocalActivityManager, and its window's decor view is placed in the body container, filling it.
 */
package com.lorlalix.act;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorlalix.R;

/**
 * 
 * @ClassName: LabelMain
 * @Description: 标签主页
 */
public class LabelMain extends ActivityGroup {
	
	private LocalActivityManager activityManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window startActivity;
		// Pan mode keeps the window from resizing when the keyboard opens over the embedded search
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.labelmain);
		LinearLayout main_frame_body = (LinearLayout) findViewById(R.id.main_layout_body);
		// 将子ACTIVITY嵌入到ActivityGroup中来
		activityManager = getLocalActivityManager();
		// 清空容器中所有的子控件
		main_frame_body.removeAllViews();
		// 启动标签页ACTIVITY
		Intent intent = new Intent(LabelMain.this, LabelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name serves as the child's id in the manager. The returned Window, despite the
		// variable's name, supplies the view added below.
		startActivity = activityManager.startActivity(LabelActivity.class.getName(), intent);
		main_frame_body.addView(startActivity.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
}

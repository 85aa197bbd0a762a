package com.lorlalix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.lorlalix.R;
import com.lorlalix.entity.HumorEntity;

/**
 * The share sheet of a joke. Callers set pop_window_more_action as its content, whose rows carry
 * the ids of pop_window_share; a tap on a row does what ShareDialog does for that row, for this
 * joke, and closes the sheet.
 */
public class ShareToDialog extends Dialog {
	private ShareDialog mShare;

	public ShareToDialog(Activity activity, HumorEntity humor) {
		super(activity, R.style.myDialogTheme);
		mShare = new ShareDialog(activity, R.style.myDialogTheme, 0, humor.getHumorId(),
				humor.getTitles(), humor.getSummary(), "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] ids = { R.id.weixin_layout, R.id.qzone_layout, R.id.sina_layout,
				R.id.tencent_layout, R.id.renren_layout, R.id.kaixin_layout, R.id.sms_layout,
				R.id.copy_layout, R.id.pop_tools_share };
		for (final int id : ids) {
			findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShare.findViewById(id).performClick();
					dismiss();
				}
			});
		}
	}
}

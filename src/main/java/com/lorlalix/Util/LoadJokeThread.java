/*
 * Builds one embedded page per joke and appends each page's view to a caller-owned view list, then
 * signals completion. The thread's run only posts this work to the given handler, so the embedded
 * activities start on the handler's thread, and message 1 is sent after all pages are added. Each
 * page activity receives the joke's fields as intent extras.
 */
package com.lorlalix.Util;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorlalix.act.JokeContentActivity;
import com.lorlalix.model.JokeModel;

import java.util.ArrayList;
import java.util.List;

public class LoadJokeThread extends Thread{
	private ActivityGroup mActivity = null;
	private Handler handler = null;
	private List<View> mListViews = null;
	private ArrayList<JokeModel> dataList = null;
	
	public LoadJokeThread(ActivityGroup mAct, List<View > mViews, ArrayList<JokeModel> mData, Handler handler) {
		mActivity = mAct;
		this.handler = handler;
		mListViews = mViews;
		dataList = mData;
	}
	
	@Override
	public void run() {
		// The pages are activities, so they are built on the handler's (main) thread.
		handler.post(new Runnable() {
			public void run() {
				loadAllViews();
				handler.sendEmptyMessage(1);
			}
		});
		super.run();
	}
	
	private void loadAllViews() {
		String preSummer ="";
		Intent intent = null;
		JokeModel preJoke = null;
		// The first three items are skipped; with five items only indices 3 and 4 get pages. With
		// fewer than four items nothing is added, but message 1 is still sent.
		for (int i = 3; i < dataList.size(); i ++) {
			preJoke = dataList.get(i);
			intent = new Intent(mActivity,
					JokeContentActivity.class);
			intent.putExtra("id", preJoke.getHumorId());
			intent.putExtra("title", preJoke.getTitles());
			intent.putExtra("writer", preJoke.getWriter());
			intent.putExtra("showtime", preJoke.getShowTime());
			intent.putExtra("url", preJoke.getPhoto());
			// Picture jokes pass an empty summary.
			if (preJoke.isPicture) {
				preSummer ="";
			} else {
				preSummer = preJoke.getSummary();
			}
			intent.putExtra("summe",preSummer);
			intent.putExtra("isshow", false);// 是否显示底部按钮
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Each page gets its own id, "joke" plus the index, and the started activity's window
			// decor view is what becomes the page.
			mListViews.add(mActivity.getLocalActivityManager()
					.startActivity("joke" + i, intent).getDecorView());
		}
	}
}

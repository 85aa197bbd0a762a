/*
 * Shows the recommended app list. It reuses the collect list layout with a new title, turns off
 * pull refresh and the footer, loads the list off the main thread and then attaches the adapter. A
 * tap opens the entry's address with an ACTION_VIEW intent.
 */
package com.lorlalix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.adapter.MoreAppAdapter;
import com.lorlalix.business.OtherBusiness;
import com.lorlalix.entity.MoreAppItemEntity;
import com.lorlalix.entity.MoreAppList;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.widget.XListView;

/**
 * The recommended apps; a tap on one opens its download link. Uses the collect list's layout.
 */
public class MoreAppListActivity extends BaseActivity {

	/**
	 * Filled by the background task and read on the main thread after that task ends. It is
	 * created up front, so the adapter is never handed null.
	 */
	private MoreAppList mList = new MoreAppList();
	private XListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_collect_list);
		((TextView) findViewById(R.id.details_textview_title)).setText("应用推荐");
		findViewById(R.id.details_imageview_gohome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (XListView) findViewById(R.id.xListView_collect);
		mListView.setPullRefreshEnable(false);
		mListView.removeFooter(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MoreAppItemEntity app = (MoreAppItemEntity) parent.getItemAtPosition(position);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
			}
		});
		// The task starts only after the list view is set up, since onPostExecute uses mListView.
		new AppListTask().execute();
	}

	private class AppListTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// getMoreAppList fills mList in place; nothing is returned through the task.
			new OtherBusiness(MoreAppListActivity.this).getMoreAppList(mList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			findViewById(R.id.view_loading).setVisibility(View.GONE);
			// An empty list shows the empty notice, and the adapter is still set afterwards.
			if (mList.getCount() == 0) {
				findViewById(R.id.view_loading_null).setVisibility(View.VISIBLE);
			}
			mListView.setAdapter(new MoreAppAdapter(MoreAppListActivity.this, mList));
		}
	}
}

/*
 * Abstract fragment base for screens built on an XListView, acting as its refresh and load-more
 * listener with empty default handlers. Subclasses assign listview and call onLoad when a request
 * finishes to stop both indicators.
 */
package com.lorlalix.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlalix.widget.XListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseListFragment extends Fragment implements XListView.IXListViewListener {
	protected XListView listview;
	protected View view;
	LayoutInflater mInflater;
	/**
	 * Each fragment instance creates its own pool of five threads.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initListView();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	private void initListView() {

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	protected void onLoad() {
		// listview must already be assigned by a subclass before this runs; both indicators are
		// stopped because either refresh or load-more may have triggered the load.
		listview.stopRefresh();
		listview.stopLoadMore();
		// The label reads "just now", marking the last refresh time.
		listview.setRefreshTime("刚刚");
	}
}

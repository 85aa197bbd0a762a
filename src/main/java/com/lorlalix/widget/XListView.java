package com.lorlalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row is a header that refreshes the list when pulled down far enough,
 * and whose footer loads the next page when tapped or when the list is pushed up at its end. So
 * item positions are one past the adapter's. The enable flags may be set from any thread.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeader;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private LinearLayout mFooter;
	private TextView mFooterHint;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private float mLastY = -1;
	private float mStartY;
	private int mHeaderHeight = 0;
	// How far the header must be pulled to refresh, and its height while refreshing.
	private int mRefreshHeight;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeader.addView(mHeaderHint);
		mHeader.addView(mHeaderTime);
		setHeaderHeight(0);
		addHeaderView(mHeader);

		mFooter = new LinearLayout(context);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
		mFooterHint.setText("查看更多");
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(mFooter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(final boolean enable) {
		mEnablePullLoad = enable;
		post(new Runnable() {
			@Override
			public void run() {
				mFooterHint.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
			}
		});
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新: " + time);
	}

	/**
	 * Shows the header in its refreshing state, as when a refresh starts without a pull.
	 */
	public void referShowStatus() {
		mRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		setHeaderHeight(mRefreshHeight);
		setSelection(0);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText("查看更多");
	}

	/**
	 * With true, takes the footer away for good, as when the last page has come.
	 */
	public void removeFooter(boolean remove) {
		if (remove) {
			removeFooterView(mFooter);
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = height;
		// a list measures a row of height 0 at its natural height: at 0 the header's texts go
		mHeaderHint.setVisibility(height > 0 ? VISIBLE : GONE);
		mHeaderTime.setVisibility(height > 0 ? VISIBLE : GONE);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mLoading && mListener != null) {
			mLoading = true;
			mFooterHint.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mStartY = mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(Math.max(0, mHeaderHeight + (int) (deltaY / 2)));
				mHeaderHint.setText(mHeaderHeight > mRefreshHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean pushedUp = mLastY != -1 && ev.getRawY() < mStartY;
			mLastY = -1;
			if (mRefreshing) {
				break;
			}
			if (mEnablePullRefresh && mHeaderHeight > mRefreshHeight && mListener != null) {
				referShowStatus();
				mListener.onRefresh();
			} else if (mHeaderHeight > 0) {
				setHeaderHeight(0);
			} else if (pushedUp && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		default:
			mStartY = mLastY = ev.getRawY();
			break;
		}
		return super.onTouchEvent(ev);
	}
}

/*
 * A ListView whose header view acts as a pull-to-refresh indicator. The header is measured once
 * and hidden by a negative top padding equal to its height. Touch moves made while the list is at
 * its top change that padding and step a four-state machine (done, pull, release, refreshing) that
 * swaps the arrow, spinner and tip text. Releasing in the release state calls the refresh
 * listener, and onRefreshComplete returns the header to done. Scroll events are recorded for the
 * top check and passed on to an optional listener.
 */
package com.lorlalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalix.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView：顶部加一个头部（list_head），在列表顶端下拉超过头部高度后松开即刷新。
 * 头部占位置0，所以列表项从1开始。
 */
public class ListViewHeader extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * The list's own scroll events, passed on.
	 */
	public interface OnPushListScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState);

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	/**
	 * Header states; state starts at DONE and is changed only in changeHeaderView.
	 */
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	// The header moves one pixel for every RATIO pixels the finger moves.
	private final static int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView, lastUpdatedTextView;
	private RotateAnimation animation, reverseAnimation;

	/**
	 * The header's measured height serves both as the hidden offset and as the pull distance that
	 * arms a refresh.
	 */
	private int headContentHeight;
	private int startY;
	/**
	 * Becomes true once a gesture is seen with the list at its top; startY only counts while it is
	 * set.
	 */
	private boolean isRecored = false;
	private int firstItemIndex = 0;
	private int state = DONE;

	private OnRefreshListener refreshListener;
	private OnPushListScrollListener pushListScrollListener;

	public ListViewHeader(Context context) {
		super(context);
		init(context);
	}

	public ListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.list_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		headView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measuring with UNSPECIFIED before the view is attached gives its natural height, which
		// the negative padding needs.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);
		// The list listens to its own scrolling to learn the first visible item. Outside listeners
		// must use setOnPushListScrollListener, because another setOnScrollListener call would
		// replace this one.
		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnPushListScrollListener(OnPushListScrollListener listener) {
		this.pushListScrollListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		if (pushListScrollListener != null) {
			pushListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (pushListScrollListener != null) {
			pushListScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press is tracked only when the header row is the first visible item, so a drag in
			// the middle of the list scrolls normally.
			if (firstItemIndex == 0) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that started mid-list begins tracking, from the current y, once scrolling
			// has brought the top into view.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = y;
			}
			if (state != REFRESHING && isRecored) {
				// With a 60 px header, a finger moved 180 px gives pull 60, which reaches the
				// height and arms a refresh; 90 px gives 30 and stays in the pull state.
				int pull = (y - startY) / RATIO;
				if (state == RELEASE_TO_REFRESH) {
					setSelection(0);
					if (pull <= 0) {
						changeHeaderView(DONE);
					} else if (pull < headContentHeight) {
						changeHeaderView(PULL_TO_REFRESH);
					}
				} else if (state == PULL_TO_REFRESH) {
					setSelection(0);
					if (pull <= 0) {
						changeHeaderView(DONE);
					} else if (pull >= headContentHeight) {
						changeHeaderView(RELEASE_TO_REFRESH);
					}
				} else if (pull > 0) {
					// From DONE, any downward pull enters the pull state.
					changeHeaderView(PULL_TO_REFRESH);
				}
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// Padding runs from minus the height at pull 0 to 0 at a pull equal to the
					// height, and beyond that it pushes the header further down.
					headView.setPadding(0, pull - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go before the threshold just hides the header again, and CANCEL is handled
			// like UP.
			if (state == PULL_TO_REFRESH) {
				changeHeaderView(DONE);
			} else if (state == RELEASE_TO_REFRESH) {
				// The refreshing state keeps the header fully shown until onRefreshComplete is
				// called.
				changeHeaderView(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			isRecored = false;
			break;
		}
		// The event always reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * Hides the header again and stamps the update time.
	 */
	public void onRefreshComplete() {
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderView(DONE);
	}

	private void changeHeaderView(int newState) {
		// The previous state decides whether the arrow turns back: only a step from release to
		// pull plays reverseAnimation.
		int oldState = state;
		state = newState;
		switch (newState) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			if (oldState == RELEASE_TO_REFRESH) {
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}
}

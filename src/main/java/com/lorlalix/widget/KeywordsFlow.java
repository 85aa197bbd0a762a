package com.lorlalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 关键词飞入：把喂入的关键词作为TextView随机散布在本布局上，带缩放和淡入动画。
 * 点击某个关键词时，点击监听收到的View就是那个TextView。
 */
public class KeywordsFlow extends FrameLayout {
	public static final int MAX = 10;
	private static final int[] COLORS = { 0xFFE74C3C, 0xFF2980B9, 0xFF27AE60,
			0xFFF39C12, 0xFF8E44AD, 0xFF16A085, 0xFFD35400, 0xFF2C3E50 };

	private final ArrayList<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration = 800;
	private View.OnClickListener itemClickListener;
	private int pendingAnimType = 0;
	private boolean showPending = false;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Queues a keyword for the next go2Show; at most MAX are kept, blanks are ignored.
	 */
	public boolean feedKeyword(String keyword) {
		if (keyword == null || keyword.trim().length() == 0 || keywords.size() >= MAX) {
			return false;
		}
		return keywords.add(keyword);
	}

	/** Drops the keywords fed but not yet shown. */
	public void rubKeywords() {
		keywords.clear();
	}

	/** Removes the keywords on screen. */
	public void rubAllViews() {
		removeAllViews();
	}

	/**
	 * Replaces the keywords on screen with the fed ones, which grow and fade in, and empties the
	 * queue. Before the layout has a size the show waits for it. Nothing happens while the queue is
	 * empty. animType is kept for the callers; there is one animation.
	 */
	public boolean go2Show(int animType) {
		if (keywords.isEmpty()) {
			return false;
		}
		if (getWidth() == 0 || getHeight() == 0) {
			pendingAnimType = animType;
			showPending = true;
			return false;
		}
		removeAllViews();
		int width = getWidth(), height = getHeight();
		int count = keywords.size();
		int rowHeight = height / count;
		for (int i = 0; i < count; i++) {
			TextView text = new TextView(getContext());
			text.setText(keywords.get(i));
			text.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(10));
			text.setGravity(Gravity.CENTER);
			text.setOnClickListener(itemClickListener);
			int textWidth = (int) text.getPaint().measureText(keywords.get(i))
					+ text.getPaddingLeft() + text.getPaddingRight();
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
			params.leftMargin = random.nextInt(Math.max(1, width - textWidth));
			params.topMargin = i * rowHeight;
			addView(text, params);
			text.startAnimation(newShowAnimation());
		}
		keywords.clear();
		return true;
	}

	private AnimationSet newShowAnimation() {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(duration);
		return set;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (showPending && w > 0 && h > 0) {
			final int animType = pendingAnimType;
			pendingAnimType = 0;
			showPending = false;
			post(new Runnable() {
				public void run() {
					go2Show(animType);
				}
			});
		}
	}
}
